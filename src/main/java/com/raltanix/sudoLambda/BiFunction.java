/*
 * Function of two arguments, of types T and U, producing an R.
 */
package com.raltanix.sudoLambda;

public interface BiFunction<T,U,R> {
	R apply(T t, U u);
}
