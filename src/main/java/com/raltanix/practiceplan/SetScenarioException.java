package com.raltanix.practiceplan;

/**
 * Thrown when a {@link RepSetRep} would be left with neither an offensive nor a defensive scenario.
 */
public class SetScenarioException extends Exception {

	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = serialVersionUID;


	public SetScenarioException() {
	}
}
