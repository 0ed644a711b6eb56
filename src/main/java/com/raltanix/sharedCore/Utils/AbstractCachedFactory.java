/*
 * Hands out objects and recycles returned ones through soft references, so the garbage collector
 * may reclaim idle items; every method locks on the factory instance.
 */
package com.raltanix.sharedCore.Utils;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

/**
 * Thread safe object factory that can reuse and recycle objects.
 */
public abstract class AbstractCachedFactory<T>{
    /**
     * Strongly holds each item given out and not yet recycled or cleared.
     */
    private LinkedList<T> outQueue;
    private LinkedList<SoftReference<T>> inQueue;
    
    public AbstractCachedFactory(){
        outQueue=new LinkedList<>();
        inQueue=new LinkedList<>();
    }
    
    public synchronized void clear(){
        for(int i=0;i<outQueue.size();i++){
            T t = outQueue.get(i);
            inQueue.add(new SoftReference<>(t));
        }
        outQueue.clear();
    }

    public synchronized void recycle(T t){
        outQueue.remove(t);
        inQueue.add(new SoftReference<>(t));
    }
    
    public synchronized T getItem(Object... args) {
        // Takes the oldest returned reference; if there is none or it was cleared, create builds a
        // new item, otherwise reuse reinitializes the old one with the same args.
        SoftReference<T> ref = inQueue.poll();
        T t = null;
        if(nonNull(ref))t=ref.get();

        if (isNull(t)) t = create(args);
        else reuse(t, args);
        
        outQueue.add(t);
        return t;
    }
    
    public abstract T create(Object... args);
    public abstract void reuse(T t, Object... args);
}
