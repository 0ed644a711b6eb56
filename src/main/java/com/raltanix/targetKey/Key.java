package com.raltanix.targetKey;

import com.raltanix.Settings.Settings;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.book.Descriptive;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.DistanceSorter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Iterator;

import org.apache.commons.lang3.ArrayUtils;

/**Enum that defines all of the kinds of key objects on the field
 */
public enum Key implements Serializable, Descriptive
{
	/**
	 * Each constant carries the side that owns it and whether it resolves to a single player or to
	 * a derived point.
	 */
	OL(DirID.Offense, KeyType.Other),//Center of the line
	TE(DirID.Offense, KeyType.Player),//Tight end
	OG(DirID.Offense, KeyType.Player),//Offensive guard
	OC(DirID.Offense, KeyType.Player),//Offensive center
	OT(DirID.Offense, KeyType.Player),//Offensive tackle
	QB(DirID.Offense, KeyType.Player),//Quarterback
	Back1(DirID.Offense, KeyType.Player),//First back
	Back2(DirID.Offense, KeyType.Player),//Second back
	Back3(DirID.Offense, KeyType.Player),//Third back
	Back4(DirID.Offense, KeyType.Player),//Fourth back
	Back5(DirID.Offense, KeyType.Player),//Fifth back
	WR1(DirID.Offense, KeyType.Player),//First wide receiver
	WR2(DirID.Offense, KeyType.Player),//Second wide receiver
	WR3(DirID.Offense, KeyType.Player),//Third wide receiver
	WR4(DirID.Offense, KeyType.Player),//Fourth wide receiver
	WR5(DirID.Offense, KeyType.Player),//Fifth wide receiver
	EMOL(DirID.Offense, KeyType.Player),//End of the line for the offense
	Pitch(DirID.Offense, KeyType.Player),
	Dive(DirID.Offense, KeyType.Player),
	Shovel(DirID.Offense, KeyType.Player),
	Ball(DirID.Field, KeyType.Other),//Ball
	Flow(DirID.Offense, KeyType.Other),//Flow of the play
	DT(DirID.Defense, KeyType.Player),//Defensive Tackle
	DE(DirID.Defense, KeyType.Player),//Defensive End
	LB(DirID.Defense, KeyType.Player),//Linebacker
	CB(DirID.Defense, KeyType.Player),//Cornerback
	Safety(DirID.Defense, KeyType.Player),//Safety
	Point(DirID.Defense, KeyType.Player);//Defense End of the line
	
	/**String description for the key*/
	private String desc = this.toString();
	public enum KeyType{Player,Other}
	
	/**
	 * Enum constructors run once per constant when the class loads, so side and type are fixed for
	 * the life of the program.
	 */
	Key(DirID side, KeyType type)
	{
		this.side = side;//Set the side that owns this key
		this.type = type;//Set the key type
	}
	
	/**
	 * These fields are public and not final, so any caller can reassign them on a shared constant.
	 */
	public DirID side;
	public KeyType type;
	
/**###############################################################################################
	Description
###############################################################################################*/
	
	/**Gets a "built on the fly" description
	@param shortDesc			Unused; the stored description is always returned */
	public String generateDescription(boolean shortDesc)
	{
		return getDescription();
	}
	/**Gets the description of this role
	@return						Description of this role*/
	public String getDescription(){return desc;}
	
