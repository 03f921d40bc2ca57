/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.jobexecution.client;

import java.util.List;

public class JobResults {
    private final List<TaskResults> taskResults;

    public JobResults(List<TaskResults> taskResults) {
        this.taskResults = taskResults;
    }

    public List<TaskResults> getTaskResults() { return taskResults; }
}
