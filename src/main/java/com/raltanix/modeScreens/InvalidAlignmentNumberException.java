/*
 * An unchecked exception that carries the formation it concerns, which callers can read or replace
 * through its accessors.
 */
package com.raltanix.modeScreens;

import com.raltanix.preSnap.Formation;

public class InvalidAlignmentNumberException extends RuntimeException{
	private static final long serialVersionUID = -1151989715608878591L;
	private Formation invalidFormation;

	public InvalidAlignmentNumberException(Formation formation) {
		this.invalidFormation = formation;
	}

	public Formation getInvalidFormation() {
		return invalidFormation;
	}

	public void setInvalidFormation(Formation invalidFormation) {
		this.invalidFormation = invalidFormation;
	}
	
	
}
