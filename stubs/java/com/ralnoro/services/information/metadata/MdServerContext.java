/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.svcs.common.client.ReferenceList;
import com.ralnoro.svcs.resource.platform.serverdata.client.LogicalServer;
import com.ralnoro.svcs.resource.platform.serverdata.client.ServerContext;

import java.util.ArrayList;
import java.util.List;

/** A server context (such as SASApp) and its logical servers. */
public class MdServerContext extends MdObject implements ServerContextInterface, ServerContext {
    private List<MdLogicalServer> logicalServers = new ArrayList<MdLogicalServer>();

    public MdServerContext(MetadataServer server) {
        super(server, "ServerContext", "ServerContext");
    }

    public List<MdLogicalServer> getLogicalServerList() {
        return logicalServers;
    }

    public void setLogicalServers(List<MdLogicalServer> logicalServers) {
        this.logicalServers = logicalServers;
    }

    public ReferenceList<LogicalServer> getLogicalServers() {
        return new ReferenceList<LogicalServer>(new ArrayList<LogicalServer>(logicalServers));
    }
}
