package com.raltanix.converter;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.preSnap.PersonnelMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Converter2 {
	
	/**
	 * Populates a new Map<Player, T > with Players mapped to the values paired in the Map<RefPlayer, T >.
	 * 
	 * <pre>Run exc. ensured time complexity : O(n)</pre>
	 * 
	 * @param generic : The type of object being stored by this map (Location, Shape, Assignment, Text, Arcs, Angle, etc...)
	 * @param refPlayer_Generic : The refrenced map to be converted
	 * @param matches : A collection of Players. Only players referenced in this collection will be mapped by the new map.
	 * @return A map with each player from the matches collection mapped by its generic part.
	 */
	public static <T> Map<Player, T > populateMap(Class<T> generic, Map<RefPlayer, T > refPlayer_Generic, Collection<Player> matches) throws RefPlayerDNEException, RefPlayerRetrievalException{
		Map<Player, T > generic_Player = new HashMap<Player, T >();
		// Each map key is resolved against matches. Two keys that resolve to the same player leave
		// only the last value under that player.
		for(RefPlayer rp : refPlayer_Generic.keySet()){
			T typObj = refPlayer_Generic.get(rp);

			Player to = rp.getMatchingPlayer(matches);
				
			generic_Player.put(to, typObj);
			
		}
		return generic_Player;
	}
	

	/**
	 * This is a shared static scratch list, so concurrent callers outside the read lock would
	 * overwrite each other.
	 */
	private static volatile ArrayList2<Alignment> tempList_refPlayerToPlayer = new ArrayList2<Alignment>();
	
	/**
	 * Returns the player matching the refrenced player's general position and index.
	 * 
	 * @param players : A list of players (null accepted). If null the entire team is used as the source.
	 * @param refPlayer : The refrenced player to be resolved
	 * @param edits : Personnel edits applied to the players' positions (null accepted)
	 * @return The matching player
	 */
	public static Player refPlayerToPlayer(Collection<? extends Player> players, RefPlayer refPlayer, PersonnelMap edits){
		try{
			// Every exception, including one from a failed lock, is wrapped as
			// RefPlayerRetrievalException.
			FormationManager.readLock.lock();
			try{
				tempList_refPlayerToPlayer.clear();
				ArrayList2<? extends Player> temp = getPlayersOfType(players, refPlayer.getGeneralPosition(), tempList_refPlayerToPlayer, edits);
				// The index is clamped into range. With 3 matching players, index 5 gives the
				// third player and index -1 gives the first. An empty list gives get(-1), which
				// fails and is wrapped.
				return temp.get(MathUtils.clamp(refPlayer.getIndex(), 0, temp.size() - 1));
			}finally{
				FormationManager.readLock.unlock();
			}
		}catch(Exception e){
			throw new RefPlayerRetrievalException(e);
		}
	}

	/**
	 * Static fields pass arguments into the reused predicates, so these methods share state across
	 * threads.
	 */
	private static volatile GenPos genPos_Temp;
	private static volatile Predicate2<Player> getPlayersOfGenPos_TempPred;
	private static volatile DistanceSorter getPlayersOfGenPosSort = new DistanceSorter();
	private static volatile ArrayList2<Alignment> tempList_getPlayersOfGenPos = new ArrayList2<Alignment>();
	private static volatile PlayerPoint getPlayersOfGenPos_TempPP = new PlayerPoint();

	
	/**
	 * Returns the correct List of all the players of a specific GenPos.
	 * <p>
	 * When a collection of players is specified that player list is used as the source.
	 * <p>
	 * If no collection is specified the entire team is used as the source.
	 * <p>
	 * The players are then sorted by DistanceSort and returned
	 * <p>
	 * 
	 * <pre>Run exc. ensured time complexity : O(n * sig(n))</pre>
	 * 
	 * @param players : A list of players (null accepted). If null the entire team is used as the source.
	 * @param genPos : The GenPos to be selected
	 * @param outputList : The list to be returned
	 */
	public static ArrayList2<Player> getPlayersOfGenPos(Collection<? extends Player> players, GenPos genPos, ArrayList2<Player> outputList){
		
		// The output list is appended to, not cleared, so callers must pass an empty list.
		if(players != null){
			outputList.addAll(players);
		}else if(genPos.getSide().equals(DirID.Offense)){
			FormationManager.readLock.lock();
			try{
			tempList_getPlayersOfGenPos.clear();
			outputList.addAll(Global.manager.getOffense().getPlayersList(tempList_getPlayersOfGenPos));
			}finally{
				FormationManager.readLock.unlock();
			}
		}else{
			FormationManager.readLock.lock();
			try{
				tempList_getPlayersOfGenPos.clear();
				outputList.addAll(Global.manager.getDefence().getPlayersList(tempList_getPlayersOfGenPos));
			}finally{
				FormationManager.readLock.unlock();
			}
		}
		
		FormationManager.readLock.lock();
		try{
			// Set before the cached predicate runs because the predicate reads the static field,
			// not a captured value.
			Converter2.genPos_Temp = genPos;
			if(Utils.isNull(getPlayersOfGenPos_TempPred))
				getPlayersOfGenPos_TempPred = new Predicate2<Player>(){
					@Override
					public boolean test(Player t) {
						//Drops players of another GenPos and players whose position has no player in the manager
						return !t.getPosition().getGenPos().equals(Converter2.genPos_Temp) ||
								Utils.isNull(Global.manager.getPlayer(t.getPosition()));
					}
				};
			outputList.removeIf(getPlayersOfGenPos_TempPred);
			// Sorted by distance from the field's left bound at the ball's yard line.
			outputList.simpleSort(getPlayersOfGenPosSort.
					setup(Global.field.getLeftBound(Global.ball.getYard(), getPlayersOfGenPos_TempPP), true, true, false));
		}finally{
			FormationManager.readLock.unlock();
		}
		return outputList;
	}
	
	private static volatile Type type_Temp; 
	private static volatile PersonnelMap personnelEdits_Temp;
	private static volatile Predicate2<Player> getPlayersOfType_TempPred;
	private static volatile DistanceSorter getPlayersOfTypeSort = new DistanceSorter();
	private static volatile PlayerPoint getPlayersOfType_TempPP = new PlayerPoint();
	
	/**
	 * Returns the correct List of all the players of a specific Type.
	 * <p>
	 * When a collection of players is specified that player list is used as the source.
	 * <p>
	 * If no collection is specified the entire team is used as the source.
	 * <p>
	 * The players are then sorted by DistanceSort and returned
	 * <p>
	 * 
	 * <pre>Run exc. ensured time complexity : O(n * sig(n))</pre>
	 * 
	 * @param players : A list of players (null accepted). If null the entire team is used as the source.
	 * @param type : The Type to be selected
	 * @param outputList : The list to be returned
	 * @param personnelEdits : Personnel edits applied to the players' positions (null accepted)
	 */
	public static <T extends Player> ArrayList2<Player> getPlayersOfType(Collection<? extends Player> players, Type type, ArrayList2<T> outputList, PersonnelMap personnelEdits){
		
		// Only this branch appends to the caller's list; the team branches replace outputList with
		// whatever getPlayersList returns.
		if(players != null)
			outputList.addAll((Collection<? extends T>) players);
		else if(type.getSide().equals(DirID.Offense))
			outputList = (ArrayList2<T>) Global.manager.getOffense().getPlayersList((ArrayList2<Alignment>) outputList);
		else
			outputList = (ArrayList2<T>) Global.manager.getDefence().getPlayersList((ArrayList2<Alignment>) outputList);
		
		FormationManager.readLock.lock();
		try{
			Converter2.type_Temp = type;
			Converter2.personnelEdits_Temp = personnelEdits;
			if(Utils.isNull(getPlayersOfType_TempPred))
				getPlayersOfType_TempPred = new Predicate2<Player>(){
					@Override
					public boolean test(Player t) {
						Type onField = null;
						PersonnelMap edits = Converter2.personnelEdits_Temp;

						// onField is always null at this point, so this block always runs.
						if(Utils.isNull(onField)){
							Loc loc = null;
							// With edits, the position is first mapped through fromAlternate; if
							// that yields null, an Alignment's runtime position is used, and
							// otherwise the plain position.
							if(Utils.nonNull(edits))
								loc = edits.fromAlternate(t.getPosition());
							else
								loc = t.getPosition();

							if(Utils.isNull(loc))
								if(t instanceof Alignment)
									loc =  Alignment.class.cast(t).getRuntimePositon();
							
							Loc runtimLocation = Utils.nonNull(loc) ? loc : t.getPosition();
							
							onField = runtimLocation.getType();
						}
						// Removes players whose resolved Type differs from the requested one.
						return Utils.notEquals(onField, type_Temp);
					}
				};
			outputList.removeIf(getPlayersOfType_TempPred);
			outputList.simpleSort(getPlayersOfTypeSort.
					setup(Global.field.getLeftBound(Global.ball.getYard(), getPlayersOfType_TempPP), true, true, false));
		}finally{
			FormationManager.readLock.unlock();
		}
		return (ArrayList2<Player>)outputList;
	}
}
