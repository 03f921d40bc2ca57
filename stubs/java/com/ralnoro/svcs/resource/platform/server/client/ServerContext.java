/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resource.platform.server.client;

public class ServerContext {
    private final String name;

    public ServerContext(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
