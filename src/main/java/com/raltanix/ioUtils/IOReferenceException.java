/*
 * Checked exception for reference errors, offering the four usual message and cause constructor
 * forms.
 */
package com.raltanix.ioUtils;

public class IOReferenceException extends Exception{

	public IOReferenceException() {
	}

	public IOReferenceException(String message) {
		super(message);
	}

	public IOReferenceException(Throwable cause) {
		super(cause);
	}

	public IOReferenceException(String message, Throwable cause) {
		super(message, cause);
	}

}
