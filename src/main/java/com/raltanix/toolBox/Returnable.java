package com.raltanix.toolBox;

import com.raltanix.utils.FunctionStructure;

/**
 * This interface is applied to tool boxes that have multiple levels of complexity 
 * to be controlled by the back/cancel button. 
 *
 */
public interface Returnable {
	
	/**
	 * Tells whether a back step is currently available.
	 */
	public boolean isReturnable(); 

	/**
	 * Registers the button name and the previous state to return to on the given tool box.
	 */
	public void setReturnable(String fname, FunctionStructure previousState, AssignmentToolBox toolBox);

}
