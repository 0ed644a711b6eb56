/*
 * Checked exception with the four standard constructors, each passing its message and cause
 * straight to Exception.
 */
package com.raltanix.exception;

public class OptionNotAvalibleException extends Exception{

    public OptionNotAvalibleException(){
        super();
    }

    public OptionNotAvalibleException(String message){
        super(message);
    }

    public OptionNotAvalibleException(Throwable cause){
        super(cause);
    }

    public OptionNotAvalibleException(String message, Throwable cause){
        super(message, cause);
    }


}
