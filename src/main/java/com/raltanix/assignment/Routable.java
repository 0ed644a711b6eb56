/*
 * Exposes a settable integer index and a Run for implementers.
 */
package com.raltanix.assignment;

public interface Routable {
	public int getRoutableIndex();
	public void setRoutableIndex(int index);
	public Run getRoutableRun();
}
