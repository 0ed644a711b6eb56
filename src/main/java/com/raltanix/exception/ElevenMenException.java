/*
 * Checked exception whose four constructors pass message and cause straight to Exception, adding
 * nothing else.
 */
package com.raltanix.exception;

public class ElevenMenException extends Exception{

    public ElevenMenException(){
        super();
    }

    public ElevenMenException(String message){
        super(message);
    }

    public ElevenMenException(Throwable cause){
        super(cause);
    }

    public ElevenMenException(String message, Throwable cause){
        super(message, cause);
    }

}
