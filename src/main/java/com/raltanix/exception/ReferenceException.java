/*
 * Checked exception whose four constructors pass message and cause straight to Exception, adding
 * nothing else.
 */
package com.raltanix.exception;

public class ReferenceException extends Exception{

    public ReferenceException(){
        super();
    }

    public ReferenceException(String message){
        super(message);
    }

    public ReferenceException(Throwable cause){
        super(cause);
    }

    public ReferenceException(String message, Throwable cause){
        super(message, cause);
    }

}
