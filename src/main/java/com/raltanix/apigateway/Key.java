/*
 * Holds an immutable key string with its type, plain key or function, and a description; toString
 * yields only the key.
 */
package com.raltanix.apigateway;

public class Key {

    enum KeyType{KEY, FUNCTION} ;
    public final String KEY;
    public final KeyType TYPE;
    public final String DESCRIPTION;

    public Key(String key, KeyType type, String description){
        KEY  = key;
        TYPE = type;
        DESCRIPTION = description;
    }

    @Override
    public String toString(){
        return KEY;
    }
}
