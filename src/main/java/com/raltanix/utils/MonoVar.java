package com.raltanix.utils;

import com.raltanix.global.Global;

import java.util.concurrent.TimeUnit;

/**
 * This class is designed to wrap a set variable, and cause it to act as if it has not yet been set
 * for a certain period of time elapses since the last time the setVar() function was invoked.
 */
public class MonoVar<T> {
	T var;
	long lastChange;
	long lifeSpan;
	long nextResetTime;
	boolean cachedValueMonitor;
	boolean activeReset =false, valueMonitorFlag;
	
	public MonoVar(){}
	
	public MonoVar(T var){this.var=var;}
	
	public MonoVar(TimeUnit unit, Long timeSpan) {
		setVarLife(unit, timeSpan);
	}
	
	private synchronized long getLastChange(){ return lastChange; }

	private synchronized void setChangeTime(){ lastChange = System.currentTimeMillis(); }
	
	public synchronized void setVarLife(TimeUnit unit, Long timeSpan){
		// Both unit and timeSpan must be non-null to turn on auto-reset; a null in either turns it
		// off and keeps the old lifeSpan.
		activeReset = Utils.nonNull(unit) && Utils.nonNull(timeSpan);
		if(activeReset) lifeSpan = unit.toMillis(timeSpan);
	}
	
	private synchronized void setNextResetTime(){
		if(activeReset) nextResetTime = System.currentTimeMillis() + lifeSpan;
	}
	
	public synchronized boolean isResetTime(){
		return nextResetTime<System.currentTimeMillis();
	}
	
	public synchronized T getVar() {
		return var;
	}

	public synchronized T setVar(T var) {
		// Only a value that differs updates the change time, so setting the same value again does
		// not restart the clock.
		if(!Utils.equals(var, this.var)) { setChangeTime(); this.var = var; }
		return var;
	}
	
	/**
	 * Runs an expired auto-reset first, so a lapsed value reads as unset. A null value always
	 * counts as changed; otherwise true once timeSince has passed since the last real change.
	 */
	public synchronized boolean isChanged(TimeUnit unit, long timeSince){
		if(activeReset && isResetTime()) reset();
		if(Utils.isNull(var)) return true;
		long timeSinceMillis = unit.toMillis(timeSince);
		return Global.clock.hasPast(getLastChange()+timeSinceMillis);
	}
	
	public void setResetValueFlag(boolean flag) { valueMonitorFlag = flag; }
	
	public void setValueMonitor(boolean value) {
		// Resets only on an edge toward the flag value: with the flag true, a false-to-true switch
		// clears the value and a repeat true does nothing.
		if(cachedValueMonitor!=value && valueMonitorFlag==value) reset();	
		cachedValueMonitor = value;
	}
	
	/**
	 * Clears the value and change time and, when auto-reset is active, schedules the next reset
	 * one lifeSpan from now.
	 */
	public void reset() {
		var = null; lastChange = 0;
		setNextResetTime();
	}
}
