/*
 * Static helpers that turn loosely typed filter values into canonical strings, numbers and IPv4
 * addresses. The numeric and IP helpers go through toString first, so they share its handling of
 * blanks and placeholder words.
 */
package com.raltanix.sharedCore.security;

import java.text.Normalizer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

public class ValueNormalizers {

	private static InetAddressValidator validator = InetAddressValidator.getInstance() ;


	/**
	 * Placeholder words, matched case-insensitively, that are treated the same as null or blank
	 * input.
	 */
	private static String[] BAD_VALUES = {"not found","unknown","null"} ;


	public static String toString(Object _obj) {
		if (null == _obj || StringUtils.isBlank(_obj.toString()) || StringUtils.equalsAnyIgnoreCase(_obj.toString(),BAD_VALUES)) {
			return "" ;
		}

		// Whitespace runs collapse to single spaces, and NFD splits accented letters into a base
		// letter plus marks. The non-ASCII marks are then dropped before upper-casing, so São
		// Paulo becomes SAO PAULO.
		return Normalizer.normalize(
					StringUtils.normalizeSpace(_obj.toString()),
					Normalizer.Form.NFD
				).replaceAll("[^\\p{ASCII}]", "")
				 .toUpperCase() ;
	}


	public static Double toDouble(Object _obj, double _default) {
		String working = toString(_obj) ;

		return NumberUtils.isParsable(working) ? Double.parseDouble(working) : _default ;
	}


	public static Integer toInteger(Object _obj, int _default) {
		String working = toString(_obj) ;

		// Gson reads JSON numbers as Double, so "2.0" keeps its value; decimals that are not whole
		// numbers, such as "1.5", yield the default.
		double value = NumberUtils.toDouble(working, Double.NaN) ;
		return value == Math.rint(value) && Math.abs(value) <= Integer.MAX_VALUE ? (int) value : _default ;
	}


	public static String nonBlankOrDefault(Object _obj, String defaultString) {
		if (null == _obj || StringUtils.isBlank(_obj.toString()) || StringUtils.equalsAnyIgnoreCase(_obj.toString(),BAD_VALUES)) {
			return defaultString ;
		}

		return _obj.toString() ;
	}


	public static String toPartialIP(Object _ipAddress) {
		String initial = toString(_ipAddress) ;
		if (initial.contains("/")) {
			initial = initial.split("/")[0] ;
		}

		initial = toString(initial) ;

		return StringUtils.deleteWhitespace(initial).replaceAll("[^\\d.]", "") ;
	}


	public static String toFullIP(Object _ipAddress) {
		String ipAddress = toPartialIP(_ipAddress) ;

		// Anything that is not a valid dotted IPv4 address after cleanup becomes an empty string.
		return !validator.isValidInet4Address(ipAddress) ? "" : ipAddress ;
	}
}
