package com.raltanix.listenerPool;

/**
 * <h1> Listener </h1>
 *
 * This class allows quick implmentation of event listeners.
 * <p>
 */
public class Listener<T> {

    /**
     * Both fields are package-visible; the no-argument constructor leaves parms null rather than
     * an empty array.
     */
    T item;
    Object[] parms;

    public Listener(T item, Object... parms){
        this.item = item;
        this.parms = parms;
    }

    public Listener(){
        this.item = null;
    }

    public T getItem(){
        return item;
    }

    /**
     * Default reply is an empty array, never null.
     */
    public Object[] sendReceive(Object... params){
        return new Object[]{};
    }

    public void process(){}

    public void receive(Object... params){}
}
