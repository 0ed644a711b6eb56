/*
 * Unchecked exception thrown when a random retrieval fails; it carries only a message.
 */
package com.raltanix.global;

public class RandomRetrievalException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;
	
	public RandomRetrievalException(String message){
		super(message);
	}

}
