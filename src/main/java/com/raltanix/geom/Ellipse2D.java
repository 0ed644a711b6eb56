package com.raltanix.geom;

import java.io.Serializable;

/**
 * An ellipse given by its bounding rectangle.
 */
public abstract class Ellipse2D implements Shape {

	public abstract float getX();

	public abstract float getY();

	public abstract float getWidth();

	public abstract float getHeight();

	/**
	 * True when the point is strictly inside the ellipse.
	 */
	@Override
	public boolean contains(float x, float y) {
		float w = getWidth();
		float h = getHeight();
		// A flat or negative-size ellipse contains nothing, and this check also keeps the
		// divisions below from dividing by zero.
		if (w <= 0f || h <= 0f) {
			return false;
		}
		// Distance from the centre with each axis scaled to a unit circle.
		double nx = (x - getX()) / w - 0.5;
		double ny = (y - getY()) / h - 0.5;
		// 0.25 is the squared radius of 0.5. For example, width 10 at x 0 with the point at x 5
		// gives nx 0. A point on the border gives exactly 0.25 and counts as outside.
		return nx * nx + ny * ny < 0.25;
	}

	@Override
	public Rectangle2D getBounds2D(Rectangle2D rect) {
		return rect.setRect(getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * An ellipse held in float fields.
	 */
	public static class Float extends Ellipse2D implements Serializable {

		private static final long serialVersionUID = 1L;

		public float x;
		public float y;
		public float width;
		public float height;

		public Float() {
		}

		public Float(float x, float y, float width, float height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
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
	}
}
