/*
 * Declares a source of key-bump lists for rep sets, where each item is one List<KeyBump>. A side
 * and an alternate-direction flag can be set on it, and update, existence checks and reads may
 * fail with the checked exceptions shown, including an empty-source case for getAllItems.
 */
package com.raltanix.practiceplan;

import com.raltanix.bearing.DirID;
import com.raltanix.schematic.KeyBump;

import java.util.Collection;
import java.util.List;

public interface RepSetSource {

	@Override
	public boolean equals(Object obj);
	public int hashCode();

	public void update() throws RepSourceDNEException,RepSourceUpdateException;

	public void checkSourceExists() throws RepSourceDNEException;

	public void setSide(DirID side);
	public DirID getSide();
	public void setAlternateDirection(boolean useDirect);
	public boolean useAlternateDirection();
	
	public <T extends Collection<List<KeyBump>>> T getAllItems(T collection) throws RepSourceDNEException, EmptyRepSourceException;
	public int getTotalItems() throws RepSourceDNEException;
}
