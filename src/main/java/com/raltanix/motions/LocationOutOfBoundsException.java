/*
 * Motion error for a path outside the allowed pre-snap area; its fixed message explains the
 * in-bounds rule.
 */
package com.raltanix.motions;

public class LocationOutOfBoundsException extends MotionException {
	private static final long serialVersionUID = -6221839652102044607L;

	public LocationOutOfBoundsException() {
		super("Part of the path is outside of the acceptable pre-snap boundaries. "
				+ "Make sure all parts of the path are in bounds and behind the line of scrimmage");
	}
	
}
