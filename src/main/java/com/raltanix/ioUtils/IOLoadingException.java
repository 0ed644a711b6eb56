package com.raltanix.ioUtils;

/**
 * Checked, so any method that declares it forces callers to catch or redeclare it.
 */
public class IOLoadingException extends Exception
{

    public IOLoadingException()
    {
    }

    public IOLoadingException(String s)
    {
        super(s);
    }

    public IOLoadingException(Throwable trgbl)
    {
        super(trgbl);
    }

    public IOLoadingException(String s, Throwable trgbl)
    {
        super(s, trgbl);
    }
    
}
