/*
 * Gives the pre-snap stage one entry point to a single FormationManager. startThreads schedules it
 * to run repeatedly, and the getters hand out its controllers, arbiters, contact monitor and
 * offense and defense objects. Side-based calls pick the offense or the defense object from the
 * DirID given, or from the Loc's own side. getPlayer instead reads the alignment from
 * Global.manager's scenario manager under FormationManager's shared read lock.
 */
package com.raltanix.preSnap;

import com.raltanix.assignment.ConditionProcess;
import com.raltanix.assignment.GroupAssignmentArbiter;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.controller.ContactMonitor;
import com.raltanix.controller.CoverageArbiter;
import com.raltanix.controller.FormationController;
import com.raltanix.controller.FormationManager;
import com.raltanix.controller.GapController;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.Alignment;
import com.raltanix.player.LocationMaster;
import com.raltanix.player.Player;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.concurrent.TimeUnit;

public class PreSnap_Manager {
	
	
	/**
	 * Replaceable through setFormationManager; every delegating method below reads this field at
	 * call time.
	 */
	private FormationManager formationManager = new FormationManager();
	
	public void startThreads(){
		 // Runs formationManager on the MentalRep executor with no initial delay and a 100 ms
		 // period; calling this twice schedules it twice.
		 MentalRep.getExecutor().scheduleAtFixedRate(formationManager, 0, 100, TimeUnit.MILLISECONDS);
	}
	
	public LocationMaster getLocationMaster(){
		return formationManager.getLocationMaster();
	}
	
	public GroupAssignmentArbiter getGroupArbiter(){
		return formationManager.getGroupArbiter();
	}
	
	public ContactMonitor getContactMonitor(){
		return formationManager.getContactMonitor();
	}
	
	
	
	public void addConditionProcess(ConditionProcess process){
		formationManager.addConditionProcess(process);
	}
	
	public CoverageArbiter getCoverageArbiter(){
		return formationManager.getCoverageArbiter();
	}
	
	public void updateManagers(){
		// Runs one update directly on the calling thread, alongside the scheduled runs.
		formationManager.update();
	}
	public GapController getAlignmentController(){
		return formationManager.getAC();
	}
	
	public FormationController getOFC(){
		return formationManager.getOFC();
	}
	
	public FormationController getDFC(){
		return formationManager.getDFC();
	}
	
	public Offense getOffense(){
		return formationManager.getO();
	}
	
	public Defense getDefence() {
		return formationManager.getD();
	}
	
	public Alignment getPlayer(Loc name) throws DoesNotExistException{
		
		 // The static read lock is taken before the try, so the unlock in finally only runs once
		 // the lock is held.
		 FormationManager.readLock.lock();
		 try{
			 return Global.manager.getScenarioManager().getAlignment(name);
		 }finally{
			 FormationManager.readLock.unlock();
		 }
	}

	
	public PlayerPoint getPlayerLocation(Loc name, PlayerPoint pp) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
		// Dispatches by the Loc's own side; a Loc on neither side ends in DoesNotExistException.
		if(name.getSide().equals(DirID.Defense)){
			return this.formationManager.getD().getPlayerLocation(name, pp);
		}else if(name.getSide().equals(DirID.Offense)){
			return this.formationManager.getO().getPlayerLocation(name, pp);
		}
		throw new DoesNotExistException("Neither the Defense nor the Offense has the Position " + name);
	}
	
	public ArrayList2<Player> getLine(DirID side, ArrayList2<Player> list) throws InfoException{
		// Only Offense and Defense are accepted; any other DirID throws InfoException.
		if(side.equals(DirID.Offense)){
			return this.formationManager.getO().getLine(list);
		}else if(side.equals(DirID.Defense)){
			return this.formationManager.getD().getLine(list);
		}
		throw new InfoException("getLine is only capable of taking in ID.Offense or ID.Defense");
		
	}
	
	public boolean isAllowedPlayers(PlayerPoint point) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException{
		// True when either side allows the point; the defense is only asked when the offense says
		// no.
		return this.formationManager.getO().isAllowed(point) || this.formationManager.getD().isAllowed(point); 
	}
	
	public Personnel getPersonnel(DirID side) {
		if(side.equals(DirID.Offense)) {
			// Any DirID other than Offense or Defense yields null here rather than an exception,
			// unlike getLine.
			return formationManager.getO().getPersonnel(side);
		}else if(side.equals(DirID.Defense)) {
			return formationManager.getD().getPersonnel(side);
		}
		return null;
	}

	public void setPersonnel(Personnel personnel) {
		// Any Personnel whose side is not offense goes to the defense.
		if(personnel.getSide().isOffense()) {
			formationManager.getO().setPersonnel(personnel);
		}else {
			formationManager.getD().setPersonnel(personnel);
		}
	}

	
	public FormationManager getFormationManager() {
		return formationManager;
	}

	
	public void setFormationManager(FormationManager formationManager) {
		// The task scheduled by startThreads keeps running the instance it was given, so a
		// replacement set here reaches only the delegating methods and updateManagers.
		this.formationManager = formationManager;
	}

	

}
