package com.raltanix.cronus;

import com.raltanix.global.Global;
import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.ArrayList2;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A schedule of time triggered events. Each entry contains a set of events. 
 */
public class Scheduler implements Serializable {
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;

	private HashMap<ScheduleTime, ArrayList2<TimeEvent>> schedule = new HashMap<ScheduleTime, ArrayList2<TimeEvent>>();
	private ArrayList2<ScheduleTime> excList = new ArrayList2<ScheduleTime>();

	/**
	 * Executes the events whose time has past and reschedules them. This method is called by the Clock class.
	 */
	public synchronized void executeNextEventSet(){
		// Due keys are collected first so the schedule map can be changed while they are
		// processed.
		excList.clear();
		if(!schedule.isEmpty()){
			for(ScheduleTime scheduleTime : schedule.keySet()){
				if(Global.clock.hasPast(scheduleTime.nextTime)){
					excList.add(scheduleTime);
				}
			}
			// Due sets run in order of their next time, earliest first.
			Collections.sort(excList);
			for(ScheduleTime sTime : excList){

				ArrayList2<TimeEvent> list = null;
				if(Global.clock.hasPast(sTime.nextTime)){
					list = schedule.get(sTime);
				}
				if(list!=null){
					// Sorts by descending priority, so a higher priority number runs first.
					Collections.sort(list);
					for(Iterator<TimeEvent> it = list.iterator(); it.hasNext();){
						TimeEvent entry = it.next();
						if(!entry.pause)entry.timeListener.message(entry.code);
						// With removeAfter 3 the event fires three times: removeInt goes 0, 1, 2,
						// and it is removed after the firing where removeInt is 2.
						if(!entry.pause && entry.removeAfter > 0 && entry.removeInt >= entry.removeAfter-1){
							it.remove();
						}
						else if(!entry.pause && entry.removeAfter > 0 && entry.removeInt < entry.removeAfter){
							entry.removeInt++;
						}
					}
					// An emptied set is dropped; otherwise it is rekeyed with a fresh next time,
					// because nextTime is part of the key and cannot be changed in place.
					if(list.isEmpty()){
						schedule.remove(sTime);
					}
					else{
						// The next time is counted from the current tick, not the old due time, so
						// any lateness carries forward.
						long nextTime = Global.clock.futureTimeMilli(sTime.waitTime);
						schedule.remove(sTime);
						sTime = new ScheduleTime(nextTime, sTime.waitTime);
						schedule.put(sTime, list);
					}
				}
			}
		}
	}

	/**
	 * Pauses the target time event. A paused TimeEvent is skipped when its
	 * wait time has past until it is set back to play().
	 * @param waitTime The time event wait time interval in milliseconds.
	 * @param code The event code number assigned to the TimeEvent.
	 * @param listener
	 */
	public synchronized void pause(int waitTime, int code, TimeListener listener){
		// Throws if no set has this wait time or no event matches, since null is dereferenced.
		ScheduleTime ti = scheduleContains(waitTime);
		ArrayList2<TimeEvent> array = schedule.get(ti);
		TimeEvent ate = containsTimeEvent(code, listener, array);
		ate.pause = true;
	}

	/**
	 * Sets a paused TimeEvent back to play. Does not resume play time
	 * cycle until the target TimeEvent is wait time cycle has past
	 * @param waitTime The time event wait time interval in milliseconds.
	 * @param code The event code number assigned to the TimeEvent.
	 * @param listener
	 */
	public synchronized void play(int waitTime, int code, TimeListener listener){
		ScheduleTime ti = scheduleContains(waitTime);
		ArrayList2<TimeEvent> array = schedule.get(ti);
		TimeEvent ate = containsTimeEvent(code, listener, array);
		ate.pause = false;
	}

	/**
	 * Removes an event from the execution schedule.
	 * @param waitTime The time event wait time interval in milliseconds.
	 * @param code The event code number assigned to the TimeEvent.
	 * @param listener
	 */
	public synchronized void remove(int waitTime, int code, TimeListener listener){
		ScheduleTime ti = scheduleContains(waitTime);
		ArrayList2<TimeEvent> array = schedule.get(ti);
		TimeEvent ate = containsTimeEvent(code, listener, array);
		// The lookup still fails if no set has this wait time; only a missing event is tolerated.
		if(ate!=null)array.remove(ate);
	}

