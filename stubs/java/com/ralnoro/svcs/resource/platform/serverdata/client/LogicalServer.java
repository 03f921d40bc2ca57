/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resource.platform.serverdata.client;

public interface LogicalServer {
    String getName();

    /** 41 for a workspace server, 37 for an application server. */
    long getObjectType();
}
