package com.raltanix.book;

/**
 * Something with a short form of its name for tight places on screen.
 */
public interface Abbrevitable {

	/**
	 * A short form such as "OL" for "Offensive Lineman".
	 */
	public String getAbbreviation();
}
