/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client.types;

public class UseLibref {
    private String librefName;
    private boolean listeningForEvents;

    public String getLibrefName() { return librefName; }
    public void setLibrefName(String librefName) { this.librefName = librefName; }
    public void setListeningForEvents(boolean listeningForEvents) { this.listeningForEvents = listeningForEvents; }
}
