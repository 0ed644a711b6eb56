/*
 * Retries a subclass's action and sleeps longer after each failure, rethrowing once the attempts
 * run out. The base is the maxAttempts-th root of the given time, so 1000 ms over 3 attempts gives
 * base 10 and waits of 1, 10, 100 and 1000 ms.
 */
package com.raltanix.netUtils;

import com.raltanix.mentalrep.O;
import com.raltanix.utils.Utils;

public class ExpBackOffHandler{
	
	float intialTime;
	int maxAttempts;;
	int attempt; 

	public ExpBackOffHandler(int initalTimeMilSeconds, int maxAttempts){

		intialTime = Math.abs(root(initalTimeMilSeconds,maxAttempts));  
		this.maxAttempts = maxAttempts;
		attempt =0; 

	}
	public static float root(float a, float degree){
		return(float)Math.pow(Math.E, Math.log(a) / degree);
	}

	public void reset(){
		attempt = 0; 
	}
	public int getAttempt(){
		return attempt; 
	}
	public long getWaitTime(){
		return (long) Math.pow(intialTime,attempt);
	}

	/**
	 * Sleeps at attempts 0 through maxAttempts and then rethrows e; nothing but reset clears the
	 * count.
	 */
	public <T extends Exception> void wait(T e) throws T, InterruptedException {
		if (attempt > maxAttempts)
			throw e; 
		Thread.sleep(getWaitTime());
		attempt++;
	}
	public void tryAction() throws Exception {

		try{
			action();
		}catch(Exception e ){
			if(Utils.nonNull(restartMessage()))
				O.r(restartMessage());
			try {
				wait(e);
			} catch (Exception f) {
				throw f;
			}
			tryAction();
		}
	}
	public void action() throws Exception{};
	public String restartMessage(){return null;};
}
