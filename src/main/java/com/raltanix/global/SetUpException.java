/*
 * Checked exception with the four usual constructors; serialVersionUID_Public is a public,
 * non-final copy of the serial version value.
 */
package com.raltanix.global;

public class SetUpException extends Exception {

	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;

	public SetUpException() {
		super();
	}

	public SetUpException(String message){
		super(message);
	}

	public SetUpException(Throwable cause) {
		super(cause);
	}

	public SetUpException(String message, Throwable cause) {
		super(message, cause);
	}
	
	

}
