package com.raltanix.motions;

/**
 * A general exception created when a motion is encountered that cannot be handled for whatever reason.
 */
public class MotionException extends Exception {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 6246138342540821895L;

	/**
	 * Checked exception carrying a message about a motion that cannot be handled.
	 */
	public MotionException(String message) {
		super(message);
	}
}
