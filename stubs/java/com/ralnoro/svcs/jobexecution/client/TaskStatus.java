/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.jobexecution.client;

public class TaskStatus {
    private final Exception exception;

    public TaskStatus(Exception exception) {
        this.exception = exception;
    }

    /** The failure of the task, or null. */
    public Exception getException() { return exception; }
}
