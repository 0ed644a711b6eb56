/*
 * Holds a yard-marker label, the point to draw it at and its rotation, which Field sets to 90 on
 * the right and 270 on the left.
 */
package com.raltanix.field;

public class FieldNumber {
	
	private PlayerPoint location;
	private String number;
	private int rotation;
	

	public FieldNumber(PlayerPoint loc, String number, int rotation) {
		this.location = loc;
		this.number = number;
		this.rotation = rotation;
	}
	
	public PlayerPoint getLocation() {
		return location;
	}
	
	public String getNumber() {
		return number;
	}
	
	public int getRotation() {
		return rotation;
	}

}
