/*
 * Function mapping one argument of type T to a result R.
 */
package com.raltanix.sudoLambda;

public interface Function<T,R> {
	R apply(T t);
}
