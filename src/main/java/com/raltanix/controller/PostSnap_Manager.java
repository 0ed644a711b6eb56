package com.raltanix.controller;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.assignment.ConditionProcess;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.pilot.Pilot;
import com.raltanix.play.Play;
import com.raltanix.play.PlayDiagram;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.LocationMaster;
import com.raltanix.player.Player;
import com.raltanix.preSnap.PreSnap_Manager;
import com.raltanix.preSnap.ShiftSequence;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.tutor.Tutor;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;

public class PostSnap_Manager {
	
	private static final String STFT_LOCK = "";
	
	//Class Variables
	private static final HashMap<Loc, ActivePlayer> PLAYERS = new HashMap<Loc, ActivePlayer>();
	public final static DirID defaultPlayDir = DirID.Right;
	private static ArrayList2<ActivePlayer> tempList_getSteerables = new ArrayList2<ActivePlayer>();

	//Class Fields
	private PlayDiagram play_D;	
	private PlayDiagram play_O;
	private ShiftSequence shiftSequence;
	private int updatePlayers_ListIndex;
	private int updatePlayers_ListSize;
	
	// Instance Fields
	private volatile CopyOnWriteArrayList<ActivePlayer> offensivePlayers = new CopyOnWriteArrayList<ActivePlayer>();
	private volatile CopyOnWriteArrayList<ActivePlayer> defensivePlayers = new CopyOnWriteArrayList<ActivePlayer>();
	private boolean isStageSet = false;
	private boolean setName = false;
	private String tag = getClass().getSimpleName();
	private final String D_PLAY_LOCK = new String("D_PLAY_LOCK");
	private final String O_PLAY_LOCK = new String("O_PLAY_LOCK");
	private final Tutor TUTOR = new Tutor(50);
	
