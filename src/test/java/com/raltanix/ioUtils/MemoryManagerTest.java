/*
 * Races a save against the full update. The test holds MemoryManager's write lock and starts
 * NET.update on its own thread. It waits until some thread's stack shows the update, or a task of
 * a MemoryManager nested class, blocked on the read lock. It saves a new game plan while the
 * update is held, releases the lock, and checks that the plan is still in memory afterwards.
 */
package com.raltanix.ioUtils;

import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.practiceplan.GamePlan;

import org.junit.Assert;
import org.junit.Test;

/**
 * The full update that the other tests' items rest on (a practice plan finds its scouting report
 * through it): an item saved while the update reads and compares the server's items stays in
 * memory, as it stays on the server.
 */
public class MemoryManagerTest {

	@Test
	public void anItemSavedDuringTheFullUpdateStays() throws Exception {
		TestApp.signIn();
		// System.nanoTime keeps the plan's name unique across runs.
		GamePlan plan = new GamePlan("PrDuringUpdate" + System.nanoTime(), GamePlan.makeEmptyPlayMap(), DirID.Offense);
		Thread update = new Thread(() -> Global.ion.NET.update());
		// the memory's lock, held here, stops the update where it first reads the memory; the save goes on under it
		MemoryManager.wLock.lock();
		try {
			update.start();
			// Saving only after the update is seen blocked ensures the save happens during the
			// update, not before it starts.
			TestApp.await(MemoryManagerTest::updateWaitsForTheMemory, 30);
			plan.save(IOTag.RECOV);
		} finally {
			MemoryManager.wLock.unlock();
		}
		// Waits at most 30 s for the update to end; the memory check runs either way.
		update.join(30000);
		Assert.assertNotNull(Global.ion.getPart(plan.getUID()));
	}

	/** Whether the update (or a task of its comparison) waits for the memory's read lock. */
	private static boolean updateWaitsForTheMemory() {
		// Stack frames run from innermost outward. A thread matches once a ReadLock frame is seen
		// and that frame, or a caller below it, is updateMemory or a class nested in
		// MemoryManager.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			boolean waits = false;
			for (StackTraceElement frame : stack) {
				waits |= frame.getClassName().endsWith("ReentrantReadWriteLock$ReadLock");
				if (waits && (frame.getMethodName().equals("updateMemory") || frame.getClassName().startsWith(MemoryManager.class.getName() + "$"))) return true;
			}
		}
		return false;
	}
}
