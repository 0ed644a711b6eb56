/*
 * Declares a single lookup that turns a Location into a PlayerPoint.
 */
package com.raltanix.bearing;

import com.raltanix.field.PlayerPoint;

public interface LocWrap {

    public PlayerPoint getLocation(final Location type);

}
