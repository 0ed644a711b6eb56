/*
 * Checked exception raised when a count cannot be built for an ID system, with Exception's message
 * and cause constructors.
 */
package com.raltanix.id;

public class CountSystemGenException extends Exception {

    // Parameterless Constructor
    public CountSystemGenException() {}

    // Constructor that accepts a message
    public CountSystemGenException(String message)
    {
       super(message);
    }
    public CountSystemGenException(Throwable cause) 
    {
       super(cause);
    }

    public CountSystemGenException(String message, Throwable cause) 
    {
       super(message,cause);
    }
}
