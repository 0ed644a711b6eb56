/*
 * Keeps a list of field locations taken from every Loc whose side is enabled by the filter flags,
 * and picks the one nearest the player at Global.mickey.lp. getClosestLoc rebuilds that list
 * through update and sorts it with a reused DistanceSorter, both under FormationManager.writeLock.
 * It then returns the first entry only when that entry lies close enough along x. FieldLocation
 * pairs a Loc with its resolved point and turns the player's distance from it into text in yards
 * or feet.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.math.Vector2;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Locator;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.DistanceSorter;

import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A class to find the field location closest to your player, searching only the location groups enabled by the filters.
 **/
public class Localization
{
	private static final Object LOCK = new Object();
	
	private boolean FID, def, fld, form, off;
	private FieldLocation lastClosest;
	
	private DirID[] filter = new DirID[4];
	private boolean xProx = true, yProx = false;
	private transient DistanceSorter getClosestLocSort = new DistanceSorter(Loc.Ball, true, xProx, yProx);
	private ArrayList2<FieldLocation> locations = new ArrayList2<FieldLocation>();
	private boolean isUpdated = false;
	
	//Storage points for use in the locator.
	private PlayerPoint checkLocation = new PlayerPoint();
	
	/** set to true to include field locations into the search*/
	public void filterField(boolean bool)
	{
		fld = bool;
	}
	
	/** set to true to include formation locations into the search*/
	public void filterFormation(boolean bool)
	{
		form = bool;
	}
	
	/** set to true to include defence locations into the search*/
	public void filterDefence(boolean bool)
	{
		def = bool;
	}
	
	/** set to true to include offence locations into the search*/
	public void filterOffence(boolean bool)
	{
		off = bool;
	}
	
	private void updateFilter()
	{
		ArrayList2<DirID> temp = new ArrayList2<DirID>();
		
			if(fld)
				temp.add(DirID.Field);
			if(form)
				temp.add(DirID.Formation);
			if(def)
				temp.add(DirID.Defense);
			if(off)
				temp.add(DirID.Offense);
		
		filter = temp.toArray(new DirID[filter.length]);
	}
	
	/**
	 * update the list of filtered locations on the field.
	 * */
	public void update()
	{
		FormationManager.writeLock.lock();
		try
		{
			locations.clear();
			
			for(Loc pos: Loc.values())
			{
				try
				{
					updateFilter();
					
					// Each Loc is kept only when its side is among the enabled ones. updateFilter
					// runs just before this check, so flag changes take effect in the same pass.
					if(!ArrayUtils.contains(filter, pos.getSide()))
						continue;
					
					// Each entry gets a new point because FieldLocation keeps the reference it is
					// given; one shared point would leave every entry at the last position.
					PlayerPoint loc = pos.getLocation(new PlayerPoint());
					
					locations.add(new FieldLocation(pos, loc));
					
				} catch (NullPointerException | YardOutOfBoundsException | AlignmentDNEException
						| DoesNotExistException | PlayerOutOfBoundsException e)
				{
					// A Loc whose position cannot be resolved is logged and left out, and the loop
					// goes on with the rest.
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
				}
				
			}
			
			isUpdated = true;
		}finally
		{
			FormationManager.writeLock.unlock();
		}
	
	}
	
	public void setOutOfDate()
	{
		// Clearing the flag makes the next getClosestLoc rebuild the list.
		FormationManager.readLock.lock();
		try
		{
			isUpdated = false;
			
		}finally
		{
			FormationManager.readLock.unlock();
		}
	}
	
