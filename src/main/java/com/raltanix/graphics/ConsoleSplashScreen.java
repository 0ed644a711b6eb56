package com.raltanix.graphics;

import java.util.concurrent.CountDownLatch;

/**
 * A splash screen for the desktop start that prints the messages it is given until it is closed.
 * It is safe to call from any thread: close() only counts a latch down, and awaitCompletion()
 * waits on it.
 */
public class ConsoleSplashScreen implements DesktopSplashScreen {

	/**
	 * A count of one: the first close() releases every thread blocked in awaitCompletion(), and
	 * later calls leave the count at zero.
	 */
	private final CountDownLatch closed = new CountDownLatch(1);

	@Override
	public void awaitCompletion() throws InterruptedException {
		closed.await();
	}

	@Override
	public boolean isClosed() {
		return closed.getCount() == 0;
	}

	/**
	 * Closing twice does nothing more.
	 */
	@Override
	public void close() {
		closed.countDown();
	}

	@Override
	public void setDetailedMessage(String detailedMessage) {
		// Messages that arrive after close() are dropped.
		if (!isClosed())
			System.out.println(detailedMessage);
	}

	@Override
	public void setWelcomeMessage(String welcomeMessage) {
		if (!isClosed())
			System.out.println(welcomeMessage);
	}
}
