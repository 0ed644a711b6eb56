package com.raltanix.player;

import com.raltanix.bearing.AlignmentDNEException;

/**
 * Exception to throw when
 * the eligible specified does not exist.
 */
public class EligibleDoesNotExistException extends AlignmentDNEException{
    /**
     * Package-private constructors, so only classes in this package can throw it.
     */
    EligibleDoesNotExistException(){
    }

    EligibleDoesNotExistException(String message, Throwable cause){
        super(message, cause);
    }

    EligibleDoesNotExistException(String message){
        super(message);
    }

    EligibleDoesNotExistException(Throwable cause){
        super(cause);
    }
}
