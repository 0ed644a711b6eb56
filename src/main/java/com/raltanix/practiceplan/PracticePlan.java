/*
 * Pairs an offensive and a defensive GamePlan as a storable IOObject on the ball side.
 * getOffensivePlay and getDefensivePlay each pass the matching plan to GamePlan.selectPlaytoSetup.
 * setAs overwrites one plan with another's state in place. It copies every non-final declared
 * field by reflection, then the IOObject parameters, restores the target's UID, and finally copies
 * the human name. The description getters return null, and setDescription and delete have empty
 * bodies.
 */
package com.raltanix.practiceplan;

import com.raltanix.bearing.DirID;
import com.raltanix.book.Descriptive;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.UUID;
import java.util.logging.Level;

public class PracticePlan extends IOObject implements Descriptive,Serializable
{
	public static final String EXPLORER_NAME = "Practice Plans";
	public static final String OBJECT_NAME = "Practice Plan";
	/**
	 * This object's serial version ID
	 */
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1;
	private GamePlan offensiveGamePlan;
	private GamePlan defensiveGamePlan;

	public PracticePlan(GamePlan offenseAG, GamePlan defenseAG)
	{
		this.offensiveGamePlan = offenseAG;
		this.defensiveGamePlan = defenseAG;
	}

	public GamePlan getDefensiveGamePlan()
	{
		return defensiveGamePlan;
	}

	public void setDefensiveGamePlan(GamePlan defensiveGamePlan)
	{
		this.defensiveGamePlan = defensiveGamePlan;
	}

	public GamePlan getOffensiveGamePlan()
	{
		return offensiveGamePlan;
	}

	public void setOffensiveGamePlan(GamePlan offensiveGamePlan)
	{
		this.offensiveGamePlan = offensiveGamePlan;
	}

	public PlaySetup getOffensivePlay(){
		return GamePlan.selectPlaytoSetup(this.getOffensiveGamePlan());
	}

	public PlaySetup getDefensivePlay(){
		return GamePlan.selectPlaytoSetup(this.getDefensiveGamePlan());
	}

	@Override
	public String generateDescription(boolean showParentName)
	{
		return null;
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public void setDescription(String description)
	{

	}
	
	@Override
	public Object getObject()
	{
		return this;
	}

	@Override
	public String getSimpleObjectName()
	{
		return OBJECT_NAME;
	}

	@Override
	public void delete()
	{
		
	}

	@Override
	public DefaultStructureLevel getDefaultStructureLevel()
	{
		return DefaultStructureLevel.NONE;
	}

	@Override
	public DirID getSide()
	{
		return DirID.Ball;
	}

	public void setAs(PracticePlan originalPlan, PracticePlan newPlan){
		// Fields come from newPlan's runtime class. Final ones such as the name constants and the
		// serial ID are skipped, and a static non-final field is assigned on the class rather than
		// on originalPlan.
		for(Field f : newPlan.getClass().getDeclaredFields()){
			try{
				if(!Modifier.isFinal(f.getModifiers()))
					f.set(originalPlan, f.get(newPlan));
			} catch (IllegalArgumentException |IllegalAccessException e)  { MentalRep.log(Level.SEVERE, "An exception was thrown", e); throw new RuntimeException(e); }
		}
		// The UID is taken from originalPlan and restored after copyIOObjectParams may
		// overwrite it, so originalPlan keeps its identity.
		UUID uid = originalPlan.getUID();
		originalPlan.copyIOObjectParams(newPlan);
		originalPlan.setUID(uid);
		// The human name is copied separately, after the UID has been restored.
		originalPlan.setHumanName(newPlan.getHumanName());
		// The change flag is set on the object setAs is called on, which need not be originalPlan.
		this.setChanged(true);
	}
}
