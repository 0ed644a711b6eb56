package com.raltanix.utils;

/**
 * a yes or no for wheather or not an object can be flipped
 *
 */
public interface Flipable {
	/**
	 * flips the object
	 */
	public void flip();
	/**
	 * unflips the item if possible
	 * @return didFlip   true if it flipped correctly
	 */
	public boolean unflip();
	/**
	 * returns true if the objects is flipped else false
	 * @return
	 */
	public boolean isflipped();
	/**
	 * sets the flipped flag
	 * @param setFlip
	 */
	public void setFlippedFlag(boolean setFlip);	
}
