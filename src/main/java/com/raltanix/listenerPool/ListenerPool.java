/*
 * Holds listeners in a concurrent set and fans a notification out to each of them through the
 * abstract notifyListener, which subclasses implement for their listener type. Null listeners are
 * turned away with false, duplicates are ignored by the set, and a disabled pool skips
 * notification entirely. Iteration follows the concurrent map, so the order is unspecified, and
 * listeners added or removed during a notify may or may not be reached.
 */
package com.raltanix.listenerPool;

import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.utils.Utils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <h1> Listener Pool </h1>
 *
 * This class instances an interface for listeners.
 * <p>
 */
public abstract class ListenerPool<T> implements GenericListener<T>, Disableable {

    private Set<T> pool = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    private boolean isDisabled = false;

    @Override
    public boolean addListener(T listener) {
        // The map behind the set rejects null keys, so the guard returns false instead.
        if(Utils.isNull(listener)){
            return false;
        }
        return pool.add(listener);
    }

    @Override
    public void clearListeners() {
        pool.clear();
    }

    public boolean containsListener(T listener) {
        if(Utils.isNull(listener)){
            return false;
        }
        return pool.contains(listener);
    }

    public boolean isEmpty() {
        return pool.isEmpty();
    }

    @Override
    public boolean removeListener(Object item) {
        if(Utils.isNull(item)){
            return false;
        }
        return pool.remove(item);
    }

    @Override
    public void notifyListeners(Object... params) {
        if(isEmpty() || isDisabled){
            return;
        }

        for(T item : pool){
            notifyListener(item, params);
        }

    }

    @Override
    public abstract void notifyListener(T listener, Object... params);

    @Override
    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    @Override
    public boolean isDisabled() {
        return isDisabled;
    }

}
