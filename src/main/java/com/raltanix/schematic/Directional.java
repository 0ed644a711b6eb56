/*
 * Declares getters and setters for an object's creation and runtime directions, plus a runtime
 * flip test.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;

public interface Directional
{		
	public DirID getCreationDirection();	
	public void setCreationDirection(DirID cd);
	
	public DirID getRuntimeDirection();
	public void setRuntimeDirection(DirID rd) throws IllegalArgumentException;
	
	public boolean isRuntimeFlip();
}
