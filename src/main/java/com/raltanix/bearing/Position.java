package com.raltanix.bearing;

/**
 * Something that stands for a position in the personnel, such as a Loc or a player on it.
 */
public interface Position {

	/**
	 * The Loc that this stands for in the personnel.
	 */
	public Loc getPosition();
}
