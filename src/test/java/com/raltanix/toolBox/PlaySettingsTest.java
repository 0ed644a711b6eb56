/*
 * Sets a play's snap receiver and its unblocked/read players from the toolbox preferences,
 * checking the server copy after each change. The playbook is seeded once, and the app goes home
 * after each test. saved reloads the play by UID on the GL thread. snapBox takes the newest snap
 * receiver box, so a reopened dialog is the one read.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.raltanix.TestApp;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.Play;
import com.raltanix.player.Alignment;
import com.raltanix.wizards.WizardSteps;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/** The play's settings and its unblocked (read) players, from the toolbox's preferences. */
public class PlaySettingsTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void snapReceiverAndReadPlayerAreKeptWithThePlay() throws Exception {
		PlayEditor2 editor = WizardSteps.playWithToolBox("Settings", Loc.LG);
		WizardSteps.menu("Play Preferences", "Play Settings");
		TestApp.await(() -> TestApp.isShown("Snap Receiver"), 30);
		EditorSteps.onGL(() -> {
			SelectBox<Object> box = snapBox();
			// Selects the item whose alignment position is B1, on the GL thread.
			for (Object item : box.getItems()) if (((Alignment) item).getPosition() == Loc.B1) box.setSelected(item);
			return null;
		});
		TestApp.await(() -> saved(editor).getSnapReceiver() == Loc.B1, 30);
		// Opened again, the box shows the play's snap receiver.
		WizardSteps.menu("Play Preferences", "Play Settings");
		// Reopening must show B1 chosen, read from the newest box.
		TestApp.await(() -> shownSnapReceiver() == Loc.B1, 30);

		WizardSteps.menu("Play Preferences", "Set Unblocked/Read Player(s)");
		EditorSteps.press(EditorSteps.button("Add"));
		// Add puts one player in the excluded list and Remove empties it, each checked on the
		// server copy.
		TestApp.await(() -> saved(editor).getExcludedTempPlayers().size() == 1, 30);
		EditorSteps.press(EditorSteps.button("Remove"));
		TestApp.await(() -> saved(editor).getExcludedTempPlayers().isEmpty(), 30);
	}

	@SuppressWarnings("unchecked")
	private static SelectBox<Object> snapBox() {
		// Takes the last box named snapSel_SB when several are on stage, and throws if none is.
		List<SelectBox> boxes = TestApp.findAll(SelectBox.class, b -> "snapSel_SB".equals(b.getName()));
		return boxes.get(boxes.size() - 1);
	}

	private static Loc shownSnapReceiver() {
		try {
			// Failures are rethrown unchecked, which ends the wait.
			return ((Alignment) EditorSteps.onGL(() -> snapBox().getSelected())).getPosition();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Play saved(PlayEditor2 editor) {
		try {
			// Reloads the play from the server by UID each call, so every poll sees the latest
			// save.
			return (Play) EditorSteps.onGL(() -> Global.ion.NET.LoadMap(editor.getPlay().getUID()).getObjectActual());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
