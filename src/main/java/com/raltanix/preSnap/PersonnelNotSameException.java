/*
 * Checked exception, so callers must catch or declare it; each constructor only passes message and
 * cause through to Exception.
 */
package com.raltanix.preSnap;

public class PersonnelNotSameException extends Exception {


	public PersonnelNotSameException() {
		super();
	}

	public PersonnelNotSameException(String message) {
		super(message);
	}

	public PersonnelNotSameException(Throwable cause) {
		super(cause);
	}

	public PersonnelNotSameException(String message, Throwable cause) {
		super(message, cause);
	}

}
