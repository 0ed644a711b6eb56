/*
 * Declares one no-argument reset method that implementing classes must provide.
 */
package com.raltanix.toolBox;

public interface Resetable {
	
	public void reset(); 
	
}
