package com.raltanix.global;

/**
 * 
 * The speeds {@link #Normal}, {@link #Nothing}, {@link #Immediate}
 * and {@link #Slow}.
 *
 */
public enum UpdateSpeed {

	/**
	 * Adding constants or changing their order changes the ordinal values.
	 */
	Normal, Nothing, Immediate, Slow;

}
