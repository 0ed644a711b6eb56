package com.raltanix.bearing;

import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;

/**
 * Anything that can be placed on the field: a player, a landmark, a reference built on them.
 */
public interface Locator {

	/**
	 * Fills the given point with the current location and returns it, so callers can reuse one
	 * point instead of allocating.
	 */
	public PlayerPoint getLocation(PlayerPoint point) throws DoesNotExistException, YardOutOfBoundsException,
					AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException;
}
