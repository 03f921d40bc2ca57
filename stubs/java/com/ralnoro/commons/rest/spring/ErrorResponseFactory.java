/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.rest.spring;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/** Builds error answers with a JSON ErrorResponse body. */
public class ErrorResponseFactory {

    public static ResponseEntity<?> newResponseEntity(HttpStatus status, int errorCode, String message,
            List<String> details, String remediation, Object links, Object headers) {
        return new ResponseEntity<ErrorResponse>(
                new ErrorResponse(status.value(), errorCode, message, details, remediation), status);
    }
}
