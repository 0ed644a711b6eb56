/*
 * Contract for anything whose position can be set to a Loc.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.Loc;

public interface PositionSettable {
	public void setPosition(Loc position);
}
