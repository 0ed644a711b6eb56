package com.raltanix.Settings;

/**
 * Same serial-id layout as the other exceptions in this package.
 */
@SuppressWarnings("serial")
public class MultiPlayDefaultException extends Exception
{
	/** Ensures serial compatibility with future versions with this object */
	public static long serialVersionUID_Public = 1L;
	/** see {@link #serialVersionUID_Public} */
	private static final long serialVersionUID = 1L;

	public MultiPlayDefaultException() {
		super();
	}

	public MultiPlayDefaultException(String message) {
		super(message);
	}

	public MultiPlayDefaultException(Throwable cause) {
		super(cause);
	}

	public MultiPlayDefaultException(String message, Throwable cause) {
		super(message, cause);
	}

}// END of class MultiPlayDefaultException
