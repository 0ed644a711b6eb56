/*
 * Checks that MotionSequence groups added motions into lists of rising sequence number, reports
 * their count and side, and is emptied by clear. Each motion is a proxy built by motion, so the
 * lists compare by object identity.
 */
package com.raltanix.motions;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.preSnap.Motion;
import com.raltanix.sudoLambda.ArrayList2;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class MotionSequenceTest {

	/**
	 * PlayerFSM moves the players wave by wave: all motions of the lowest sequence number first;
	 * SequenceDrawer draws the same waves.
	 */
	@Test
	public void motionsRunInWavesOfRisingSequenceNumber() {
		MotionSequence sequence = new MotionSequence();
		Motion wr2 = motion(2, Loc.WR2), b1 = motion(0, Loc.B1), wr1 = motion(2, Loc.WR1), te = motion(1, Loc.TE1);
		for (Motion m : new Motion[] { wr2, b1, wr1, te }) {
			sequence.add(m);
		}
		Assert.assertEquals(4, sequence.numMotions());
		Assert.assertSame(DirID.Offense, sequence.getSide());
		// Added with numbers 2, 0, 2, 1, the motions form waves [b1], [te], [wr2, wr1]; wr2 stays
		// ahead of wr1 because it was added first.
		Assert.assertEquals(Arrays.asList(Arrays.asList(b1), Arrays.asList(te), Arrays.asList(wr2, wr1)), sequence.getSequence());
		ArrayList2<ArrayList2<Loc>> locs = sequence.getLocArray();
		Assert.assertEquals(Arrays.asList(Arrays.asList(Loc.B1), Arrays.asList(Loc.TE1), Arrays.asList(Loc.WR2, Loc.WR1)), locs);

		// ScenarioManager clears it before filling it again for the next scenario.
		sequence.clear();
		Assert.assertEquals(0, sequence.numMotions());
		Assert.assertTrue(sequence.getSequence().isEmpty());
		Assert.assertNull(sequence.getSide());
	}

	private static Motion motion(int sequenceNumber, Loc runtimePosition) {
		// Any method other than those listed throws, so the test fails if MotionSequence calls
		// more of Motion.
		return (Motion) Proxy.newProxyInstance(Motion.class.getClassLoader(), new Class<?>[] { Motion.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getSequenceNumber":
				return sequenceNumber;
			case "getSide":
				return DirID.Offense;
			case "getRuntimePosition":
				return runtimePosition;
			case "equals":
				// Equality is by identity, so two proxies with the same values still count as
				// different motions.
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return runtimePosition.name() + "@" + sequenceNumber;
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}
}
