/*
 * Implements the gdx-ai steering Path interface over Vector2 points with PathParm parameters; each
 * method returns a constant (zero, null or false), and calculateTargetPosition leaves its out
 * vector unchanged.
 */
package com.raltanix.path;

import com.badlogic.gdx.math.Vector2;

public class ActivePath implements com.badlogic.gdx.ai.steer.utils.Path<Vector2, PathParm>
{
	

	@Override
	public float calculateDistance(Vector2 pos0, PathParm params)
	{
		return 0;
	}

	@Override
	public void calculateTargetPosition(Vector2 out, PathParm params, float distance)
	{
	}

	@Override
	public PathParm createParam()
	{
		return null;
	}

	@Override
	public Vector2 getEndPoint()
	{
		return null;
	}

	@Override
	public float getLength()
	{
		return 0;
	}

	@Override
	public Vector2 getStartPoint()
	{
		return null;
	}

	@Override
	public boolean isOpen()
	{
		return false;
	}
	
	


}
