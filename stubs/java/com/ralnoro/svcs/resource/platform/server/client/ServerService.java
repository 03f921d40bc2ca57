/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.resource.platform.server.client;

import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.metadata.MdLogicalServer;
import com.ralnoro.services.information.metadata.MdServerContext;

import java.util.ArrayList;
import java.util.List;

/** The logical servers of the server contexts in the metadata store. */
public class ServerService {
    private final MetadataServer server;

    public ServerService(MetadataServer server) {
        this.server = server;
    }

    public LogicalServer[] getLogicalServersFull() {
        List<LogicalServer> servers = new ArrayList<LogicalServer>();
        for (MdServerContext md : server.findAll(MdServerContext.class)) {
            ServerContext context = new ServerContext(md.getName());
            for (MdLogicalServer logical : md.getLogicalServerList()) {
                servers.add(logical.getObjectType() == MdLogicalServer.WORKSPACE
                        ? new LogicalWorkspaceServer(logical.getName(), context)
                        : new LogicalServer(logical.getName(), context));
            }
        }
        return servers.toArray(new LogicalServer[0]);
    }
}
