/*
 * Motion exception thrown when a path's requested end point is not an allowed location.
 */
package com.raltanix.path;

import com.raltanix.motions.MotionException;

public class TerminalLocationException extends MotionException
{
	private static final long serialVersionUID = -3160759437056688353L;

	public TerminalLocationException(String message)
	{
		super(message);
	}
}
