/*
 * Signs in, wraps the first personnel found among the IO parts as the only entry of a play call,
 * and checks that setting runtime parameters from it throws RuntimeSetupException.
 */
package com.raltanix.schematic;

import com.raltanix.TestApp;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;

import org.junit.Assert;
import org.junit.Test;

/** Setting up a scenario from a play call. */
public class ScenarioArbiterTest {

	@Test
	public void aPlayCallThatFailsToConvertLeavesTheProgramActive() throws Exception {
		TestApp.signIn();
		IOObjectMap part = Global.ion.getFilteredParts(new ArrayList2<IOObjectMap>(), p -> Personnel.class.isAssignableFrom(p.getObjectTypeActual())).get(0);
		// a personnel is no scheme, so its entry fails to convert
		ArrayList2<SchematicMetadata<PlaybookInfo>> playCall = new ArrayList2<>();
		playCall.add(new SchematicMetadata<PlaybookInfo>((Personnel) Global.load(part.getObjectIDActual())));
		ScenarioArbiter arbiter = Global.manager.getScenarioManager().createScenarioArbitor(false);
		Assert.assertThrows(RuntimeSetupException.class,
				() -> arbiter.setRuntimeParameters(playCall, ScenarioAbitrationType.FIFO, ScenarioAbitrationType.FIFO));
		// The failed setup must leave the program-wide MentalRep.IS_ACTIVE flag set.
		Assert.assertTrue(MentalRep.IS_ACTIVE.get());
	}
}
