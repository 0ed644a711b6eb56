package com.raltanix.Settings;

/**
 * Thrown by getRandomStructure when the counterpart pref is empty, so no personnel is available.
 */
@SuppressWarnings("serial")
/***************************************
 * Thrown when a required default structure
 * has not been set.
 * 
 */
public class MissingDefaultStructuresException extends Exception
{
	/** Ensures serial compatibility with future versions with this object */
	public static long serialVersionUID_Public = 1L;
	/** see {@link #serialVersionUID_Public} */
	private static final long serialVersionUID = 1L;

	public MissingDefaultStructuresException() {
		super();
	}

	public MissingDefaultStructuresException(String message) {
		super(message);
	}

	public MissingDefaultStructuresException(Throwable cause) {
		super(cause);
	}

	public MissingDefaultStructuresException(String message, Throwable cause) {
		super(message, cause);
	}

}// END of class MissingDefaultStructuresException
