/*
 * Fixed set of generalized player positions, each constant carrying a sort rank, display name,
 * Type, side, PlayerAttributes and the Locs it groups. The static lookups scan values() in
 * declaration order and return the first match. The display name serves as toString and as the
 * description, while the abbreviation is the constant's own name. Converter2 reads getSide to
 * choose whether to pull offense or defence players, and compares a position's GenPos against one
 * of these constants.
 */
package com.raltanix.converter;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.book.Abbrevitable;
import com.raltanix.book.Descriptive;
import com.raltanix.pilot.PlayerAttributes;
import com.raltanix.schematic.Sided;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.Serializable;

/**
 * Represents a generalized type of position.
 */
public enum GenPos implements Serializable, Descriptive, Abbrevitable, Sided {

	/**
	 * Rank differs from declaration order: DE (rank 9) is declared before DT (rank 8), and CB (11)
	 * before S (12), so sort by rank rather than by ordinal.
	 */
	OC (0, "Center", Type.OL, DirID.Offense, PlayerAttributes.SlowLine, Loc.C),
	OG (1, "Guard", Type.OL, DirID.Offense, PlayerAttributes.SlowLine, Loc.RG, Loc.LG),
	OT (2, "Offensive Tackle", Type.OL, DirID.Offense, PlayerAttributes.SlowLine, Loc.RT, Loc.LT),
	EOL (3, "Extra Offensive Lineman", Type.OL, DirID.Offense, PlayerAttributes.SlowLine, Loc.EOL1, Loc.EOL2, Loc.EOL3, Loc.EOL4, Loc.EOL5),
	TE ( 4, "Tight End", Type.OL, DirID.Offense, PlayerAttributes.MidSkill, 
			Loc.TE1, Loc.TE2, Loc.TE3, Loc.TE4, Loc.TE5, Loc.TE6, Loc.TE7, Loc.TE8, Loc.TE9, Loc.TE10), 
	Back (5, "Back", Type.B, DirID.Offense, PlayerAttributes.Skill, Loc.B1, Loc.B2, Loc.B3, Loc.B4, Loc.B5, Loc.B6, Loc.B7, Loc.B8, Loc.B9, Loc.B10),
	WR (6, "Receiver", Type.WR, DirID.Offense, PlayerAttributes.Skill, Loc.WR1, Loc.WR2, Loc.WR3, Loc.WR4, Loc.WR5, Loc.WR6, Loc.WR7, Loc.WR8, Loc.WR9, Loc.WR10),
	QB (7, "Quarterback", Type.QB, DirID.Offense, PlayerAttributes.Skill, Loc.QB1, Loc.QB2, Loc.QB3, Loc.QB4, Loc.QB5, Loc.QB6, Loc.QB7, Loc.QB8, Loc.QB9, Loc.QB10),
	DE (9, "Defensive End", Type.DL, DirID.Defense, PlayerAttributes.FastLine, Loc.DE1, Loc.DE2, Loc.DE3, Loc.DE4, Loc.DE5),
	DT (8, "Defensive Tackle", Type.DL, DirID.Defense, PlayerAttributes.FastLine, Loc.DT1, Loc.DT2, Loc.DT3, Loc.DT4, Loc.DT5),
	LB (10, "Linebacker", Type.LB, DirID.Defense, PlayerAttributes.MidSkill, 
			Loc.LB1, Loc.LB2, Loc.LB3, Loc.LB4, Loc.LB5, Loc.LB6, Loc.LB7, Loc.LB8, Loc.LB9, Loc.LB10),
	S (12, "Safety", Type.STY, DirID.Defense, PlayerAttributes.Skill, Loc.S1, Loc.S2, Loc.S3, Loc.S4, Loc.S5),
	CB (11, "Cornerback", Type.DB, DirID.Defense, PlayerAttributes.Skill, Loc.CB1, Loc.CB2, Loc.CB3, Loc.CB4, Loc.CB5)
	;
	
	
	/**
	 * Keeps declaration order; a null side equals no constant's side and yields an empty array.
	 */
	public static GenPos[] getGenPosOfSide(DirID side){
		ArrayList2<GenPos> out = new ArrayList2<GenPos>();
		for(GenPos gp : GenPos.values()){
			if(gp.side.equals(side))
				out.add(gp);
		}
		return Utils.listToArray(GenPos.class, out);
	}
	
	
	/**
	 * Matches against toString, which is the simple name, so "center" finds OC but "OC" finds
	 * nothing; returns null when nothing matches.
	 */
	public static GenPos fromString(String val){
		for(GenPos g : GenPos.values()){
			if(g.toString().equalsIgnoreCase(val))
				return g;
		}
		return null;
	}
	
	public static GenPos fromSimpleName(String val){
		for(GenPos g : GenPos.values()){
			if(g.getSimpleName().equalsIgnoreCase(val))
				return g;
		}
		return null;
	}

	
	private String simpleName;
	private int rank; 
	private final Type type;
	private final PlayerAttributes plyAttr;
	private final DirID side;
	private Loc[] alike;
	
	/**
	 * The varargs array is stored as given and getAlike hands back that same array, so callers
	 * must not write into it.
	 */
	private GenPos(int rank, String simpleName, Type type, DirID side, PlayerAttributes attr, Loc ...alike){
		this.rank = rank;
		this.simpleName = simpleName;
		this.type = type;
		this.alike = alike;
		this.plyAttr = attr;
		this.side = side;
	}
	
	/**
	 * @return the rank
	 */
	public int getRank(){
		return this.rank;
	}

	/**
	 * Returns an array of the Locations that this GenPos corrolates to.
	 */
	public Loc[] getAlike(){
		return alike;
	}



	/**
	 * Returns the Type corresponding to this the GenPos
	 */
	public Type getType(){
		return type;
	}

	
	/**
	 * Returns the PlayerAttributes for this position
	 */
	public PlayerAttributes getPlayerAttributes(){
		return plyAttr;
	}

	@Override
	public DirID getSide(){
		return side;
	}

	@Override
	public void setSide(DirID side){
		// Side is fixed per constant, so any attempt to change it throws.
		throw new UnsupportedOperationException();
	}
	
	public String getSimpleName() {
		return simpleName;
	}


	@Override
	public String getDescription() {
		return simpleName;
	}


	@Override
	public String generateDescription(boolean loadIoElements) {
		return simpleName;
	}
	
	@Override
	public String toString(){
		return simpleName;
	}


	@Override
	public String getAbbreviation() {
		// Returns the constant name, for example "OT", whereas toString gives "Offensive Tackle".
		return name();
	}


	/**
	 * Descriptions stay the simple name, so any value passed in is dropped.
	 */
	@Override
	public void setDescription(String description) {
		//Is intentionally empty		
	}


}
