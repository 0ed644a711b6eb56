/*
 * Checked exception for failures while loading an IOObject, offering the standard message and
 * cause constructors.
 */
package com.raltanix.ioUtils;

public class IOLoadingException extends Exception
{

    public IOLoadingException()
    {
    }

    public IOLoadingException(String s)
    {
        super(s);
    }

    public IOLoadingException(Throwable cause)
    {
        super(cause);
    }

    public IOLoadingException(String s, Throwable cause)
    {
        super(s, cause);
    }
    
}
