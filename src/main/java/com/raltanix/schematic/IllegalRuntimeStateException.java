/*
 * An unchecked IllegalStateException subtype that carries no message or cause.
 */
package com.raltanix.schematic;

public class IllegalRuntimeStateException extends IllegalStateException
{
	private static final long serialVersionUID = -61683147506254792L;
	
	public IllegalRuntimeStateException(){ super(); }
}
