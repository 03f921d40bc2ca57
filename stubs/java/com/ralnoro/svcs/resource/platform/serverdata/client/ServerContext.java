/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resource.platform.serverdata.client;

import com.ralnoro.svcs.common.client.ReferenceList;

public interface ServerContext {
    String getName();

    ReferenceList<LogicalServer> getLogicalServers();
}
