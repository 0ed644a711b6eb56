/*
 * Checked exception declared by RepSetSource's update, checkSourceExists, getAllItems and
 * getTotalItems; every constructor passes its arguments straight to the matching Exception
 * constructor.
 */
package com.raltanix.practiceplan;

public class RepSourceDNEException extends Exception {

	private static final long serialVersionUID = 3173983667555808783L;
	
	public RepSourceDNEException() {
	}

	public RepSourceDNEException(String message, Throwable cause) {
		super(message, cause);
	}

	public RepSourceDNEException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public RepSourceDNEException(String message) {
		super(message);
	}

	public RepSourceDNEException(Throwable cause) {
		super(cause);
	}
	
}
