/*
 * Holds two points as a steering path parameter, reporting their squared distance until
 * setDistance stores a value; a stored -1 falls back again.
 */
package com.raltanix.path;

import com.raltanix.field.PlayerPoint;

public class PathParm implements com.badlogic.gdx.ai.steer.utils.Path.PathParam
{

	float dist = -1;
	PlayerPoint point1;
	PlayerPoint point2;
	
	public PathParm(PlayerPoint one, PlayerPoint two)
	{
		point1 = one;
		point2 = two;
	}
	
	@Override
	public float getDistance()
	{
		if(dist == -1)
		{
			return point1.dst2(point2);
		}
		else
		{
			return dist;
		}
	}

	@Override
	public void setDistance(float distance)
	{
		dist = distance;
	}

	
	
}
