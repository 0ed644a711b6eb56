/*
 * A thread-safe list on CopyOnWriteArrayList with callback-style forEach and removeIf, array-based
 * addAll and removeAll, and a sort helper. Each loop walks an iterator that reads a snapshot, so
 * removing inside the loop throws no ConcurrentModificationException, and changes made by a
 * callback are not seen by the running loop. When MentalRep.printArrayList is set, each
 * constructor also counts itself in PlayerPoint.PPTracker.
 */
package com.raltanix.sudoLambda;

import com.raltanix.field.PlayerPoint;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class ArrayListSync<E> extends CopyOnWriteArrayList<E> implements Serializable{

    private static final long serialVersionUID = 1L ;
    
    public static long serialVersionUID_Public = 1L ;

    public ArrayListSync()
    {
        super();
        // Counts are keyed by O.getCallerLine(); a missing entry starts from 0, so the first
        // construction under a key stores 1.
        if (MentalRep.printArrayList) {
            Float value = PlayerPoint.PPTracker.get(O.getCallerLine());
            if(Utils.isNull(value)) { value = 0f;}
            PlayerPoint.PPTracker.put(O.getCallerLine() , value +1);
        }
    }
    
    public ArrayListSync(Collection<? extends E> col)
    {
        super(col);
        
        if (MentalRep.printArrayList) {
            Float value = PlayerPoint.PPTracker.get(O.getCallerLine());
            if(Utils.isNull(value)) { value = 0f;}
            PlayerPoint.PPTracker.put(O.getCallerLine() , value +1);
        }
    }
    
    /**
     * super() runs implicitly first, then each collection is appended in argument order, keeping
     * duplicates across collections.
     */
    public ArrayListSync(Collection<? extends E> ...cols) {
        for (Collection<? extends E> c : cols) {
            super.addAll(c);
        }
        
        if (MentalRep.printArrayList) {
            Float value = PlayerPoint.PPTracker.get(O.getCallerLine());
            if(Utils.isNull(value)) { value = 0f;}
            PlayerPoint.PPTracker.put(O.getCallerLine() , value +1);
        }

    }
 
    public void forEach(Consumer2<? super E> action) {
        for (Iterator<E> it = iterator(); it.hasNext();) {
            action.accept(it.next());
        }
    }
    
    public boolean removeIf(Predicate2<? super E> filter) {
        boolean removeAny = false;
        
        // Removes matching elements from the list while looping over the iterator's snapshot.
        for (Iterator<E> it = this.iterator(); it.hasNext();) {
            E e = it.next();
            if (filter.test(e)) {
                removeAny = true;
                remove(e);
            }
        }
        
        return removeAny;
    }
    
    public void simpleSort(Comparator<? super E>  c)
    {
        // A null comparator means natural ordering, so the elements must then be Comparable.
        Collections.sort(this, c);
    }
    
    /**
     * Adds the given elements to this list. Will only allow duplicates if explicitly specified.
     * @param elements The elements to add.
     * @param allowDuplicates must explicitly say we want to add duplicates.
     */
    public <T extends E> void addAll(T[] elements, boolean allowDuplicates) {
        // contains is checked against the growing list, so with allowDuplicates false a repeat
        // inside the array is dropped too: adding [a, a] to an empty list leaves [a].
        for (T t : elements) {
            if (allowDuplicates) {
                add((E)t);
            } else {
                if (this.contains(t) == false) {
                    add((E)t);
                }
            }
        }
    }
    
    /**
     * This will remove all the given elements. Will return true if an element was removed
     * @param elements The elements to remove.
     */
    public <T extends E> boolean removeAll(T[] elements) {
        boolean removedAnyElements = false;
        for (Iterator<E> it = this.iterator(); it.hasNext();) {
            E e = it.next();
            if (ArrayUtils.contains(elements, e)) {
                removedAnyElements = true;
                // remove(e) drops the first equal element from the live list while the iterator
                // keeps its snapshot; with [a, a] and elements {a}, each pass removes one a and
                // the list ends empty.
                remove(e);
            }
        }
        
        return removedAnyElements;
    }
}
