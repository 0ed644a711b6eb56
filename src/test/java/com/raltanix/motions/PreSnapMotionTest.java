package com.raltanix.motions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.raltanix.TestApp;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.play.Play;
import com.raltanix.schematic.MotionInfo;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.wizards.WizardSteps;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** A pre-snap motion created from the toolbox's motion menu, and removed again. */
public class PreSnapMotionTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void landmarkMotionIsSavedWithThePlayAndRemoved() throws Exception {
		PlayEditor2 editor = EditorSteps.newPlay("Motion " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		// the coach clicks the receiver, then the motion menu, with none of his assignments opened
		selectReceiver();
		WizardSteps.menu("Motion", "Create Motion");
		TestApp.clickText("Landmark");
		TestApp.await(() -> TestApp.isShown("Landmark Alignment Location"), 30);
		// the coach clicks an empty spot on the field where the motion ends: five yards inside, off the line
		PlayerPoint at = EditorSteps.at(Loc.WR3);
		PlayerPoint spot = EditorSteps.onGL(() -> {
			for (float back : new float[] {90, 150, 210}) {
				PlayerPoint p = new PlayerPoint(at.x - 150, at.y - back);
				if (Global.manager.postSnapMng.getAllPlayers().stream().allMatch(o -> o.getLocation(new PlayerPoint()).dst(p) > 60)) return p;
			}
			return new PlayerPoint(at.x - 150, at.y - 90);
		});
		clickField(spot.x, spot.y);
		TestApp.await(() -> motion(editor, Loc.WR3), 30);
		EditorSteps.press(EditorSteps.button("Finish Editing"));

		EditorSteps.clickPlayer(Loc.WR3);
		WizardSteps.menu("Motion", "Remove Motion");
		TestApp.await(() -> !motion(editor, Loc.WR3), 30);

		// the coach clicks another player: the motion menu now makes the motion for him, not for the receiver
		EditorSteps.clickPlayer(Loc.TE1);
		WizardSteps.menu("Motion", "Create Motion");
		TestApp.clickText("Landmark");
		TestApp.await(() -> TestApp.isShown("Landmark Alignment Location"), 30);
		clickField(spot.x, spot.y);
		TestApp.await(() -> motion(editor, Loc.TE1), 30);
		EditorSteps.press(EditorSteps.button("Finish Editing"));
	}

	@Test
	public void drawnMotionEditorGivesTheFieldBackWhenItCloses() throws Exception {
		EditorSteps.newPlay("Drawn " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		selectReceiver();
		WizardSteps.menu("Motion", "Create Motion");
		TestApp.clickText("Drawn");
		TestApp.await(() -> !clearsSelection(), 30);
		EditorSteps.press(EditorSteps.button("Finish Editing"));
		// a click on the empty field clears the selection again, as before the editor opened
		TestApp.await(() -> clearsSelection(), 30);
	}

	@Test
	public void landmarkEndWithNoPathFailsOnEveryLook() throws Exception {
		PlayEditor2 editor = EditorSteps.newPlay("Unreached " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		EditorSteps.onGL(() -> {
			LandmarkMotionPath motion = (LandmarkMotionPath) MotionUtils.createMotionPath(MotionPathType.Landmark, editor.getPlay(), Loc.WR3);
			motion.getPointPath(new ArrayList2<PlayerPoint>());
			// an end a hundred yards off: no path reaches it, nor the next time the path is asked for
			PlayerPoint at = EditorSteps.player(Loc.WR3).getLocation(new PlayerPoint());
			motion.setEnd(new Conx(true, true, Loc.WR3, new PlayerPoint(at.x, at.y + 100 * Global.field.getYardLength()), editor.getPlay().getLegacyUUID()));
			for (int look = 0; look < 2; look++) {
				try {
					motion.getPointPath(new ArrayList2<PlayerPoint>());
					Assert.fail("a path to the old end on look " + look);
				} catch (MotionException expected) {
				}
			}
			return null;
		});
	}

	@Test
	public void alignmentMotionToTheCurrentAlignmentHasAPath() throws Exception {
		PlayEditor2 editor = EditorSteps.newPlay("Aligned " + System.nanoTime() % 1000000, "Starter Pro");
		EditorSteps.fromScratchIn("Default");
		// a new alignment motion ends at the player's own alignment, where he stands
		int points = EditorSteps.onGL(() -> MotionUtils.createMotionPath(MotionPathType.Alignment, editor.getPlay(), Loc.WR3).getPointPath(new ArrayList2<PlayerPoint>()).size());
		Assert.assertTrue(points > 0);
	}

	/** Clicks the receiver WR3 (again, while the editor still sets itself up) until he is the selected player. */
	private static void selectReceiver() throws Exception {
		TestApp.await(() -> {
			try {
				EditorSteps.clickPlayer(Loc.WR3);
				Thread.sleep(1000);
				return EditorSteps.onGL(() -> CoachBucket.getCurrentActPlayer() == EditorSteps.player(Loc.WR3));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30);
	}

	private static boolean clearsSelection() {
		try {
			return EditorSteps.onGL(() -> Global.graphics.isClearSelectedWhenTouched());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean motion(PlayEditor2 editor, Loc position) {
		try {
			Play play = (Play) EditorSteps.onGL(() -> Global.ion.NET.LoadMap(editor.getPlay().getUID()).getObjectActual());
			return EditorSteps.onGL(() -> {
				List<MotionInfo> motions = new ArrayList<>();
				motions.add(play.getDefaultMappedValue(play.getPersonnelActual(), position, true).getMotion());
				play.forEach(play.getPersonnelActual(), position, (key, info) -> motions.add(info.getMotion()));
				return motions.stream().anyMatch(m -> m != null && m.isSet());
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void clickField(float x, float y) throws Exception {
		EditorSteps.onGL(() -> {
			Vector2 to = ((Actor) (Object) EditorSteps.player(Loc.WR3).getUiObject()).getStage().stageToScreenCoordinates(Global.graphics.fieldToGraphic(x, y, new Vector2()));
			InputProcessor input = Gdx.input.getInputProcessor();
			input.mouseMoved((int) to.x, (int) to.y);
			input.touchDown((int) to.x, (int) to.y, 0, Input.Buttons.LEFT);
			input.touchUp((int) to.x, (int) to.y, 0, Input.Buttons.LEFT);
			return null;
		});
	}
}
