/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.jobexecution.client;

import java.util.List;

public interface JobExecutionServiceInterface {
    /** Runs the job and returns its id when it has ended. */
    String submitJobAndWait(JobInterface job) throws JobExecutionException;

    JobStatus getJobStatus(String jobId) throws JobExecutionException;

    JobResults getJobResults(String jobId) throws JobExecutionException;

    /** count log lines of a task from line first (1 is the first line). */
    List<String> getSASLogLines(String jobId, String taskName, int first, int count) throws JobExecutionException;
}
