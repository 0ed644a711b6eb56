/*
 * Builds new plays in the play editor and checks what reaches the backend and the field. The
 * playbook is seeded once for the class, and each test goes home afterwards. Most tests make a
 * play on "Starter Pro" from scratch in "Default". They then check the saved play, run the
 * simulation through play, pause and reset, or switch the ball's hash and its stored preference.
 * One test only opens "New Play" and checks that the formation suggestions close when the typed
 * text matches nothing. Player positions are read through small helpers that wrap checked
 * exceptions so they can be used inside await conditions.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.TestApp;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.enums.ModeType;
import com.raltanix.field.FieldDivision;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.TwoTitleList;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.play.PlayType;
import com.raltanix.subEditorModeScreens.PlayHeader;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** A new play built from scratch on a formation, and its preview in the editor. */
public class PlayEditorTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void newPlayIsBuiltFromScratchOnTheFormationAndSavedInTheChosenFolder() throws Exception {
		// The name takes the last six digits of nanoTime, e.g. "Play 123456", so repeated runs
		// rarely clash.
		String name = "Play " + System.nanoTime() % 1000000;
		PlayEditor2 editor = EditorSteps.newPlay(name, "Starter Pro");
		EditorSteps.fromScratchIn("Default");

		// The play is reloaded from the backend by its UID, so the checks see what was saved
		// rather than the editor's copy.
		Play saved = (Play) EditorSteps.onGL(() -> Global.ion.NET.LoadMap(editor.getPlay().getUID()).getObjectActual());
		Assert.assertEquals(name, saved.getHumanName());
		Assert.assertEquals(PlayType.Run, saved.getPlayType());
		Assert.assertEquals("Starter Offense", EditorSteps.onGL(() -> saved.getPersonnelActual().getHumanName()));
		// the players line up in the formation: the right guard two yards right of the center
		TestApp.await(() -> Math.abs(x(Loc.RG) - x(Loc.C) - 60) < 2, 10);
	}

	@Test
	public void playPauseAndResetRunTheSimulation() throws Exception {
		PlayEditor2 editor = EditorSteps.newPlay("Play " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		// Gives RG a Man block so that RG moves once the play runs.
		EditorSteps.block(Loc.RG, "Man");
		EditorSteps.press(EditorSteps.button("Finish Editing"));
		// RG's lined-up point, used to check both the run and the reset.
		PlayerPoint lined = EditorSteps.at(Loc.RG);

		EditorSteps.press(editor.getPlayButton());
		TestApp.await(() -> Manager.isSnap() && moved(Loc.RG, lined), 10);
		EditorSteps.press(editor.getPauseButton());
		PlayerPoint paused = EditorSteps.at(Loc.RG);
		// After a second of pause, RG must still be within 3 units of where the pause found it.
		Thread.sleep(1000);
		Assert.assertFalse("paused", moved(Loc.RG, paused));
		EditorSteps.press(editor.getPlayButton());
		TestApp.await(() -> moved(Loc.RG, paused), 10);

		EditorSteps.press(editor.getResetButton());
		// Reset must end the snap and bring RG back within 3 units of the lined-up point.
		TestApp.await(() -> !Manager.isSnap() && !moved(Loc.RG, lined), 10);
	}

	@Test
	public void aNewBallPositionIsKeptForTheEditors() throws Exception {
		EditorSteps.newPlay("Play " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		FieldDivision was = EditorSteps.onGL(() -> ModeScreen.getFieldDivision(ModeType.PLAY_EDITOR));
		// If the ball is on LEFT_HASH the test moves it to RIGHT_HASH; from any other division it
		// moves it to LEFT_HASH.
		FieldDivision other = was == FieldDivision.LEFT_HASH ? FieldDivision.RIGHT_HASH : FieldDivision.LEFT_HASH;
		try {
			EditorSteps.choose(other);
			Assert.assertTrue("the ball is on the new position", EditorSteps.onGL(() -> Global.ball.isBallOn(other)));
			// The preference stores the division's enum name.
			Assert.assertEquals(other.name(), EditorSteps.onGL(() -> MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.EDITOR_FIELD_DIVISION, "")));
		} finally {
			EditorSteps.choose(was);
		}
	}

	@Test
	public void textMatchingNothingLeavesNoSuggestions() throws Exception {
		EditorSteps.onGL(() -> {
			DropDownMenuItems.createNewPlayItem().action();
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof PlayEditor2, 30);
		EditorSteps.settle();
		TextField field = ((PlayHeader) ((PlayEditor2) CoachBucket.getMode()).getSchemeHeader()).getCreationPersonnelFormationTextField();
		// Partial text is enough for "Starter Pro" to appear in the suggestion list.
		TestApp.type(field, "Starter Pr");
		TwoTitleList<?> suggestions = TestApp.find(TwoTitleList.class);
		TestApp.findText("Starter Pro", suggestions);
		// typed over: no item is like both words, so the list goes
		EditorSteps.onGL(() -> {
			// Selecting all first makes the typed text replace "Starter Pr" instead of adding to
			// it.
			field.selectAll();
			return null;
		});
		TestApp.type("zzzz qqqq");
		TestApp.await(() -> !suggestions.isOpen(), 10);
	}

	/**
	 * Wraps at()'s checked exception so the helper can be called inside an await condition.
	 */
	private static float x(Loc position) {
		try {
			return EditorSteps.at(position).x;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Counts as a move only when the player is more than 3 units from the given point, which
	 * absorbs small drift.
	 */
	private static boolean moved(Loc position, PlayerPoint from) {
		try {
			return EditorSteps.at(position).dst(from) > 3;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
