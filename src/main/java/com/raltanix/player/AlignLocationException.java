/*
 * Checked exception carrying an optional message and cause through the four usual Exception
 * constructors.
 */
package com.raltanix.player;

public class AlignLocationException extends Exception{

	public AlignLocationException() {
	}

	public AlignLocationException(String message){
		super(message);
	}

	public AlignLocationException(Throwable cause){
		super(cause);
	}

	public AlignLocationException(String message, Throwable cause){
		super(message, cause);
	}
}
