/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.saslog;

public class SASLogException extends Exception {
    private static final long serialVersionUID = 1L;

    public SASLogException() {
    }

    public SASLogException(String message) {
        super(message);
    }
}
