/*
 * Builds a scenario key for the first offensive play among the IO parts, with its direction set
 * opposite to the play's default. It then clones the key and flips the clone. The asserts check
 * that the clone's direction changed and the original's did not, so a flip on the clone does not
 * reach the original key.
 */
package com.raltanix.schematic;

import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.sudoLambda.ArrayList2;

import org.junit.Assert;
import org.junit.Test;

/** A scenario key's copies. */
public class ScenarioKeyTest {

	@Test
	public void flippingACloneLeavesTheKey() throws Exception {
		TestApp.signIn();
		IOObjectMap play = Global.ion.getFilteredParts(new ArrayList2<IOObjectMap>(), p -> Play.class.isAssignableFrom(p.getObjectTypeActual())
				&& p.getSideActual() == DirID.Offense).get(0);
		// a play run against its default direction, which a flip turns back
		DirID against = play.getCacheActual().getNameable().getDefaultDirection().getOpposite();
		ScenarioKey<PlaybookInfo> key = new ScenarioKey<PlaybookInfo>(DirID.Offense);
		// The single key bump ties the play's id to the opposite direction.
		key.addPartialSignature(false, DirID.Offense, new ArrayList2<KeyBump>(new KeyBump(play.getObjectIDActual(), against)));
		ScenarioKey<PlaybookInfo> clone = key.clone();
		clone.flip(DirID.Offense);
		Assert.assertNotEquals(against, clone.getKeyBump(play.getObjectIDActual()).getDirection());
		Assert.assertEquals(against, key.getKeyBump(play.getObjectIDActual()).getDirection());
	}
}
