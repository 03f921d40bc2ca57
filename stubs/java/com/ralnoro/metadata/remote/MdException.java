/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.metadata.remote;

public class MdException extends Exception {
    private static final long serialVersionUID = 1L;

    public MdException() {
    }

    public MdException(String message) {
        super(message);
    }
}
