/*
 * Callback taking one argument; HashMap2's forEachKey and forEachValue accept it.
 */
package com.raltanix.sudoLambda;

public interface Consumer2<T> {
	void accept(T t);
}
