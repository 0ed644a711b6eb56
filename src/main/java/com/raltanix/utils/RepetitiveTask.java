/*
 * Runs a Processor repeatedly on its own java.util.Timer thread, starting immediately once start
 * is called, either with a fixed delay between runs or at a fixed rate. A read-write lock guards
 * the task and name: setters take the write lock, and run holds the read lock across the whole
 * call to process. The setters and run are also synchronized on the instance, so a task swap waits
 * for a running pass to end.
 */
package com.raltanix.utils;

import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.Processor;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RepetitiveTask extends TimerTask{
	private String name;
	private final ReentrantReadWriteLock controllerLock = new ReentrantReadWriteLock(false);
	private final Lock readLock = controllerLock.readLock(), writeLock = controllerLock.writeLock();
	private Processor task; private java.util.Timer timer; private TaskType type; private TimeUnit unit; 
	private long rate;
	public enum TaskType{ FIXED_DELAY, FIXED_RATE }
	
	public RepetitiveTask(TaskType type, TimeUnit unit, long rate, Processor task)
			throws IllegalArgumentException {
		writeLock.lock();
		try {
			Utils.requireNonNull(task);
			Utils.requireNonNull(type);
			Utils.requireNonNull(unit);
			// java.util.Timer rejects a period that is not positive, so the check fails early with
			// a clear message.
			if(rate<=0) throw new IllegalArgumentException("The rate must be > 0");
			this.task = task;
			// Each task gets its own Timer, whose thread is not a daemon.
			timer = new java.util.Timer();
			this.type = type;
			this.unit = unit;
			this.rate = rate;
		} finally { writeLock.unlock(); }
	}
	
	public void start() {
		writeLock.lock();
		try {
			// A TimerTask can be scheduled only once, so a second call to start makes the Timer
			// throw IllegalStateException.
			if(Utils.equals(type, TaskType.FIXED_DELAY))
				timer.schedule(this, 0, unit.toMillis(rate));
			else if(Utils.equals(type, TaskType.FIXED_RATE))
				timer.scheduleAtFixedRate(this, 0, unit.toMillis(rate));
		} finally { writeLock.unlock(); }
	}

	public synchronized String getName() {
		readLock.lock();
		try {
			return name;
		} finally { readLock.unlock(); }
	}
	
	public synchronized void setName(String name) {
		writeLock.lock();
		try {
			this.name = name;
		} finally { writeLock.unlock(); }
	}

	@Override
	public synchronized void run() {
		// Called on every pass before the read lock is taken.
		MentalRep.context.test();
		readLock.lock();
		try {
			// Renames the timer thread to this task's name, when one is set, so it shows in logs
			// and thread dumps.
			if(Utils.nonNull(getName()))
				Thread.currentThread().setName(getName());
			// An exception thrown here ends the Timer thread, stopping all later runs.
			task.process();
		} finally { readLock.unlock(); }
	}
	
	public synchronized void setTask(Processor task) {
		writeLock.lock();
		try {
			this.task = task;
		} finally { writeLock.unlock(); }
	}
	
	public Processor getTask() {
		readLock.lock();
		try {
			return task;
		} finally { readLock.unlock(); }
	}
}
