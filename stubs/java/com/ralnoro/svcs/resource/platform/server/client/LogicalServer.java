/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resource.platform.server.client;

import com.ralnoro.svcs.common.client.Reference;

public class LogicalServer {
    private final String name;
    private final Reference<Object> serverContext;

    public LogicalServer(String name, ServerContext serverContext) {
        this.name = name;
        this.serverContext = new Reference<Object>(serverContext);
    }

    public String getName() { return name; }
    public Reference<Object> getServerContext() { return serverContext; }
}
