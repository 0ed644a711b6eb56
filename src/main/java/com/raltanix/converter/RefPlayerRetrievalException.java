package com.raltanix.converter;

/**
 * Thrown when the player of a reference player cannot be retrieved.
 */
public class RefPlayerRetrievalException extends RuntimeException{
	
	public RefPlayerRetrievalException(){}
	
	public RefPlayerRetrievalException(String message) 
	{
		super(message);
	}
	
	public RefPlayerRetrievalException(Throwable cause)
	{
		super(cause);
	}
	
	public RefPlayerRetrievalException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
