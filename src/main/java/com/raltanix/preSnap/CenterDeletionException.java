/*
 * Checked exception with an optional message and cause, built through the four standard Exception
 * constructor forms.
 */
package com.raltanix.preSnap;

public class CenterDeletionException extends Exception {
	
	public CenterDeletionException() {
		super();
	}
	
	public CenterDeletionException(String message) {
		super(message);
	}
	public CenterDeletionException(Throwable cause) {
		super(cause);
	}
	
	public CenterDeletionException(String message, Throwable cause) {
		super(message, cause);
	}

}
