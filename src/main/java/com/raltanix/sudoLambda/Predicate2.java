/*
 * Test on one value; HashMap2's removal methods drop the entries it accepts.
 */
package com.raltanix.sudoLambda;

public interface Predicate2<T> {
	boolean test(T t);
}
