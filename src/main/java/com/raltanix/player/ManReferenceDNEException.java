/*
 * Unchecked exception that carries the TemplatePlayer it concerns, which can be read and replaced
 * through its getter and setter.
 */
package com.raltanix.player;

public class ManReferenceDNEException extends RuntimeException{

	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;
	private TemplatePlayer tempPlayer;

	public ManReferenceDNEException(TemplatePlayer tempPlayer){
		this.tempPlayer = tempPlayer;
	}

	public TemplatePlayer getTempPlayer() {
		return tempPlayer;
	}

	public void setTempPlayer(TemplatePlayer tempPlayer) {
		this.tempPlayer = tempPlayer;
	}

}
