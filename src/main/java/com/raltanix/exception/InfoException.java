/*
 * Checked exception whose four constructors forward message and cause to Exception unchanged.
 */
package com.raltanix.exception;

public class InfoException extends Exception{

    public InfoException(){
        super();
    }

    public InfoException(String message){
        super(message);
    }

    public InfoException(Throwable cause){
        super(cause);
    }

    public InfoException(String message, Throwable cause){
        super(message, cause);
    }

}
