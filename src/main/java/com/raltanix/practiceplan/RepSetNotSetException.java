/*
 * Checked exception that stores the RepSet given to its constructor, with no message or cause.
 */
package com.raltanix.practiceplan;

public class RepSetNotSetException extends Exception {

	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = serialVersionUID;


	private RepSet repSet;

	public RepSetNotSetException(RepSet aSet) {
		this.repSet = aSet;
	}
}
