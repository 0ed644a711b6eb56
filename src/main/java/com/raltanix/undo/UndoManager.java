package com.raltanix.undo;

import com.raltanix.ioUtils.Copy;
import com.raltanix.listenerPool.GenericListener;
import com.raltanix.listenerPool.ListenerPool;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.Stack;

/**
 * <p>
 * Undo manager keeps the current item together with two stacks of items of type T:
 * the <b>backward</b> steps that can be undone and the <b>forward</b> steps that can
 * be redone. Listeners are notified whenever a step is accepted.
 * </p>
 * 
 * @param <T> Any non-primitive type that needs an undo manager.
 */
public abstract class UndoManager<T> {
    
    /**
     * Invariant: currentItem is not on either stack. Undo moves it to forward and pops from
     * backward, redo does the reverse.
     */
    private Stack<T> backward = new Stack<T>();
    private Stack<T> forward = new Stack<T>();
    private T currentItem;
    private GenericListener<ManagerListener<T>> listenerPool;
    
    /**
     * The start object is cloned and becomes the current item without any backward step.
     */
    public UndoManager(T startObject) {
        this();
        insert(Copy.deepClone(startObject, false));
    }

    public UndoManager() {
        listenerPool = new ListenerPool<ManagerListener<T>>() {
            @Override
            public void notifyListener(ManagerListener<T> listener, Object... params) {
                // Parameters must be passed as (UndoActions, T) in that order, matching
                // notifyListeners calls.
                listener.changeAction((UndoActions)params[0], (T)params[1]);
            }
        };
    }

    /**
     * Pops from source before pushing the current item, so an empty source throws and leaves
     * destination unchanged.
     */
    private T stepAction(T from, Stack<T> source, Stack<T> destination) { 
        T retVal = source.pop();
        destination.push(from);
        return retVal;
    }
    
    /**
     * <p>
     *   Notifies manager of the user's intent to undo a change.
     * </p>
     *
     * @return always <b>false</b>.
     */
    public boolean stepBackward() {
        // Exceptions from the subclass callback are logged, but the stacks have already moved by
        // then.
        if (isBackwardPossible()) {
            try {
                currentItem = stepAction(currentItem, backward, forward);
                stepAction(UndoActions.BACK, currentItem);
            } catch (Exception e) {
                MentalRep.log(e);
            }
        }
        return false;
    }
    
    /**
     * <p>
     *   Notifies manager of the user's intent to redo a change
     * </p>
     *
     * @return always <b>false</b>.
     */
    public boolean setpForward() {
        if (isForwardPossible()) {
            try {
                currentItem = stepAction(currentItem, forward, backward);
                stepAction(UndoActions.FORWARD, currentItem);
            } catch (Exception e) {
                MentalRep.log(e);
            }
        }
        return false;
    }

    public abstract void stepAction(UndoActions actionType, T o);

    /**
     * @return <b>true</b> if there is at least one forward step.
     */
    public boolean isForwardPossible() {
        return !forward.isEmpty();
    }

    /**
     * @return <b>true</b> if there is at least one backward step.
     */
    public boolean isBackwardPossible() {
        return !backward.isEmpty();
    }
    
    /**
     * <p>
     * Clear all undo forward steps.
     * </p>
     */
    protected void clearForward() { 
        forward.clear();
    }
    
    /**
     * A new item after undo drops all redo steps. The first insert onto a null current item keeps
     * any forward steps.
     */
    protected void insert(T item) {
        if (Utils.nonNull(currentItem)) {
            getBackward().push(currentItem);    
            clearForward();
        }
        currentItem = item;
    }

    /**
     * The stored item is a clone, yet listeners receive the caller's original object.
     */
    public final void acceptStep(T item) {
        insert(Copy.deepClone(item, false));
        getListenerPool().notifyListeners(UndoActions.ACCEPT, item);
    }

    protected Stack<T> getBackward() {
        return backward;
    }

    protected Stack<T> getForward() {
        return forward;
    }
    
    public GenericListener<ManagerListener<T>> getListenerPool() {
        return listenerPool;
    }

    public boolean addListener(ManagerListener<T> manager) {
        return listenerPool.addListener(manager);
    }

    public boolean removeListener(ManagerListener<T> manager) {
        return listenerPool.removeListener(manager);
    }

    @Override
    public String toString() { 
        // Throws if currentItem is null, as with a manager built without a start object.
        return "Current: [" + currentItem.hashCode() + "]    " 
                + stackToString(backward) + " <-> " + stackToString(forward);
    }

    private String stackToString(Collection<?> set) {
        String str = "";
        for (Object obj: set) {
            str = str + obj.hashCode() + ", ";
        }
        // Drops the trailing ", " separator, and leaves an empty result for an empty stack.
        return "[" + str.substring(0, Math.max(0, str.length() - 2)) + "]";
    }
}
