package com.raltanix.schematic;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PersonnelMappingException;
import com.raltanix.utils.Utils;

import java.util.Collection;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Provides general support for validation of sides, directions and positions
 */	
public class Helper 
{
	/**
	 * Defense accepts both these and the defensive directions; offense accepts only these.
	 */
	public static final DirID[] OFFENSIVE_DIRECTIONS = new DirID[] {
		DirID.Field,
		DirID.Boundary,
		DirID.Right,
		DirID.Left,
		DirID.Low_Tech,
		DirID.High_Tech};
	
	public static final DirID[] DEFENSIVE_DIRECTIONS = new DirID[] {
		DirID.Formational_Strong,
		DirID.Formational_Weak,
		DirID.Pass_Strong,
		DirID.Pass_Weak};
	
	/**
	 * Tests whether the given direction id is a valid side and throws an 
	 *   InvalidSideException when it is not
	 */
	public static void testSide(DirID side)
	{
		Utils.requireNonNull(side);
		if(!Utils.equals(side, DirID.Offense) && !Utils.equals(side, DirID.Defense)){
			throw new InvalidSideException(side);
		}
	}
	
	/**
	 * Tests whether the given direction id corresponds to a valid side 
	 */
	public static boolean isSide(DirID side)
	{
		return Utils.equals(side, DirID.Offense, DirID.Defense);
	}
	
	/**
	 * Verify whether the given direction is valid for the side
	 * @param direction [Not null] Direction to be tested
	 * @param side [Only Offense|Defense can be used]
	 */
	public static boolean isValidDirection(DirID direction, DirID side) 
	{
		// The side is tested after the direction, so an invalid side throws rather than returning
		// false.
		Utils.requireNonNull(direction);
		testSide(side);
		
		if(Utils.equals(side, DirID.Offense) && ArrayUtils.contains(OFFENSIVE_DIRECTIONS, direction)){
			return true;
		}else if(Utils.equals(side, DirID.Defense)){
			if(ArrayUtils.contains(OFFENSIVE_DIRECTIONS, direction) 
					|| ArrayUtils.contains(DEFENSIVE_DIRECTIONS, direction)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Converts the given position (from a source configuration) into its equivalent position 
	 *   in another configuration.
	 *     
	 * @param pos [not null] Position at source formation that is going to be mapped
	 * @param origin [not null] Source configuration of the formation that is being mapped
	 * @param dest [not null] Target configuration of the formation that is being mapped
	 * 
	 * @return Returns the equivalent position based on the formation values
	 * @throws PersonnelMappingException Throws exception when the given 
	 *  target formation does not contain the value equivalent to the 
	 *  source position 
	 *  
	 */
	public static Loc convertAndValidatePosition(Loc pos, Personnel origin, Personnel dest ) 
			throws PersonnelMappingException
	{
		// The converted position must exist in the destination personnel, otherwise the mapping
		// fails with both configurations reported.
		Loc targPos = pos.convertPosition(origin, dest);
		
		if(!dest.containsKey(targPos))
			{ throw new PersonnelMappingException(dest, origin, pos,targPos); }
		return targPos;
	}
	
	/**
	 * Tests the given direction to be a valid direction for the given side and throws
	 *   an exception when it is not
	 */
	public static void validateDirection(DirID direction, DirID side) 
			throws InvalidDirectionException
	{
		if(!isValidDirection(direction, side)){
			throw new InvalidDirectionException(side, direction);
		}
	}
	
	/**
	 * Validate and reset a group of PlaybookInfos that belong to the given Schematic
	 */
	public static void validateAndReset(
			Schematic<PlaybookInfo> schematic, 
			Collection<PlaybookInfo> infos)
	{
		for(PlaybookInfo info:infos){
			Helper.validateAndReset(schematic, info);
		}
	}
	
	/**
	 * Validate and reset a single PlaybookInfo that belongs to the given Schematic
	 */
	public static void validateAndReset(Schematic<PlaybookInfo> s, PlaybookInfo i)
	{
		if(Utils.nonNull(i)){
			Formation sf = s.getSchemeSettings().getFormation();
			Play p = s.getSchemeSettings().getPlay();
			i.validateAndReset(
				Utils.nonNull(sf)? sf.getUID() : null,
				Utils.nonNull(p)? p.getUID() : null);
		}
	}
}
