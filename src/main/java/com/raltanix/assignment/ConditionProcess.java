package com.raltanix.assignment;

import com.raltanix.global.Global;

import java.util.concurrent.atomic.AtomicBoolean;

/** A condition process that is complete once its wait time has passed. **/
public abstract class ConditionProcess{
	
	/**
	 * Stays zero until setFutureTime is called, so isComplete compares against time zero before
	 * then.
	 */
	private long              futureTime;
	private long              waitTime;
	
	private final AtomicBoolean isWaiting;
	
	/**
	 * Every instance registers itself with the post-snap manager as it is constructed, including
	 * subclass instances.
	 */
	public ConditionProcess(long waitTime){
		this.waitTime = waitTime;
		this.isWaiting = new AtomicBoolean(false);
		
		//Register the process
		Global.manager.postSnapMng.addConditionProcess(this);
	}

	/** Set the flag of the status. **/
	public void setComplete(boolean complete) {
		
		//Only set the value if not already complete
		if(!isWaiting.get())
			isWaiting.set(complete);
	}

	/** Is the decision process complete. **/
	public boolean isComplete(){
		//First test if completed
		this.setComplete(Global.clock.hasPast(this.futureTime));
		//Then return the value of the flag
		return isWaiting.get();
	}
	
	/**
	 * Starts the wait from the current clock time; calling it again restarts the wait.
	 */
	public void setFutureTime(){
		this.futureTime = Global.clock.futureTimeMilli(waitTime);
		this.isWaiting.set(false);
	}
	
	public abstract void postProcess();
	
	public abstract void preProcess();
}
