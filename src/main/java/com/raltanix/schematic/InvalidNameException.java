/*
 * An unchecked exception that keeps the schematic and the name that is not associated with it.
 */
package com.raltanix.schematic;

/**
 * Thrown when the given name is not associated with the Schematic
 */
public class InvalidNameException extends RuntimeException
{
	private static final long serialVersionUID = -1324432928904308148L;

	private Schematic<?> schematic;
	private String name;
	
	public InvalidNameException(Schematic<?> playbook, String name)
	{
		// The playbook argument and its Nameable must be non-null, because the default name is
		// read to build the message.
		super("The name \"" + name + "\" is not associated with the schematic \"" 
			+ playbook.getNameable().getDefaultName() + "\"");
		this.schematic = playbook;
		this.name = name;
	}

	public Schematic<?> getSchematic() { return schematic; }

	public void setSchematic(Schematic<?> plybk) { this.schematic = plybk; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }
}