	/**Sets the description of this role
	@param desc					Sets description of this role*/
	public void setDescription(String desc){this.desc = desc;}
	
/**###############################################################################################
	Location Manager
###############################################################################################*/
	/**Gets the a mutable point representing the Location of this Key
	@param dir					The direction of the play
	@param tempPP				Temporary PlayerPoint for return
	@return						A point of the location of this Key*/
	public PlayerPoint getLocation(DirID dir, PlayerPoint tempPP)
	throws KeyPlayerGenException
	{
		try
		{
			// OL and Flow have no player of their own, so both resolve to the averaged position of
			// the offense's line.
			if(this.equals(Key.OL) || this.equals(Key.Flow))												//If this is an OL or Flow Key
			{
				return getCenterPos();					//Gets the location of the center of the offense
			}
			else if(this.equals(Key.Ball))
			{
				return Loc.Ball.getLocation(new PlayerPoint());
			}
			else																												//If this is a player
			{
				// getPlayer always returns null, so this dereference throws NullPointerException,
				// which the catch below wraps into KeyPlayerGenException.
				PlayerPoint p = getPlayer(dir, tempPP
						).getLocation(new PlayerPoint());					//Gets the player
				return p == null ? null : p.getLocation(new PlayerPoint());				
			}
		}
		catch(NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException e)
		{
			// Each lookup failure is rethrown as one checked type, so callers handle a single
			// exception.
			throw new KeyPlayerGenException(e);
		}
	}
	
	/**Gets the player object linked to this Key
	@param dir					The direction of the play
	@param tempPP				Temporary PlayerPoint for return
	@return						Always null
	@exception KeyPlayerGenException	Exception occurs during Key concretion*/
	public Player getPlayer(DirID dir, PlayerPoint tempPP)
	throws KeyPlayerGenException
	{
		// No key resolves to a player here, so every player key ends in the exception path of
		// getLocation.
		return null;
	}
	
	
	/**Gets the player point linked to the end of the line for this Key
	@param dir					The direction of the play
	@return						The player object linked to this Key
	@exception KeyPlayerGenException	Exception occurs during Key concretion*/
	private Player getEOL(DirID dir)
	throws KeyPlayerGenException					//Throws exception during key retrieval
	{
		try
		{
			// The end-of-line point is read before the lock is taken, so the locked section covers
			// only the list and sort work.
			PlayerPoint eol = Location.convertFIDtoLoc(FID.END, Location.getDirection(dir)).getLocation(new PlayerPoint());
			
			// The temporary list and the sorter are shared by every call on this constant, so the
			// lock stops two threads from clearing or sorting them at the same time.
			FormationManager.writeLock.lock();
			try
			{
				templList_getEOL.clear();
				ArrayList2<Player> line = Global.manager.getPersonnel(side).getLine(templList_getEOL);//Gets the end of the line
				// The nearest player to the end-of-line point sorts to index 0; an empty line
				// makes get(0) throw, which is wrapped below.
				line.simpleSort(getEOLSort.setup(eol, true, true, true));

				return line.get(0);
			}
			finally{FormationManager.writeLock.unlock();}
		}
		catch(Exception e){throw new KeyPlayerGenException(e);}
	}
	/**Temporary list for getEOL()*/
	private transient ArrayList2<Player> templList_getEOL = new ArrayList2<Player>();
	/**DistanceSorter used for sorting Players relative to FID.END
	 * Data is not consistent*/
	private transient DistanceSorter getEOLSort = new DistanceSorter(Loc.Ball, true, true, true);
	
