/*
 * Checked exception type with no state of its own; each of its five constructors passes its
 * arguments unchanged to the matching Exception constructor.
 */
package com.raltanix.graphics;

public class DemoLockException extends Exception
{

	public DemoLockException()
	{
		super();
	}

	public DemoLockException( String message )
	{
		super( message );
	}

	public DemoLockException( Throwable cause )
	{
		super( cause );
	}

	public DemoLockException( String message, Throwable cause )
	{
		super( message, cause );
	}

	public DemoLockException( String message,
								Throwable cause,
								boolean enableSuppression,
								boolean writableStackTrace )
	{
		super( message, cause, enableSuppression, writableStackTrace );
	}

}
