/*
 * Checked exception offering the usual message and cause constructors; CountSystem.update catches
 * it and rethrows a CountSystemGenException.
 */
package com.raltanix.id;

public class IDRetrievalException extends Exception {

    // Parameterless Constructor
    public IDRetrievalException() {}

    // Constructor that accepts a message
    public IDRetrievalException(String message)
    {
       super(message);
    }
    public IDRetrievalException(Throwable cause) 
    {
       super(cause);
    }

    public IDRetrievalException(String message, Throwable cause) 
    {
       super(message,cause);
    }
}
