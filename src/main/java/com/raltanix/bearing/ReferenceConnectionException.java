package com.raltanix.bearing;

/**
 * Thrown when an item can not be removed because other items still reference it.
 */
public class ReferenceConnectionException extends Exception {

	/**
	 * Exception is Serializable, so this pins the serial form's version.
	 */
	private static final long serialVersionUID = 1L;

	public ReferenceConnectionException(String message) {
		super(message);
	}
}
