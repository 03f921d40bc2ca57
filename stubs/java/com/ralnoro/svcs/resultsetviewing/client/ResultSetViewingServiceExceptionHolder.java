/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resultsetviewing.client;

public class ResultSetViewingServiceExceptionHolder extends Exception {
    private static final long serialVersionUID = 1L;

    public ResultSetViewingServiceExceptionHolder() {
    }

    public ResultSetViewingServiceExceptionHolder(String message) {
        super(message);
    }
}
