package com.raltanix.converter;

import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Locator;
import com.raltanix.bearing.Type;
import com.raltanix.book.Descriptive;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.targetKey.Key;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A RefPlayer is an identification object that is
 *    used to identify any given player on the field.
 *
 */
public class RefPlayer implements Serializable, Locator, Descriptive{
    /**
     * Public copy of the serial version; being non-final, callers can reassign it, unlike
     * serialVersionUID below.
     */
    public static long serialVersionUID_Public = 1L;
    private static final long serialVersionUID = 1L;


	/**
	 * Declaration order is significant: getPriority returns each constant's ordinal, so reordering
	 * or inserting constants changes every priority.
	 */
	public static enum RefPlayerType implements Serializable{
		Loc,
		Key,
		GenPos_FID,
		GenPos_Loc,
		GenPos_Dir,
		GenPos_Index,
		GenPos,
	}
	
	////////////////////////////////////////////////////
	///////////////    Temporary Lists
	////////////////////////////////////////////////////
	private volatile ArrayList2<Alignment> tempList_getMatches = new ArrayList2<>();
	/**
	 * Reused scratch list, cleared before each call; the instance is not safe for concurrent
	 * matching calls.
	 */
	private volatile ArrayList2<Alignment> tempList_getMatchingPlayer = new ArrayList2<>();
	
	////////////////////////////////////////////////////
	///////////////    Instantiated Variables
	////////////////////////////////////////////////////
	public final RefPlayerType type;
	/**
	 * Only the Loc and GenPos_Index constructors plus the copy constructor exist here, so key,
	 * tech and the other types' fields stay null unless copied.
	 */
	private Loc locPos; //Used for RefPlayerType.Loc
	private DirID dir; //Used for RefPlayerType.Key and RefPlayerType.GenPos_Dir
	private FID tech; //Used for RefPlayerType.GenPos_FID
	private Type genPos; //Used for RefPlayerType.GenPos and GenPos_FID
	private Key key; //Used for RefPlayerType.Key
	private int index;
	
	public RefPlayer(Loc locPos)
	{
		// A positive Loc index maps to Left, a negative one to Right and zero to Ball.
		if(locPos.getInd()>0)									this.dir = DirID.Left;
		else if(locPos.getInd()<0)								this.dir = DirID.Right;
		else 													this.dir = DirID.Ball;
		
		this.type = RefPlayerType.Loc;
		this.locPos = locPos;
		this.genPos = locPos.getType();
		this.index = locPos.getPlayerIndex();
	}
	
	/**
	 * Builds a GenPos_Index reference; dir, locPos, key and tech stay null.
	 */
	public RefPlayer(int index, Type genPos)
	{
		this.genPos = genPos;
		this.index = index;
		this.type = RefPlayerType.GenPos_Index;
	}
	
	
	/**
	 * Shallow copy; the scratch lists are not shared, since each instance creates its own.
	 */
	public RefPlayer(RefPlayer ref)
	{
		this.locPos = ref.locPos;
		this.genPos = ref.genPos;
		this.dir = ref.dir;
		this.tech = ref.tech;
		this.key = ref.key;
		this.index = ref.index;
		this.type = ref.type;
	}

	/**
	 * Returns the priority of this reference player, which is the
	 *    position of its type within RefPlayerType.
	 *    
	 * @return
	 */
	public int getPriority()
	{
		// Returns the type's position in declaration order, e.g. Loc gives 0 and GenPos_Index
		// gives 5.
		return ArrayUtils.indexOf(RefPlayerType.values(), this.type);
	}
	
