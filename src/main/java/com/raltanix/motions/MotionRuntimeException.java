/*
 * An unchecked exception for motion errors. Its four constructors take nothing, a message, a
 * cause, or both, and each passes its arguments straight to RuntimeException.
 */
package com.raltanix.motions;

public class MotionRuntimeException extends RuntimeException {
	
	/** serialVersionUID **/
	private static final long serialVersionUID = 889644328610571846L;
	
	/** Constructor */
	public MotionRuntimeException() {
		super();
	}

	/** Constructor */
	public MotionRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/** Constructor */
	public MotionRuntimeException(String message) {
		super(message);
	}

	/** Constructor */
	public MotionRuntimeException(Throwable cause) {
		super(cause);
	}
	
}
