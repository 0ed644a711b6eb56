package com.raltanix.motions;

/**
 * Thrown when no player stands on the position a motion belongs to.
 */
public class UnknownPlayerException extends MotionException {

	private static final long serialVersionUID = 1L;

	public UnknownPlayerException() {
		// Being a MotionException, this message is what the editor tables show the user.
		super("The player of this motion could not be found");
	}
}
