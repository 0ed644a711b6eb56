package com.raltanix.Settings;

/**
 * Thrown when a play and formation pair does not contain one of each type.
 */
@SuppressWarnings("serial")
public class MissingDefaultTypeException extends Exception
{
	/** Ensures serial compatibility with future versions with this object */
	public static long serialVersionUID_Public = 1L;
	/** see {@link #serialVersionUID_Public} */
	private static final long serialVersionUID = 1L;

	public MissingDefaultTypeException() {
		super();
	}

	public MissingDefaultTypeException(String message) {
		super(message);
	}

	public MissingDefaultTypeException(Throwable cause) {
		super(cause);
	}

	public MissingDefaultTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}// END of class MissingDefaultTypeException
