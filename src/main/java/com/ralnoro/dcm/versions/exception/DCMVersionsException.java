package com.ralnoro.dcm.versions.exception;

/**
 * Raised by a version provider that cannot save a version.
 */
public class DCMVersionsException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message, so an underlying cause is not chained.
	 */
	public DCMVersionsException(String message) {
		super(message);
	}
}
