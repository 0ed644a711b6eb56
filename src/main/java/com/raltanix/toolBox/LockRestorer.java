/*
 * Declares how to store, read back and apply a Processor that restores a lock.
 */
package com.raltanix.toolBox;

import com.raltanix.sudoLambda.Processor;

public interface LockRestorer {
	public void setLockRestoreAction(Processor restoreLock);

	public Processor getLockRestoreAction();

	public void restoreLock();
}
