/*
 * Checked exception for a failing import source; its constructors only forward to the matching
 * Exception constructors, and MissingSideImportSourceException extends it to name the missing
 * side.
 */
package com.raltanix.practiceplan;

public class ImportSourceException extends Exception
{
	
	private static final long serialVersionUID = -818802653307104087L;


	public ImportSourceException()
	{}

	public ImportSourceException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ImportSourceException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ImportSourceException(String message)
	{
		super(message);
	}

	public ImportSourceException(Throwable cause)
	{
		super(cause);
	}
	
	
}
