package com.raltanix.sudoLambda;

import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.QuickSort;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * ArrayList with in-place sorting through QuickSort, duplicate-aware adds and a removeIf that
 * takes this package's callback type.
 */
public class ArrayList2<E> extends ArrayList<E> implements Serializable{

    private static final long serialVersionUID = 1L ;
    
    public static long serialVersionUID_Public = 1L ;
    

    public ArrayList2()
    {
        super();
    }
    
    public ArrayList2(Collection<? extends E> col)
    {
        super(col);
    }
    
    public ArrayList2(Collection<? extends E> ...cols) {
        for (Collection<? extends E> c : cols) {
            this.addAll(c);
        }
    }
    
    /**
     * Varargs elements are added with duplicates allowed, so {a, a} gives two entries.
     */
    public ArrayList2(E ...cols) {
        this.addAll(true, cols);
    }

    
    public ArrayList2(int size)
    {
        super(size);
    }
    
    public void forEach(Consumer2<? super E> action) {
        for (int index = 0 ; index < size(); index++) {
            action.accept(get(index));
        }
    }
    
    /**
     * Scratch list reused by removeIf. It is transient, so readObject must recreate it, and
     * sharing it makes removeIf non-reentrant.
     */
    private transient volatile ArrayList<E> removed = new ArrayList<E>();
    
    public boolean removeIf(Predicate2<? super E> filter) {
        removed.clear();
        boolean removedAny = false;
        
        // Matches are collected first, so the list is not changed while it is being scanned.
        for (int index = 0;  index < size(); index++) {
            E next = get(index);
            if (filter.test(next)) {
                removed.add(next);
                removedAny = true;
            }
        }
        
         if (removed.isEmpty()) {
             return false;
         }
        
        for (int index = 0; index < removed.size(); index++) {
            try {
                // remove(Object) drops the first equal element, so with duplicates a match can
                // take out an earlier equal entry, but the number removed still matches.
                remove(removed.get(index));
            } catch (Exception e) {
                MentalRep.log(e);
            }
        }
        
        return removedAny;
    }
    
    private transient Predicate2<E> nullFilter;
    
    public void removeNulls() {
        if (Utils.isNull(nullFilter)) {
            nullFilter = new Predicate2<E>() {
                public boolean test(E object) {
                    return Utils.isNull(object);
                }
            };
        }
        
        removeIf(nullFilter);
    }
    
    public void simpleSort(Comparator<? super E>  c)
    {
        QuickSort.sort(this, c);
    }
    
    public void sort(Comparator<? super E> c)
    {
        simpleSort(c);
    }
    
    /**
     * With a null comparator the elements must be Comparable.
     */
    public void sort()
    {
        simpleSort(null);
    }
    
    public static <T> void sort(List<T> list, Comparator<? super T> c)
    {
        QuickSort.sort(list, c);
    }
    
