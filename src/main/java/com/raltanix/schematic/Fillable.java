package com.raltanix.schematic;

/**
 * This interface establishes the behavior of a class that can "fill" up using another instance of the 
 *   same class.
 */
public interface Fillable<T>
{
	/**
	 * Sets the values of this fillable based on the values of another fillable of the same type
	 */
	public void add(T fillableObject, boolean fillableHiddenMember);
	
	/**
	 * Retrieves a copy of this fillable
	 */
	public T copy();
	
	/**
	 * Defines whether this fillable is empty and contains no data
	 */
	public boolean isEmpty();
	
	/**
	 * Defines whether this fillable has been flagged to be hidden 
	 */
	public boolean isHidden();
	
}
