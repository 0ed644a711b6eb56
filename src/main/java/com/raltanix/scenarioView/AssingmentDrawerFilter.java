/*
 * Global drawing-filter switches: each constant carries a mutable draw flag shared program-wide,
 * starting true only for DEFENCE, OFFENCE and ALL_ASSIGNMENTS. setFilters resets every flag at
 * once. A static array also holds assignments set through setNoDrawAssignment.
 */
package com.raltanix.scenarioView;

import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.DirID;

import org.apache.commons.lang3.ArrayUtils;

public enum AssingmentDrawerFilter {
	// First, some basic ways to filter
		COVERAGE(false),
		BLITZ(false),
		DEFENCE(true),
		OFFENCE(true),
		BLOCKING(false),
		PASS(false),
		ROUTES(false),
		RUNS(false),
		ALL_ASSIGNMENTS(true),
		SELECTED(false),
		NON_SELECTED(false),
		EVERYTHING(false),
		NOTHING(false),
		
	// other modes of filter
		SPECIFIC(false),
		USER(false);
	
	/**
	 * State on an enum constant, so a change is visible to every user of the filter.
	 */
	private boolean draw;
	private AssingmentDrawerFilter(boolean draw) {
		this.draw = draw;
	}
	public boolean isDraw() {
		return draw;
	}
	public void setDraw(boolean draw) {
		this.draw = draw;
	}
	/**
	 * Offense maps to OFFENCE; any other side maps to DEFENCE.
	 */
	public static AssingmentDrawerFilter getSide(DirID side) {
		return side.isOffense()?OFFENCE:DEFENCE;
	}
	
	// Enables exactly the given filters and disables all others
	public static void setFilters(AssingmentDrawerFilter ...filters ) {
		// For example, setFilters(PASS, ROUTES) leaves only those two true; calling it with no
		// arguments turns every flag off.
		for(AssingmentDrawerFilter f: values())
			f.setDraw(ArrayUtils.contains(filters, f));
	}
	
	/**
	 * Null until setNoDrawAssignment is called; a call with no arguments stores an empty array.
	 */
	private static Assignment[] noDrawAssignment;
	public static Assignment[] getNoDrawAssignment() {
		return noDrawAssignment;
	}
	public static void setNoDrawAssignment(Assignment ...assignments) {
		AssingmentDrawerFilter.noDrawAssignment = assignments;
	}
}