    /**
     * Sorts the given list in place, ordering items from least to greatest.
     * 
     * If the comparator is less then 0 then the first param is less then the second that is being
     * compared against. Without a comparator the elements must be Comparable.
     */
    public static <T> void selectionSort(List<T> list, Comparator<? super T> c)
    {
        if(list == null) { return;}
        if (list.size() == 0 || list.size() == 1) {return;}
        
        for (int ind = 0; ind < list.size(); ind++)
        {
            int indOfMin = ind;
            T min = list.get(ind);
            
            
       nestLoop: for (int mins = ind+1; mins < list.size(); mins++)
            {    
                // Without a comparator, elements that are not Comparable throw ClassCastException.
                int compareValue =   Utils.nonNull(c) ?  c.compare(min, list.get(mins)) : ((Comparable)min).compareTo(list.get(mins)) ;
                if ( compareValue > 0)
                {
                    min = list.get(mins);
                    indOfMin = mins;
                }        
            } //end nestLoop
            
            if(indOfMin != ind) /*Swap*/{
                T temp = list.get(ind);
                list.set(ind , list.get(indOfMin) );
                list.set(indOfMin , temp);
            }
             
        } //end outerloop  
    }

    
    /**
     * Adds the given elements to this list. Will only allow duplicates if explicitly specified.
     * @param elements The elements to add.
     * @param allowDuplicates must explicitly say we want to add duplicates.
     */
    public <T extends E> void addAll(boolean allowDuplicates, T...elements) {
        for (T t : elements) {
            if (allowDuplicates) {
                add((E)t);
            } else {
                // Duplicates are checked with contains, so each add scans the whole list and the
                // cost grows with the square of the size.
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
            if (ArrayUtils.contains(elements, it.next())) {
                removedAnyElements = true;
                it.remove();
            }
        }
        
        return removedAnyElements;
    }
    
    @Override
    public boolean addAll(Collection<? extends E> c) {
        // Outside production, addAll on a list that already has more than 500 elements throws
        // instead of adding, to flag slow usage.
        if (MentalRep.PRODUCTION == false && size() > 500) {
            throw new ArrayPerformanceException("addAll() large size, current size: " + this.size());
        }
        
        if (c instanceof List<?>) {
            int size = c.size();
            boolean addedElements = false;
            // The size is captured before the loop, so if this list is passed to its own addAll it
            // copies only the original elements.
            for (int index = 0; index<Math.min(size, c.size()); index++) {
                add(((List<? extends E>)c).get(index));
            }
            
            // Returns true whenever the source was non-empty, even though adds are not checked one
            // by one.
            if (size > 0) {
                addedElements = true;
            }
            
            return addedElements;
        } else {
            return super.addAll(c);
        }
    }
    
    /**
     * Will modify this ArrayList's size if the given size is between 0 and the size of this ArrayList.
     */
    public void resize(int size) {
        // Only shrinks the list: resize(2) on five elements keeps the first two, and a size that
        // is negative or larger than the list is ignored.
        final int length = size();
        if (size >= 0 && size <= length) {
            this.subList(size, length).clear();
        }
    }
    
    //=========================================
    //=========== Custom Methods===============
    //=========================================
    
    /**
     * Returns true if any element in the list is an instance of the given class.
     * Throws an IllegalStateException if the list is empty.
     */
    public boolean isAssignableFrom(Class<?> clazz) throws IllegalStateException{
        // An empty list throws rather than returning false.
        if (this.isEmpty())throw new IllegalStateException();
        
        for (int index = 0; index<size(); index++) {
            if ( clazz.isAssignableFrom(get(index).getClass()) ) {return true;}
        }
        
        return false;
    }
    
    public boolean addIfAbsent(E t) {
        if (contains(t) == false) {
            return super.add(t);
        } else {
            return false;
        }
    }
    
    public boolean add(E t) {
        return super.add(t);
    }
    
    public int size() {
        return super.size();
    }
    
    /**
     * This uses <b>target params</b> so it writes to <b>target ArrayList</b> not this.
     */
    public ArrayList2<E> subList(int fromIndex, int toIndex  , ArrayList2<E> target)  {
        // The range is checked against this list's size, and the result is appended to target
        // rather than replacing its contents.
        subListRangeCheck(fromIndex, toIndex, size());
        for (; fromIndex < toIndex; fromIndex++) {
            target.add(get(fromIndex));
        }

        return target;
    }

    public boolean containsAll(List<?> list) {
        for (int index = 0 ; index < list.size(); index++) {
            if ( contains(list.get(index)) == false ) {return false;}
        }
        
        return true;
    }
    
    public boolean containsAll(E[] list) {
        for (int index = 0 ; index < list.length; index++) {
            if ( contains(list[index]) == false) {return false;}
        }
        
        return true;
    }
    
    /**
     * Quick way to check to see if the given element is the LAST element in the list.
     */
    public boolean isLastItem(E e) {
        if (isEmpty()) {return false;}
        
        // Compares by identity, not equals, so an equal but separate object returns false.
        return e == get(size()-1) ? true : false; 
    }
    
    /**
     * Validates a sub list range against the given size.
     */
    public static void subListRangeCheck(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0)
            throw new IndexOutOfBoundsException("fromIndex = " + fromIndex);
        if (toIndex > size)
            throw new IndexOutOfBoundsException("toIndex = " + toIndex);
        if (fromIndex > toIndex)
            throw new IllegalArgumentException("fromIndex(" + fromIndex +
                                               ") > toIndex(" + toIndex + ")");
    }

        
    
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            // Transient fields are not restored by defaultReadObject, so the scratch list is
            // recreated here to keep removeIf from failing after deserialization.
            removed = new ArrayList<E>();

        }
}
