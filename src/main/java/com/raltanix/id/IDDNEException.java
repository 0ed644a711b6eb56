/*
 * Checked exception with Exception's message and cause constructors; CountSystem.update wraps it
 * in a CountSystemGenException.
 */
package com.raltanix.id;

public class IDDNEException extends Exception {

    // Parameterless Constructor
    public IDDNEException() {}

    // Constructor that accepts a message
    public IDDNEException(String message)
    {
       super(message);
    }
    public IDDNEException(Throwable cause) 
    {
       super(cause);
    }

    public IDDNEException(String message, Throwable cause) 
    {
       super(message,cause);
    }
}
