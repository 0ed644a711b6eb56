/*
 * Applies a new scenario (offensive and defensive playbook maps, a play call and both personnel)
 * to the live players. setScenario first copies the previous scenario into the fail-safe fields.
 * Then, under the formation write lock, it resets every player to a standing lineup, finalizes
 * each side's personnel from the alignments in its map and hands each player its PlaybookInfo. Two
 * latches stay raised while this runs, so other threads can poll isProcessing or block in
 * waitForProcessToFinish. Exceptions thrown inside the locked section are logged rather than
 * propagated.
 */
package com.raltanix.schematic;

import com.raltanix.assignment.Terminal;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.controller.FormationManager;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.pilot.PlayerFSM;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ScenarioProcessor {

	/**
	 * Incremented only when a setup reaches the end of its try body, so a setup that fails part
	 * way does not count; finalizePersonnel reads it.
	 */
	public static int scenariosProcessed = 0;
	
	private ArrayList2<UUID> currentUUIDs = new ArrayList2<>();
	private Map<Loc, PlaybookInfo> currentOffensiveInfoMap = new HashMap<>();
	private Map<Loc, PlaybookInfo> currentDefensiveInfoMap = new HashMap<>();
	/**
	 * Hold the previous scenario's maps, refilled by preProcessFailSafes at the start of each
	 * setScenario.
	 */
	private Map<Loc, PlaybookInfo> failSafe_offensiveInfoMap = new HashMap<>();
	private Map<Loc, PlaybookInfo> failSafe_defensiveInfoMap = new HashMap<>();
	
	private Personnel currentOffensivePersonnel;
	private Personnel currentDefensivePersonnel;
	private Personnel failSafe_OffensivePersonnel;
	private Personnel failSafe_DefensivePersonnel;
	/**
	 * Counts the scenario setups currently in progress; see {@link #isProcessing()} and
	 * {@link #waitForProcessToFinish()}.
	 */
	private final CountingLatch PROCESSING_LATCH = new CountingLatch();
	private PlayCall currentPlayCall;
	private PlayCall failSafe_PlayCall;
	
	private ArrayDeque<ActivePlayer> activePlayerQueue = new ArrayDeque<>();
	/**
	 * Scratch buffers reused by every call; each use clears them first so no contents carry over
	 * between steps.
	 */
	private ArrayList2<ActivePlayer> playerConduit = new ArrayList2<>();
	private HashMap2<Loc, Alignment> personnelConduit = new HashMap2<>();
	
	public ScenarioProcessor() {
		super();
	}
	
	public void setScenario(final ArrayList2<UUID> UUIDs, final Map<Loc, PlaybookInfo> offensiveInfoMap,
		final Map<Loc, PlaybookInfo> defensiveInfoMap,
		final PlayCall playCall,
		final Personnel offensivePersonnel, final Personnel defensivePersonnel) {

		Utils.requireNonNull(UUIDs);
		Utils.requireNonNull(offensiveInfoMap);
		Utils.requireNonNull(defensiveInfoMap);
		Utils.requireNonNull(defensivePersonnel);
		Utils.requireNonNull(offensivePersonnel);
		
		MentalRep.context.gc();
		
		// store the current working field members as failsafe values
		preProcessFailSafes();
		Global.manager.postSnapMng.clearPlayerMap();
		// The lock is taken before the try, so the finally block only unlocks a lock that is
		// actually held.
		FormationManager.writeLock.lock();
		try {
			//now extract out useful details from the scenario
			PROCESSING_LATCH.increment();//only increment once and starting here
			Global.manager.getScenarioSetupLatch().increment();
			Global.world.clearForces();
			Manager.updateChangeTime();
			Global.ball.update();//update the ball							
			//now we set the fields for this scenario processing period
			this.setCurrentFields(offensiveInfoMap, defensiveInfoMap, playCall, offensivePersonnel, defensivePersonnel);
			
			//reset all players
			playerConduit.clear();
			// The conduit is cleared before each getPlayers call so the offensive and defensive
			// lists never mix.
			ArrayList2<ActivePlayer> players = Global.manager.postSnapMng.getPlayers(DirID.Offense, playerConduit);
			prepareActivePlayers(players);
			playerConduit.clear();
			players = Global.manager.postSnapMng.getPlayers(DirID.Defense, playerConduit);
			prepareActivePlayers(players);
			
			Global.manager.getCoverageArbiter().resetParams();
			
			//we now need to set the personnel for the offense and the defense
			finalizePersonnel(offensivePersonnel, offensiveInfoMap);
			finalizePersonnel(defensivePersonnel, defensiveInfoMap);
		
			//now get the offensive players again and hand them their playbook info
			playerConduit.clear();
			activePlayerQueue.clear();
			// The queue lets setPlaybookInfo take one player per info entry in order.
			activePlayerQueue.addAll(Global.manager.postSnapMng.getPlayers(DirID.Offense, playerConduit));
			this.setPlaybookInfo(offensivePersonnel, activePlayerQueue, offensiveInfoMap);
			
			// The offensive controllers update after offense info is set and before defense info
			// is assigned.
			Global.manager.getOFC().update();
			Global.manager.getAlignmentController().update();
	
			
			Global.manager.getDFC().update();	
			
			playerConduit.clear();
			activePlayerQueue.clear();
			activePlayerQueue.addAll(Global.manager.postSnapMng.getPlayers(DirID.Defense, playerConduit));		
			this.setPlaybookInfo(defensivePersonnel, activePlayerQueue, defensiveInfoMap);
			
			
			/*
			 * Replay details
			 */
			if(Utils.nonNull(MentalRep.getLogger().getReplayLog())) 
				MentalRep.getLogger().getReplayLog().setScenario(UUIDs);
			
			Manager.updateScenarioChangeTime();//pump the scenario change time
			Manager.updateChangeTimeInFuture(500);
			
			Global.manager.personalizeGameSpeed();
			TemplatePlayer.REFRESH_SPEED = 350;
			Global.world.clearForces();
			scenariosProcessed++;
		} catch(Exception e) {
			MentalRep.log(e);//the error is only logged; cleanup is done in the finally block
		} finally {
			PROCESSING_LATCH.decrement();//only decrement once while exiting
			Global.manager.getScenarioSetupLatch().decrement();
			FormationManager.writeLock.unlock();
		}//end finally block
		
	}
	


	/**
	 * Pairs map entries with players in iteration order: each entry takes the next player from the
	 * queue, so the queue must hold at least as many players as the map has entries. The managers
	 * refresh once, after all players are set.
	 */
	private void setPlaybookInfo(Personnel personnel, ArrayDeque<ActivePlayer> queue, Map<Loc, PlaybookInfo> infoMap) {
		
		for(Map.Entry<Loc, PlaybookInfo> entry : infoMap.entrySet()) {
			ActivePlayer player = queue.pollFirst();
			//first update the player to a new template
			player.setPlayer(entry.getValue());
			
			//now set the player name afterwards
			personnel.getMap().get(player.getPosition()).setHumanName(player.getHumanName());
		}//end for each entry
		Global.manager.preSnapMng.updateManagers();
		
		Global.manager.postSnapMng.updatePlayers();
		
	}

	/**
	 * Collects only non-null alignments keyed by location; for example, 11 entries with 2 null
	 * alignments give a conduit of 9. The personnel is set on the pre-snap manager before it is
	 * finalized.
	 */
	private void finalizePersonnel(Personnel personnel, Map<Loc, PlaybookInfo> infoMap) {
		personnelConduit.clear();//be sure to clear
		for(Map.Entry<Loc, PlaybookInfo> entry : infoMap.entrySet()) {
			Alignment _entry = entry.getValue().getAlignment();
			if(Utils.nonNull(_entry)) {
				personnelConduit.put(entry.getKey(), _entry);
			}
		}
		Global.manager.preSnapMng.setPersonnel(personnel);		
		personnel.finalize(personnelConduit);
		// Offensive failures propagate to setScenario's catch; defensive ones are swallowed while
		// scenariosProcessed is still 0.
		if(personnel.getSide().isOffense()) 
			Global.manager.preSnapMng.getOffense().finalizedMap(personnelConduit);
		else
			try {Global.manager.preSnapMng.getDefence().finalizedMap(personnelConduit);}catch(Exception e) {
				if(scenariosProcessed > 0) throw e;
			}//defense errors are ignored until the first scenario has been processed
		
	}

	
	
	public void waitForProcessToFinish() {
		try {
			PROCESSING_LATCH.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * True while any setup sits between its latch increment and decrement.
	 */
	public boolean isProcessing() {
		return PROCESSING_LATCH.getCount() > 0;
	}
	
	/**
	 * Each player gets a stand-still assignment and is cleared of parameters and audibles. Its
	 * pilot is switched to lineup steering before its state machine is forced into lineup.
	 */
	private void prepareActivePlayers(ArrayList2<ActivePlayer> players) {
		for(ActivePlayer player : players) {
			player.setAssignment(Terminal.createStandStillTermianl());			
			player.setParametersSetToFalse();
			player.clearAudible();
			
			PlayerFSM stateMachine = player.getStateMachine();
			player.getPilot().updateBehaviorType(stateMachine.getLineupSteering());
			
			stateMachine.forceLineup();
		}//end for each players
	}
	
	/**
	 * Stores the passed maps and personnel by reference, so later changes to them are visible
	 * here; the UUID list is only cleared.
	 */
	private void setCurrentFields(final Map<Loc, PlaybookInfo> offensiveInfoMap,
		final Map<Loc, PlaybookInfo> defensiveInfoMap, 
		final PlayCall playCall, final Personnel offensivePersonnel, final Personnel defensivePersonnel) {
			this.currentOffensiveInfoMap = offensiveInfoMap;
			this.currentDefensiveInfoMap = defensiveInfoMap;
			this.currentPlayCall = playCall;
			this.currentOffensivePersonnel = offensivePersonnel;
			this.currentDefensivePersonnel = defensivePersonnel;
			currentUUIDs.clear();
	}
	
	/**
	 * The maps are copied entry by entry and the personnel by reference. The current personnel are
	 * then nulled until setCurrentFields assigns the new ones.
	 */
	private void preProcessFailSafes() {
		failSafe_offensiveInfoMap.clear();
		failSafe_defensiveInfoMap.clear();
		failSafe_offensiveInfoMap.putAll(currentOffensiveInfoMap);
		failSafe_defensiveInfoMap.putAll(currentDefensiveInfoMap);
		failSafe_OffensivePersonnel = currentOffensivePersonnel;
		failSafe_DefensivePersonnel = currentDefensivePersonnel;
		
		currentOffensivePersonnel = null;
		currentDefensivePersonnel = null;
	}
}
