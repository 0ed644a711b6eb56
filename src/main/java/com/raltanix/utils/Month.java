package com.raltanix.utils;

/**
 * The months of the year, in calendar order; the name is what a select box shows.
 */
public enum Month {
	January, February, March, April, May, June, July, August, September, October, November, December;

	/**
	 * 1 for January up to 12 for December.
	 */
	public int getIndex() {
		// This relies on the constants staying in calendar order.
		return ordinal() + 1;
	}

	/**
	 * The month with the given index, 1 for January up to 12 for December.
	 */
	public static Month valueOf(int index) {
		// An index outside 1 to 12 throws ArrayIndexOutOfBoundsException.
		return values()[index - 1];
	}
}
