/*
 * Decides whether a receiver's route is open for a throw, holding a player location, a Run, an
 * optional base window and a list of decision conditions. isThrowable tries each condition's
 * assignment scope as a throw zone. If a condition has no zone, it falls back to the base window,
 * or to a check with no zone. isOpen sorts the defenders by distance to the passed quarterback
 * point and tests the closest one against the open distance plus 4.4. Every isOpen call shares one
 * player buffer and one distance sorter, and both are rebuilt after deserialization.
 */
package com.raltanix.assignment;

import com.raltanix.Settings.Settings;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.book.Descriptive;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.scopeArea.Scope;
import com.raltanix.scopeArea.ScopeShapeGenException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Iterator;

public class Route implements Comparable<Route>, Serializable, Descriptive
{
	private static final long serialVersionUID = 1L;
	public static long 		  serialVersionUID_Public = 1L;
	
	/**
	 * Cached on first lookup by getActualPlayer and cleared by setPlayer, so changing the player
	 * location refreshes it.
	 */
	private transient ActivePlayer receiverAct;
	
	/**
	 * NaN means no override: getOpenDistance then returns Settings.Default_Route_Open_Distance,
	 * and setOpenDistanceToDefault puts NaN back.
	 */
	private float 		openDist          = Float.NaN;
	/**
	 * Empty means getDescription returns the run's generated description instead.
	 */
	private String		description	= "";

	/**
	 * Reused buffer passed to the defensive-player lookup on each isOpen call; transient, so
	 * readObject recreates it.
	 */
	private transient ArrayList2<Player> 
						tempList_isOpen  = new ArrayList2();
	
	/**
	 * Target is reset to the quarterback point on every lookup; transient and rebuilt in
	 * readObject.
	 */
	private transient DistanceSorter 	 getClosestPlayer = new DistanceSorter(Loc.Ball, true, true, true);
	
//#OWNED VARIABLES#
	private Run route;

	/**
	 * Consulted by isThrowable only when at least one condition yields no throw zone.
	 */
	private Scope baseWindow;
	/**
	 * May be null when the five-argument constructor receives null; isThrowable then treats it
	 * like an empty list.
	 */
	private ArrayList2<Decision<Targeting, Targeting>> conditions;

	protected int priority;
	private Loc player;
	
	/**
	 * Deep-copies the Run and each condition, but shares the base window reference. Leaves
	 * description empty and receiverAct null, so the copy looks its player up again. The result
	 * always has a non-null condition list, even when the source's list is null.
	 */
	public Route(final Route route)
	{
		this.route      	  	 = new Run(route.route);
		this.baseWindow 	     = route.baseWindow;
		this.conditions 	     = new ArrayList2();
		final ArrayList2<Decision<Targeting, Targeting>> conditions1 = route.conditions;
		
		if(conditions1 != null)
		{	
			conditions1
				.forEach(new Consumer2<Decision<Targeting, Targeting>>()
			{
				@Override
				public void accept(final Decision<Targeting, Targeting> t)
				{
					conditions.add((Decision)t.copy());
				}
			});
		}
			
		this.priority 		     = route.priority;
		this.player       	 	 = route.player;
		this.openDist 	 	 	 = route.openDist;
	}
	
	/**
	 * The condition list is stored as passed, not copied, so later changes to it show through this
	 * route.
	 */
	public Route(Loc player, Run route, Scope baseWindow, ArrayList2<Decision<Targeting,Targeting>> conditions, int priority)
	{
		if(player == null || route == null)
		{ throw new NullPointerException(); }	
	
		this.player 	 = player;
		this.route 		 = route;
		this.baseWindow  = baseWindow;
		this.conditions  = conditions;
		this.priority    = priority;
	}
	
