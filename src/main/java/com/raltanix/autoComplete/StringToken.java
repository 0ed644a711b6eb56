/*
 * Wraps a plain string as a token whose display label and returned value may differ.
 */
package com.raltanix.autoComplete;

import com.raltanix.utils.Utils;

/**
 * Token for a string object
 */
public class StringToken
    extends Token<String> {
    private final String VALUE;
    
    /******************************************************
     * Factory Functions
     ******************************************************/
    public static StringToken
        create(String str_val) {
            // The same string serves as both label and value, so create("red") shows and returns
            // "red".
            return new StringToken(str_val, str_val);
        }
    
    /******************************************************
     * Constructors
     ******************************************************/
    public  StringToken(String label, String str_val) {
        super(label);
        // The label is checked by the Token constructor; this separate check covers the value,
        // which equals and hashCode rely on.
        Utils.requireNonNull(str_val);
        VALUE=str_val;
    }
    
    /******************************************************
     * Accessors
     ******************************************************/
    public String
        getValue() {
        return VALUE;
    }
}
