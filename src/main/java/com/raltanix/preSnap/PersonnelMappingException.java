/*
 * Unchecked exception for a position that, once converted through one Personnel, is missing from
 * another Personnel. The four-argument constructor builds its message from both Personnel and both
 * Locs and keeps them for the getters.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.Loc;

public class PersonnelMappingException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	private Personnel toPersonnel;
	private Personnel fromPersonnel;
	private Loc positon;
	private Loc converted;

	public PersonnelMappingException(Personnel toPersonnel, Personnel fromPersonnel, Loc positon, Loc converted){
		// Calls name() on both Locs while building the message, so neither may be null here; the
		// other two constructors leave all four fields null.
		super("The " + positon.name() + " was converted to " + converted.name() + " using personnel " +fromPersonnel + " and "+ converted.name() +" is not contained in " + toPersonnel);
		this.toPersonnel = toPersonnel;
		this.fromPersonnel = fromPersonnel;
		this.positon = positon;
		this.converted = converted;
	}
	
	

	public PersonnelMappingException(String message) {
		super(message);
	}

	public PersonnelMappingException(Throwable cause) {
		super(cause);
	}

	public Personnel getToPersonnel() {
		return toPersonnel;
	}

	public Personnel getFromPersonnel() {
		return fromPersonnel;
	}

	public Loc getPositon() {
		return positon;
	}

	public Loc getConverted() {
		return converted;
	}


}
