package com.raltanix.bearing;

import com.raltanix.sudoLambda.ArrayList2;

import java.io.Serializable;

/**
 * A location relative to other locations, such as the end of a motion; it is stored with the
 * motion, so it is Serializable.
 */
public interface LocatorConx extends Locator, Serializable {

	/**
	 * The locations this one is placed from.
	 */
	public ArrayList2<Loc> getReferences();

	/**
	 * Whether the given Loc takes part in placing this location.
	 */
	public boolean containsPlayer(Loc loc);
}
