package com.raltanix.schematic;

import com.raltanix.bearing.DirID;

/**
 * Thrown when a direction id other than Offense or Defense is used as a side
 */
public class InvalidSideException extends RuntimeException 
{
	private static final long serialVersionUID = -3572898767238810504L;
	
	private DirID side;

	/**
	 * The side must be non-null, since its name builds the message.
	 */
	public InvalidSideException(DirID side) 
	{
		super(side.name() + " is an invalid side. Only Offense or Defense can be used" 
			);
		this.side = side;
	}

	public DirID getSide() { return side; }

	public void setSide(DirID side) { this.side = side; }
}
