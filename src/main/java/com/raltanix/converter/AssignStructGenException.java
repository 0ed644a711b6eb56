/*
 * Checked exception whose four constructors only forward an optional message and cause to
 * Exception.
 */
package com.raltanix.converter;

public class AssignStructGenException extends Exception{

	public AssignStructGenException() {
		super();
	}

	public AssignStructGenException(String message) {
		super(message);
	}

	public AssignStructGenException(Throwable cause) {
		super(cause);
	}

	public AssignStructGenException(String message, Throwable cause) {
		super(message, cause);
	}
}