	/**
	 * Filters a copy of a list of players based on data contained in the reference player.
	 * For RefPlayerType.Loc only the players at the reference position are kept;
	 * for RefPlayerType.GenPos_Index only the indexed player of the general position is kept.
	 * 
	 * @param players : A list of players that contains the ref player.
	 * @return
	 * @throws RefPlayerDNEException 
	 * @throws RefPlayerRetrievalException 
	 */
	public ArrayList2<Player> getMatches(ArrayList2<Player> players) throws RefPlayerDNEException, RefPlayerRetrievalException
	{
		// Matching reads formation state, so the read lock is held for the whole lookup.
		FormationManager.readLock.lock();
		try{
			// Works on a copy, so the caller's list is never changed.
			ArrayList2<Player> ret = new ArrayList2<Player>(players);
		
			//LocPos-based equality
			if(this.type.equals(RefPlayerType.Loc)) return priority0(ret, locPos);
			
			//GenPos_Index-Based equality
			else if(this.type.equals(RefPlayerType.GenPos_Index)){
				tempList_getMatches.clear();
				// Narrows the copied list to the indexed player; throws
				// IndexOutOfBoundsException when index is not below the count of players of that
				// type.
				Player match = Converter2.getPlayersOfType(players, genPos, tempList_getMatches, null).get(index);
				ret.clear();
				ret.add(match);
			}
			
			// GenPos_Index returns the narrowed list; other types than Loc get the unfiltered copy
			// back.
			return ret;
		}
		finally{ FormationManager.readLock.unlock(); }
	}

	public int getIndex()
	{
		if(Utils.equals(RefPlayerType.Loc, type))
		{
			// Keeps EOL indexes from colliding with other positions, e.g. player index 2 yields 7.
			if(Utils.equals(locPos.getGenPos(), GenPos.EOL)) return locPos.getPlayerIndex() + 5;
			else return locPos.getPlayerIndex();
		}
		else
			return index;
	}
	
	public void setIndex(int index)
	{
		// Only GenPos_Index references keep their own index; a Loc reference derives it from
		// locPos.
		if(Utils.notEquals(RefPlayerType.GenPos_Index, type))
			throw new UnsupportedOperationException("Only Reference Players of type GenPos can perform this action.");
		
		this.index = index;
	}

	/**
	 * Conducts a priority0 search of the given list, finding the player with the given position.
	 *    
	 * @param players
	 * @param position
	 * @return
	 * @throws RefPlayerDNEException if the particular position is not contained in the passed list.
	 */
	private ArrayList2<Player> priority0(ArrayList2<Player> players, final Loc position) throws RefPlayerDNEException
	{	
		// Checked before filtering, so a missing position raises an exception instead of returning
		// an empty list.
		if(!containsPosition(players, position)) throw new RefPlayerDNEException("The ref player is a Loc match and the player " 
				+ position + " is not contained in the search list");
		
		// Keeps only the players whose position equals the reference position.
		players.removeIf(new Predicate2<Player>(){
			@Override
			public boolean test(Player t) {
				return !t.getPosition().equals(position);
			}
		});
		
		return players;
	}
	
	/**
	 * Returns true if the given position is contained in a player of the collection.
	 * 
	 * @param players
	 * @param position
	 * @return
	 */
	private boolean containsPosition(Collection<Player> players, Loc position)
	{
		for(Player player : players)
		{
			if(player.getPosition().equals(position)) return true;
		}
		
		return false;
	}
	
	/**
	 * Removes the players that are not on the side of the ball given
	 *    by this reference player's direction.
	 * 
	 * @param players
	 * @return
	 * @throws DoesNotExistException 
	 * @throws NullPointerException 
	 * @throws AlignmentDNEException 
	 * @throws PlayerOutOfBoundsException 
	 * @throws YardOutOfBoundsException 
	 */
	private ArrayList2<Player> filterDirSide(ArrayList2<Player> players) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException
	{
		PlayerPoint loc;
		int accLeft;
		
		for(Iterator<Player> it = players.iterator(); it.hasNext();)
		{
			loc = it.next().getLocation(new PlayerPoint());
			// The direction does not change inside the loop; 0 keeps every player.
			accLeft = Location.getDirection(dir);
			
			if(accLeft==0) continue;
			
			// 1 drops players at or right of the ball, -1 drops those at or left of it; a player
			// exactly on the ball is dropped in both cases.
			if(accLeft == 1){ if( loc.x>=Global.ball.x() ) it.remove(); }
			else if(accLeft == -1){ if( loc.x<=Global.ball.x() ) it.remove(); }
		}
		
		return players;
	}

	
	///////////////////////////////////////////////////
	//////////////////     Accessors
	///////////////////////////////////////////////////
	/**
	 * Returns the human name of the matching player, or the general position
	 *    and index for a GenPos_Index reference player whose player can't be found.
	 * 
	 */
	@Override
	public String generateDescription(boolean detailed) {
		try{
			// Any failure to resolve the player lands in the catch, including a null position.
			return Global.manager.postSnapMng.getPlayer(getPosition()).getHumanName();
		}
		catch(Exception e)
		{
			//If the alignment is unavailable because the player just does not exist,
			//  return a predictive fiction.
			if(Utils.equals(type, RefPlayerType.GenPos_Index))
				return String.valueOf(getGeneralPosition() + " " + index);
			else throw e;
		}
	}