	/**
	 * Removes an event from the execution schedule 
	 * @param event
	 */
	public synchronized void remove(TimeEvent event){
		for(Iterator<ArrayList2<TimeEvent>> it = schedule.values().iterator(); it.hasNext();){
			ArrayList2<TimeEvent> array = it.next();
			// Stops after the first set that held the event, so an event added more than once is
			// removed only once.
			if(array.remove(event))break;
		}
	}

	private TimeEvent containsTimeEvent(int code, TimeListener listener, ArrayList2<TimeEvent> array){
		for(TimeEvent ate : array){
			if(ate.code == code && ate.timeListener.equals(listener)){
				return ate;
			}
		}
		return null;
	}

	/**
	 * Adds in event to the execution schedule.
	 * Returns TimeEvent so user can clear event when removing listener.
	 * @param waitTime The time event wait time interval in milliseconds.
	 * @param listener
	 * @param code The event code number assigned to the TimeEvent.
	 * @param priority The events position in priority if more than one
	 * processes is to be called at the exact same time.
	 */
	public synchronized TimeEvent addEvent(int waitTime, TimeListener listener, int code, int priority){
		// Events are grouped by wait time: a new event with an existing interval joins that set
		// and follows its current cycle.
		ScheduleTime ti = scheduleContains(waitTime);
		TimeEvent nte = new TimeEvent(listener, code, priority);
		if(ti != null){
			ArrayList2<TimeEvent> array = schedule.get(ti);
			array.add(nte);
		} else {
			long nextMili = Global.clock.futureTimeMilli(waitTime);
			ScheduleTime newTi = new ScheduleTime(nextMili, waitTime);
			ArrayList2<TimeEvent> array = new ArrayList2<TimeEvent>();
			array.add(nte);
			schedule.put(newTi, array);
		}
		return nte;
	}

	private ScheduleTime scheduleContains(int waitTime){
		// Iterates a copy of the keys so the map can change during the lookup.
		for(ScheduleTime ti : new ArrayList2<ScheduleTime>(schedule.keySet())){
			if(ti.waitTime == waitTime){
				return ti;
			}
		}
		return null;
	}

	/**
	 * Test listener that logs its text with the event code when an event fires.
	 */
	public class TestClass implements TimeListener {
		int wt;
		public String txt;
		Scheduler sch;

		public TestClass(String txt, Scheduler sch){
			this.txt = txt;
			this.sch = sch;
		}
		
		public TimeEvent addEvent(int code, int waitTime, int priority){
			wt = waitTime;
			return sch.addEvent(waitTime, this, code, priority);
		}
		
		@Override
		public void message(int code) {
			O.r(txt + " " + code);
		}

	}

	public TestClass createTest(String txt, Scheduler sch){
		return new TestClass(txt, sch);
	}

	/**
	 * Container class for timed events with implementation of Comparable.
	 */
	public class ScheduleTime implements Comparable<ScheduleTime> {
		public long nextTime;
		public int waitTime;
		
		public ScheduleTime(long nextTime, int waitTime){
			this.nextTime = nextTime;
			this.waitTime = waitTime;
		}
		
		@Override
		public int compareTo(ScheduleTime arg0) {
			// Ordered by next time only, so two sets due at the same time compare as equal.
			if(nextTime > arg0.nextTime) return 1;
			else if(nextTime < arg0.nextTime) return -1;
			else return 0;
		}
	}

	/**
	 * Inner class that keeps events on the execution schedule.
	 */
	public class TimeEvent implements Comparable<TimeEvent>{
		public TimeListener timeListener;
		public int code;
		public int removeAfter, removeInt, priority;
		public boolean pause;

		public TimeEvent(TimeListener listener, int code, int priority){
			this.timeListener = listener;
			this.code = code;
			removeAfter = 0;
			removeInt = 0;
			this.priority = priority;
			this.pause = false;
		}

		@Override
		public int compareTo(TimeEvent arg0) {
			// Reversed order: a larger priority sorts earlier.
			return arg0.priority - priority;
		}

		/**
		 * Zero, the default, keeps the event scheduled indefinitely.
		 */
		public void deleteAfter(int times){
			removeAfter = times;
		}

		public void setPause(boolean pause){
			this.pause = pause;
		}
	}

}
