/*
 * Gives the bounds of the current week, from its Monday to the next Monday, as date strings based
 * on the device's local date.
 */
package com.raltanix.tutorial;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Date helpers shared by the welcome screens.
 */
public class BasicsTutorials {

	/**
	 * Returns {this week's Monday, next Monday} as "yyyy-MM-dd", the bounds of the current week for
	 * the rank and rep set queries. On a Monday the first entry is today.
	 */
	public static String[] getMondays() {
		// withDayOfWeek stays inside the current ISO week, which runs Monday to Sunday, so on a
		// Sunday the date moves back six days and never forward.
		LocalDate lastMonday = LocalDate.now().withDayOfWeek(DateTimeConstants.MONDAY);
		LocalDate nextMonday = lastMonday.plusWeeks(1);
		return new String[] { lastMonday.toString(), nextMonday.toString() };
	}
}
