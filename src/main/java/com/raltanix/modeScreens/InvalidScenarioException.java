/*
 * A checked exception with no message or extra fields.
 */
package com.raltanix.modeScreens;

public class InvalidScenarioException extends Exception {

	private static final long serialVersionUID = -8644854546089483627L;

}
