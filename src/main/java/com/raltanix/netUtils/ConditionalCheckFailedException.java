/*
 * Unchecked exception signalling that a conditional check failed, carrying an optional message and
 * cause through the four usual constructors.
 */
package com.raltanix.netUtils;

public class ConditionalCheckFailedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ConditionalCheckFailedException()
	{
		super();
	}

	public ConditionalCheckFailedException(String message)
	{
		super(message);
	}

	public ConditionalCheckFailedException(Throwable cause)
	{
		super(cause);
	}

	public ConditionalCheckFailedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