	/**Gets the indexed player point linked to this Key
	@param dir					The direction of the play
	@return						The player object linked to this Key
	@exception KeyPlayerGenException	Exception occurs during Key concretion */
	private Player getIndexedPlayer(DirID dir) throws KeyPlayerGenException	//Throws excpetion during intepretation of indexed player
	{
		try
		{
			
			FormationManager.writeLock.lock();
			try
			{
				tempList_getIndexedPlayer.clear();
				ArrayList2<Player> line = null;													//List of players to index
			
				//Get Offensive Lists
				
				if(equals(Key.Back1) || equals(Key.Back2) || equals(Key.Back3) || equals(Key.Back4) || equals(Key.Back5))
				{
					line = Global.manager.preSnapMng.getOffense().getFC().getBacks(false, true, Settings.KEY_Backs_Count_Direction, tempList_getIndexedPlayer);
				}
				
				if(equals(Key.WR1) || equals(Key.WR2) || equals(Key.WR3) || equals(Key.WR4) || equals(Key.WR5))
				{
					line = Global.manager.preSnapMng.getOffense().getFC().getWRs(false, dir, true, false, Settings.KEY_WR_Count_Direction, tempList_getIndexedPlayer);
				}
				
				// A key counts from zero, so WR3 (index 2) needs at least 3 receivers; with fewer,
				// null is returned rather than an exception.
				if(line.size() < (getIndex() + 1))									//If the Key is not in play
				{
					return null;
				}
				
				return line.get(this.getIndex());
			}
			finally{FormationManager.writeLock.unlock();}
		}
		catch(NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException | IOException e)
		{
			throw new KeyPlayerGenException(e);
		}
	}
	/**Temporary list for getIndexedPlayer()*/
	private transient ArrayList2<Player> tempList_getIndexedPlayer = new ArrayList2<Player>();
	/**Retrieves the index of the Key's player, if it's indexable
	@return						Index of the player, or 0 if not indexable */
	public int getIndex()
	{
		if(equals(Key.Back1)) return 0;
		if(equals(Key.Back2)) return 1;
		if(equals(Key.Back3)) return 2;
		if(equals(Key.Back4)) return 3;
		if(equals(Key.Back5)) return 4;
		if(equals(Key.WR1)) return 0;
		if(equals(Key.WR2)) return 1;
		if(equals(Key.WR3)) return 2;
		if(equals(Key.WR4)) return 3;
		if(equals(Key.WR5)) return 4;
		
		return 0;
	}
	
	/**Gets the player point linked to the center of the Offensive Line
	@return						The player object linked to this Key
	@exception KeyPlayerGenException	Exception occurs during Key concretion */
	private Player getCenterPlayer()throws KeyPlayerGenException
	{
		FormationManager.writeLock.lock();
		try
		{
			// The list is refilled on every call, so results from an earlier call do not leak into
			// this one.
			tempList_getCenterPlayer.clear();
			
			ArrayList2<Player> line = null;											//The line of players (OL)
			// OL keeps only the line players, while Flow considers every player on the side.
			if(equals(Key.OL))
				line = Global.manager.getPersonnel(side).getLine(tempList_getCenterPlayer);							//Gets the players of the line
			if(equals(Key.Flow))
				line = tempList_getCenterPlayer;
				
			if(equals(Key.Flow))
				tempList_getCenterPlayer.addAll(Global.manager.getPersonnel(side).values());
			
			PlayerPoint center = getCenterPos();												//Gets the virutal position of the center point
			if(center == null) return null;
			// The sorter holds the setup state between setup and sort, so both must run under one
			// lock.
			synchronized(getCenterPlayerSort)
			{
				line.simpleSort(getCenterPlayerSort.setup(center, true, true, true));	//Thread-locks the sorter...gets the nearest player to the center point
			}
			// Index 0 is the player nearest the averaged line center.
			return line.get(0);
		}
		catch(Exception e)
		{
			throw new KeyPlayerGenException(e);
		}
		finally{FormationManager.writeLock.unlock();}
	}
	/**Temporary list for getCenterPlayer()*/
	private transient ArrayList2<Player> tempList_getCenterPlayer = new ArrayList2<Player>();
	/**DistanceSorter used for sorting Players relative to ball and center*/
	private transient DistanceSorter getCenterPlayerSort = new DistanceSorter(Loc.Ball, true, true, true);
	
