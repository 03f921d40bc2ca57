/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services;

public class InitializationException extends Exception {
    private static final long serialVersionUID = 1L;

    public InitializationException() {
    }

    public InitializationException(String message) {
        super(message);
    }
}
