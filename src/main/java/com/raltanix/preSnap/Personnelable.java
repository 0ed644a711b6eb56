/*
 * Contract for objects tied to a Personnel by UUID and to a side, with a settable human name.
 */
package com.raltanix.preSnap;

import com.raltanix.bearing.DirID;

import java.util.UUID;

public interface Personnelable {
	

	public String getHumanName();

	public Personnel getPersonnelActual();

	public UUID getPersonnelUUID();

	public DirID getSide();

	public UUID getUID();

	public void setHumanName(String name);

	
}
