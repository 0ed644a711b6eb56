package com.raltanix.toolBox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.TestApp;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.graphics.PathDrawer;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.PlayUtils;
import com.raltanix.sudoLambda.ArrayList2;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/**
 * A player's assignments in the play editor's toolbox: a block added by clicking the
 * player, copied onto another player, removed; the play on the server follows. Escape leaves
 * the toolbox's editor as Finish Editing does; F1 does not. A defender's run assignment pasted
 * on his run list is one more run assignment.
 */
public class AssignmentToolBoxTest {

	private static final String ZONE = "Block - Zone/Gap Run block";
	private static final String TARGET = "Target - Field/Formation location";

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void blockIsAddedCopiedToAnotherPlayerAndRemoved() throws Exception {
		PlayEditor2 editor = EditorSteps.newPlay("Toolbox " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		EditorSteps.block(Loc.LG, "Zone/Gap");
		TestApp.await(() -> zoneBlocks(editor, Loc.LG) > 0, 30);
		EditorSteps.assignmentMenu(ZONE, "Copy");
		press(Input.Keys.F1);
		Assert.assertTrue(TestApp.isShown("Finish Editing"));
		press(Input.Keys.ESCAPE);
		TestApp.await(() -> !TestApp.isShown("Finish Editing"), 30);

		// a copy is pasted on an assignment of the other player's (the base one takes none)
		EditorSteps.block(Loc.LT, "Man");
		EditorSteps.assignmentMenu("Block - Man Run block", "Paste");
		TestApp.await(() -> listed(ZONE), 30);
		EditorSteps.press(EditorSteps.button("Finish Editing"));

		EditorSteps.clickPlayer(Loc.LG);
		EditorSteps.assignmentMenu(ZONE, "Remove");
		TestApp.await(() -> !listed(ZONE), 30);
		TestApp.await(() -> zoneBlocks(editor, Loc.LG) == 0 && zoneBlocks(editor, Loc.LT) > 0, 30);
	}

	@Test
	public void runAssignmentPastedOnTheRunListIsARunAssignment() throws Exception {
		EditorSteps.newPlay("Paste " + System.nanoTime() % 1000000, "Starter 4-3", DirID.Defense);
		EditorSteps.fromScratchIn("Default");
		TestApp.await(() -> {
			try {
				EditorSteps.clickPlayer(Loc.DT2);
				Thread.sleep(1000);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return TestApp.isShown("Blitz/Gap Resp.");
		}, 30);
		TestApp.clickText("Blitz/Gap Resp.");
		EditorSteps.press(EditorSteps.button("Finish Editing"));
		EditorSteps.assignmentMenu(TARGET, "Copy");
		EditorSteps.assignmentMenu(TARGET, "Paste");
		TestApp.await(() -> base(Loc.DT2).getRunAssignment(new ArrayList2<>()).size() == 2, 30);
		Assert.assertTrue(base(Loc.DT2).getPassAssignment(new ArrayList2<>()).isEmpty());
	}

	@Test
	public void autoDirectionFollowsANodeMovedToTheOtherSide() throws Exception {
		EditorSteps.newPlay("Sides " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		EditorSteps.onGL(() -> {
			PlayerPoint ball = EditorSteps.player(Loc.C).getLocation(new PlayerPoint());
			float off = 10 * Global.field.getYardLength();
			PathDrawer drawer = new PathDrawer(DirID.Offense, ball, PathDrawer.PATH_MODE);
			try {
				drawer.addToPath(new PlayerPoint(ball.x - off, ball.y));
				DirID left = drawer.getAutoDirection();
				// the node is placed again on the other side of the ball, at once
				drawer.clear();
				drawer.addToPath(new PlayerPoint(ball.x + off, ball.y));
				Assert.assertNotEquals(left, drawer.getAutoDirection());
			} finally {
				drawer.dispose();
			}
			return null;
		});
	}

	private static DefensiveBaseAssignment base(Loc position) {
		try {
			return EditorSteps.onGL(() -> (DefensiveBaseAssignment) PlayUtils.getFirstAssignment(EditorSteps.player(position).getAssignment()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether a shown toolbox lists the text (the description beside it keeps the player's book as it was opened). */
	private static boolean listed(String text) {
		try {
			return TestApp.onGL(() -> {
				List<AssignmentToolBox> boxes = TestApp.findAll(AssignmentToolBox.class, box -> true);
				return !TestApp.findAll(Label.class, l -> text.equals(l.getText().toString()) && boxes.stream().anyMatch(l::isDescendantOf)).isEmpty();
			});
		} catch (Exception e) {
			return false;
		}
	}

	/** Presses and releases the key, as the user's key press reaches the program. */
	private static void press(int keycode) throws Exception {
		TestApp.onGL(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			input.keyDown(keycode);
			return input.keyUp(keycode);
		});
	}

	private static long zoneBlocks(PlayEditor2 editor, Loc position) {
		try {
			return EditorSteps.saved(editor, position, Blocking.class).stream().filter(b -> b.getSchemeType() == 0).count();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
