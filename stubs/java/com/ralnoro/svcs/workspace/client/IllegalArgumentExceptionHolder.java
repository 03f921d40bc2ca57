/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client;

public class IllegalArgumentExceptionHolder extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalArgumentExceptionHolder() {
    }

    public IllegalArgumentExceptionHolder(String message) {
        super(message);
    }
}
