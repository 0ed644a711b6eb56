/*
 * Polls showFeedback on the shared executor every 100 ms, starting at once, and stops polling when
 * it returns true. The state only moves from PENDING to RUNNING to DEAD, so start has an effect
 * just once, and a stopped trigger stays stopped.
 */
package com.raltanix.feedback;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class FeedbackTrigger implements Runnable {

	
	private volatile ScheduledFuture<?> future;
	public volatile long startTime = 0;
	
	public static final int PENDING = 0;
	public static final int RUNNING = 1;
	public static final int DEAD = 2;
	
	private volatile int state = PENDING;

	public abstract boolean showFeedback();

	public void start(){
		if(state == PENDING) {
			state = RUNNING;
			startTime = TimeUtils.millis();
			future = MentalRep.getExecutor().scheduleAtFixedRate(this, 0, 100, TimeUnit.MILLISECONDS);
			// A first run on a pool thread may call stop before future is assigned; this check
			// cancels the schedule in that case.
			if(state == DEAD)
				future.cancel(false);
		}
	}
	public void stop(){
		try{
			if(Utils.nonNull(future) && state == RUNNING)
				future.cancel(false);
		}catch(Exception e) {
			MentalRep.log(e);
		}
		
		state = DEAD;
	}
	public long getStartTime() {
		return startTime;
	}

	public int getState() {
		return state;
	}

	@Override public void run() {

		try {
			if(showFeedback())
				stop();
		} catch (Exception e) {
			MentalRep.log(e);
		}
	}

}
