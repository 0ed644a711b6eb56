/*
 * Fixes the exception type to ExceptionType.InternalServerException, passing it with an optional
 * message to MentalRepException.
 */
package com.raltanix.sharedCore.Utils;

public class InternalServerException extends MentalRepException{


	private static final long serialVersionUID = 5319380270466953633L;

	public InternalServerException(){
        super(ExceptionType.InternalServerException);
    }
    
    public InternalServerException(String message) {
        super(ExceptionType.InternalServerException,message);
    }

}
