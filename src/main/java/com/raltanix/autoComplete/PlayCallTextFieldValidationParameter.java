/*
 * Lists the outcomes of checking a play call entry, each with the message to show the user. Valid
 * carries an empty message.
 */
package com.raltanix.autoComplete;

public enum PlayCallTextFieldValidationParameter
{
	Valid(""),
	Missing_Offensive_Items("Please specify an offensive Play or Formation"),
	Missing_Defensive_Items("Please specify an defensive Play or Formation"),
	Missing_Both_Items("Please specify an offensive and defensive Play or Formation")
	;

	private String message;
	
	PlayCallTextFieldValidationParameter(String message){
		this.message= message;
	}	
	
	public String getMessage(){
		return this.message;
	}
	
}
