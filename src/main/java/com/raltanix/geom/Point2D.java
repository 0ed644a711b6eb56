/*
 * Abstract plane points whose distance methods read coordinates only through getX and getY, so
 * they work the same for the float-backed and double-backed subclasses, which differ only in field
 * width.
 */
package com.raltanix.geom;

import java.io.Serializable;

/**
 * A point of the plane.
 */
public abstract class Point2D {

	public abstract double getX();

	public abstract double getY();

	public abstract void setLocation(double x, double y);

	/**
	 * Squared distance skips the square root, e.g. from (1, 2) to (4, 6) gives dx 3 and dy 4, so
	 * 25.
	 */
	public double distanceSq(double px, double py) {
		double dx = px - getX();
		double dy = py - getY();
		return dx * dx + dy * dy;
	}

	public double distance(double px, double py) {
		// Square root of distanceSq: 5 in that example.
		return Math.sqrt(distanceSq(px, py));
	}

	/**
	 * A point held in float fields.
	 */
	public static class Float extends Point2D implements Serializable {

		private static final long serialVersionUID = 1L;

		public float x;
		public float y;

		public Float() {
		}

		public Float(float x, float y) {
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

		@Override
		public void setLocation(double x, double y) {
			// Narrowed to float, so getX may return a slightly different value than was set.
			this.x = (float) x;
			this.y = (float) y;
		}
	}

	/**
	 * A point held in double fields.
	 */
	public static class Double extends Point2D implements Serializable {

		private static final long serialVersionUID = 1L;

		public double x;
		public double y;

		public Double() {
		}

		public Double(double x, double y) {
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

		@Override
		public void setLocation(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}
}
