/*
 * Time bucket sizes, each shown by its label through toString.
 */
package com.raltanix.realRep;

public enum TimeGroups {
	Year("Year"), Month("Month"), Week("Week"), Day("Day");

	String label;

	private TimeGroups(String label) {
		this.label = label;

	}

	@Override
	public String toString() {
		return label;
	}
}
