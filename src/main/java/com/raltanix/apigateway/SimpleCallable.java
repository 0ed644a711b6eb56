package com.raltanix.apigateway;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * A Callable that runs itself on the given AsyncWrapper; subclasses give call() and take the
 * result from getFuture().
 */
public abstract class SimpleCallable<T> implements Callable<T> {

	/**
	 * The executor the callable is submitted to.
	 */
	private final AsyncWrapper WRAPPER;
	private Future<T> future;

	public SimpleCallable(AsyncWrapper wrapper) {
		WRAPPER = wrapper;
	}

	/**
	 * Submits this callable on the first call; later calls return the same future.
	 */
	public synchronized Future<T> getFuture() {
		// The lock makes two threads racing here submit the callable only once.
		if (future == null) {
			future = WRAPPER.submit(this);
		}
		return future;
	}
}