	/**
	 * 
	 * @param distanceFactor how many feet along x the closest location may be from the player
	 * */
	public FieldLocation getClosestLoc(float distanceFactor)
	{	FormationManager.writeLock.lock();
		try
		{
			Vector2 myLoc = new Vector2(Global.mickey.lp.getPosition());
			
			if(!isUpdated || (filter.length > 0))
				update();
			
				
				checkLocation.x = myLoc.x;
				checkLocation.y = myLoc.y;
			
				// The sorter is set up on every call, so changes made through setXProx and
				// setYProx apply to this search.
				getClosestLocSort.setTarget(checkLocation);
				getClosestLocSort.setXCounted(xProx);
				getClosestLocSort.setYCounted(yProx);
				
				locations.simpleSort(getClosestLocSort);
				
			if(locations.isEmpty())
				return null;
			
				// Only x is compared here, whatever the y setting. For example, with a foot length
				// of 10 and distanceFactor 2 the limit is 20: for a player at x 100, a first entry
				// at x 115 is returned, and one at x 125 gives null.
				boolean isClosest = Math.abs(locations.get(0).location.x - myLoc.x) < (Global.field.getFootLength() * distanceFactor);
			
			if(isClosest)
				return locations.get(0);
			else
				return null;
		
		}finally
		{
			FormationManager.writeLock.unlock();
		}
	}

	public void setXProx(boolean bool)
	{
		xProx = bool;
	}
	
	public void setYProx(boolean bool)
	{
		yProx = bool;
	}
	
	public boolean getXProx()
	{
		return xProx;
	}
	
	public boolean getYProx()
	{
		return yProx;
	}

	public FieldLocation setLastClosestLoc(FieldLocation loc)
	{
		return lastClosest = loc;
	}
	
	public FieldLocation getLastClosestLoc()
	{
		return lastClosest;
	}
	
	public FieldLocation createFieldLocation(Loc pos, PlayerPoint location)
	{
		return new FieldLocation(pos, location);
	}
	
	public class FieldLocation implements Locator
	{
		private boolean isYards;
		private Vector2[] desplayContainer = new Vector2[2];
		private Loc position;
		private PlayerPoint location;
		private Vector2 dist, p1, p2;
		
		public FieldLocation(Loc pos, PlayerPoint location)
		{
			this.position = pos;
			this.location = location;
			this.dist = new Vector2();
			this.p1 = new Vector2();
			this.p2 = new Vector2();
		}
		
		@Override
		public PlayerPoint getLocation(PlayerPoint loc)
				throws DoesNotExistException, YardOutOfBoundsException,
				AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException
		{
			return loc.set(location);
		}

		public void setLocation(PlayerPoint location)
		{
			this.location = location;
		}

		public Loc getPosition()
		{
			return position;
		}

		public void setPosition(Loc position)
		{
			this.position = position;
		}
		
		/**
		 * Reuses the dist vector, so each call overwrites the previous result. It also sets
		 * isYards: when Location.isFurther(myLoc, location, 3) is true, both axes are divided by
		 * the yard length, otherwise by the foot length.
		 */
		private Vector2 getDistance()
		{
			Vector2 myLoc = Global.mickey.lp.getPosition();
			
			dist.x = Math.abs(myLoc.x - location.x);
			dist.y = Math.abs(myLoc.y - location.y);
			
			isYards = Location.isFurther(myLoc, location, 3);
			if(isYards)
			{
				dist.x = dist.x / Global.field.getYardLength();
				dist.y = dist.y / Global.field.getYardLength();
			}else
			{
				dist.x = dist.x / Global.field.getFootLength();
				dist.y = dist.y / Global.field.getFootLength();
			}
			
			return dist;
		}
		
		public boolean isYards()
		{
			return isYards;
		}
		
		/**
		 * returns "VL Yards: x.x, y.y", or with Feet when close, rounded to the nearest half
		 * */
		public String getDescription()
		{
			// getDistance must run first, because it sets the flag that isYards reads.
			Vector2 dist = getDistance();
			if(isYards())
				return getPosition() + " Yards: " + roundToHalf(dist.x) +", " + roundToHalf(dist.y);
			else
				return getPosition() +" Feet: " + roundToHalf(dist.x) +", " + roundToHalf(dist.y);
		}
		
		/**
		 * Doubling, rounding and halving gives the nearest half. For example, 2.3 becomes 4.6,
		 * rounds to 5 and returns 2.5, while 2.2 gives 4.4, then 4, then 2.0.
		 */
		private double roundToHalf(float num)
		{
			return (double) Math.round(num * 2) / 2;
		}
	}
	
}
