/*
 * Pairs a PositionalGroup with one of its names and holds the static alias table for each group
 * that position matching indexes. Equality and the hash code both use the name and the group, so
 * pairs can serve as set or map keys. toString shows only the name.
 */
package com.raltanix.rosterImport;

import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PositionalNamePair 
{

/**
 * Both fields have setters, so changing one on a pair already stored in a hashed collection
 * changes its hash code.
 */
private PositionalGroup positionalGroup;
private String name;

public PositionalNamePair(PositionalGroup positionalGroup, String name) 
{
	super();
	this.positionalGroup = positionalGroup;
	this.name = name;
}



@Override
public int hashCode() 
{
	// Combines the name, then the group. equals compares the same two fields, which keeps the hash
	// consistent with equality.
	return new HashCodeBuilder()
			.append(name)
			.append(positionalGroup)
			.build();
}



public PositionalGroup getPositionalGroup() {return positionalGroup;}

public void setPositionalGroup(PositionalGroup positionalGroup) {this.positionalGroup = positionalGroup;}

public String getName() {return name;}

public void setName(String name) {this.name = name;}



@Override
public boolean equals(Object object) {
	
	// instanceof is false for null and for other types, so equals(null) returns false.
	if(!(object instanceof PositionalNamePair)) return false;
	
	PositionalNamePair casted = PositionalNamePair.class.cast(object);
	
	return Utils.equals(casted.name, name) && Utils.equals(casted.positionalGroup, positionalGroup)? true : false;
}



@Override
public String toString() {return name;}

/**
 * Returns a fresh array on each call, with mixed-case entries. The converter lowercases them
 * before indexing. A group with no case here gets a single empty string.
 */
public static String[] getAllNames(PositionalGroup group)
{
	switch(group)
	{
		case All: return new String[] {"All","Line","Tackle","None","P","K","K/P"};
		case B: return new String[]{"running back","back","H","fb","hb","rb","tail back","tailback","tb","fullback","feature back",
				"featureback","wingback","wing","h back"};
		case DB: return new String[]{"defensive back","defensiveback","db","cb","cb/s","corner","safety","cornerback", "corner back", "strong safety", "strongsafety", "weak safety", "weaksafety", "FS","SS","$"};
		case DL: return new String[]{"nose","d tackle","d end","defensivetackle","defensivetackle","defensive end","defensiveend","end", "t", "dl", "n", "de", "dt"};
		case Defense: return new String[]{"defense"};
		case LB: return new String[]{"dime", "nickel", "outside linebacker", "outsidelinebacker", "olb", "lb","mike","sam","will","s", "w", "middle linebacker"};
		case OL: return new String[]{"center", "guard", "tackle", "offensive tackle", "offensive guard", "oline", "o line", "o-line", "offensive line", "OL","C","RT","LT","RG","LG",""};
		case Offense: return new String[]{"offense"};
		case QB: return new String[]{"QB","quarterback","quarter back"};
		case TE: return new String[]{"TE", "tight end"};
		case WR: return new String[]{"slot receiver", "receiver", "r" ,"wr", "wide receiver", "wide out"};
		default: return new String[]{""};
	}
	
	
}

}
