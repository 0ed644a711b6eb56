package com.raltanix.sudoLambda;

/**
 * Functional interface for an operation that takes no arguments and returns nothing.
 */
public interface Processor {
	/**
	 * Runs an action with no input and no result.
	 */
	void process();
}
