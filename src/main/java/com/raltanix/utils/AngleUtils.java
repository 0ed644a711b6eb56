package com.raltanix.utils;

/**
 * Angle helpers on plain coordinates.
 */
public class AngleUtils {

	/**
	 * The angle at the vertex (ox, oy) between the arms to (ax, ay) and to (bx, by), in radians
	 * from 0 to pi; 0 when either arm has no length.
	 */
	public static double angleBetween(float ax, float ay, float ox, float oy, float bx, float by) {
		double ux = ax - ox;
		double uy = ay - oy;
		double vx = bx - ox;
		double vy = by - oy;
		double cross = ux * vy - uy * vx;
		double dot = ux * vx + uy * vy;
		// |cross| makes the angle unsigned. For example, a=(1,0), o=(0,0), b=(0,1) gives atan2(1,
		// 0) = π/2, and atan2(0, 0) gives 0.
		return Math.atan2(Math.abs(cross), dot);
	}
}
