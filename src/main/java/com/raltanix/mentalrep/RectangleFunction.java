/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package com.raltanix.mentalrep;

public interface RectangleFunction {
    
}
