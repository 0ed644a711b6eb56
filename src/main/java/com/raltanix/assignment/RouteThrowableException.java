/*
 * Checked exception that Route uses to wrap any failure while deciding whether a route is
 * throwable or fetching a throw zone.
 */
package com.raltanix.assignment;

import java.io.Serializable;

public class RouteThrowableException extends Exception implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static long 		  serialVersionUID_Public = 1L;
	
	public RouteThrowableException()
	{ super(); }

	public RouteThrowableException(String message)
	{ super(message); }

	public RouteThrowableException(Throwable cause)
	{ super(cause); }

	public RouteThrowableException(String message, Throwable cause)
	{ super(message, cause); }
}
