package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.raltanix.TestApp;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.play.Play;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new team starts with the starter playbook the stand-in copies from its template team: a new
 * formation on "Starter Offense" gets its players and is saved, and a new play is made on it.
 */
public class NewTeamPlaybookTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void aNewFormationAndANewPlayAreMadeOnTheStarterPersonnel() throws Exception {
		String name = "Twins " + System.nanoTime() % 1000000;
		// Builds the formation on the starter personnel the new team was given.
		FormationEditor formation = EditorSteps.newFormation(name, "Starter Offense");
		// The save prompt is up before anything is saved.
		Assert.assertTrue(TestApp.isShown("Save Formation in:"));
		for (Loc position : EditorSteps.onGL(() -> formation.getFormation().getPersonnelActual().keySet())) {
			// Each position of the personnel needs a player actor placed on a stage; the cast goes
			// through Object because getUiObject is not typed as an Actor.
			Assert.assertNotNull(position + " on the field", EditorSteps.onGL(() -> ((Actor) (Object) EditorSteps.player(position).getUiObject()).getStage()));
		}
		EditorSteps.saveIn("Default");
		// The new play is started from the home screen.
		EditorSteps.goHome();

		PlayEditor2 editor = EditorSteps.newPlay("Play " + name, name);
		EditorSteps.fromScratchIn("Default");
		Play saved = (Play) EditorSteps.onGL(() -> Global.ion.NET.LoadMap(editor.getPlay().getUID()).getObjectActual());
		Assert.assertEquals("Play " + name, saved.getHumanName());
		// The play is built on the formation just saved, found by its name.
		Assert.assertEquals(name, EditorSteps.onGL(() -> editor.getFormation().getHumanName()));
	}
}
