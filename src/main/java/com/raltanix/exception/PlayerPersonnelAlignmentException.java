/*
 * Checked exception with the four standard constructors, each passing its message and cause
 * straight to Exception; no extra state.
 */
package com.raltanix.exception;

public class PlayerPersonnelAlignmentException extends Exception{

    public PlayerPersonnelAlignmentException(){
        super();
    }

    public PlayerPersonnelAlignmentException(String message){
        super(message);
    }

    public PlayerPersonnelAlignmentException(Throwable cause){
        super(cause);
    }

    public PlayerPersonnelAlignmentException(String message, Throwable cause){
        super(message, cause);
    }

}
