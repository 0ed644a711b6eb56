/*
 * Holds three values of independent types whose references can't change after construction.
 */
package com.raltanix.utils;

public class Triplet<S1, S2, S3> 
{
	public final S1 x;
	public final S2 y;
	public final S3 z;
	
	public Triplet(S1 x, S2 y, S3 z)
	{
		this.x=x;
		this.y=y;
		this.z=z;
	}
	
	public S1 getX()
	{
		return x;
	}
	
	public S2 getY()
	{
		return y;
	}
	public S3 getZ()
	{
		return z;
	}

}
