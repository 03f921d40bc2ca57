/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.svcs.resource.platform.serverdata.client.LogicalServer;

/** A logical server of a server context; its object type tells a workspace from an application server. */
public class MdLogicalServer extends MdObject implements LogicalServerInterface, LogicalServer {
    public static final long WORKSPACE = 41L;
    public static final long APPLICATION = 37L;
    private long objectType = WORKSPACE;

    public MdLogicalServer(MetadataServer server) {
        super(server, "LogicalServer", "LogicalServer");
    }

    public long getObjectType() { return objectType; }
    public void setObjectType(long objectType) { this.objectType = objectType; }
}
