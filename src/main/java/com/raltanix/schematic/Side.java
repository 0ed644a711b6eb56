/*
 * Wraps a DirID that Helper.testSide checks on construction and in setSide. Equality compares only
 * the side, and the hash mixes the side with the constant serialVersionUID. setAs copies another
 * Side's value without checking it.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.utils.Utils;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Side implements Sided, Serializable, Reinitializable<Side>{

	private static final long serialVersionUID = 2818387328509210861L;
	
	private DirID side;
	
	public Side(DirID side) {
		setSide(side);
	}
	
    @Override
    public DirID getSide() {
            return side;
    }

    @Override
    public void setSide(DirID side) throws InvalidSideException{
            Helper.testSide(side);
            // Assigned only after testSide returns; if it throws, the previous side stays.
            this.side = side;
    }

    @Override
    public int hashCode() {
            HashCodeBuilder hcb = new HashCodeBuilder();
            hcb.append(side);
            // The same constant is added to every hash, so equal sides still hash alike.
            hcb.append(serialVersionUID);
            return hcb.toHashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
            return obj instanceof Side ? Utils.equals(((Side)obj).side, side) : false;
    }
	
	@Override
	public void setAs(Side other) { 
		// Bypasses Helper.testSide and copies the raw value.
		this.side = other.side;
	}
}
