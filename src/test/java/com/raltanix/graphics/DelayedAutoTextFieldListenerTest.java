/*
 * Checks that calling updateListener from within delayedAction schedules another delayed action.
 * The latch starts at 2. The first delayedAction drops it to 1 and calls updateListener again, and
 * the second drops it to 0, so await returns true within 10 seconds.
 */
package com.raltanix.graphics;

import com.raltanix.TestApp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

/** An update made while the delayed action runs gets a delayed action of its own. */
public class DelayedAutoTextFieldListenerTest {

	@Test
	public void anUpdateDuringTheDelayedActionIsActedOnLater() throws Exception {
		TestApp.start();
		CountDownLatch actions = new CountDownLatch(2);
		DelayedAutoTextFieldListener listener = new DelayedAutoTextFieldListener(50) {
			@Override
			public void immediateAction() {
			}

			@Override
			public void delayedAction() {
				actions.countDown();
				// Re-arms the listener only on the first run; the second run leaves the count at
				// 0, so no third action is scheduled.
				if (actions.getCount() == 1) updateListener();
			}
		};
		listener.updateListener();
		Assert.assertTrue(actions.await(10, TimeUnit.SECONDS));
	}
}
