/*
 * A SchematicValidationException subtype that can be built with or without a message string.
 */
package com.raltanix.schematic;

public class EmptyPlayCallException extends SchematicValidationException
{
	private static final long serialVersionUID = -7199133807223698099L;
	public EmptyPlayCallException(){ super(); }
	public EmptyPlayCallException(String e){ super(e); }
}
