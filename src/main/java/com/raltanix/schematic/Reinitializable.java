/*
 * Declares setAs, through which an implementer takes on state from a T.
 */
package com.raltanix.schematic;

public interface Reinitializable<T> {
    public void setAs(final T obj);
}
