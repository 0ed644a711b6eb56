package com.raltanix.path;

import com.raltanix.field.PlayerPoint;

import java.io.Serializable;

/**
 * One straight piece of a path, from p1 to p2. The coordinates x1, y1, x2, y2 are those of p1 and
 * p2 when the line was made; moving p1 or p2 afterwards does not change them.
 */
public class Line implements Serializable {

	private static final long serialVersionUID = 1L;

	public PlayerPoint p1;
	public PlayerPoint p2;

	public float x1;
	public float y1;
	public float x2;
	public float y2;

	/**
	 * Keeps the given points themselves, not copies.
	 */
	public Line(PlayerPoint p1, PlayerPoint p2) {
		// The points are shared, so p1 and p2 follow later moves while x1 to y2 keep the values
		// from construction.
		this.p1 = p1;
		this.p2 = p2;
		this.x1 = p1.x;
		this.y1 = p1.y;
		this.x2 = p2.x;
		this.y2 = p2.y;
	}

	public Line(int x1, int y1, int x2, int y2) {
		// The int form builds its own points, so no caller's point is shared.
		this(new PlayerPoint((float) x1, (float) y1), new PlayerPoint((float) x2, (float) y2));
	}
}
