/*
 * Unchecked exception, so callers need not declare it; the four constructors pass an optional
 * message and cause straight to RuntimeException.
 */
package com.raltanix.Settings;

public class SideMismatchException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;
	  
    public SideMismatchException() {
        super();
    }

    public SideMismatchException(String message) {
        super(message);
    }

    public SideMismatchException(Throwable cause) {
        super(cause);
    }

    public SideMismatchException(String message, Throwable cause) {
        super(message, cause);
    }

}
