package com.raltanix.sharedCore.Utils;

import static java.util.Objects.isNull;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Map that implements a get method that allows you to pass in a series of keys to get a nested object.
 *
 */
public class NestedJsonMap extends HashMap<String,Object>{
    public NestedJsonMap(){ }

    /**
     * Get an nested object via a series of keys.
     *
     * @param keys Ordered path to nested object.
     * @return nested object or null.
     */
    public Object get(String... keys){
        return getNested(this,keys);
    }

    private Object getNested(Map<String, Object> map, String... keys){
        if(isNull(map) || isNull(keys) || keys.length<1) return  null;

        if(keys.length==1){
            return map.get(keys[0]);
        }else{
            // Each intermediate value must be a Map; a missing key gives null. Example:
            // get("a","b") on {"a":{"b":1}} returns 1.
            return getNested((Map<String,Object>)map.get(keys[0]), ArrayUtils.subarray(keys,1,keys.length));
        }
    }
}
