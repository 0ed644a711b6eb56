/*
 * A hash set of directionalPlayObject entries tagged with the DirID side it belongs to; the side
 * can be changed after construction.
 */
package com.raltanix.personalSet;

import com.raltanix.bearing.DirID;

import java.util.HashSet;

public class PersonalSet extends HashSet<directionalPlayObject>
{
	private static final long serialVersionUID = 2428119456649965695L;
	private DirID side;
	
	public PersonalSet(DirID side)
	{
		this.side = side;
	}
	
	public DirID getSide()
	{
		return this.side;
	}
	
	public void setSide(DirID side)
	{
		this.side = side;
	}
}
