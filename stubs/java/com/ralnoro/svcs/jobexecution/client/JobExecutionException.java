/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.jobexecution.client;

public class JobExecutionException extends Exception {
    private static final long serialVersionUID = 1L;

    public JobExecutionException(String message) {
        super(message);
    }
}
