/*
 * Checks that opening the opposing play from a play's editor keeps the current scenario. The
 * playbook is seeded once for the class, and the app goes home after each test. The test makes an
 * offensive play from "Starter Pro" in the Default scenario and opens the defensive edit from the
 * other-schemes list. It then waits for a second PlayEditor2 holding "Starter Base". Finally, it
 * checks that the offense scenario key still contains the first play's UUID.
 */
package com.raltanix.scenario;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.modeScreens.EditOtherSchemesButton;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** From a play's editor, the opposing play of the scenario is opened in the same scenario. */
public class EditorScenarioTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void theOpposingPlayOpensInTheSameScenario() throws Exception {
		// The nanoTime remainder gives a short suffix, up to six digits, so reruns make new play
		// names.
		PlayEditor2 editor = EditorSteps.newPlay("Scenario " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		UUID play = editor.getPlay().getUID();
		EditorSteps.press(TestApp.find(EditOtherSchemesButton.class));
		TestApp.await(() -> TestApp.isShown("New Play"), 30);
		TestApp.click(EditorSteps.onGL(() -> TestApp.findAll(Label.class, l -> l.getText().toString().startsWith("Edit Defensive Play")).get(0)));
		// Waits for a different PlayEditor2 with its play loaded. The first editor alone does not
		// satisfy this.
		TestApp.await(() -> CoachBucket.getMode() != editor && CoachBucket.getMode() instanceof PlayEditor2
				&& ((PlayEditor2) CoachBucket.getMode()).getPlay() != null, 30);
		Assert.assertEquals("Starter Base", EditorSteps.onGL(() -> ((PlayEditor2) CoachBucket.getMode()).getPlay().getHumanName()));
		TestApp.await(() -> inScenario(play), 30);
	}

	private static boolean inScenario(UUID item) {
		try {
			// Builds the full signature of the current offense scenario key and looks for the
			// item's UUID among its entries. Failures are rethrown unchecked, which ends the wait
			// instead of retrying.
			return EditorSteps.onGL(() -> Global.manager.getScenarioManager().getCurrentScenarioKey(new DefaultScenarioKey(DirID.Offense))
					.getFullSignature(new ArrayList2<KeyBump>()).stream().anyMatch(k -> item.equals(k.getUuid())));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
