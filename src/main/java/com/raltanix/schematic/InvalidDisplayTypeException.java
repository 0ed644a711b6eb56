/*
 * A checked exception that records a play call display type and the name of the value it needs but
 * which is not set; both values sit in public fields.
 */
package com.raltanix.schematic;

/**
 * Thrown when the play call display type requires a value that is not set
 */
public class InvalidDisplayTypeException extends Exception {

	private static final long serialVersionUID = 1089236556453144635L;

	public PlayCallDisplayType type;
	
	public String missing;

	public InvalidDisplayTypeException(PlayCallDisplayType playCallDisplayType, String mis) 
	{
		// The type is joined through its string form and mis as given, so a null argument shows as
		// the text null.
		super("Your display type is to show " + playCallDisplayType + " in the play call but " 
			+ mis + " is not set");
		this.type = playCallDisplayType;
		this.missing = mis;
	}

	
	public PlayCallDisplayType getType() { return type; }

	public void setType(PlayCallDisplayType type) { this.type = type; }

	public String getMissing() { return missing; }

	public void setMissing(String missing) { this.missing = missing; }
}
