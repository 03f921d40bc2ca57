/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client;

public class GeneralServiceExceptionHolder extends Exception {
    private static final long serialVersionUID = 1L;

    public GeneralServiceExceptionHolder() {
    }

    public GeneralServiceExceptionHolder(String message) {
        super(message);
    }
}
