package com.raltanix.Settings;

/**
 * Thrown when a formation and play pair have different personnel ids.
 */
@SuppressWarnings("serial")
public class PersonnelMismatchException extends Exception
{
	/** Ensures serial compatibility with future versions with this object */
	public static long serialVersionUID_Public = 1L;
	/** see {@link #serialVersionUID_Public} */
	private static final long serialVersionUID = 1L;

	public PersonnelMismatchException() {
		super();
	}

	public PersonnelMismatchException(String message) {
		super(message);
	}

	public PersonnelMismatchException(Throwable cause) {
		super(cause);
	}

	public PersonnelMismatchException(String message, Throwable cause) {
		super(message, cause);
	}

}// END of class PersonnelMismatchException
