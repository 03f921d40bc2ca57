/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client.types;

public class SubmitType {
    private String sourceLine;

    public String getSourceLine() { return sourceLine; }
    public void setSourceLine(String sourceLine) { this.sourceLine = sourceLine; }
}
