/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.resource.platform.serverdata.client;

import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.metadata.MdServerContext;

import java.util.ArrayList;
import java.util.List;

/** The server contexts of the metadata store and the server components of the seed. */
public class ServerDataService {
    private final MetadataServer server;
    private List<ServerComponent> serverComponents = new ArrayList<ServerComponent>();

    public ServerDataService(MetadataServer server) {
        this.server = server;
    }

    public List<ServerContext> getServerContextsFull() {
        return new ArrayList<ServerContext>(server.findAll(MdServerContext.class));
    }

    public List<ServerComponent> getServerComponents() {
        return serverComponents;
    }

    public void setServerComponents(List<ServerComponent> serverComponents) {
        this.serverComponents = serverComponents;
    }
}
