/*
 * Extends libGDX's Array with the same constructors plus a forEach and removeIf that take this
 * package's Consumer2 and Predicate2, and a removeNulls helper built on removeIf.
 */
package com.raltanix.sudoLambda;

import com.badlogic.gdx.utils.Array;
import com.raltanix.utils.Utils;

import java.util.Iterator;

public class Array2<E> extends  Array<E>{

    public Array2()
    {
        super();
    }

    public Array2(int capacity)
    {
        super(capacity);
    }

    public Array2(boolean ordered, int capacity)
    {
        super(ordered, capacity);
    }

    public Array2(boolean ordered, int capacity, Class arrayType)
    {
        super(ordered, capacity, arrayType);
    }

    public Array2(Class arrayType)
    {
        super(arrayType);
    }

    public Array2(Array<? extends E> array)
    {
        super(array);
    }

    public Array2(E[] array)
    {
        super(array);
    }

    public Array2(boolean ordered, E[] array, int startIndex, int count)
    {
        super(ordered, array, startIndex, count);
    }
    
    public void forEach(Consumer2<? super E> action) {
        for (E e : this) {
            action.accept(e);
        }
    }
    
    /**
     * Removal goes through the iterator rather than the array, so matches are dropped while the
     * loop goes on over the remaining elements.
     */
    public void removeIf(Predicate2<? super E> filter) {
        Iterator<E> it = iterator();
        while (it.hasNext()) {
            E next = it.next();
            if (filter.test(next)) {
                it.remove();
            }
        }
    }
    
    /**
     * Built lazily on the first removeNulls call and then reused; being transient, it is null
     * again after deserialization and gets rebuilt on the next call.
     */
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
    
}
