/*
 * Keeps Listener<Object> objects in a list and hands each add, query, removal and sort straight to
 * it. Both notification methods throw UnsupportedOperationException, so callers reach listeners
 * through forEachListener and call them directly.
 */
package com.raltanix.listenerPool;

import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;

import java.util.Comparator;

/**
 * <h1> Listener Pool </h1>
 *
 * This class handles listener pooling for legacy/compatability code
 * <p>
 */
public class LegacyListenerPool implements GenericListener<Listener<Object>> {
    private ArrayList2<Listener<Object>> pool = new ArrayList2<>();

    @Override
    public boolean addListener(Listener<Object> listener) {
        return pool.add(listener);
    }

    @Override
    public void clearListeners() {
        pool.clear();
    }

    public boolean containsListener(Object item) {
        return pool.contains(item);
    }

    public void forEachListener(Consumer2<Listener<Object>> consumer) {
        pool.forEach(consumer);
    }

    public boolean isEmpty() {
        return pool.isEmpty();
    }

    @Override
    public boolean removeListener(Object item) {
        // Takes any Object, and removal depends on the stored listener's equals.
        return pool.remove(item);
    }

    public boolean removeListenerIf(Predicate2<? super Listener<?>> predicate) {
        return pool.removeIf(predicate);
    }

    public int size() {
        return pool.size();
    }

    public void sortListeners(Comparator<? super Listener<?>> comparator) {
        pool.simpleSort(comparator);
    }

    @Override
    public void notifyListeners(Object... params) {
        // Notifying through this pool always fails; iterate with forEachListener instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public void notifyListener(Listener<Object> listener, Object... params) {
        throw new UnsupportedOperationException();
    }

}
