/*
 * Unchecked exception offering the usual three constructors: none, a message, or a wrapped cause.
 */
package com.raltanix.ioUtils;

public class InvalidTypeException extends RuntimeException{

	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1;
	
	public InvalidTypeException() {
		super();
		
	}
	
	public InvalidTypeException(String message){
		super(message);
	}
	
	public InvalidTypeException(Throwable e){
		super(e);
	}
	
}
