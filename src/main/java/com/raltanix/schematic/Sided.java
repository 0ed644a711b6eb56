/*
 * Declares read and write access to a DirID side.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;

public interface Sided {
	
	public abstract DirID getSide();
	
	public abstract void setSide(DirID side);

}
