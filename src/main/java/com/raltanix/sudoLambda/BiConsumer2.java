/*
 * Callback taking two arguments and returning nothing, used by HashMap2.forEach.
 */
package com.raltanix.sudoLambda;

public interface BiConsumer2<T,U> {
	void accept(T t, U u);
}
