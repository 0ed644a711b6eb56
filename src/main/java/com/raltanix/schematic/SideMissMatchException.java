/*
 * An IllegalArgumentException that keeps the offending DirID and builds its message once, at
 * construction.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.utils.Utils;

public class SideMissMatchException extends IllegalArgumentException{

	private static final long serialVersionUID = 1L;
	
	private DirID invalidSide;

	public SideMissMatchException(DirID invalidSide) {
		super(getExceptionMessage(invalidSide));
		this.invalidSide = invalidSide;
	}

	/**
	 * For a received side X the message reads "Unequal sides, expected" followed by
	 * X.getOpposite() and "but received X"; a null side gives the null-side message.
	 */
	private static String getExceptionMessage(DirID invalidSide) { 
		return (Utils.nonNull(invalidSide)) ?
				"Unequal sides, expected " + invalidSide.getOpposite() + 
				" but received " + invalidSide : 
				"Received a null side";
	}

	public DirID getInvalidSide() {
		return invalidSide;
	}

	public void setInvalidSide(DirID invalidSide) {
		// Changes the stored side but not the message built at construction.
		this.invalidSide = invalidSide;
	}
}
