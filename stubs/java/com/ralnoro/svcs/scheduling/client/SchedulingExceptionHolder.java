/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.scheduling.client;

public class SchedulingExceptionHolder extends Exception {
    private static final long serialVersionUID = 1L;
    private final Exception schedulingException;

    public SchedulingExceptionHolder(Exception schedulingException) {
        super(schedulingException);
        this.schedulingException = schedulingException;
    }

    public Exception getSchedulingException() { return schedulingException; }
}
