package com.raltanix.motions;

/**
 * Throw when a formation assigned to the motion does not exist anymore.
 */
public class MotionFormationDNEException extends MotionException {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7712310286926926201L;

	/**
	 * Creates a new {MotionFormationDNEException}.
	 * 
	 */
	public MotionFormationDNEException() {
		// Fixed message; the caller gives no detail.
		super("The formation associated with this motion no longer exists");
	}
}
