/*
 * Pairs a fixed location with a cached player origin that subclasses compute in
 * getUpdatedPlayerOrigin. getCachedPlayerOrigin refreshes the cache only when Manager.isTimeUpdate
 * reports updateTime as due, stamps the refresh with Global.clock, then copies the cache into the
 * caller's point through set.
 */
package com.raltanix.schematic;

import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;

public abstract class OrginCard
{
	private long updateTime =0;
	private Loc		loc;
	private PlayerPoint origin;
	
	
	public OrginCard(Loc loc)
	{
		this.loc=loc;
		this.origin=new PlayerPoint();
		getCachedPlayerOrigin(origin);
	}
	
	public PlayerPoint getCachedPlayerOrigin(PlayerPoint in)
	{
		if(Manager.isTimeUpdate(updateTime))
		{
			getUpdatedPlayerOrigin(this.origin);
			
			this.updateTime=Global.clock.getTime();
		}
		
		return in.set(this.origin);
	}
	
	public Loc getPosition()
	{
		return loc;
	}
	
	public abstract PlayerPoint getUpdatedPlayerOrigin(PlayerPoint in);
	
}
