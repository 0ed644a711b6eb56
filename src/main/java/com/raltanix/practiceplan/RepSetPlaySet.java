/*
 * Declares a play set built from RepSetSource objects: sources are added, removed, checked,
 * refreshed or cleared, and reps are drawn one by one or gathered into a caller-supplied
 * collection.
 */
package com.raltanix.practiceplan;

import java.util.Collection;

public interface RepSetPlaySet {
	
	public void addSource(RepSetSource source);
	public void removeSource(RepSetSource source);
	public boolean contains(RepSetSource source);
	public RepSetRep getNextRep();
	public <T extends Collection<RepSetRep>> T getAllItems(T collection);
	public int getTotalReps();
	public void updateSources();
	public void clearSources();
	public void setAlternateDirection(boolean useDirect);
	public boolean useAlternateDirection();
}
