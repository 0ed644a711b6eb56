package com.raltanix.geom;

import java.io.Serializable;

/**
 * A point on whole units. Setting it from fractional values rounds to the nearest unit.
 */
public class Point extends Point2D implements Serializable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void setLocation(double x, double y) {
		// Rounds halves upward: 2.5 gives 3, -2.5 gives -2 and -2.6 gives -3. The int cast clamps
		// values beyond the int range.
		this.x = (int) Math.floor(x + 0.5);
		this.y = (int) Math.floor(y + 0.5);
	}
}
