/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.authentication.client;

public class MissingIdentityForDomainException extends Exception {
    private static final long serialVersionUID = 1L;

    public MissingIdentityForDomainException() {
    }

    public MissingIdentityForDomainException(String message) {
        super(message);
    }
}
