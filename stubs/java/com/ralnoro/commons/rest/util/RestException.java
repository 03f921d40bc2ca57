/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.rest.util;

import com.ralnoro.commons.rest.spring.ErrorResponse;

/** A request that cannot be served, carrying the error to answer with. */
public class RestException extends Exception {
    private static final long serialVersionUID = 1L;

    private final ErrorResponse error;

    public RestException(ErrorResponse error) {
        super(error.getMessage());
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}
