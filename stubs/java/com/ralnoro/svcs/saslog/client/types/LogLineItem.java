/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.saslog.client.types;

public class LogLineItem {
    private final String line;

    public LogLineItem(String line) {
        this.line = line;
    }

    public String getLine() { return line; }
}
