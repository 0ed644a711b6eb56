package com.raltanix.targetKey;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Location;
import com.raltanix.book.Descriptive;
import com.raltanix.field.PlayerPoint;

import java.io.Serializable;

/**Targets on a player's body<br>
Clarifications:
<ul><li>A "Number" is the uniform, or specifically the jersey/number, of the player. Most commonly seen number on
the jersey (i.e. not name).
<li>"Armpit" is the gap between the arm and torso.
</ul>
*/
public enum Target implements Serializable, Descriptive
{
	/**
	 * coef places the target along the player's vector: 0 is the nose, and larger values lie
	 * further back along that vector.
	 */
	INSIDE_V(0.15F, "Inside V"),
	NUMBER(0.5F, "Number"),
	ARMPIT(0.65F, "Armpit"),
	SHOULDER(0.8F, "Shoulder"),
	KNEE(0.6F, "Knee"),
	THIGHBOARD(0.7F, "Thigh Board"),
	CROTCH(0.35F, "Crotch"),
	LEG(0.5F, "Leg"),
	FOOT(0.9F, "Foot"),
	NOSE(0F, "Nose/Face");
	
	/**Description of the target*/
	private String description;
	
	/**Coefficient of the target's location along a player's vector */
	private final float coef;
	/**Simple description of the target*/
	private String simpleName;
	
	Target(float coef, String simpleName)
	{
		this.coef = coef;//Sets the coefficient for the target
		this.simpleName = simpleName;//Sets the simple name of the target
	}
	
	/**Gets the description of this target
	@return						Description of this target*/
	public String getDescription(){return toString();}
	/**Gets a "built on the fly" description
	@param shortDesc			Unused; the simple name is always returned */
	public String generateDescription(boolean shortDesc)
	{
		return toString();
	}
	@Override
	/**Ignored; the description is the target's simple name*/
	public void setDescription(String desc) {}
	
	/**
	 * The display name is used in place of the constant name, so name() is the only stable
	 * identifier.
	 */
	public String toString(){return simpleName;}
	
	public float getCoef() {return coef;}
	
	/**Gets the lcoation of the target relative to the center of a player point and a given direction
	@param p					Center of the player
	@param dir					Direction of the target
	@param tempPP				Temporary point
	@return						Point in game of the player's target
	@exception TargetRetrievalException	Target cannot be retrieved*/
	public PlayerPoint getLocation(PlayerPoint p, DirID dir, PlayerPoint tempPP)
	throws TargetRetrievalException
	{
		// The result is written into tempPP and that same object is returned, so callers should
		// not keep it between calls.
		tempPP.set(p);//Sets the new point to the player's point
		if(Location.isSameDirection(dir, DirID.Right))//If the target is relative to the right
		{
			// A right direction offsets by -1 and a left one by +1, so the target sits on the side
			// facing the given direction.
			return tempPP.getTarget(-1, coef, tempPP);//Gets the target point offset toward -1
		}
		else if(Location.isSameDirection(dir, DirID.Left))//If the target is relative to the left
		{
			return tempPP.getTarget(1, coef, tempPP);//Gets the target point offset toward 1
		}
		else//If the direction is neither right nor left
		{
			// Any other direction returns the player's own center unchanged.
			return tempPP;//Return the temporary point
		}
	}
}
