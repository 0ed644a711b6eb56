/*
 * Checked exception RefPlayer throws when a Loc position is missing from the searched list, or
 * wrapping DoesNotExistException.
 */
package com.raltanix.converter;

public class RefPlayerDNEException extends Exception {

	public RefPlayerDNEException(){}
	
	public RefPlayerDNEException(String message) 
	{
		super(message);
	}
	
	public RefPlayerDNEException(Throwable cause)
	{
		super(cause);
	}
	
	public RefPlayerDNEException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
