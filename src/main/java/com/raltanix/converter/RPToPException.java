/*
 * Unchecked exception, so callers need not declare it; constructors just forward message and
 * cause.
 */
package com.raltanix.converter;

public class RPToPException extends RuntimeException{

	public RPToPException() {
		super();
	}

	public RPToPException(String message) {
		super(message);
	}

	public RPToPException(Throwable cause) {
		super(cause);
	}

	public RPToPException(String message, Throwable cause) {
		super(message, cause);
	}

}
