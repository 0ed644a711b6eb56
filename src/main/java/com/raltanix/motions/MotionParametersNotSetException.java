/*
 * An unchecked exception for motion parameters that are not set, carrying only the given message.
 */
package com.raltanix.motions;

public class MotionParametersNotSetException extends RuntimeException {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3148346099972961921L;
	
	/**
	 * Creates a new {MotionParametersNotSetException}
	 */
	public MotionParametersNotSetException(String message) {
		super(message);
	}
}
