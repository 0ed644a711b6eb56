/*
 * Unchecked exception with the four standard constructors, each passing its message and cause
 * straight to RuntimeException.
 */
package com.raltanix.exception;

public class YardOutOfBoundsException extends RuntimeException{

    public YardOutOfBoundsException(){
        super();
    }

    public YardOutOfBoundsException(String message){
        super(message);
    }

    public YardOutOfBoundsException(Throwable cause){
        super(cause);
    }

    public YardOutOfBoundsException(String message, Throwable cause){
        super(message, cause);
    }

}
