/*
 * A supplier whose get may throw the checked exception type E.
 */
package com.raltanix.utils;

public interface CheckedSupplier<R, E extends Exception> {
    R get() throws E;
}
