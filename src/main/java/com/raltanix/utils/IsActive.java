package com.raltanix.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class IsActive {

	private AtomicBoolean activity = new AtomicBoolean(false);
	private AtomicBoolean userSet = new AtomicBoolean(false);

	public IsActive(boolean activity) {
		this.activity.set(activity);
	}

	/**
	 * Tells whether the last set call passed userSet as true. The one-argument set always does.
	 */
	public boolean isUserSet() {
		return userSet.get();
	}
	
	

	public boolean get() {
		return activity.get();
	}

	public void set(boolean isActive) {
		set(isActive,true);
	}
	
	/**
	 overloaded so that both userSet and Activity flag can be set, do not use unless you know what you are doing
	**/
	public void set(boolean isActive, boolean userSet) {
		// userSet is written before activity.
		this.userSet.set(userSet);
		this.activity.set(isActive);
	}
}
