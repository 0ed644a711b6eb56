/*
 * Motion exception signalling that no path could be generated; the no-argument constructor
 * supplies a fixed message.
 */
package com.raltanix.path;

import com.raltanix.motions.MotionException;

public class NoPathException extends MotionException
{
	private static final long serialVersionUID = 193943450881199662L;

	public NoPathException(String msg)
	{
		super(msg);
	}
	
	public NoPathException()
	{
		super("No path can be generated with this current scenario");
	}
}
