package com.raltanix.utils;

/** A function that returns void and takes no arguments **/
public interface Procedure {
	/**
	 * Called for its side effects only.
	 */
	void invoke();
}
