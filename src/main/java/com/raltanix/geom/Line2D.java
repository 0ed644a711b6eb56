package com.raltanix.geom;

import java.io.Serializable;

/**
 * A straight segment between two points.
 */
public abstract class Line2D {

	public abstract float getX1();

	public abstract float getY1();

	public abstract float getX2();

	public abstract float getY2();

	/**
	 * True when the segments (x1, y1)-(x2, y2) and (x3, y3)-(x4, y4) share at least one point,
	 * touching ends and overlapping collinear segments included.
	 */
	public static boolean linesIntersect(double x1, double y1, double x2, double y2,
			double x3, double y3, double x4, double y4) {
		double d1 = side(x3, y3, x4, y4, x1, y1);
		double d2 = side(x3, y3, x4, y4, x2, y2);
		double d3 = side(x1, y1, x2, y2, x3, y3);
		double d4 = side(x1, y1, x2, y2, x4, y4);
		// Each segment's ends lie strictly on opposite sides of the other segment's line, so the
		// two segments cross properly.
		if (d1 * d2 < 0 && d3 * d4 < 0) {
			return true;
		}
		// Otherwise an end lying on the other line counts only when it is within that segment's
		// box. For example, with (0,0)-(2,0) and (1,0)-(3,0), d3 is 0 and (1,0) lies within, so
		// the segments meet.
		return (d1 == 0 && isWithin(x3, y3, x4, y4, x1, y1))
				|| (d2 == 0 && isWithin(x3, y3, x4, y4, x2, y2))
				|| (d3 == 0 && isWithin(x1, y1, x2, y2, x3, y3))
				|| (d4 == 0 && isWithin(x1, y1, x2, y2, x4, y4));
	}

	/**
	 * Cross product of (a -> b) and (a -> p): positive on one side of the line ab, negative on
	 * the other, 0 on it.
	 */
	private static double side(double ax, double ay, double bx, double by, double px, double py) {
		return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
	}

	/**
	 * True when p lies in the box spanned by a and b; used for points already on the line ab.
	 */
	private static boolean isWithin(double ax, double ay, double bx, double by, double px, double py) {
		return px >= Math.min(ax, bx) && px <= Math.max(ax, bx)
				&& py >= Math.min(ay, by) && py <= Math.max(ay, by);
	}

	public boolean intersectsLine(Line2D other) {
		return linesIntersect(getX1(), getY1(), getX2(), getY2(),
				other.getX1(), other.getY1(), other.getX2(), other.getY2());
	}

	/**
	 * True when this segment touches the rectangle.
	 */
	public boolean intersects(Rectangle2D rect) {
		// Uses the rectangle's outcode rules, so a segment that only touches an edge counts as
		// intersecting.
		return rect.intersectsLine(getX1(), getY1(), getX2(), getY2());
	}

	/**
	 * A segment held in float fields.
	 */
	public static class Float extends Line2D implements Serializable {

		private static final long serialVersionUID = 1L;

		public float x1;
		public float y1;
		public float x2;
		public float y2;

		/**
		 * A segment from (0, 0) to (0, 0).
		 */
		public Float() {
		}

		public Float(float x1, float y1, float x2, float y2) {
			setLine(x1, y1, x2, y2);
		}

		@Override
		public float getX1() {
			return x1;
		}

		@Override
		public float getY1() {
			return y1;
		}

		@Override
		public float getX2() {
			return x2;
		}

		@Override
		public float getY2() {
			return y2;
		}

		public void setLine(float x1, float y1, float x2, float y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}
	}
}
