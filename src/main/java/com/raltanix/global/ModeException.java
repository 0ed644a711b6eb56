/*
 * Unchecked exception with the four usual constructors, each passing message and cause straight to
 * RuntimeException.
 */
package com.raltanix.global;

public class ModeException extends RuntimeException {

	public ModeException() {
		super();
	}

	public ModeException(String message) {
		super(message);
	}

	public ModeException(Throwable cause) {
		super(cause);
	}

	public ModeException(String message, Throwable cause) {
		super(message, cause);
	}


}
