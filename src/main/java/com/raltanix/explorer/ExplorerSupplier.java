package com.raltanix.explorer;

import com.raltanix.sudoLambda.ArrayList2;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Holds a reflective Method and its arguments and equals another supplier when both match element
 * by element; get returns a new empty list and invokes nothing.
 */
public class ExplorerSupplier{

    Method method;
    Object[] parms;

    public ExplorerSupplier(Method method, Object... parms){
        this.method=method;
        this.parms=parms;
    }

    public ArrayList2<?> get(){
        return new ArrayList2<>();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ExplorerSupplier){
            return method.equals(((ExplorerSupplier) obj).method) && Arrays.equals(((ExplorerSupplier) obj).parms, parms);
        }
        else{
            return false;
        }
    }
}
