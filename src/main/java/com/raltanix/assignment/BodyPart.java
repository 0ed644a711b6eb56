/*
 * Lists body parts, each pairing a float coefficient with a display name; as a Descriptive item
 * its description, generated or not, is always that display name.
 */
package com.raltanix.assignment;

import com.raltanix.book.Descriptive;

public enum BodyPart implements Descriptive{
	
	
	INSIDE_V(0.15f ,  "Inside V"),
	NUMBER(0.5f  ,  "Number"),
	ARMPIT(0.65f  ,  "Armpit"),
	SHOULDER( 0.8f  ,  "Shoulder"),
	HIP( 0.65f  ,  "Hip"),
	KNEE( 0.6f  ,  "Knee"),
	THIGHBOARD( 0.7f,  "Thigh Board"),
	CROTCH( 0.35f,  "Crotch"),
	LEG( 0.5f  ,  "Leg"),
	FOOT( 0.9f,  "Foot"),
	/**
	 * NOSE is the only part with a zero coefficient.
	 */
	NOSE( 0 ,  "Nose/Face");
	
	private final float coef;
	private String              simpleName;
	
	private BodyPart(float coef, String simpleName){
		this.coef = coef;
		this.simpleName = simpleName;

	}

	@Override
	public String getDescription() {
		return toString();

	}

	/**
	 * Descriptions are fixed per constant, so the text passed in is ignored.
	 */
	@Override
	public void setDescription(String text) {
		//Empty
		
	}


	@Override
	public String generateDescription(boolean fillInflows) {
		return toString();
	}
	
	@Override
	public String toString() {
		return this.simpleName;
	}

	public float getCoef() {
		return coef;
	}
}
