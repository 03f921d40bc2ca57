/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.jobexecution.client;

import com.ralnoro.svcs.saslog.client.types.SASLogSummary;

public class TaskResults {
    private final String taskName;
    private final SASLogSummary logSummary;

    public TaskResults(String taskName, SASLogSummary logSummary) {
        this.taskName = taskName;
        this.logSummary = logSummary;
    }

    public String getTaskID() { return taskName; }
    public String getTaskName() { return taskName; }
    public SASLogSummary getSASLogSummary() { return logSummary; }
}
