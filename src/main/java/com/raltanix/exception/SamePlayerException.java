/*
 * Checked exception whose four constructors pass message and cause straight to Exception, adding
 * nothing else.
 */
package com.raltanix.exception;

public class SamePlayerException extends Exception{

    public SamePlayerException(){
        super();
    }

    public SamePlayerException(String message){
        super(message);
    }

    public SamePlayerException(Throwable cause){
        super(cause);
    }

    public SamePlayerException(String message, Throwable cause){
        super(message, cause);
    }

}
