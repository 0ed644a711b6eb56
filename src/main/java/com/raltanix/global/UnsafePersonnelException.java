package com.raltanix.global;

import com.raltanix.preSnap.Personnel;

/**
 * 
 * Thrown in the case a {@link PersonnelConverter} has been initialized
 * and the personnel set is incorrect.
 *
 */
public class UnsafePersonnelException extends RuntimeException {

	/**
	 * The public copy mirrors the private serial version value.
	 */
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;

	/**
	 * The personnel that caused the failure; it may be null.
	 */
	private Personnel personnel;
	
	public UnsafePersonnelException(String message, Personnel pers) {
		super(message);
		personnel = pers;
	}

	/**
	 * Constructs an exception with no extra info on 
	 * what the personnel is.
	 * 
	 * @param pers
	 */
	public UnsafePersonnelException(Personnel pers) {
		super();
		personnel = pers;
	}

	/**
	 * May return null if the exception was built without a personnel.
	 */
	public Personnel getPersonnel(){
		
		return personnel;
	}
	


}
