/*
 * Runs the play editor's group assignment wizards on a play opened with
 * WizardSteps.playWithToolBox. Each test picks a wizard from the "Group Assignment" menu, presses
 * Finish and confirms the prompt with Overwrite. It then waits up to 30 for the assignments saved
 * for chosen positions, which the helpers count and pulls read through EditorSteps.saved. Those
 * helpers rethrow failures unchecked, so they can be called from the wait conditions.
 */
package com.raltanix.wizards;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.raltanix.TestApp;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.PassBlocking;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The group assignment wizards of the play editor's toolbox, and their overwrite prompt. */
public class PassProtectionTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void passProtectionGivesTheLinePassBlocks() throws Exception {
		PlayEditor2 editor = WizardSteps.playWithToolBox("Protection", Loc.RG);
		WizardSteps.menu("Group Assignment", "Pass Protection");
		EditorSteps.press(EditorSteps.button("Finish"));
		EditorSteps.press(EditorSteps.button("Overwrite"));
		// the line takes pass blocks; the right guard's man block is overwritten
		TestApp.await(() -> count(editor, Loc.C, PassBlocking.class) > 0 && count(editor, Loc.LT, PassBlocking.class) > 0
				&& count(editor, Loc.RG, PassBlocking.class) > 0 && count(editor, Loc.RG, Blocking.class) == 0, 30);
	}

	@Test
	public void zoneWithTheQuarterbackButNoBackGivesTheLineZoneBlocks() throws Exception {
		PlayEditor2 editor = WizardSteps.playWithToolBox("Zone", Loc.RG);
		WizardSteps.menu("Group Assignment", "Zone Scheme");
		// the line is checked already; the user adds the quarterback, but no back to hand off to
		ZoneScheme wizard = TestApp.onGL(() -> TestApp.findAll(ZoneScheme.class, z -> true).get(0));
		// The quarterback's name is looked up on the GL call and clicked only inside the wizard,
		// so the same text elsewhere on screen is not hit.
		TestApp.clickText(TestApp.onGL(() -> EditorSteps.player(Loc.QB1).getHumanName()), wizard);
		EditorSteps.press(EditorSteps.button("Finish"));
		EditorSteps.press(EditorSteps.button("Overwrite"));
		// Only the center and left tackle are checked for zone blocks.
		TestApp.await(() -> count(editor, Loc.C, Blocking.class) > 0 && count(editor, Loc.LT, Blocking.class) > 0, 30);
	}

	@Test
	public void powerSchemePullsTheGuardAwayFromTheRunDirectionChosen() throws Exception {
		PlayEditor2 editor = WizardSteps.playWithToolBox("Power", Loc.RG);
		WizardSteps.menu("Group Assignment", "Power Scheme");
		// the user runs the play away from its play side: the other guard is now the backside one
		DirID away = TestApp.onGL(() -> Location.isSameDirection(DirID.O_PS, DirID.Right) ? DirID.Left : DirID.Right);
		// A run to the Right makes the left guard the puller, and a run to the Left makes it the
		// right guard.
		Loc puller = away == DirID.Right ? Loc.LG : Loc.RG;
		PowerScheme wizard = TestApp.onGL(() -> TestApp.findAll(PowerScheme.class, p -> true).get(0));
		TestApp.onGL(() -> {
			// The wizard's first select box is taken to be the run direction and is set to the
			// direction chosen above.
			TestApp.findAll(SelectBox.class, b -> b.isDescendantOf(wizard)).get(0).setSelected(away);
			return null;
		});
		EditorSteps.press(EditorSteps.button("Finish"));
		EditorSteps.press(EditorSteps.button("Overwrite"));
		// The chosen guard must pull and the other guard must not.
		TestApp.await(() -> pulls(editor, puller) && !pulls(editor, puller == Loc.LG ? Loc.RG : Loc.LG), 30);
	}

	private static boolean pulls(PlayEditor2 editor, Loc position) {
		try {
			// This is true when any saved Blocking of the position is a pull; with no saved blocks
			// it is false.
			return EditorSteps.saved(editor, position, Blocking.class).stream().anyMatch(Blocking::isPull);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int count(PlayEditor2 editor, Loc position, Class<? extends Assignment> type) {
		try {
			// This counts every assignment of the given type saved for the position, so 0 means
			// that type is absent.
			return EditorSteps.saved(editor, position, type).size();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
