/*
 * Contract for a pool of listeners: adding, removing, clearing, and notifying one or all.
 */
package com.raltanix.listenerPool;

public interface GenericListener<T> {
    boolean addListener(T listener);
    void clearListeners();
    void notifyListener(T listener, Object... params);
    void notifyListeners(Object... params);
    boolean removeListener(Object item);
}
