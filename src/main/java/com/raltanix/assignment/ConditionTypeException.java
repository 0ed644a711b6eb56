/*
 * Checked exception offering the four usual constructors, each passing its message or cause
 * straight to Exception.
 */
package com.raltanix.assignment;

import java.io.Serializable;

public class ConditionTypeException extends Exception implements Serializable{
	private      static final long serialVersionUID = 1L;
	/**
	 * Java serialization reads only the private constant above, not this public copy.
	 */
	public static long serialVersionUID_Public = 1L;
	
	
	public ConditionTypeException() {
		      super();
	}

	public ConditionTypeException(String message) {
		super(message);
	}

	public ConditionTypeException(Throwable cause) {
		super(cause);
	}

	public ConditionTypeException(String message, Throwable cause) {
		super(message, cause);
	}

}
