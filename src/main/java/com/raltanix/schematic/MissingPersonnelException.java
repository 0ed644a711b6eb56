/*
 * Defines an exception that extends SchematicValidationException and adds no state; each
 * constructor passes its arguments unchanged to the matching superclass constructor.
 */
package com.raltanix.schematic;

public class MissingPersonnelException extends SchematicValidationException
{
    private static final long	serialVersionUID = -2791263551833975162L;

	public MissingPersonnelException()
	{
	}

	/**
	 * Exposes the superclass option to turn off suppression and stack-trace capture for this
	 * exception.
	 */
	public MissingPersonnelException(
		String message,
		Throwable cause,
		boolean enableSuppression,
		boolean writableStackTrace
	)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public MissingPersonnelException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public MissingPersonnelException(String message)
	{
		super(message);
	}

	public MissingPersonnelException(Throwable cause)
	{
		super(cause);
	}
}
