/*
 * Checked exception with message and cause constructors; since it extends Exception, callers must
 * catch it or declare it in throws.
 */
package com.raltanix.converter;

public class TemplateConversionException extends Exception {

	public TemplateConversionException(){}
	
	public TemplateConversionException(String message) 
	{
		super(message);
	}
	
	public TemplateConversionException(Throwable cause)
	{
		super(cause);
	}
	
	public TemplateConversionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
