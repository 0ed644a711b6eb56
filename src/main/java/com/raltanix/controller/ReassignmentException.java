/*
 * Checked exception that holds no state beyond its two serial-version fields.
 */
package com.raltanix.controller;

public class ReassignmentException extends Exception {
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;
	
}
