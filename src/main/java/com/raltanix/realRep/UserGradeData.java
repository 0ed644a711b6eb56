/*
 * A user's grade on a play, held as four flags: perfectly done, well done, poorly done and missed
 * assignment. Setting any flag to true clears the other three, so after a true set at most one
 * flag is on. A grade can be built from a user, from a user plus a list of four values, or from a
 * name plus a map keyed by attribute names. change maps an AttributeType to the matching setter,
 * and getOrderedValues and convertToMap export the flags.
 */
package com.raltanix.realRep;

import com.raltanix.tables.AttributeType;
import com.raltanix.tables.Changable;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserGradeData                                                     implements Changable{

	final String name;
	boolean wellDone;
	boolean poorlyDone;
	boolean perfectlyDone;
	boolean MA;
	
	public UserGradeData(User user) {
		
		name = user.getFirstName()+" "+user.getLastName();
		wellDone = false;
		poorlyDone = false;
		perfectlyDone = false;
		MA = false;
	}
	/**
	 * The list needs at least four entries, in the order perfectly, well, poorly, missed. A null
	 * entry is skipped and leaves that flag false. Later entries win: [true, true, null, null]
	 * leaves only wellDone set, because setWellDone clears perfectlyDone.
	 */
	public UserGradeData(User user, List<Boolean> values) {
		
		this(user);
		if(Utils.nonNull(values.get(0)))setPerfectlyDone(values.get(0));
		if(Utils.nonNull(values.get(1)))setWellDone(values.get(1));
		if(Utils.nonNull(values.get(2)))setPoorlyDone(values.get(2));
		if(Utils.nonNull(values.get(3)))setMA(values.get(3));
		
	}
	/**
	 * Flags missing from the map keep Java's default of false. Map order decides which true flag
	 * survives when several are true.
	 */
	public UserGradeData(String name, Map<String, Boolean> attributes) {
		
			this.name=name;
			for(Map.Entry<String, Boolean> currentAttribute:attributes.entrySet()){
				change(AttributeType.getAttributeTypefromSimpleName(currentAttribute.getKey()), currentAttribute.getValue());
			}
		
	}
	/**
	 * The cast unboxes the value, so a null value for one of these four types throws; other
	 * attribute types are ignored.
	 */
	@Override
	public void change(AttributeType attributeType, Object value) {
		
		switch(attributeType){
		
		case WELL_DONE_BUTTON : setWellDone((Boolean)value); break;
		case MISSED_ASSIGNMENT_BUTTON : setMA((Boolean)value);break;	
		case PERFECTLY_DONE_BUTTON : setPerfectlyDone((Boolean)value);break;
		case POORLY_DONE_BUTTON : setPoorlyDone((Boolean)value);break;
		default :
			break;
		}
		
	}
	public String getName() {
		return name;
	}
	public boolean isWellDone() {
		return wellDone;
	}
	/**
	 * Setting false clears only this flag. The clearing calls pass false, so the setters do not
	 * recurse further.
	 */
	public void setWellDone(boolean wellDone) {
		this.wellDone = wellDone;
		if(wellDone){
		setPoorlyDone(false);
		setPerfectlyDone(false);
		setMA(false);
		}
	}

	public boolean isPoorlyDone() {
		return poorlyDone;
	}

	public void setPoorlyDone(boolean poorlyDone) {
		this.poorlyDone = poorlyDone;
		if(poorlyDone){
			setWellDone(false);
			setPerfectlyDone(false);
			setMA(false);
			}
	}

	public boolean isPerfectlyDone() {
		return perfectlyDone;
	}

	public void setPerfectlyDone(boolean perfectlyDone) {
		this.perfectlyDone = perfectlyDone;
		if(perfectlyDone){
			setWellDone(false);
			setPoorlyDone(false);
			setMA(false);
			}
	}

	public boolean isMA() {
		return MA;
	}

	public void setMA(boolean missedAssignment) {
		MA = missedAssignment;
		if(missedAssignment){
			setWellDone(false);
			setPerfectlyDone(false);
			setPoorlyDone(false);
			}
	}
	/**
	 * Uses the same order as the list constructor, so its output can be fed back into it.
	 */
	public Boolean[] getOrderedValues() {
		
		return new Boolean[]{isPerfectlyDone(),isWellDone(),isPoorlyDone(),isMA()};
	}
	/**
	 * Keys are the AttributeType constant names.
	 */
	public Map<String, Boolean> convertToMap() {
		
		Map<String, Boolean>map = new HashMap<>();
		map.put(AttributeType.POORLY_DONE_BUTTON.name(), poorlyDone);
		map.put(AttributeType.WELL_DONE_BUTTON.name(), wellDone);
		map.put(AttributeType.PERFECTLY_DONE_BUTTON.name(), perfectlyDone);
		map.put(AttributeType.MISSED_ASSIGNMENT_BUTTON.name(), MA);
		return map;
	}

}
