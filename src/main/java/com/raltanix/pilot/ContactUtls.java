/*
 * Builds Box2D collision filters for players from their side and contact mode. Each side has a
 * normal and a no-contact category bit, and the masks let normal players hit teammates and
 * opponents while no-contact players hit only opponents. Because Box2D requires each fixture's
 * category to be in the other's mask, two teammates collide only when both are normal.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.physics.box2d.Filter;
import com.raltanix.bearing.DirID;

public class ContactUtls
{
	public static final short NO_COLLISIONS = 0;
	public static final short OFFENSIVE_NORMAL = 0x0001;
	public static final short DEFENSIVE_NORMAL = 0x0002;
	public static final short OFFENSIVE_NO_CONTACT = 0x0004;
	public static final short DEFENSIVE_NO_CONTACT = 0x0008;
	
	
	public static void setFilter(boolean normalContact, DirID bearing, Filter filter)
	{
		setCategory(normalContact, bearing, filter);
		setCollisions(normalContact, bearing, filter);
	}
	
	/**
	 * A zero mask accepts no category, so this fixture collides with nothing.
	 */
	public static void setNoCollisions(Filter filter)
	{
		filter.maskBits = NO_COLLISIONS;
	}
	
	public static void setCategory(boolean normalContact, DirID bearing, Filter filter)
	{
		if(normalContact == true)
			filter.categoryBits = bearing.isOffense() ? ContactUtls.OFFENSIVE_NORMAL : ContactUtls.DEFENSIVE_NORMAL;
		else
			filter.categoryBits = bearing.isOffense() ? ContactUtls.OFFENSIVE_NO_CONTACT : ContactUtls.DEFENSIVE_NO_CONTACT;
	}
	
	public static void setCollisions(boolean normalContact, DirID bearing, Filter filter)
	{
		if(normalContact == true)
			filter.maskBits = bearing.isOffense() ? ContactUtls.getOffensiveContact() : ContactUtls.getDefensiveContact();
		else
			filter.maskBits = bearing.isOffense() ? ContactUtls.getOffensiveNoContact() : ContactUtls.getDefensiveNoContact();
	}
	
	public static short getDefensiveContact()
	{
		return (short)(OFFENSIVE_NORMAL | OFFENSIVE_NO_CONTACT | DEFENSIVE_NORMAL);		
	}
	
	public static short getDefensiveNoContact()
	{
		return (short)(OFFENSIVE_NORMAL | OFFENSIVE_NO_CONTACT);			
	}
	
	/**
	 * The offense normal mask omits OFFENSIVE_NO_CONTACT, so a no-contact teammate passes through.
	 */
	public static short getOffensiveContact()
	{
		return (short)(OFFENSIVE_NORMAL | DEFENSIVE_NORMAL | DEFENSIVE_NO_CONTACT);
	}
	
	public static short getOffensiveNoContact()
	{
		return (short)(DEFENSIVE_NORMAL | DEFENSIVE_NO_CONTACT);		
	}	
}
