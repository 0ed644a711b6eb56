/*
 * Unchecked exception whose four constructors pass message and cause straight to RuntimeException;
 * it adds no state of its own.
 */
package com.raltanix.exception;

public class DoesNotExistException extends RuntimeException {

    public DoesNotExistException(){
        super();
    }

    public DoesNotExistException(String message){
        super(message);
    }

    public DoesNotExistException(Throwable cause){
        super(cause);
    }

    public DoesNotExistException(String message, Throwable cause){
        super(message, cause);
    }

}