	@Override
	public String getDescription() {
		return generateDescription(false);
	}
	@Override
	public void setDescription(String humanName) {
		//No need for this overriden method in this class.
	}
	
	
	public Type getGeneralPosition()
	{
		return  genPos;
	}
	
	public DirID getDirection()
	{
		return  dir;
	}
	
	public Key getKey()
	{
		return key;
	}
	
	/**
	 * Returns the location of the player that matches this reference player.
	 * 
	 * @param loc
	 * @return
	 */
	@Override
	public PlayerPoint getLocation(PlayerPoint loc)
	{
		FormationManager.readLock.lock();
		try
		
		{
			// The loc argument is ignored and a new point is returned; checked lookup failures are
			// wrapped in the unchecked RPToPException.
			return getMatchingPlayer(null).getLocation(new PlayerPoint());
		} catch (NullPointerException | PlayerOutOfBoundsException | DoesNotExistException
				| YardOutOfBoundsException | AlignmentDNEException | RefPlayerDNEException | RefPlayerRetrievalException e) {
			throw new RPToPException(e);
		} finally{ FormationManager.readLock.unlock(); }
	}
	
	/** 
	 * Returns a player Object from the 'data' collection that matches the properties
	 *     of this reference player.
	 * 
	 * @param data
	 * @return
	 * @throws RefPlayerDNEException 
	 * @throws RefPlayerRetrievalException 
	 */
	public Player getMatchingPlayer(final Collection<Player> data) throws RefPlayerDNEException, RefPlayerRetrievalException
	{		
		FormationManager.readLock.lock();
		try
		{
			//Alignment-Bound Players
			if(this.type.equals(RefPlayerType.Loc))
				return Global.manager.postSnapMng.getPlayer(locPos);
			
			//Temporary Structural Variables
			else if(this.type.equals(RefPlayerType.GenPos_Index)){
				tempList_getMatchingPlayer.clear();
				// A null data collection is passed on to Converter2; the index is a zero-based
				// position among the matches.
				return Converter2.getPlayersOfType(data, genPos, tempList_getMatchingPlayer, null).get(index);
			}
			
			//If the method is unable to find anything to match.
			return null;
			
		} catch (DoesNotExistException e) {
			throw new RefPlayerDNEException(e);
		} finally{ FormationManager.readLock.unlock(); }
	}
	
	/**
	 * Returns the Position that points to the alignment that is available to searches
	 *    within this reference player.
	 * @return
	 */
	public Loc getPosition(){
		return getPosition(null);
	}
	public Loc getPosition(final ArrayList2<Player> data)
	{
		FormationManager.readLock.lock();
		try
		{
			Loc ret = null;
			// Lookup failures are logged and null is returned, so callers must handle null.
			Player mathPly = getMatchingPlayer(data);
			if(Utils.nonNull(mathPly)) ret = mathPly.getPosition();
			return ret;
		} catch (RefPlayerDNEException | RefPlayerRetrievalException e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		} finally{ FormationManager.readLock.unlock(); }
		
		return null;
	}
	
