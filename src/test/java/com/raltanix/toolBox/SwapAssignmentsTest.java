/*
 * Builds a new play where the left guard holds a zone block and the right guard a man block, then
 * swaps their assignments through the toolbox's swap dialog and waits for the saved blocks to have
 * traded places. The playbook is seeded once for the class, and every test goes back home
 * afterwards, so each test starts on the home screen. Checks read saved Blocking assignments
 * through blocks, which sorts them by scheme type.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.raltanix.TestApp;
import com.raltanix.assignment.Blocking;
import com.raltanix.bearing.Loc;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.ActivePlayer;
import com.raltanix.wizards.WizardSteps;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Swapping two players' assignments from the toolbox's swap button. */
public class SwapAssignmentsTest {

	/**
	 * Flags for blocks: ZONE matches a scheme type of 0, and MAN matches any other scheme type.
	 */
	private static final boolean ZONE = true, MAN = false;

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void theSelectedPlayersBlockGoesToTheOtherPlayer() throws Exception {
		// The nanoTime remainder varies the play name between runs, for example "Swap 123456".
		PlayEditor2 editor = EditorSteps.newPlay("Swap " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		EditorSteps.block(Loc.LG, "Zone/Gap");
		EditorSteps.press(EditorSteps.button("Finish Editing"));
		WizardSteps.toolBoxOn(Loc.RG);
		// Waits for the starting state first, so the final check shows that the blocks were traded
		// and not just present from the start.
		TestApp.await(() -> blocks(editor, Loc.LG, ZONE) > 0 && blocks(editor, Loc.RG, MAN) > 0, 30);
		WizardSteps.menu("Swap player Assignments or Motions", "Swap Assignments");
		TestApp.await(() -> TestApp.isShown("Player 2"), 30);
		// the player to swap in the first box, the other in the second
		EditorSteps.onGL(() -> {
			@SuppressWarnings("unchecked")
			List<SelectBox<ActivePlayer>> boxes = (List<SelectBox<ActivePlayer>>) (List<?>) TestApp.findAll(SelectBox.class, b -> b.getSelected() instanceof ActivePlayer);
			boxes.get(0).setSelected(EditorSteps.player(Loc.RG));
			boxes.get(1).setSelected(EditorSteps.player(Loc.LG));
			return null;
		});
		TestApp.clickText("Swap");
		// All four conditions must hold, so a result where both guards end up with zone blocks, or
		// with man blocks, keeps the wait going until it times out.
		TestApp.await(() -> blocks(editor, Loc.LG, MAN) > 0 && blocks(editor, Loc.LG, ZONE) == 0 && blocks(editor, Loc.RG, ZONE) > 0 && blocks(editor, Loc.RG, MAN) == 0, 30);
	}

	/**
	 * Counts the saved blocks at a position with the matching scheme type, for example types [0,
	 * 2] give 1 for ZONE and 1 for MAN. A checked exception is wrapped so the method can be called
	 * inside await's lambda.
	 */
	private static long blocks(PlayEditor2 editor, Loc position, boolean zone) {
		try {
			return EditorSteps.saved(editor, position, Blocking.class).stream().filter(b -> (b.getSchemeType() == 0) == zone).count();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
