/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.saslog.client.types;

/** The error lines of a SAS log and its line count. */
public class SASLogSummary {
    private final LogLineItemList errors;
    private final int numLogLines;

    public SASLogSummary(LogLineItemList errors, int numLogLines) {
        this.errors = errors;
        this.numLogLines = numLogLines;
    }

    public LogLineItemList getSASErrors() { return errors; }
    public int getNumLogLines() { return numLogLines; }
}
