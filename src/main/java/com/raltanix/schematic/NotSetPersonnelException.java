/*
 * Defines an unchecked subclass of IllegalStateException whose constructors forward their
 * arguments unchanged to the superclass.
 */
package com.raltanix.schematic;

public class NotSetPersonnelException extends IllegalStateException
{
    private static final long	serialVersionUID = -6649359329338646903L;

	public NotSetPersonnelException()
	{
	}

	public NotSetPersonnelException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public NotSetPersonnelException(String message)
	{
		super(message);
	}

	public NotSetPersonnelException(Throwable cause)
	{
		super(cause);
	}
}