	/**
	 * Creates eleven offensive and eleven defensive players, schedules the update task at a fixed
	 * 17 ms period, then publishes every player to MentalRep and the LocationMaster and builds the
	 * position map. Calling it again would add another eleven per side.
	 */
	public void startThreads(PreSnap_Manager preSnapMng) {
		
		//Create 22 players.
		for(int i = 0; i<11; i++){
			ActivePlayer p = new ActivePlayer();
			offensivePlayers.add(p);
			
			ActivePlayer dp = new ActivePlayer();
			defensivePlayers.add(dp);
		}
		DevLog.logValue(tag +"PLAYERS AWOKEN!!!");
		TimerTask logicTask = new TimerTask(){
			
			/* (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				// Ticks only while the activity monitor is awake and the render monitor is
				// rendering. Otherwise the tick is skipped.
				if(!MentalRep.getActivityMonitor().isSleeping() &&
						MentalRep.getRenderMonitor().isRendering()){
					try {
						// Returns early, without blocking, while the manager or its scenario latch
						// is not yet present or a tackle is being processed. This keeps the pooled
						// thread from waiting on a null latch.
						if(Utils.isNull(Global.manager) || 
								Utils.isNull(Global.manager.getScenarioSetupLatch()) ||
										Global.ball.isTackleProcessing()){
							return;
						}
						// Blocks this executor thread until scenario setup has counted down, then
						// until the general setup latch has too. Only after both does the ball run
						// and the players update, in that order.
						Global.manager.getScenarioSetupLatch().await();
						if(!setName){
							setName = true;
						}					
						Global.manager.getSetupLatch().await();
						Global.ball.run();
						updatePlayers();
					} catch (Exception e) {
						MentalRep.log(Level.SEVERE, "An exception was thrown", e);
					}
				}
			}
		};
		Global.TIMERTASKS.put("Player Manager", logicTask);
		// 17 ms per tick gives roughly 59 ticks per second, with no initial delay.
		MentalRep.getExecutor().scheduleAtFixedRate(logicTask, 0, 17, TimeUnit.MILLISECONDS);
		ArrayList2<ActivePlayer> master = new ArrayList2<ActivePlayer>();
		// Defensive players are placed ahead of offensive ones in the master list handed to
		// MentalRep and the LocationMaster.
		master.addAll(defensivePlayers);
		master.addAll(offensivePlayers);
		MentalRep.setActiveplayers(new ArrayList2<ActivePlayer>(master));		
		preSnapMng.getLocationMaster().setup(master);
		// The map is built after the LocationMaster setup, so each key is whatever position a
		// player holds at that point.
		updatePlayerMap();		
	}
	
	//Instance Methods
	/**
	 * updatePlayers
	 * 
	 * This method is called periodically and runs through each players update method.
	 * This method acquires the writeLock.
	 */
	public void updatePlayers(){
		FormationManager.writeLock.lock();
		try {
			// The loop index and size are instance fields, so they are only consistent while the
			// write lock is held.
			updatePlayers_ListSize = offensivePlayers.size();
			for(updatePlayers_ListIndex = 0; updatePlayers_ListIndex < updatePlayers_ListSize; updatePlayers_ListIndex++){
				ActivePlayer p = offensivePlayers.get(updatePlayers_ListIndex);
				try {
					p.update();
				} catch (Exception e) {
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
				}
			}
			updatePlayers_ListSize = defensivePlayers.size();
			for(updatePlayers_ListIndex = 0; updatePlayers_ListIndex < updatePlayers_ListSize; updatePlayers_ListIndex++){
				ActivePlayer dp = defensivePlayers.get(updatePlayers_ListIndex);
				try {
					dp.update();
				} catch (Exception e) {
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
				}
			}
		} catch (Exception e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		} finally {
			FormationManager.writeLock.unlock();
		}		
	}
	
	//Sets the UI object of every player visible or hidden.
	public void setPlayersVisible(boolean tf){
		for(ActivePlayer p : offensivePlayers){
			if(Utils.nonNull(p.getUiObject())){
				p.getUiObject().setVisible(tf);	
			}
		}
		for(ActivePlayer p : defensivePlayers){
			if(Utils.nonNull(p.getUiObject())){
				p.getUiObject().setVisible(tf);
			}
		}
	}
	
	/**
	 * updatePLayerMap
	 * 
	 * This method builds a map. Each offensive and defensive player is converted into a hash table entry
	 * with a hashtable entry key of the players current position in a formation stored as a Loc.
	 * The value stored for each entry is the ActivePlayer object.
	 * This utilizes the writeLock.
	 */
	public void updatePlayerMap(){
		
		//AcquireWriteLock
		FormationManager.writeLock.lock();
		try {
			PLAYERS.clear();
			
			int listSize;
			int listIndex;
			
			listSize = offensivePlayers.size();
			for(listIndex = 0; listIndex < listSize; listIndex++){
				ActivePlayer player = offensivePlayers.get(listIndex);
				Loc loc = player.getPosition();
				PLAYERS.put(loc, player);
			}
			listSize = defensivePlayers.size();
			for(listIndex = 0; listIndex < listSize; listIndex++){
				ActivePlayer player = defensivePlayers.get(listIndex);
				Loc loc = player.getPosition();
				PLAYERS.put(loc, player);
			}
		} finally {
			//ReleaseWriteLock
			FormationManager.writeLock.unlock();
		}
	}
	public void clearPlayerMap(){
		FormationManager.writeLock.lock();
		try{
		PLAYERS.clear();
		} finally {
		FormationManager.writeLock.unlock();
		}
	}
	
	/**
	 * getSteerables
	 * 
	 * This returns an array of steerable objects based off of a player side and that array will only
	 *  contain a steerable object if that player object is not one of the provided exclusions.
	 *  This utilizes the writeLock.
	 * @param side
	 * @param exclusions
	 * @return
	 */
	public Array2<? extends Steerable<Vector2>> getSteerables(DirID side, Loc ... exclusions){
		// Player lookup uses the segmented side returned by Location.segmentDirID, not the raw
		// side that was passed in.
		DirID segmentedID = Location.segmentDirID(side);
		Array2<Steerable<Vector2>> returnArray = new Array2<Steerable<Vector2>>();
		FormationManager.writeLock.lock();
		try {
			boolean excluded;
			boolean add;
			Pilot p;
			// The scratch list is static and shared by every instance. It is only cleared and
			// filled under the write lock, which guards it.
			tempList_getSteerables.clear();
			Iterator<ActivePlayer> it = getPlayers(segmentedID, tempList_getSteerables).iterator();
			while(it.hasNext()){
				ActivePlayer current = it.next();
				p = current.getPilot();
				excluded = ArrayUtils.contains(exclusions, current.getPosition());
				// Players without a pilot are skipped, as are those whose position is in the
				// exclusions. An empty exclusions array excludes nobody.
				add = (!excluded) & (p != null);
				if(add){
					returnArray.add(p);
				}
			}
		} finally {
			FormationManager.writeLock.unlock();
		}
		return returnArray;
	}
	
	public Array2<Steerable<Vector2>> getSteerablesArray(DirID side, Loc ... exclusions){
		Array2<Steerable<Vector2>> returnArray = new Array2<Steerable<Vector2>>();
		// Takes the write lock and then calls getSteerables, which asks for the write lock again.
		// With a standard ReentrantReadWriteLock a write holder may reacquire the write lock.
		FormationManager.writeLock.lock();
		try {
			Array2<? extends Steerable<Vector2>> array = getSteerables(side, exclusions);
			for(Steerable<Vector2> s : array){
				returnArray.add(s);
			}
		} finally {
			FormationManager.writeLock.unlock();
		}
		return returnArray;
	}
	
	public boolean getStage(){
		FormationManager.readLock.lock();
		try {
			return isStageSet;
		} finally {
			FormationManager.readLock.unlock();
		}
	}
	
	public void setPlay(Play p){
		if(p.getSide().equals(DirID.Offense)){
			synchronized(O_PLAY_LOCK){
				play_O = p;
			}
		} else {
			synchronized(D_PLAY_LOCK){
				play_D = p;
			}
		}
	}
	
	private ArrayList2<Player> convertArray(ArrayList2<ActivePlayer> array){
		final ArrayList2<Player> out = new ArrayList2<Player>();
		array.forEach(new Consumer2<ActivePlayer>(){

			@Override
			public void accept(ActivePlayer p) {
				out.add(p);
			}
		});
		return out;
	}
	public <T extends Collection<? super ActivePlayer>> T getPlayers(DirID side, T array){
		Utils.requireNonNull(side);
		FormationManager.readLock.lock();
		try {
			// Any side other than Offense, including null-free values like O_Play, falls through
			// to the defensive list.
			if(side.equals(DirID.Offense)){
				array.addAll(offensivePlayers);
			}else{ 
				array.addAll(defensivePlayers);
			}
		} finally {
			FormationManager.readLock.unlock();
		}
		return array;
	}
	
	/**
	 * @param loc
	 * @return
	 */
	public ActivePlayer getPlayer(Loc loc){
		// Returns null for a null location or one that is not a player slot, without taking any
		// lock.
		if(loc == null || !loc.isPlayer()){
			return null;
		}
		FormationManager.readLock.lock();
		try {
			// The map is tried first. On a miss, the side's list is scanned for a player whose
			// current position equals loc, which covers moves made since the map was last built.
			synchronized(PLAYERS){
				ActivePlayer fromMap = PLAYERS.get(loc);
				if(Utils.nonNull(fromMap)){
					return fromMap;
				}
			}
			if(loc.getSide().equals(DirID.Offense)){
				for(int i = 0, size2 = offensivePlayers.size(); i<size2; i++){
					ActivePlayer next = offensivePlayers.get(i);
					if(Utils.equals(next.getPosition(), loc)){
						return next;
					}
				}
				return null;
			}else{
				for(int i = 0, size2 = defensivePlayers.size(); i < size2; i++){
					ActivePlayer next = defensivePlayers.get(i);
					if(Utils.equals(next.getPosition(), loc)){
						return next;
					}
				}	
				return null;
			}
		} finally {
			FormationManager.readLock.unlock();
		}
	}	
	
	/**
	 * getRandomPlayer
	 * 
	 * This method returns a random player from the given DirID 
	 * (calling this method for DirID Offense will get a random Offensive player and vice versa for defense).
	 * This utilizes the readLock.
	 * @param side
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends Player> T getRandomPlayer(DirID side) {
		FormationManager.readLock.lock();
		try {
			CopyOnWriteArrayList<ActivePlayer> array;
			array = side.isOffense() ? offensivePlayers : defensivePlayers;
			return (T) Utils.getRandomItem(array);
		} finally {
			FormationManager.readLock.unlock();
		}
	}
	
	/**
	 * getDefensivePlayers
	 * 
	 * Adds the defensivePlayers to the given list. This method acquires the readLock.
	 * @return
	 */
	public <T extends ArrayList2<Player>> T getDefensivePlayers(T result){
		FormationManager.readLock.lock();
		try {
			result.addAll(defensivePlayers);
		} finally {
			FormationManager.readLock.unlock();
		}
		
		return result;
	}
	
	/**
	 * getOffensiveplayers
	 * 
	 * Adds the offensivePlayers to the given list. This method acquires the readLock.
	 * @return
	 */
	public <T extends List<Player>> T getOffensiveplayers(T result){
		FormationManager.readLock.lock();
		try {
			result.addAll(offensivePlayers);
		} finally {
			FormationManager.readLock.unlock();
		}
		return result;
	}
	
	public <T extends Collection<ActivePlayer>> T getAllPlayers(T result){
		FormationManager.readLock.lock();
		try {
			result.addAll(offensivePlayers);
			result.addAll(defensivePlayers);
		} finally {
			FormationManager.readLock.unlock();
		}
		return result;
	}
	public ArrayList2<ActivePlayer> getAllPlayers(){
		return getAllPlayers(new ArrayList2<ActivePlayer>());
	}
	
	/**
	 * getPlayDirection
	 * 
	 * Returns the offensive play direction if the given DirID is an offensive or defensive side,
	 * otherwise null.
	 * @param dir
	 * @return
	 */
	public DirID getPlayDirection(DirID dir) {
		// Both the offensive and the defensive groups return the offensive play direction. Any
		// other DirID returns null.
		if(dir.equals(DirID.Offense)|dir.equals(DirID.O_Play)|dir.equals(DirID.O_PS)){
			return getOffensivePlayDirection();
		} else if(dir.equals(DirID.Defense)|dir.equals(DirID.D_Play)|dir.equals(DirID.D_PS)) {
			return getOffensivePlayDirection();
		}
		return null;
	}
	
	/**
	 * getDefensivePlayDirection
	 *  
	 * If there is no play this will get the default playDirection specified by defaultPlayDir;
	 * @return
	 */
	public DirID getDefensivePlayDirection(){
		DirID out = defaultPlayDir;
		// Falls back to defaultPlayDir (Right) while no defensive play is set.
		if(play_D != null){	
			synchronized(D_PLAY_LOCK){
			out = play_D.getPlayDirection();
			}
		}
		return out;
	}
	
	/**
	 * getOffensivePlayDirection
	 * 
	 * Similar to last getter method...
	 * @return
	 */
	public DirID getOffensivePlayDirection(){
		DirID out = defaultPlayDir;
		if(play_O != null){
			synchronized(O_PLAY_LOCK){
				out = play_O.getPlayDirection();
			}
		}
		return out;
	}
	
	public ArrayList2<Player> getLine(DirID side, final ArrayList2<Player> result){
		if(DirID.Offense.equals(side)){
			// Only offensive linemen (type OL) are kept. Entries already in result that are not OL
			// are removed as well.
			getOffensiveplayers(result).removeIf(new Predicate2<Player>(){
				@Override
				public boolean test(Player t) {
					return t.getAlignment().getType() != Type.OL;
				}
			});
			return result;
		}
		else if(DirID.Defense.equals(side)){
			getDefensivePlayers(result).removeIf(new Predicate2<Player>(){
				
				@Override
				public boolean test(Player t) {
					return t.getAlignment().getType() != Type.DL;
				}
			});
			return result;
		}
		// Returns null for any side other than Offense or Defense, and result is left untouched.
		return null;
	}

	public ArrayList2<ActivePlayer> getActiveLine(DirID side, final ArrayList2<ActivePlayer> result){
		// For sides other than Offense or Defense, the unfiltered defensive players are returned,
		// because getPlayers treats any non-Offense side as defense.
		getPlayers(side, result);
		if(DirID.Offense.equals(side)){
			result.removeIf(new Predicate2<Player>(){
				@Override
				public boolean test(Player t) {
					return t.getAlignment().getType() != Type.OL;
				}
			});
		}
		else if(DirID.Defense.equals(side)){
			result.removeIf(new Predicate2<Player>(){
				@Override
				public boolean test(Player t) {
					return t.getAlignment().getType() != Type.DL;
				}
			});
		}
		return result;
	}
	/**
	 * getPlayerByName
	 * 
	 * @param name
	 * @return
	 */
	public ActivePlayer getPlayerByName(String name) {
		ArrayList2<ActivePlayer> players = getAllPlayers();
		// Assumes exactly 22 players, as created by startThreads. Fewer players would make get
		// fail, and a null human name would fail in equals.
		for(int i = 0; i < 22; i++) {
			ActivePlayer p = players.get(i);
			if(p.getHumanName().equals(name)) return p;
		}
		return null;
	}
	
	public void setShiftSequence(ShiftSequence sequence){
		synchronized(STFT_LOCK){
			shiftSequence = sequence;
		}
	}
	
	public ShiftSequence getShiftSequence(){
		synchronized(STFT_LOCK){
			return shiftSequence;
		}
	}
	
	/**
	 * Only defensive players receive the cheat-location flag.
	 */
	public void setCheatLocation(final boolean isCheatloc){
		ArrayList2<ActivePlayer> activePlayers = getPlayers(DirID.Defense, new ArrayList2<ActivePlayer>());
		activePlayers.forEach(new Consumer2<ActivePlayer>(){
			@Override
			public void accept(ActivePlayer t) {
				t.setCheatLocation(isCheatloc);
			}
		});	
	}
	
	/**
	 * Adds a new ConditionProcess to the the PreSnap_Manager
	 * @param condition
	 */
	public void addConditionProcess(ConditionProcess condition){
		Global.manager.preSnapMng.addConditionProcess(condition);
	}
	
	public ContactMonitor getContactMonitor() {
		return Global.manager.preSnapMng.getContactMonitor();
	}
	
	public LocationMaster getLocationMaster(){
		return Global.manager.preSnapMng.getLocationMaster();
	}

	public Tutor getTutor() {
		return TUTOR;
	}

}
