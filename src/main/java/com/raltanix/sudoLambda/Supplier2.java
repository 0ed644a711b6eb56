/*
 * Source of a value of type T, produced from no arguments.
 */
package com.raltanix.sudoLambda;

public interface Supplier2<T> {
	public T get();
}
