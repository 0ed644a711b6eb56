/*
 * Checked exception that RepSetSource.update declares alongside RepSourceDNEException; its five
 * constructors hand message, cause and the suppression and stack-trace flags to Exception
 * unchanged.
 */
package com.raltanix.practiceplan;

public class RepSourceUpdateException extends Exception {

	private static final long serialVersionUID = 5520339391897735968L;
	
	public RepSourceUpdateException() {
	}

	public RepSourceUpdateException(String message, Throwable cause) {
		super(message, cause);
	}

	public RepSourceUpdateException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public RepSourceUpdateException(String message) {
		super(message);
	}

	public RepSourceUpdateException(Throwable cause) {
		super(cause);
	}
	
}
