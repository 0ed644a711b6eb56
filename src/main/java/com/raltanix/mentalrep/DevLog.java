package com.raltanix.mentalrep;

/**
 * Development log: values and errors that help while developing. Like {@link O}, output appears
 * only outside production or when VERBOSE is set; callers that tag pass the tag first, usually
 * their class name.
 */
public class DevLog {

	/**
	 * Logs a value on the info level.
	 */
	public static void logValue(Object value) {
		O.r(value);
	}

	/**
	 * Logs a value on the error level.
	 */
	public static void printError(Object value) {
		O.e(value);
	}

	/**
	 * The tagged forms pass tag and message straight on to O; the untagged ones accept any object.
	 */
	public static void logTagged(String tag, String message) {
		O.r(tag, message);
	}

	public static void printErrorTagged(String tag, String message) {
		O.e(tag, message);
	}
}
