package com.raltanix.geom;

import java.io.Serializable;

/**
 * An axis aligned rectangle given by its top left corner (smallest x and y) and its size.
 * Field y grows downward, so "top" is the smaller y.
 */
public abstract class Rectangle2D implements Shape {

	/** outcode bit: the point is left of the rectangle */
	public static final int OUT_LEFT = 1;
	/** outcode bit: the point is above the rectangle (smaller y) */
	public static final int OUT_TOP = 2;
	/** outcode bit: the point is right of the rectangle */
	public static final int OUT_RIGHT = 4;
	/** outcode bit: the point is below the rectangle (larger y) */
	public static final int OUT_BOTTOM = 8;

	public abstract float getX();

	public abstract float getY();

	public abstract float getWidth();

	public abstract float getHeight();

	/**
	 * Sets location and size and returns this rectangle.
	 */
	public abstract Rectangle2D setRect(float x, float y, float width, float height);

	public Rectangle2D setRect(double x, double y, double width, double height) {
		return setRect((float) x, (float) y, (float) width, (float) height);
	}

	/**
	 * Copies the given rectangle into this one and returns this rectangle.
	 */
	public Rectangle2D setRect(Rectangle2D r) {
		// The source writes itself into this rectangle, so a concurrent source hands over one
		// consistent snapshot.
		return r.getBounds2D(this);
	}

	public float getMinX() {
		return getX();
	}

	public float getMinY() {
		return getY();
	}

	public float getMaxX() {
		return getX() + getWidth();
	}

	public float getMaxY() {
		return getY() + getHeight();
	}

	public float getCenterX() {
		return getX() + getWidth() * 0.5f;
	}

	public float getCenterY() {
		return getY() + getHeight() * 0.5f;
	}

	/**
	 * True when the rectangle has no area.
	 */
	public boolean isEmpty() {
		return getWidth() <= 0f || getHeight() <= 0f;
	}

	/**
	 * Left and top edges are inside, right and bottom edges are outside.
	 */
	@Override
	public boolean contains(float x, float y) {
		float x0 = getX();
		float y0 = getY();
		// Half-open: for x 0 and width 10, 0 is inside but 10 is not, so rectangles sharing an
		// edge never both hold a point on it.
		return x >= x0 && y >= y0 && x < x0 + getWidth() && y < y0 + getHeight();
	}

	/**
	 * True when r lies wholly inside this rectangle; never for empty rectangles.
	 */
	public boolean contains(Rectangle2D r) {
		float rx = r.getX();
		float ry = r.getY();
		float rw = r.getWidth();
		float rh = r.getHeight();
		// An empty rectangle, whether this one or r, never counts as contained, not even a
		// zero-size r placed at an inside point.
		if (isEmpty() || rw <= 0f || rh <= 0f) {
			return false;
		}
		// Unlike contains(x, y), the right and bottom edges are inclusive here, so a rectangle
		// contains itself.
		return rx >= getMinX() && ry >= getMinY() && rx + rw <= getMaxX() && ry + rh <= getMaxY();
	}

	@Override
	public Rectangle2D getBounds2D(Rectangle2D rect) {
		return rect.setRect(getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * Tells on which sides of this rectangle the point lies, as a mask of OUT_LEFT, OUT_TOP,
	 * OUT_RIGHT and OUT_BOTTOM; 0 when it is inside or on an edge. An empty side counts as both
	 * of its outsides.
	 */
	public int outcode(float x, float y) {
		int out = 0;
		float w = getWidth();
		float h = getHeight();
		if (w <= 0f) {
			out |= OUT_LEFT | OUT_RIGHT;
		} else if (x < getX()) {
			out |= OUT_LEFT;
		} else if (x > getX() + w) {
			out |= OUT_RIGHT;
		}
		if (h <= 0f) {
			out |= OUT_TOP | OUT_BOTTOM;
		} else if (y < getY()) {
			out |= OUT_TOP;
		} else if (y > getY() + h) {
			out |= OUT_BOTTOM;
		}
		return out;
	}

	/**
	 * True when the segment from (x1, y1) to (x2, y2) touches this rectangle. The first end is
	 * clipped against the rectangle's edges (Cohen-Sutherland) until it is inside or both ends
	 * lie beyond the same side.
	 */
	public boolean intersectsLine(float x1, float y1, float x2, float y2) {
		// An inside second end settles the answer at once; only the first end is ever moved.
		int out2 = outcode(x2, y2);
		if (out2 == 0) {
			return true;
		}
		double px = x1;
		double py = y1;
		int out1 = outcode(x1, y1);
		while (out1 != 0) {
			// Both ends lie beyond the same side, so the segment cannot reach the rectangle.
			if ((out1 & out2) != 0) {
				return false;
			}
			if ((out1 & (OUT_LEFT | OUT_RIGHT)) != 0) {
				// Slides the first end along the segment to the edge it lies beyond. For example,
				// from (-5, 0) towards (5, 10), clipping to x 0 gives (0, 5). The divisor is never
				// 0, because the second end is not beyond this side.
				double edge = (out1 & OUT_RIGHT) != 0 ? getMaxX() : getMinX();
				py += (edge - px) * (y2 - py) / (x2 - px);
				px = edge;
			} else {
				// The same move for the top or bottom edge; y2 differs from py for the same
				// reason.
				double edge = (out1 & OUT_BOTTOM) != 0 ? getMaxY() : getMinY();
				px += (edge - py) * (x2 - px) / (y2 - py);
				py = edge;
			}
			// The clipped point is re-coded; once it lies on an edge it codes 0 and the segment
			// touches.
			out1 = outcode((float) px, (float) py);
		}
		return true;
	}

	public boolean intersectsLine(Line2D line) {
		return intersectsLine(line.getX1(), line.getY1(), line.getX2(), line.getY2());
	}

	/**
	 * Grows this rectangle to the union of itself and r.
	 */
	public void add(Rectangle2D r) {
		add(r.getMinX(), r.getMinY(), r.getMaxX(), r.getMaxY());
	}

	/**
	 * Grows this rectangle to the union of itself and the box with the corners (x1, y1) and
	 * (x2, y2).
	 */
	public void add(float x1, float y1, float x2, float y2) {
		// The current bounds always take part, even when empty. For example, a new Float at the
		// origin grown by (5, 5)-(10, 10) becomes 0, 0, 10, 10.
		float minX = Math.min(getMinX(), Math.min(x1, x2));
		float minY = Math.min(getMinY(), Math.min(y1, y2));
		float maxX = Math.max(getMaxX(), Math.max(x1, x2));
		float maxY = Math.max(getMaxY(), Math.max(y1, y2));
		setRect(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Sets dest to the smallest rectangle holding both src1 and src2; dest may be one of them.
	 */
	public static void union(Rectangle2D src1, Rectangle2D src2, Rectangle2D dest) {
		// All four bounds are read before dest is written, which is why dest may be src1 or src2.
		float minX = Math.min(src1.getMinX(), src2.getMinX());
		float minY = Math.min(src1.getMinY(), src2.getMinY());
		float maxX = Math.max(src1.getMaxX(), src2.getMaxX());
		float maxY = Math.max(src1.getMaxY(), src2.getMaxY());
		dest.setRect(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * A rectangle held in float fields.
	 */
	public static class Float extends Rectangle2D implements Serializable {

		private static final long serialVersionUID = 1L;

		public float x;
		public float y;
		public float width;
		public float height;

		public Float() {
		}

		public Float(float x, float y, float width, float height) {
			setRect(x, y, width, height);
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
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}
	}
}
