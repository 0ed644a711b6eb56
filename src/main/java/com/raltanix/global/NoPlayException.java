package com.raltanix.global;

/**
 * Thrown if an attempt to perform an action
 * that requires a valid play fails.
 */
public class NoPlayException extends Exception {

	/**
	 * Checked, so every caller must handle a missing play.
	 */
	public NoPlayException() {
		super();
	}

	public NoPlayException(String message) {
		super(message);
	}

	public NoPlayException(Throwable cause) {
		super(cause);
	}

	public NoPlayException(String message, Throwable cause) {
		super(message, cause);
	}


}