	/**
	 * Returns true as soon as any condition's zone is open. If every condition has a zone and none
	 * is open, the result is false. If any zone is missing, the base window decides instead, when
	 * set. Only the base-window and zone-free paths also require route.isWindow().
	 */
	public boolean isThrowable(PlayerPoint qbLocation) 
			throws RouteThrowableException
	{
		try
		{
			if(Utils.nonNull(this.conditions) 
							  && !conditions.isEmpty())
			{
				// Set when a condition's assignment is null, which is the only way getThrowZone
				// returns null here.
				boolean badConditions = false;
				
				for(final Decision<Targeting, Targeting> condition : conditions)
				{	
					final Scope throwZone = getThrowZone(condition);
					
					if(throwZone == null)
					{ badConditions = true; }
					else if(isOpen(qbLocation, throwZone))
						return true;
				}
				
				if(!badConditions)
					return false;
			
				// Conditions without a usable zone fall back to the base window
				if(Utils.nonNull(this.baseWindow))
				{
					if(isOpen(qbLocation, this.baseWindow) 
								  && this.route.isWindow())
						return true;
					else
						return false;
				}
			}
			
			// Reached when there are no conditions, or when a zone was missing and no base window
			// is set.
			if(isOpen(qbLocation, null) && this.route.isWindow())
				return true;
			else
				return false;
		}
		catch(NullPointerException 			 | 
			  PlayerOutOfBoundsException 	 | 
			  DoesNotExistException 		 | 
			  YardOutOfBoundsException 		 | 
			  AlignmentDNEException 		 | 
			  ScopeShapeGenException 		 | 
			  RouteThrowableException e)
		{
			// Wraps every listed failure; a RouteThrowableException from getThrowZone ends up
			// nested one level deeper.
			throw new RouteThrowableException(e); }
	}
	
	/**
	 * Example: an open distance of 3 gives a threshold of 7.4, so the closest defender must be
	 * further than 7.4 from qbLocation by Location.isFurther. With a zone, qbLocation must also
	 * lie inside its shape.
	 */
	private boolean isOpen(final PlayerPoint qbLocation, final Scope conditionZone)
			throws NullPointerException,
					PlayerOutOfBoundsException,
					DoesNotExistException,
					YardOutOfBoundsException,
					AlignmentDNEException,
					ScopeShapeGenException
	{
		// Emptied first so each lookup starts from an empty buffer.
		this.tempList_isOpen.clear();
		final PlayerPoint closetDefender = 
							getClosestPlayer(qbLocation, this.tempList_isOpen);
		
		if(conditionZone != null)
		{
			final Shape zoneShape = conditionZone.getZone();
			return Location.isFurther(qbLocation, closetDefender, this.getOpenDistance() + 4.4F)
					  &&
				   zoneShape.contains(qbLocation.x, qbLocation.y);
		}
		else
			return Location.isFurther(qbLocation, closetDefender, this.getOpenDistance() + 4.4F);
	}
	
	/**
	 * Returns a new PlayerPoint holding the location of the defender that sorts first by distance
	 * to qbLocation.
	 */
	private PlayerPoint getClosestPlayer(final PlayerPoint qbLocation, final ArrayList2<Player> buffer1)
			throws DoesNotExistException, 
				   YardOutOfBoundsException, 
				   AlignmentDNEException,
				   NullPointerException,
				   PlayerOutOfBoundsException
	{
		final ArrayList2<Player> DefList = 
							Global.manager.postSnapMng.getDefensivePlayers(buffer1);		
		
		// The sorter's target is set and the sort runs under the formation write lock; finally
		// releases it even if sorting throws.
		FormationManager.writeLock.lock();
		try
		{
			this.getClosestPlayer.setTarget(qbLocation);
			DefList.simpleSort(getClosestPlayer);
		}
		finally
		{
			FormationManager.writeLock.unlock();
		}
		
		return DefList
				.get(0)
				.getLocation(new PlayerPoint());
	}
	
