package com.raltanix.utils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A simple thread safe resource
 * <p>
 * Contains a Read/Write lock protecting a resource using the Java Concurrency Framework 
 * (java.util.concurrent.locks).
 */
public class TSR<T> {

	/**
	 * Reads take the shared lock and writes take the exclusive one; the reference is also
	 * volatile.
	 */
	private volatile T reference;
	private final java.util.concurrent.locks.ReentrantReadWriteLock
	rwl = new ReentrantReadWriteLock();
    // Lock used for reading.
    private final java.util.concurrent.locks.Lock r = rwl.readLock();
    // Lock used for writing.
    private final java.util.concurrent.locks.Lock w = rwl.writeLock();
	
	public TSR(){};
	
	/**
	 * Sets the value under the write lock, like any later set.
	 */
	public TSR(T obj) {
		set(obj);
	}
	
	public T get(){
		r.lock();
		try {return reference;} 
		finally { r.unlock(); }
	}
	
	public void set(T obj){
		w.lock();
		try {reference = obj;}
		finally {w.unlock(); }
	}
}
