/*
 * Enumerates the directional references a play can use: team sides, left and right, playside and
 * backside, boundary and field, strong and weak, technique sides, and whole-play or ball
 * references. Each member carries a display name, an abbreviation and a sort number. getOpposite
 * pairs mirrored members. Display text swaps Left and Right when the global camera is not flipped.
 * convertToQualifiedIntDirection resolves play-relative members against a scheme's runtime
 * direction before Location.getDirection turns them into an integer.
 */
package com.raltanix.bearing;

import com.raltanix.book.Abbrevitable;
import com.raltanix.book.Descriptive;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.schematic.Helper;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.utils.Utils;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

public enum DirID implements Serializable, Descriptive, Abbrevitable {

    @SuppressWarnings("squid:S1191")
	Offense("Offense", "Off", 0), 
    @SuppressWarnings("squid:S1191")
	Defense("Defense", "Def", 1), 
    @SuppressWarnings("squid:S1191")
	Right("Right side", "Rt", 2), 
    @SuppressWarnings("squid:S1191")
	Left("Left side", "Lt", 3), 
    @SuppressWarnings("squid:S1191")
	O_PS("Offensive playside", "Off PS", 4), 
    @SuppressWarnings("squid:S1191")
	O_BS("Offensive backside", "Off BS", 5), 
    @SuppressWarnings("squid:S1191")
	D_PS("Defensive playside", "Def PS", 6), 
    @SuppressWarnings("squid:S1191")
	D_BS("Defensive backside", "Def BS", 7), 
    @SuppressWarnings("squid:S1191")
	Boundary("Boundary side", "Bndry", 8), 
    @SuppressWarnings("squid:S1191")
	Field("Field side", "Fld", 9), 
    @SuppressWarnings("squid:S1191")
	Formational_Strong("Offensive formational strong side", "Off Form Str", 10), 
    @SuppressWarnings("squid:S1191")
	Formational_Weak("Offensive formational weak side", "Off Form Wk", 11), 
    @SuppressWarnings("squid:S1191")
	Pass_Strong("Offensive pass strong side", "Pass Str", 12), 
    @SuppressWarnings("squid:S1191")
	Pass_Weak("Offensive pass weak side", "Pass Wk", 13), 
    @SuppressWarnings("squid:S1191")
	Low_Tech("Defensive low technique side", "Low Tech", 16), 
    @SuppressWarnings("squid:S1191")
	High_Tech("Defensive high technique side","High Tech", 17), 
    /**
     * The last four members share Integer.MAX_VALUE, so by comparable number they sort after every
     * numbered member and tie with each other.
     */
    @SuppressWarnings("squid:S1191")
	O_Play("Offensive play","Off Play",Integer.MAX_VALUE), 
    @SuppressWarnings("squid:S1191")
	D_Play("Defensive play","Def Play",Integer.MAX_VALUE),	
    @SuppressWarnings("squid:S1191")
	Formation("Formation","Form",Integer.MAX_VALUE),
    @SuppressWarnings("squid:S1191")
	Ball("Ball", "Ball",Integer.MAX_VALUE)
    ;

	/**
	 * Holds the two team sides in Offense, Defense order.
	 */
	public static final DirID[] SIDES = new DirID[]{Offense,Defense};
	
	
	private String simpleName, abbreviation;
	/**
	 * Sort key, independent of ordinal(); Low_Tech is 16 while its ordinal is 14.
	 */
	private int comparableNumber;

	private DirID(String simpleName, String abbreviation, int comparableNumber) {
		this.simpleName = simpleName;
		this.abbreviation = abbreviation;
		this.comparableNumber = comparableNumber;
	}

	/**
	 * Mirrored pairs map to each other, Ball and Formation map to themselves, and D_Play and
	 * O_Play map to their backside members. Every current member is matched by an earlier branch,
	 * so the final else returns Ball only for a member that has no branch.
	 */
	public DirID getOpposite() {

		if (equals(Field)) {
			return Boundary;
		} else if (equals(Boundary)) {
			return Field;
		}

		else if (equals(Left)) {
			return Right;
		} else if (equals(Right)) {
			return Left;
		}

		else if (equals(Pass_Weak)) {
			return Pass_Strong;
		} else if (equals(Pass_Strong)) {
			return Pass_Weak;
		}

		else if (equals(Formational_Weak)) {
			return Formational_Strong;
		} else if (equals(Formational_Strong)) {
			return Formational_Weak;
		}

		else if (equals(D_BS)) {
			return D_PS;
		} else if (equals(D_PS)) {
			return D_BS;
		}

		else if (equals(O_BS)) {
			return O_PS;
		} else if (equals(O_PS)) {
			return O_BS;
		}

		else if (equals(Ball)) {
			return Ball;
		} else if (equals(D_Play)) {
			return D_BS;
		} else if (equals(O_Play)) {
			return O_BS;
		}

		else if (equals(Low_Tech)) {
			return High_Tech;
		} else if (equals(High_Tech)) {
			return Low_Tech;
		}
		
		else if (equals(Offense)) {
			return Defense;
		} else if (equals(Defense)) {
			return Offense;
		}
		else if(equals(Formation)) {
			return Formation;
		}

		else {
			return Ball;
		}
	}

