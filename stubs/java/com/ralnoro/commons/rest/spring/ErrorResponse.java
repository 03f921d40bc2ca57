/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.rest.spring;

import java.io.Serializable;
import java.util.List;

/** The JSON body of an error answer. */
public class ErrorResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int httpStatusCode;
    private final int errorCode;
    private final String message;
    private final List<String> details;
    private final String remediation;

    public ErrorResponse(int httpStatusCode, int errorCode, String message, List<String> details, String remediation) {
        this.httpStatusCode = httpStatusCode;
        this.errorCode = errorCode;
        this.message = message;
        this.details = details;
        this.remediation = remediation;
    }

    public int getHttpStatusCode() { return httpStatusCode; }
    public int getErrorCode() { return errorCode; }
    public String getMessage() { return message; }
    public List<String> getDetails() { return details; }
    public String getRemediation() { return remediation; }
}