	/**
	 * Returns true if the refplayer contains the same information as the paramater
	 * 
	 */
	public boolean comparison(RefPlayer rp)
	{
		FormationManager.readLock.lock();
		
		try{
	
			//If we are comparing a refPlayer...
			if(rp instanceof RefPlayer)
			{
				//LocPos-based equality
				if(this.type.equals(RefPlayerType.Loc))
				{
					// Fields are compared by reference, not with equals.
					if(this.locPos != rp.locPos) return false;
				}
				
				//Key-based equality
				else if(this.type.equals(RefPlayerType.Key))
				{
					if(this.key != rp.key || this.dir != rp.dir) return false;
				}
				
				else if(this.type.equals(RefPlayerType.GenPos_Dir))
				{
					if(this.genPos != rp.genPos || this.dir != rp.dir) return false;
				}
				
				else if(this.type.equals(RefPlayerType.GenPos))
				{
					if(this.genPos != rp.genPos) return false;
				}
				
				//GenPos_FID-based equality
				else if(this.type.equals(RefPlayerType.GenPos_FID))
				{
					if(this.genPos != rp.genPos || this.dir != rp.dir || this.tech != rp.tech) return false;
				}
				
				else if(this.type.equals(RefPlayerType.GenPos_Loc))
				{
					if(this.genPos != rp.genPos || this.locPos != rp.locPos) return false;
				}
				
				else if(this.type.equals(RefPlayerType.GenPos_Index))
				{
					if(this.genPos != rp.genPos || this.index != rp.index) return false;
				}
			}
			//if we are comparing a player-like object
			else{
				// Compares Loc references by identity.
				if(this.getPosition() != rp.getPosition()) return false;
			}
			
			return true;
		}
		finally{ FormationManager.readLock.unlock(); }
	}

	@Override
	public int hashCode() {	
		HashCodeBuilder hcB = new HashCodeBuilder();
		
		//Location-based Equality
		if(this.type.equals(RefPlayerType.Loc))
		{
			// Must hash only what equals compares, the effective type and getIndex, so equal Loc
			// and GenPos_Index references share a hash.
			hcB.append(this.locPos.getType());
		}
		
		//Formation (genpos / Index) -based Equality
		else if(this.type.equals(RefPlayerType.GenPos_Index))
		{
			hcB.append(this.genPos);
		}
		
		// For Loc this is the EOL-adjusted index, matching the index used by equals.
		hcB.append(this.getIndex());
		
		//It's unlikely that two different classes will implement this object,
		//  but in case they do, it's better to be safe than sorry.
		hcB.append(this.getClass());
		
		return hcB.build();
	}

	@Override
	/**
	 * Methods makes equivalence based on similarity in positional applications
	 *    between any given reference player type.
	 */
	public boolean equals(Object obj) {

		if(obj == null) return false;
		
		//If both are RefPlayers.
		if(obj instanceof RefPlayer)
		{
			RefPlayer that = (RefPlayer) obj;
			
			int index1 = this.getIndex();
			int index2 = that.getIndex();
			// A Loc reference is treated as its position's type, so a Loc and a GenPos_Index
			// reference with the same type and index are equal.
			Type gen1 = type.equals(RefPlayerType.Loc) ? this.locPos.getType() : this.genPos;
			Type gen2 = that.type.equals(RefPlayerType.Loc) ? that.locPos.getType() : that.genPos;
			if(Utils.equals(index1, index2) && Utils.equals(gen1, gen2)) return true;
			else return false;
		}
		
		//Fall-through
		return false;
	}

	public String getGuts(){
		return "LocPos: " + locPos + ", GenPos: " + genPos + 
				", Index: " + getIndex() + ", RefPlayerType: " + type;
	}
	
	public DirID getSide()
	{
		// Throws NullPointerException when the type has no general position set.
		return (type.equals(RefPlayerType.Loc) ? this.locPos.getType() : this.genPos).getSide();
	}
	
	@Override
	public String toString(){
		// May throw, since generateDescription rethrows lookup failures for types other than
		// GenPos_Index.
		return getDescription();
	}
	
	/**
	 * Recreates the temporary lists when the object is deserialized.
	 * 
	 * @param stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(java.io.ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// Scratch lists are rebuilt after deserialization so each copy gets fresh, empty lists.
		this.tempList_getMatchingPlayer = new ArrayList2<Alignment>();
		this.tempList_getMatches = new ArrayList2<Alignment>();
	}
	
	
}
