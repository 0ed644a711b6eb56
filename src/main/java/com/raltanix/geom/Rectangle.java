package com.raltanix.geom;

import java.io.Serializable;

/**
 * A rectangle on whole units. Setting it from floats keeps the smallest whole rectangle that
 * encloses the given one.
 */
public class Rectangle extends Rectangle2D implements Serializable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public int width;
	public int height;

	/**
	 * An empty rectangle at the origin.
	 */
	public Rectangle() {
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public Rectangle2D setRect(float x, float y, float width, float height) {
		int minX = (int) Math.floor(x);
		int minY = (int) Math.floor(y);
		this.x = minX;
		this.y = minY;
		// The width is measured to the rounded-up far edge, so the result encloses the input. For
		// example, x 1.5 with width 2 gives x 1 and width 3, covering 1 to 4.
		this.width = (int) Math.ceil(x + width) - minX;
		this.height = (int) Math.ceil(y + height) - minY;
		return this;
	}
}
