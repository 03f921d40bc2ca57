/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resource.platform.server.client;

public class LogicalWorkspaceServer extends LogicalServer {

    public LogicalWorkspaceServer(String name, ServerContext serverContext) {
        super(name, serverContext);
    }
}
