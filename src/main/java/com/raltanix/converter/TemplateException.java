package com.raltanix.converter;

/**
 * Exception thrown when a template is ill for any reason.
 */
public class TemplateException extends Exception {
	
	public TemplateException(){}
	
	public TemplateException(String message) 
	{
		super(message);
	}
	
	public TemplateException(Throwable cause)
	{
		super(cause);
	}
	
	public TemplateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
