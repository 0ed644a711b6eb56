package com.raltanix.graphics;

/**
 * Implemented by components that can be locked with a message.
 */
public interface FeatureLockable
{
	void lock(String message );
}
