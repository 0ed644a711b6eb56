/*
 * Polls a boolean action every 500 ms on MentalRep's scheduled executor until it returns true or a
 * deadline passes. It reports success, or fail with a TimeoutException, to an AsychWrite callback
 * and then stops polling. start builds a fresh task, sets the deadline WAIT_TIME seconds ahead and
 * schedules it. A fair ReentrantLock serializes polls, restarts and cancel. If the action or
 * callback throws, fail gets the exception, polling continues, and exceptions from fail itself are
 * logged.
 */
package com.raltanix.fileSystem;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

public class SystemWaiter {
	
	private final ReentrantLock LOCK = new ReentrantLock(true);
	private volatile ScheduledFuture<?> future;
	private volatile TimerTask task;
	private volatile AsychWrite callBack;
	private volatile Supplier2<Boolean> action;
	/**
	 * In seconds. With waitTime 30 the deadline is 30000 ms after start, which allows about 60
	 * polls.
	 */
	private final long WAIT_TIME;
	private volatile long cancelTime;


	public SystemWaiter(Supplier2<Boolean> action, final AsychWrite callBack, final long waitTime) {
		Utils.requireNonNull(action);
		Utils.requireNonNull(callBack);
		this.callBack = callBack;
		this.action = action;
		this.WAIT_TIME = waitTime;
	}	
			
	private void createTask(){		
		task = new TimerTask(){
				public void run() {
					LOCK.lock();	
					try{								
						// The deadline is checked before the action, so the action is not called
						// once time is up.
						if(TimeUtils.millis() > cancelTime){
							callBack.fail(new TimeoutException());
							cancelAction();
						}							
					else{							
						if(action.get()){
							callBack.success();
							cancelAction();
						}
					}
				}
			
				catch(Exception e){
					try {		
						callBack.fail(e);
					} catch (Exception e1) {
						MentalRep.log(e1);
					}
				}
				finally{
					LOCK.unlock();
				}
			}				
		};		
	}
	
	public void start() {
		LOCK.lock();
		try{							
			if(Utils.nonNull(task))
				cancelAction();			
			createTask();				
			cancelTime = TimeUtils.millis() + TimeUnit.SECONDS.toMillis(WAIT_TIME);
			// An initial delay of 0 makes the first poll run at once.
			future = MentalRep.getExecutor().scheduleAtFixedRate(task, 0, 500, TimeUnit.MILLISECONDS);
		}
		finally{
			LOCK.unlock();
		}					
	}
	
	/**
	 * Does not take the lock; callers inside the class already hold it. cancel(false) lets a poll
	 * that is running finish.
	 */
	public void cancelAction(){
		if(Utils.nonNull(future))
			future.cancel(false);
	}
	
	public void cancel(Throwable t){
		LOCK.lock();
		try{
			cancelAction();
			getCallBack().fail(t);
		}
		finally{
			LOCK.unlock();
		}	
	}
	
	public AsychWrite getCallBack() {
		return callBack;
	}
	
	public void setCallBack(AsychWrite callBack) {
		Utils.requireNonNull(callBack);
		this.callBack = callBack;
	}
	
	public Supplier2<Boolean> getAction() {
		return action;
	}
	
	public void setAction(Supplier2<Boolean> action) {
		Utils.requireNonNull(action);
		this.action = action;
	}
	
	public long getTimeoutTime(){
		return cancelTime;
	}
}
