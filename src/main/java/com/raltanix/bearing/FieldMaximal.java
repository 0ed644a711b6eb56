/*
 * Locates a point far up field or down field of the ball, as seen from the given entity. It takes
 * the ball's location and shifts y by 200 field yard lengths: up field subtracts the shift, down
 * field adds it. The description swaps the two words when the global camera is flipped.
 */
package com.raltanix.bearing;

import com.raltanix.book.Descriptive;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.utils.Utils;

import java.io.Serializable;

/**
 * An upfield max location or a downfield max location.
 */
public class FieldMaximal implements Locator, Serializable, Descriptive {

	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unused")
	public static long serialVersionUID_Public = 1l;
	
	private boolean upField;
	
	public FieldMaximal(boolean upField) {
		this.upField = upField;
	}


	public boolean isUpField() {
		return upField;
	}

	public void setUpField(boolean upField) {
		this.upField = upField;
	}

	@Override
	public String toString() {
		return getDescription();
	}

	@Override
	public String getDescription() {
		if(!Global.camera.isFlipped()) {
			if(upField) {
				return "Up field";
			}
			else {
				return "Down field";
			}
		}
		else {
			if(upField) {
				return "Down field";
			}
			else {
				return "Up field";
			}
		}
	}


	/**
	 * The description is derived from upField and the camera, so assigned text is discarded.
	 */
	@Override
	public void setDescription(String description) {
		
	}


	@Override
	public String generateDescription(boolean t) {
		return getDescription();
	}
	
	/**
	 * Equal when upField matches, regardless of camera state.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(obj instanceof FieldMaximal) {
			FieldMaximal fmax = (FieldMaximal)obj;
			
			return Utils.equals(upField, fmax.upField);
			
		}
		else {
			return false;
		}
	}


	@Override
	public PlayerPoint getLocation(PlayerPoint entity) {
		
		// With a yard length of 10 units, the shift is 2000 units.
		float shift = Global.field.getYardLength() * 200;
		
		if(!upField) {
			PlayerPoint p = Global.ball.getLocation(entity);
			p.y += shift;
			
			return p;
			
		}
		else {
			PlayerPoint p = Global.ball.getLocation(entity);
			p.y -= shift;
			
			return p;
		}
		
	}

}