	/**
	 * Returns null when the condition has no assignment. The assignment's scope is updated with a
	 * fresh Rectangle2D.Float before use, and any exception is wrapped.
	 */
	private Scope getThrowZone(final Decision<Targeting, Targeting> condition) 
			throws RouteThrowableException
	{
		try
		{
			final Assignment ass = condition.getAssignment();
			
			if(ass != null)
			{
				final Scope zone = ass.getScope();
				zone.update(new Rectangle2D.Float());
				
				return zone;
			}
			else
			{ return null;}
		}
		catch(Exception e)
		{ throw new RouteThrowableException(e); }
	}
	
	/**
	 * Returns the run's routable index.
	 */
	public int getRoutableIndex()
	{ 
		return this.route.getRoutableIndex();
	}
	
	public Run getRun()
	{ return route; }
	
	public void setRun(Run route)
	{ 
		if(route == null)
		{ throw new NullPointerException(); }	
		
		this.route = route;
	}
	
	public void setBaseWindow(Scope baseWindow)
	{ this.baseWindow = baseWindow; }
	
	public Scope getBaseWindow()
	{ return baseWindow; }
	
	public Loc getPlayer()
	{ return player; }
	
	public void setPlayer(Loc player)
	{ 
		if(player == null)
		{ throw new NullPointerException(); }

		this.player = player; 
		this.receiverAct = null;
	}
	
	protected void setPriority(int priority)
	{ this.priority = priority; }

	/**
	 * Example: after setOpenDistance(5) this returns 5; after setOpenDistanceToDefault it returns
	 * the Settings default.
	 */
	public float getOpenDistance()
	{ return Float.isNaN(this.openDist) ? Settings.Default_Route_Open_Distance : this.openDist; }
	
	public void setOpenDistance(float openDist)
	{ this.openDist = openDist; }
	
	public void setOpenDistanceToDefault()
	{ this.openDist = Float.NaN; }
	
	public ArrayList2<Decision<Targeting, Targeting>> getConditions()
	{ return new ArrayList2<Decision<Targeting,Targeting>>(conditions); }
	
	public void addCondition(Decision<Targeting, Targeting> condition)
	{ this.conditions.add(condition); }
	
	public void removeCondition(Decision<Targeting, Targeting> condition)
	{ this.conditions.remove(condition); }
	
	public void clearCondition()
	{ this.conditions.clear(); }
	
	/**
	 * Only a non-null lookup result is cached, so a failed lookup is retried on the next call. A
	 * null player location returns null without touching the cache.
	 */
	public ActivePlayer getActualPlayer()
	{
		final Loc temp = getPlayer();
		
		if(Utils.nonNull(temp))
		{
			if(Utils.nonNull(this.receiverAct))
				return this.receiverAct;
			
			final ActivePlayer temp1 = Global.manager.postSnapMng.getPlayer(getPlayer());
			this.receiverAct = temp1;
			
			return temp1;
		}
		else
		{ return null; }
	}
	
	/**
	 * Orders routes by ascending routable index; indices 2 and 5 give -3, so the route at index 2
	 * sorts first.
	 */
	@Override
	public int compareTo(Route t)
	{ return getRoutableIndex() - t.getRoutableIndex(); }

	@Override
	public String getDescription() 
	{
		// An explicit description replaces the generated one. The generated text is rebuilt on
		// each call and never stored.
		if(this.description.isEmpty())
			return this.generateDescription(false);
		
		return this.description;
	}

	@Override
	public void setDescription(final String description)
	{ this.description = description; }

	@Override
	public String generateDescription(final boolean verbose)
	{ return route.generateDescription(verbose); }

	@Override
	public String toString()
	{ return "Route - " + this.player; }
	
	/**
	 * Restores the transient buffer and sorter; receiverAct stays null until getActualPlayer looks
	 * it up again.
	 */
	private void readObject(ObjectInputStream is)
			throws IOException,
				   ClassNotFoundException
	{
		is.defaultReadObject();
		
		this.getClosestPlayer 	 = new DistanceSorter(Loc.Ball, true, true, true);
		this.tempList_isOpen   	 = new ArrayList2();
	}
}
