/*
 * Names the lateral spots across the field where something can be placed, and turns each one into
 * a position on Global.field at a given yard. getAllExcept narrows the list of choices, and
 * getFieldCoordinate sends each constant to the matching Field getter, so Global.field must be set
 * first.
 */
package com.raltanix.field;

import com.raltanix.global.Global;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public enum FieldDivision{
	RIGHT_HASH("Right Hash"),
	LEFT_HASH("Left Hash"),
	RIGHT_MIDDLE("Right Middle"),
	LEFT_MIDDLE("Left Middle"),
	CENTER("Center"),
	RANDOM("Random");
	
	final private String name;
	
	FieldDivision(String name){
		this.name = name;
	}
	
	@Override
	public String toString(){
		return name;
	}
	
	/**
	 * Returns the remaining constants in declaration order. With no arguments all six come back,
	 * and getAllExcept(RANDOM) gives the five fixed spots.
	 */
	public static FieldDivision[] getAllExcept(FieldDivision... devs){
		ArrayList2<FieldDivision> divsList = new ArrayList2<FieldDivision>(Arrays.asList(FieldDivision.values()));
		divsList.removeIf(new Predicate2<FieldDivision>() {
			@Override
			public boolean test(FieldDivision div) {
				return ArrayUtils.contains(devs, div);
			}
		});
		
		return divsList.toArray(new FieldDivision[divsList.size()]);
	}
	public PlayerPoint getFieldCoordinate(float yard, PlayerPoint tempPP){
		switch (this) {
		case CENTER:                    return new PlayerPoint(Global.field.getMiddle(yard, tempPP));
		case RIGHT_HASH:                return new PlayerPoint(Global.field.getRightHash(yard, tempPP));
		case LEFT_HASH:                 return new PlayerPoint(Global.field.getLeftHash(yard, tempPP));
		case RIGHT_MIDDLE:              return new PlayerPoint(Global.field.getRightMiddle(yard, tempPP));
		case LEFT_MIDDLE:               return new PlayerPoint(Global.field.getLeftMiddle(yard, tempPP));
		// RANDOM ignores yard and picks a whole yard from 1 to 99 between the hashes.
		case RANDOM:                    return new PlayerPoint(Global.field.getRandomBetweenHash(1, 99, tempPP));
		default:                        return new PlayerPoint(Global.field.getMiddle(yard, tempPP));
		}
	}
}
