/*
 * Each constant carries a display name, a fixed side and the player types found in that region.
 * toString returns the display name, so UI text shows "Offensive Line" and not OL_BOX. The side is
 * read-only: getSide returns the constructor value and setSide always throws.
 */
package com.raltanix.scenarioView;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Type;
import com.raltanix.schematic.Sided;

/**
 * Named regions of the field, each belonging to one side and the player types found there.
 */
public enum FieldRegion implements Sided { 
	SECONDARY("Defensive Secondary",DirID.Defense, Type.STY),
	O_LEFT_FIELD("Offensive Left Field",DirID.Offense,Type.WR),
	O_RIGHT_FIELD("Offensive Right Field",DirID.Offense,Type.WR),	
	D_LEFT_FIELD("Defensive Left Field",DirID.Defense,Type.DB),
	D_RIGHT_FIELD("Defensive Right Field",DirID.Defense,Type.DB),
	D_BACKER_BOX("Defensive Back Field",DirID.Defense,Type.LB),
	/**
	 * The only region that lists two player types.
	 */
	O_BACKER_BOX("Offensive Back Field",DirID.Offense,Type.QB,Type.B),
	DL_BOX("Defensive Line",DirID.Defense,Type.DL),
	OL_BOX("Offensive Line",DirID.Offense,Type.OL),
	;
	public final String HUMAN_NAME; 
	public final DirID SIDE;
	public final Type[] TYPES; 
	private FieldRegion(String humanName, DirID side, Type... types) {
		this.HUMAN_NAME=humanName;
		this.SIDE =side;
		this.TYPES = types;
	}
	@Override
	public String toString() {
		return HUMAN_NAME;
	}
	@Override
	public DirID getSide() {
		return this.SIDE;
	}
	/**
	 * The side is fixed by the constant, so any attempt to change it throws
	 * UnsupportedOperationException.
	 */
	@Override
	public void setSide(DirID side) {
		throw new UnsupportedOperationException();
		
	}
    
}
