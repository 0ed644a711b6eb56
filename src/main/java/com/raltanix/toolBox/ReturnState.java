/*
 * Pairs a button label with a FunctionStructure to run for it; both fields are public and mutable,
 * and toString joins them with a space.
 */
package com.raltanix.toolBox;

import com.raltanix.utils.FunctionStructure;

public class ReturnState {
	
	public String buttonText; 
	
	public FunctionStructure returnProcessFuction;
	
	public ReturnState(String buttonText, FunctionStructure returnProcessFuction) {
		this.buttonText = buttonText;
		this.returnProcessFuction = returnProcessFuction; 
		
	}
	
	
	public String toString() {
		return this.buttonText+" "+this.returnProcessFuction; 
		
	}

	
	
}
