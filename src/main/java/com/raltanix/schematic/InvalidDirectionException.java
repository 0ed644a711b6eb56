/*
 * An unchecked exception that records a rejected direction and, when built with two arguments, the
 * side it was checked against.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.DirID;

/**
 * Thrown when a direction is not accepted, or is not valid for the given side
 */
public class InvalidDirectionException extends RuntimeException 
{
	private static final long serialVersionUID = -3572898767238810504L;
	


	private DirID direction;
	private DirID side;

	
	public InvalidDirectionException(DirID side, DirID direction) 
	{
		// Both arguments must be non-null, since name() is called on each to build the message.
		super(direction.name()
				+ " is an invalid direction for the side " 
				+ side.name());
		this.side = side;
		this.direction = direction;
	}

	/**
	 * Leaves side null, so getSide returns null for exceptions built this way.
	 */
	public InvalidDirectionException(DirID direction){
		super(direction.name()
			+ " is not accepted");
		this.direction = direction;
	}
	
	public DirID getSide() { return side; }

	public void setSide(DirID side) { this.side = side; }

	public DirID getDirection() { return direction; }

	public void setDirection(DirID direction) { this.direction = direction; }
}
