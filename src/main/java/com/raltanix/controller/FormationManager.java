/*
 * A timer task that, on each tick while the activity monitor is awake and rendering, waits on
 * three setup latches and then, if the mental rep is active and a scenario is set, steps a fixed
 * pipeline in order: offense controller, gap controller, defense controller, coverage arbiter,
 * group assignment arbiter, the registered ID systems, contact monitor, location master and
 * condition processes. Each step has its own try/catch, so an exception is logged at SEVERE and
 * the later steps still run. The static read/write lock guards the ID system map during its sweep,
 * and the snap listener clears that map and the condition list under the write lock.
 */
package com.raltanix.controller;

import com.raltanix.assignment.ConditionProcess;
import com.raltanix.assignment.GroupAssignmentArbiter;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.LocationMaster;
import com.raltanix.preSnap.Defense;
import com.raltanix.preSnap.Offense;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;

import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;

public class FormationManager extends TimerTask {
	//LOCKS
	public static final ReentrantLock lock = new ReentrantLock();
	/**
	 * Non-fair mode: waiting threads are not handed the lock in arrival order. The lock is static,
	 * so every instance and any other class using readLock or writeLock share it.
	 */
	public static final ReentrantReadWriteLock controllerLock = new ReentrantReadWriteLock(false);
	public static final Lock readLock = controllerLock.readLock();
	public static final Lock writeLock = controllerLock.writeLock();

	// SYSTEMS
	private ArrayList2<ConditionProcess> conditionList = new ArrayList2<ConditionProcess>();

	/**
	 * Field initializers run in textual order, so each controller must stay declared above the
	 * Offense or Defense built from it; otherwise the constructor would receive null.
	 */
	private final FormationController_O offenseController = new FormationController_O();
	private final Offense offense = new Offense(offenseController);
	private final FormationController_D defenseController = new FormationController_D();
	private final Defense defense = new Defense(defenseController);
	private final GapController gapController = new GapController();
	private final CoverageArbiter COV_ARBIT = new CoverageArbiter();
	private final GroupAssignmentArbiter GROUP_ARBIT = new GroupAssignmentArbiter();
	private final ContactMonitor CONTACT_ARBIT = new ContactMonitor(100L);
	private final LocationMaster LOC_MAST = new LocationMaster();

	/**
	 * Keyed by network UUID; an entry is dropped during update once the network no longer reports
	 * that key.
	 */
	private final HashMap2<UUID, IDSystem> ID_SYSTEMS = new HashMap2<>();
	
	//CONSTRUCTOR
	public FormationManager() {
		// A false snap state wipes the queued condition processes and all registered ID systems; a
		// true state leaves both untouched.
		Manager.addSnapListener(new Consumer2<Boolean>() {
			public void accept(Boolean state) {
				writeLock.lock();
				try
				{
					if(state == false) {
						conditionList.clear();
						ID_SYSTEMS.clear();
					}
				} finally {
					writeLock.unlock();
				}
			}
		});
	}
	
	//METHODS
	@Override
	public void run() {
		// Returning here skips the latch waits as well as the update, so a sleeping or
		// non-rendering tick never blocks.
		if(MentalRep.getActivityMonitor().isSleeping() || !MentalRep.getRenderMonitor().isRendering())
			return;
		
		MentalRep.context.test();
		try {
			// Blocks until setup, scenario setup and service latches have all counted down; an
			// interrupt ends the wait early and the tick goes on to the IS_ACTIVE check.
			Global.manager.getSetupLatch().await(); 
			Global.manager.getScenarioSetupLatch().await();
			MentalRep.getServiceLatch().await();
		} catch(InterruptedException e) {}
		
		if(MentalRep.IS_ACTIVE.get())
			update();
	}

	///////////////////////////////////////////////////
	// UPDATE
	///////////////////////////////////////////////////
	public void update() {
		// Without a scenario, none of the pipeline steps run.
		if(!Global.manager.getScenarioManager().isSet())
			return;
			
		try {
			offenseController.update();
		} catch(Exception e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		}
		try {
			gapController.update();
		} catch(Exception e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		}
		try {
			defenseController.update();
		} catch(Exception e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		}
		try {
			COV_ARBIT.update();
		} catch(Exception e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		}
		try {
			GROUP_ARBIT.update();
		} catch(Exception e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		}
		
		
		// Held across the whole sweep so the snap listener cannot clear the map while entries are
		// being tested.
		writeLock.lock();
		try {
		if(!ID_SYSTEMS.isEmpty())
		ID_SYSTEMS.removeIf(new Predicate2<Map.Entry<UUID, IDSystem>>() {
			public boolean test(Map.Entry<UUID, IDSystem> entry) {
				try {
					// Returning true removes the entry: either the UUID is gone from the network
					// or the lookup throws IODoesNotExistException. Any other exception is logged
					// and the entry is kept for the next tick.
					if(!Global.ion.NET.exists(entry.getKey()))
						return true;
					entry.getValue().updateSystem();
				} catch(IODoesNotExistException t) {
					return true;
				} catch(Exception e) {
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
				}
					return false;
			}
		});
		} finally {
			writeLock.unlock();
		}
		
		try {
			CONTACT_ARBIT.run();
		} catch(Exception e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		}
		try {
			LOC_MAST.run();
		} catch(Exception e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		}
		
		try {
			updateConditionProcesses();
		} catch(Exception e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		}
	}
	
	/**
	 * Appends to the list that the snap listener empties when the snap state turns false.
	 */
	public void addConditionProcess(ConditionProcess process) {
		readLock.lock();
		try {
			conditionList.add(process);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Only the first registration for a UUID succeeds; a second call with the same UUID keeps the
	 * existing system and returns false.
	 */
	public boolean registerIDSystem(UUID uuid, IDSystem system) {
		if(!ID_SYSTEMS.containsKey(uuid)) {
			ID_SYSTEMS.put(uuid, system);
			return true;
		}
		return false;
	}
	public boolean isIDSystemRegistered(UUID uuid) {
		return ID_SYSTEMS.containsKey(uuid);
	}
	
	///////////////////////////////////////////////////
	// Getters
	///////////////////////////////////////////////////
	public GroupAssignmentArbiter getGroupArbiter() { return GROUP_ARBIT; }
	public CoverageArbiter getCoverageArbiter() { return COV_ARBIT; }
	public FormationController_O getOFC() { return offenseController; }
	public FormationController_D getDFC() { return defenseController; }
	public Offense getO() { return offense; }
	public Defense getD() { return defense; }
	public GapController getAC() { return gapController; }
	public ContactMonitor getContactMonitor() { return CONTACT_ARBIT; }
	public LocationMaster getLocationMaster() { return LOC_MAST; }
	
	///////////////////////////////////////////////////
	// Update Condition Processes
	///////////////////////////////////////////////////
	private void updateConditionProcesses() {}
}
