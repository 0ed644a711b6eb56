/*
 * Contract for items that carry an Alignment and a Loc position, with flags for alignment being
 * set or needing a flip, and an emptiness test.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.Loc;
import com.raltanix.player.Alignment;

public interface Alignable {
	public abstract Alignment getAlignment(); 
	public abstract void setAlignment(Alignment alignment); 

	public abstract boolean isAlignmentSet();
	public abstract boolean isAlignmentFlipRequired();
	
	
	public abstract Loc getPosition();
	public abstract void setPosition(Loc loc);

	public boolean isEmpty();
}