	/**
	 * Passes this value unresolved, so a play-relative member is not qualified against any scheme
	 * here; convertToQualifiedIntDirection does that.
	 */
	public int getDir() {
		return Location.getDirection(this);
	}

	public String getDescription() {
		
		return getSimpleName();
	}
	
	@Override
	public String generateDescription(boolean t) {
		return getSimpleName();
	}
	
	@Override
	public void setDescription(String s) {
		//no-op
	}
	

	/**
	 * If the camera is not flipped, the left is the right and the right is the left.
	 * In unit tests the constant name is returned.
	 */
	public String getSimpleName() {
		// Unit tests get the constant name, so their results never depend on Global.camera.
		if(MentalRep.IS_UNIT_TEST) {
			return name();
		} else {
			if (!Global.camera.isFlipped() && (equals(Right) || equals(Left))) {
				return getOpposite().simpleName;
			} else {
				return simpleName;
			}
		}
	}
	
	/**
	 * Matches against toString(), which is the display name (or the constant name in unit tests),
	 * not name(). With the camera unflipped, "Right side" therefore returns Left. Returns null
	 * when nothing matches, including for null input, because equalsIgnoreCase(null) is false.
	 */
	public static DirID fromString(String s) {
	
		for(DirID direction : DirID.values()) {
			String txt = direction.toString();
			if(txt.equalsIgnoreCase(s))
				return direction;
		}
		
		return null;
	}
	

	@SuppressWarnings("squid:S1126")
	public boolean isOffense() {
		if (Offense.equals(this))
			return true;
		else
			return false;
	}

	@Override
	public String toString() {

		return getSimpleName();
	}

	/**
	 * True for the two team sides and the six play-relative members.
	 */
	public boolean cantFlip() {
		return equals(O_PS) || equals(O_BS) || equals(D_PS) || equals(D_BS) || equals(Offense) || equals(Defense) || equals(O_Play) || equals(D_Play);
	}

	@Override
	public String getAbbreviation() {
		// Unlike getSimpleName, this swap also happens in unit tests.
		if (!Global.camera.isFlipped() && (equals(Right) || equals(Left))) {
			return getOpposite().abbreviation;
		} else {
			return abbreviation;
		}
	}

	public int getComparableNumber() {
		return comparableNumber;
	}

	public boolean isPlayRefernce() {
		return isPlayRefernce(this);
	}
	
	/**
	 * These six members are the ones convertToQualifiedIntDirection resolves against a scheme.
	 */
	public static boolean isPlayRefernce(DirID id) {
		return (id == DirID.O_Play || 
				id == DirID.D_Play || 
				id == DirID.D_BS || 
				id == DirID.D_PS || 
				id == DirID.O_BS || 
				id == DirID.O_PS);
	}
	
	/**
	 * Offense gets only the offensive directions; any other side gets the offensive directions
	 * followed by the defensive ones.
	 */
	public static DirID[] validDirectionsForSide(DirID sid) {
		if(Utils.equals(sid, DirID.Offense)) {
			return Helper.OFFENSIVE_DIRECTIONS;
		} else {
			return ArrayUtils.addAll(Helper.OFFENSIVE_DIRECTIONS, Helper.DEFENSIVE_DIRECTIONS);
		}
	}
	
	/**
	 * Offense excludes the defensive directions; any other side excludes only Ball.
	 */
	public static DirID[] invalidDirectionsForSide(DirID sid) {
		if(Utils.equals(sid, DirID.Offense)) {
			return Helper.DEFENSIVE_DIRECTIONS;
		} else {
			return new DirID[] {DirID.Ball};
		}
	}
	
	public DirID convertToQualifiedDirection(SchemeReferencer schemeRef) {
		// Round-trips through the integer form so the result is a concrete DirID.
		return Location.intToDir(convertToQualifiedIntDirection(schemeRef));
	}
	
	public DirID convertToQualifiedDirection(Schematic<?> scheme) {
		return Location.intToDir(convertToQualifiedIntDirection(scheme));
	}

	public int convertToQualifiedIntDirection(SchemeReferencer schemeRef) {
		return convertToQualifiedIntDirection(schemeRef.getScheme());
	}
	
	/**
	 * For a play-relative member with a scheme, starts from the scheme's runtime direction and
	 * flips it for backside members. If the runtime direction is Right, O_BS and D_BS resolve to
	 * Left while O_PS, O_Play and D_Play resolve to Right. Otherwise the member itself is used.
	 */
	public int convertToQualifiedIntDirection(Schematic<?> scheme) {

		//if its relative to the play and the scheme is not null
		DirID dir = null;
		if(Utils.nonNull(scheme) && isPlayRefernce()) {
			
			dir = scheme.getDirectional().getRuntimeDirection();
			
			//if its back side the actual direction needs to be opposite what is returned
			if(this == DirID.D_BS || this == DirID.O_BS) {
				dir = dir.getOpposite();
			}
			
		} else {
			dir = this;
		}

		
		return Location.getDirection(dir);
	}
	

	
}
