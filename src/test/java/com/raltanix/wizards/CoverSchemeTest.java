package com.raltanix.wizards;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.raltanix.TestApp;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.graphics.TwoTitleList;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.subEditorModeScreens.PlayHeader;
import com.raltanix.sudoLambda.ArrayList2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 22 on defense: the cover scheme wizard puts the deep coverage in the safeties' pass assignments. */
public class CoverSchemeTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void coverSchemeGivesTheSafetiesDeepCoverage() throws Exception {
		PlayEditor2 editor = newDefensivePlay("Cover " + System.nanoTime() % 1000000);
		EditorSteps.fromScratchIn("Default");
		// a defender's toolbox: his base assignment, then his pass and run lists
		EditorSteps.clickPlayer(Loc.CB1);
		TestApp.await(() -> TestApp.isShown("Base Assignment:") && TestApp.isShown("Pass Assignments:"), 30);
		WizardSteps.menu("Group Assignment", "Cover Scheme");
		TestApp.await(() -> TestApp.isShown("Players in the Cover Scheme Deep Coverage:"), 30);
		// the safeties in the deep table (the first); the prompt's side box offers the pass side first
		for (String safety : new String[] {"S1", "S2"}) {
			TestApp.click(EditorSteps.onGL(() -> TestApp.findAll(CheckBox.class, c -> safety.equals(c.getText().toString())).get(0)));
		}
		EditorSteps.press(EditorSteps.button("Finish"));
		EditorSteps.press(EditorSteps.button("Overwrite"));
		TestApp.await(() -> deepCoverage(editor, Loc.S1) > 0 && deepCoverage(editor, Loc.S2) > 0 && deepCoverage(editor, Loc.CB1) == 0, 30);
	}

	/** "New Play" for the defense on its starter formation, then Create. */
	private static PlayEditor2 newDefensivePlay(String name) throws Exception {
		EditorSteps.onGL(() -> {
			DropDownMenuItems.createNewPlayItem().action();
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof PlayEditor2, 30);
		Thread.sleep(1500);
		PlayEditor2 editor = (PlayEditor2) CoachBucket.getMode();
		PlayHeader header = (PlayHeader) editor.getSchemeHeader();
		EditorSteps.onGL(() -> {
			header.getSideSelectBox().setSelected(DirID.Defense);
			return null;
		});
		TestApp.type(header.getCreationPersonnelFormationTextField(), "Starter 4-");
		TestApp.clickText("Starter 4-3", TestApp.find(TwoTitleList.class));
		TestApp.type(header.getNameTextField(), name);
		EditorSteps.press(header.getCreateButton());
		TestApp.await(() -> editor.getPlay() != null, 30);
		return editor;
	}

	/** The player's deep coverage targets in his base assignments' pass lists, as the server has the play. */
	private static long deepCoverage(PlayEditor2 editor, Loc position) {
		try {
			// the server's copy, kept out of the program's memory
			return EditorSteps.saved(editor, position, DefensiveBaseAssignment.class).stream()
					.flatMap(base -> base.getPassAssignment(new ArrayList2<>()).stream()).filter(a -> a instanceof Targeting).count();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
