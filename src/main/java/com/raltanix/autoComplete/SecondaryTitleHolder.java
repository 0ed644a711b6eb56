/*
 * Exposes a primary and a secondary title string for an object.
 */
package com.raltanix.autoComplete;

public interface SecondaryTitleHolder {
    public String 
        getPrimaryTitle();
    
    public String 
        getSecondaryTitle();
}
