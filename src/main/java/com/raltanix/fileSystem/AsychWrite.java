/*
 * Completion callback for a write that returns no value. callBack with null means success, and any
 * non-null Throwable means failure. It runs either through a Task when runInMain is set or
 * directly on the caller's thread. By default fail logs and success does nothing.
 */
package com.raltanix.fileSystem;

import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Utils;

public class AsychWrite {

	// ---------------------------
	// Variables
	// ---------------------------
	
	private boolean immediate;
	private final boolean runInMain;

	// ---------------------------
	// Contstructors
	// ---------------------------

	public static AsychWrite newImmediatTask() {
		AsychWrite task = new AsychWrite(false);
		task.immediate = true;
		return task;
	}

	public AsychWrite() {
		this.runInMain = true;
	}

	public AsychWrite(boolean runInMain) {
		this.runInMain = runInMain;
	}

	// ---------------------------
	// Methods
	// ---------------------------

	public void callBack(final Throwable e) {
		if (runInMain) {
			new Task() {
				public void action() {
					AsychWrite.this.run(e);
				}
			};
		} else {
			run(e);
		}
	}
	
	void run(Throwable e) {
		// Only the nullness of e picks the branch; there is no separate success call.
		if (Utils.isNull(e)) {
			success();
		} else {
			fail(e);
		}
	}

	// ---------------------------
	// Getters / Setters
	// ---------------------------

	protected boolean isImmediate() {
		return immediate;
	}

	public void success() {
	
	}

	public void fail(Throwable e) {
		MentalRep.log(e);
	}

}
