/*
 * Holds the one-shot result of an asynchronous read. The producer calls callSuccess or callFail,
 * which stores the value or error, runs the success or fail hook and releases the latch. Consumers
 * either override those hooks or block in get and await. When runInMain is set, the hook is run
 * from a Task; otherwise it runs on the calling thread. By default fail logs and success does
 * nothing.
 */
package com.raltanix.fileSystem;

import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class AsychRead<T> {

	// ---------------------------
	// Variables
	// ---------------------------
	
	private boolean immediate;
	/**
	 * A single slot holds either the result or the Throwable, which is why its type is Object and
	 * get tells them apart with instanceof.
	 */
	private final AtomicReference<Object> reference = new AtomicReference<Object>();
	private final boolean runInMain;
	/**
	 * Count of 1: the first callSuccess or callFail releases every waiter. Later calls overwrite
	 * the stored value but cannot block waiters again.
	 */
	private final CountDownLatch isFinished;

	
	// ---------------------------
	// Contstructors
	// ---------------------------

	public AsychRead() {
		this.runInMain = true;
		this.isFinished = new CountDownLatch(1);
	}

	public AsychRead(boolean runInMain) {
		this.runInMain = runInMain;
		this.isFinished = new CountDownLatch(1);
	}

	/**
	 * Runs callbacks on the calling thread; immediate is only exposed through isImmediate.
	 */
	public static <T> AsychRead<T> newImmediatTask() {
		AsychRead<T> task = new AsychRead<T>(false);
		task.immediate = true;
		return task;
	}

	// ---------------------------
	// Methods
	// ---------------------------

	public void callSuccess(final T obj) {
		reference.set(obj);
		try {
			if (runInMain) {
				new Task() {
					public void action() {
						success(obj);
					}
				};
			} else {
				success(obj);
			}
		}finally {
			// Counting down in finally releases waiters even when a directly run success hook
			// throws.
			isFinished.countDown();	
		}
	}
	
	public void callFail(final Throwable e) {
		reference.set(e);
		try {
			if (runInMain) {
				new Task() {
					public void action() {
						fail(e);
					}
				};
			} else {
				fail(e);
			}
		} finally {
			isFinished.countDown();
		}
	}
	
	/**
	 * Blocks until completion, then rethrows a stored failure or returns the stored value, which
	 * is null if callSuccess was given null.
	 */
	public T get() throws Throwable {
		await();
		if (reference.get() instanceof Throwable) {
			throw (Exception) reference.get();
		}
		return (T) reference.get();
	}
	
	public void await() throws InterruptedException {
		this.isFinished.await();
	}
	
	public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
		// False when the time ran out before completion, so the caller can tell a timeout from
		// completion.
		return this.isFinished.await(timeout, unit);
	}
	
	
	// ---------------------------
	// Getters / Setters
	// ---------------------------

	protected boolean isImmediate() {
		return immediate;
	}

	public void success(T result) {
	
	}

	public void fail(Throwable e) {
		MentalRep.log(e);
	}

}
