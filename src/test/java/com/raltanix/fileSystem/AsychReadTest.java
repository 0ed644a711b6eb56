/*
 * Checks that AsychRead's timed await returns false before callSuccess and true after it, each
 * time waiting 10 ms.
 */
package com.raltanix.fileSystem;

import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

public class AsychReadTest {

	@Test
	public void timedAwaitTellsATimeoutFromCompletion() throws Exception {
		AsychRead<String> read = new AsychRead<String>(false);
		Assert.assertFalse(read.await(10, TimeUnit.MILLISECONDS));
		read.callSuccess("done");
		Assert.assertTrue(read.await(10, TimeUnit.MILLISECONDS));
	}
}
