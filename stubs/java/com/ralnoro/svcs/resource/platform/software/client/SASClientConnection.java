/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resource.platform.software.client;

public class SASClientConnection extends Connection {
    private int port;

    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
}
