package com.raltanix.schematic;

/**
 * Thrown when you try to give a Nameable a name that already exists
 */
public class DuplicateNameException extends Exception
{
	private static final long serialVersionUID = -2245999547038523337L;
	
	/**
	 * Name that was attempted to be given to the Nameable
	 */
	String newName;
	/**
	 * Nameable object that is attempting to be renamed
	 */
	Nameable nameable;
	

	/**
	 * Both values are kept so a handler can report or retry the rename; the message only shows the
	 * name.
	 */
	public DuplicateNameException(String newName, Nameable nameable) 
	{
		super("The name \"" + newName + "\" already exists");
		this.newName = newName;
		this.nameable = nameable;
	}

	public String getNewName() { return newName; }

	public Nameable getNameable() { return nameable; }
}
