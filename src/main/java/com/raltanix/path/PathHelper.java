package com.raltanix.path;

import com.raltanix.field.PlayerPoint;

public class PathHelper
{
	public static PlayerPoint getRealPos(Node node, PlayerPoint origin, float connectionLength)
	{
		return new PlayerPoint(getRealX(node, origin, connectionLength),
				getRealY(node, origin, connectionLength));
	}
	
	public static float getRealX(Node node, PlayerPoint origin, float connectionLength)
	{
		return origin.getX() + (node.getX() * connectionLength);
	}
	
	public static float getRealY(Node node, PlayerPoint origin, float connectionLength)
	{
		// Grid y grows downward while real y decreases, so the y offset is subtracted.
		return origin.getY() - (node.getY() * connectionLength);
	}
	
	/**
	 * Convert an x, y into a regular location
	 * @param x - the x to convert
	 * @param y - the y to convert
	 * @return the actual location of the inputed x, y
	 */
	public static PlayerPoint getRealPos(int x, int y, PlayerPoint origin, float connectionLength, PlayerPoint tempPoint)
	{
		return tempPoint.set(origin.getX() + x * connectionLength, origin.getY() - (y * connectionLength));
	}
	
	public static int[] getMapPos(PlayerPoint p, PlayerPoint origin, float connectionLength)
	{
		// Inverse of getRealPos with rounding, e.g. origin (0,10), spacing 2, point (3,5) maps to
		// (2,3).
		return new int[]{Math.round((p.getX() - origin.getX()) / connectionLength), 
				Math.round(-(p.getY() - origin.getY()) / connectionLength)};
	}
	
}
