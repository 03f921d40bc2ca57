/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.config.client;

public class ApplicationNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApplicationNotFoundException(String message) {
        super(message);
    }
}
