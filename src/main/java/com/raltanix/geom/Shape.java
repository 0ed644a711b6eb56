package com.raltanix.geom;

/**
 * A closed area of the field plane, in float field coordinates.
 */
public interface Shape {

	/**
	 * True when the point lies inside this shape.
	 */
	boolean contains(float x, float y);

	default boolean contains(double x, double y) {
		// Narrows to float before the test, so double coordinates keep only float precision.
		return contains((float) x, (float) y);
	}

	/**
	 * Sets the given rectangle to the bounding box of this shape and returns it.
	 */
	Rectangle2D getBounds2D(Rectangle2D rect);
}
