/*
 * Holds the two end points of one drawn field line; scale multiplies them in place.
 */
package com.raltanix.field;

import com.raltanix.geom.Point;

public class FieldLines {
	
	private Point p1,p2;
	
	public FieldLines( Point point1, Point point2){
		p1 = point1;
		p2 = point2;
	}
	
	/**
	 * Calls stack: two calls with 2 leave each point at four times where it started.
	 */
	public void scale(float mult) {
		p1.setLocation(p1.getX() * mult, p1.getY() * mult);
		p2.setLocation(p2.getX() * mult, p2.getY() * mult);
	}
	
	public Point getPoint1(){
		return p1;
	}

	public Point getPoint2() {
		return p2;
	}
}
