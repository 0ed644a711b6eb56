package com.raltanix.cronus;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;

import java.io.Serializable;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Timer task that tracks the current time and executes scheduled events.
 */
public class Clock extends TimerTask implements Serializable {
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;

	private long TIME = System.currentTimeMillis();
	private final String tag;
	private Scheduler scheduler;

	/**
	 * Constructor
	 */
	public Clock() {
		tag = "Clock: ";
		scheduler = new Scheduler();
	}	

	/**
	 * This method updates the time for current system time
	 * for the class Clock
	 */
	public synchronized void update(){
		// TIME must be refreshed before the scheduler runs, since hasPast and futureTimeMilli read
		// this field.
		TIME = TimeUtils.millis();
		scheduler.executeNextEventSet();
	}

	/**
	 * Overrides run method of TimerTask class
	 * Calls update() method to update Clock class
	 */
	@Override
	public synchronized void run() {
		MentalRep.context.test();		
		Thread.currentThread().setName("Clock");
		update();
	}

	/**
	 * returns scheduler of Clock class
	 */
	public synchronized Scheduler getScheduler(){
		return scheduler;
	}

	/**
	 * Call to sleep a thread
	 */
	public void sleepThread(Thread t, int sleep){
		try {Thread.sleep(sleep); }
		catch (InterruptedException e) { MentalRep.log(e);}
	}

	/**
	 * Gets current time of Clock class
	 */
	public synchronized long getTime(){
		return TIME;
	}

	/**
	 * future time according to current time (now).
	 * Units of time and length allow the use of different time scales in the
	 * future, like hour, Minutes, 
	 * Converts time to milliseconds into the future
	 */
	public synchronized long futureTime(TimeUnit units, long time){
		// Adds to the last tracked TIME, not the live system time, so results lag by up to one
		// clock tick.
		return units.toMillis(time) + TIME;
	}

	/**
	 * future time according to current time (now).
	 * Converts time in seconds to milliseconds into the future
	 */
	public synchronized long futureTimeSec(long time){
		return TimeUnit.SECONDS.toMillis(time) + TIME;
	}

	/**
	 * future time according to current time (now), in milliseconds.
	 * Simple alternative to futureTimeSec()
	 */
	public synchronized long futureTimeMilli(long time){
		return time + TIME;
	}

	/**
	 * Creates a stopwatch that stops after the specified number of seconds.
	 * @param time
	 * @param ifActive
	 */
	public synchronized StopWatch stopWatchSec(int time, boolean ifActive){
		// The ifActive argument is ignored; the stopwatch stops at now plus time seconds, e.g.
		// TIME 1000 and time 2 gives stop 3000.
		return new StopWatch(futureTimeSec(time), this);
	}

	/**
	 * This timer waits by a specified number of milliseconds. 
	 * @param time
	 * @param ifActive
	 */
	public synchronized StopWatch stopWatchMilliSec(int time, boolean ifActive){
		return new StopWatch(futureTimeMilli(time), this);
	}

	/**
	 * Checks if "time" has past the last tracked time
	 * Tracks whether time has past
	 */
	public synchronized boolean hasPast(long time){
		// Equal times count as past, so an event due at exactly TIME fires on this tick.
		return getTime() >= time;
	}

	/**
	 * Flags when the clock has passed the stop time.
	 */
	public class StopWatch {
		private volatile boolean isTimePast = false;

		private long stop;
		private Clock clock;

		/**
		 * 
		 * @param wait the clock time in milliseconds at which the stopwatch stops
		 * @param tc
		 */
		public StopWatch(long wait, Clock tc){
			stop = wait;
			clock = tc;
		}

		public synchronized boolean getFlag(){
			return isTimePast;
		}

		public synchronized boolean getUpdatedFlag(){
			run();
			return isTimePast;
		}

		public void run(){
			MentalRep.context.test();
			// While running and not past stop, the flag is only cleared when MentalRep is active;
			// otherwise it keeps its previous value.
			if(Global.RUN.get() && clock.getTime() <= stop){
				if(MentalRep.IS_ACTIVE.get()){
					isTimePast = false;
				}
			} else {
				// Once set, only an active run before the stop time clears the flag again.
				isTimePast = true;
			}
		}
	}
}
