/*
 * Declares a snap listener whose single update callback currently does nothing.
 */
package com.raltanix.field;

public class SnapListener {


	/**
	 * The success flag is ignored; calling this has no effect.
	 */
	public void update(boolean success){
		
	}
	
	
}
