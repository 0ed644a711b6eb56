/*
 * Unchecked exception with the four standard constructors, each passing its message and cause
 * straight to RuntimeException.
 */
package com.raltanix.exception;

public class PlayerOutOfBoundsException extends RuntimeException {

    public PlayerOutOfBoundsException(){
        super();
    }

    public PlayerOutOfBoundsException(String message){
        super(message);
    }

    public PlayerOutOfBoundsException(Throwable cause){
        super(cause);
    }

    public PlayerOutOfBoundsException(String message, Throwable cause){
        super(message, cause);
    }

}
