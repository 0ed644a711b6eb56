package com.raltanix.cronus;

/**
 * Listens to scheduler
 */
public interface TimeListener {

	/**
	 * Called with the code the event was registered under.
	 */
	public void message(int event);
	
}
