package com.raltanix.schematic;

import java.util.List;

/**
 * validateItems signals failure by throwing; isValid turns that into a boolean result.
 */
public abstract class Validator <T>{
	
	public boolean isValid (List<T> items) {
		try {
			return validationCheck(items, false);
		} catch (SchematicValidationException e) {
			// validationCheck with false returns false instead of throwing, so this branch is not
			// reached.
			throw new RuntimeException();/*This should never get called as  the 
										  * validationCheck should be set to not throw 
										  * an exception*/
		}
	}
	
	public void validate (List<T> items) throws SchematicValidationException{
		validationCheck(items, true);
	}
	
	private boolean validationCheck(List<T> items, boolean throwException) throws SchematicValidationException{
		try {
			validateItems(items);
			return true;
		}catch(SchematicValidationException e) {  
			// Rethrows only when the caller asked for the exception.
			if(throwException) throw e;
			return false;
		}
	}
	
	public abstract void validateItems (List<T> items) throws SchematicValidationException;
}
