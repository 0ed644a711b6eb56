package com.raltanix.sharedCore.logging;

/**
 * Declares the same three operations that AbstractReplayLog leaves abstract.
 */
public interface ReplayLogger {
	
	/** Adds the action to the protocol.*/
	public void addAction(ReplayEvent action);
	
	public void terminate();
	
	public boolean isTerminated();
	
}
