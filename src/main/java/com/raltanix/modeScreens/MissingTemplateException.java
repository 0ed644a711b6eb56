/*
 * Declares a checked exception for a missing template; its four constructors pass the message and
 * cause on to Exception. Only the private static final serialVersionUID counts for Java
 * serialization.
 */
package com.raltanix.modeScreens;

import java.io.Serializable;

/****************************************************************************************************************
* This object is thrown when a template is missing.
****************************************************************************************************************/ 
public class MissingTemplateException extends Exception implements Serializable 
{

private static final long serialVersionUID = 1L;
/**
 * Public and non-final, so serialization ignores it.
 */
public static long serialVersionUID_Public = 1L;
public MissingTemplateException() 
	{}
public MissingTemplateException(String message) { super(message);}
public MissingTemplateException(Throwable cause) { super(cause);}
public MissingTemplateException(String message, Throwable cause)
	{ super(message, cause); }
}
