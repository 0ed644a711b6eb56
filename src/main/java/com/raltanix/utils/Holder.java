/*
 * Passes a value between threads: set stores it and opens the latch, and getIfSet blocks until set
 * has run since the last reset.
 */
package com.raltanix.utils;

import com.raltanix.mentalrep.MentalRep;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class Holder<T> {
	CountDownLatch latch = new CountDownLatch(1);
	AtomicReference<T> item = new AtomicReference<T>();
	
	public T getIfSet() {
		try {
			latch.await();
		} catch (InterruptedException e) {
			MentalRep.log(e);
		}
		return get();
	}
	
	/**
	 * Only the latch is replaced, so get still returns the previously stored item.
	 */
	public void reset() {
		latch = new CountDownLatch(1);
	}
	
	public T get() {
		return item.get();
	}
	
	public void set(T item) {
		this.item.set(item);
		latch.countDown();
	} 
	
}
