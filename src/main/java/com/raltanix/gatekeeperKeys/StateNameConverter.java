package com.raltanix.gatekeeperKeys;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns US state and territory names into their two-letter postal codes, so a location's state
 * compares the same whether a geocoder gave the name or the code.
 */
public class StateNameConverter {

	private static final Map<String, String> CODES = new HashMap<>();

	static {
		// Keys are upper case with single spaces, the form toStateCode normalises to; a new name
		// must be written the same way.
		String[][] states = {
			{"ALABAMA", "AL"}, {"ALASKA", "AK"}, {"ARIZONA", "AZ"}, {"ARKANSAS", "AR"},
			{"CALIFORNIA", "CA"}, {"COLORADO", "CO"}, {"CONNECTICUT", "CT"}, {"DELAWARE", "DE"},
			{"FLORIDA", "FL"}, {"GEORGIA", "GA"}, {"HAWAII", "HI"}, {"IDAHO", "ID"},
			{"ILLINOIS", "IL"}, {"INDIANA", "IN"}, {"IOWA", "IA"}, {"KANSAS", "KS"},
			{"KENTUCKY", "KY"}, {"LOUISIANA", "LA"}, {"MAINE", "ME"}, {"MARYLAND", "MD"},
			{"MASSACHUSETTS", "MA"}, {"MICHIGAN", "MI"}, {"MINNESOTA", "MN"}, {"MISSISSIPPI", "MS"},
			{"MISSOURI", "MO"}, {"MONTANA", "MT"}, {"NEBRASKA", "NE"}, {"NEVADA", "NV"},
			{"NEW HAMPSHIRE", "NH"}, {"NEW JERSEY", "NJ"}, {"NEW MEXICO", "NM"}, {"NEW YORK", "NY"},
			{"NORTH CAROLINA", "NC"}, {"NORTH DAKOTA", "ND"}, {"OHIO", "OH"}, {"OKLAHOMA", "OK"},
			{"OREGON", "OR"}, {"PENNSYLVANIA", "PA"}, {"RHODE ISLAND", "RI"}, {"SOUTH CAROLINA", "SC"},
			{"SOUTH DAKOTA", "SD"}, {"TENNESSEE", "TN"}, {"TEXAS", "TX"}, {"UTAH", "UT"},
			{"VERMONT", "VT"}, {"VIRGINIA", "VA"}, {"WASHINGTON", "WA"}, {"WEST VIRGINIA", "WV"},
			{"WISCONSIN", "WI"}, {"WYOMING", "WY"}, {"DISTRICT OF COLUMBIA", "DC"},
			{"PUERTO RICO", "PR"}, {"GUAM", "GU"}, {"AMERICAN SAMOA", "AS"},
			{"NORTHERN MARIANA ISLANDS", "MP"}, {"U.S. VIRGIN ISLANDS", "VI"}, {"VIRGIN ISLANDS", "VI"}
		};
		for (String[] state : states) {
			// A code may appear twice, as both Virgin Islands spellings map to VI; a repeated name
			// would overwrite its earlier entry.
			CODES.put(state[0], state[1]);
		}
	}

	// hide constructor for util classes
	private StateNameConverter(){}

	/**
	 * Gives the postal code for a state name in any letter case, e.g. "New York" becomes "NY".
	 * Anything else (a code already, a region outside the US, blank or null) comes back unchanged.
	 */
	public static String toStateCode(String state) {
		if (StringUtils.isBlank(state)) {
			return state;
		}
		// normalizeSpace trims and collapses whitespace runs, so " new   york " finds "NEW YORK";
		// Locale.ROOT keeps the upper-casing independent of the default locale.
		String code = CODES.get(StringUtils.normalizeSpace(state).toUpperCase(Locale.ROOT));
		// With no match, the caller's own text comes back, not the normalised form.
		return code != null ? code : state;
	}
}