	/**Gets the PlayerPoint of the Key, without deferencing it from a Player
	@return						The PlayerPoint of the center of the Key's relative side
	@exception KeyPlayerGenException	Exception occurs during Key concretion */
	private PlayerPoint getCenterPos()throws KeyPlayerGenException
	{
		FormationManager.writeLock.lock();
		try
		{
			// Locking the list monitor on top of the write lock also guards the shared list
			// against callers that do not hold the write lock.
			synchronized(templList_getCenterPos)
			{
				templList_getCenterPos.clear();
				ArrayList2<Player> line = new ArrayList2<Player>(Global.manager.getPersonnel(side).getLine(templList_getCenterPos));
				
				
				float x = 0F;
				float y = 0F;
				
				// The center is the mean position of the line. For players at (10,0), (12,0) and
				// (14,2) this gives (12, 0.67).
				for(Player player : line)
				{
					x+=player.getLocation(new PlayerPoint()).x;
					y+=player.getLocation(new PlayerPoint()).y;
				}
				
				// An empty line divides 0 by 0 and gives NaN for both coordinates rather than
				// throwing.
				x = x / line.size();
				y = y/line.size();
				
				return new PlayerPoint(x, y);
			}
		}
		catch(Exception e)
		{
			throw new KeyPlayerGenException(e);
		}
		finally{FormationManager.writeLock.unlock();}
	}
	/**Temporary list for getCenterPos()*/
	private transient ArrayList2<Player> templList_getCenterPos = new ArrayList2<Player>();
	
	/**Gets the player object linked to this Key, matching in location*.
	@param dir					The direction of the play
	@param targetLoc			The location to test
	@param matchLocs			The locations a player must be at to match
	@return						The player object linked to this Key
	@exception KeyPlayerGenException	Exception occurs during Key concretion */
	private Player getLocMatch(DirID dir, PlayerPoint targetLoc, Loc... matchLocs)
	throws KeyPlayerGenException						//Throws exception during intepretation of players from location
	{
		try
		{		
			// The list is copied so that removing entries does not change the manager's own list.
			ArrayList2<Player> match = new ArrayList2<Player>(Global.manager.postSnapMng.getPlayers(side, new ArrayList2<Player>()));								//Player matches

			PlayerPoint tempPP = new PlayerPoint();														//Temporary point
			for(Iterator<Player> itr = match.iterator(); itr.hasNext(); )							//Iterates through every player targetted
			{
				Player p = itr.next();																																//Iterates through every player
				// Players are dropped when they fall on the wrong side of the target for the play
				// direction, or when they are not at one of the wanted locations.
				if(!Location.isToDir(targetLoc, ((ActivePlayer)p).getStrLocation(getLocMatch_TempPP), Location.getDirection(dir)))			//If the player is not relative to the dir of the line
				{
					itr.remove();
				}
				else if(!ArrayUtils.contains(matchLocs, p.getPosition()))							//If the player is not matched to the location of the line
				{
					itr.remove();
				}
			}
			
			
			/****Reference point at the field bound, level with the target location****/
			if(Location.getDirection( dir)<0)
				tempPP.set(Global.field.getRightBound(0, new PlayerPoint()).x, targetLoc.y);
			else
				tempPP.set(Global.field.getLeftBound(0, new PlayerPoint()).x, targetLoc.y);
			
			/****Sorts the matches by distance to the reference point****/
			FormationManager.writeLock.lock();
			try{match.simpleSort(getLocMatchSort.setup(tempPP, true, true, true));}						//Sorts the players to the temporary player point relative to the direction
			finally{FormationManager.writeLock.unlock();}
			if(!match.isEmpty())												//If a player to be matched is present
				return convertToActivePlayer(match.get(0).getPosition());								//Returns the first player in the match list
			else																		//If the player is not present
			{
				// When the filtered list is empty, the direction filter is dropped and the player
				// nearest the bound on x alone is chosen among those at a wanted location; null is
				// returned if there is none.
				match = new ArrayList2<Player>(Global.manager.postSnapMng.getPlayers(side, new ArrayList2<Player>()));
				Player result = null;
				float closest = Float.MAX_VALUE;
				float tempX2;
				tempX2 = (Location.getDirection( dir) < 0 ? Global.field.getRightBound(0, new PlayerPoint()).x : Global.field.getLeftBound(0, new PlayerPoint()).x);
				for(Player p : match)
				{
					if(!ArrayUtils.contains(matchLocs, p.getPosition()))
						continue;
					
					float dist = Math.abs(p.getLocation(new PlayerPoint()).x - tempX2);
					// Strict less-than keeps the earlier player when two distances are equal.
					if(dist < closest)
					{
						closest = dist;
						result = p;
					}
				}
				return result;
			}
		}
		catch(NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException e)
		{
			throw new KeyPlayerGenException(e);
		}
		
	}
	/**DistanceSorter used for getLocMatch()*/
	private transient DistanceSorter getLocMatchSort = new DistanceSorter(Loc.Ball, true, true, true);
	/**Temporary PlayerPoint for getLocMatch()*/
	private transient PlayerPoint getLocMatch_TempPP = new PlayerPoint();
	
	/**Gets the player object linked to this Key, matching in type and location
	@param dir					The direction of the play
	@param playerType			The player type to match
	@param targetLoc			The location to test
	@param matchLocs			The locations to exclude
	@return						The player object linked to this Key
	@exception KeyPlayerGenException	Exception occurs during Key concretion */
	private Player getTypeMatch(DirID dir, Type playerType, PlayerPoint targetLoc, Loc... matchLocs)
	throws KeyPlayerGenException
	{
		try
		{
			ArrayList2<Player> match = new ArrayList2<Player>(Global.manager.getPersonnel(side).values());												//Player matches
			for(Iterator<Player> itr = match.iterator(); itr.hasNext(); )							//Iterates through every player targetted
			{
				Player p = itr.next();																																//Iterates through every player
				// Unlike getLocMatch, matchLocs here are excluded, and the player type must also
				// match.
				if(!Location.isToDir(targetLoc, p.getLocation(new PlayerPoint()), Location.getDirection(dir)))										//If the player is not relative to the dir of the line
				{
					itr.remove();
				}
				else if(ArrayUtils.contains(matchLocs, p.getPosition()))							//If the player is at an excluded location
				{
					itr.remove();
				}
				else if(!p.getType().equals(playerType))									//If the player's type does not match
				{
					itr.remove();
				}
			}
			
			/****Sorts the matches by distance to the target location****/
			FormationManager.writeLock.lock();
			try{match.simpleSort(getTypeMatchSort.setup(targetLoc, true, true, true));}
			finally{FormationManager.writeLock.unlock();}
			if(!match.isEmpty())											//If a player to be matched is present
				return convertToActivePlayer(match.get(0).getPosition());												//Gets the first player in line
			else	
				return null;
		}
		catch(Exception e){throw new KeyPlayerGenException(e);}
	}
	/**DistanceSorter used for getTypeMatch()*/
	private transient DistanceSorter getTypeMatchSort = new DistanceSorter(Loc.Ball, true, true, true);

	
	
	/**Converts a Loc to a Player
	@param aLoc					Location to convert
	@return						Player that is ActivePlayer in the location*/
	private Player convertToActivePlayer(Loc aLoc)//Assumes the player matches this key
	{
		// The result comes from post-snap state, so a player at this location must exist after the
		// snap.
		return Global.manager.postSnapMng.getPlayer(aLoc);
	}

/**###############################################################################################
	Serialization
###############################################################################################*/
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	    in.defaultReadObject();				
	    
	    getEOLSort = new DistanceSorter(Loc.Ball, true, true, true);													//Player Sorter used for sorting Players relative to FID.END, data is not consistent
	    getCenterPlayerSort = new DistanceSorter(Loc.Ball, true, true, true);												//DistanceSorter used for sorting Players relative to ball and center
	    getLocMatchSort = new DistanceSorter(Loc.Ball, true, true, true);													//DistanceSorter used for getLocMatch()
	    getTypeMatchSort = new DistanceSorter(Loc.Ball, true, true, true);												//DistanceSorter used for getTypeMatch()
	    tempList_getIndexedPlayer = new ArrayList2<Player>();									//Temporary list for getIndexedPlayer()
	    templList_getEOL = new ArrayList2<Player>();											//Temporary list for getEOL()
	    tempList_getCenterPlayer = new ArrayList2<Player>();									//Temporary list for getCenterPlayer()
	}
}
