package com.raltanix.modeScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.assignment.Run;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.field.FieldDivision;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.login.LoginTable;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.play.PlayType;
import com.raltanix.play.PlayUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetRep;
import com.raltanix.practiceplan.Situation;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;


/**
 * The practice tests' own playbook, made once per run through the program's classes: a personnel
 * group, a formation and a play for each side (the editors cannot make the first formation of an
 * empty playbook), then a route for the offense's WR1 added in the play editor.
 */
final class PracticeSetup {

	/**
	 * Base-36 start time added to every name this run makes, e.g. a 13-digit millisecond count
	 * gives 8 characters.
	 */
	static String tag;
	static Play offPlay;
	static Play defPlay;
	/**
	 * Set by every takeRep, so a rep taken by any test also lets ensureRep skip its own.
	 */
	private static boolean repTaken;

	private PracticeSetup() {
	}

	/**
	 * Only the first call in a run builds the playbook, with a null offPlay as the mark; later
	 * calls only start, return home and sign in.
	 */
	static synchronized void ensure() throws Exception {
		TestApp.start();
		// a failed test may have left another screen
		if (LoginTable.loggedIn && !(CoachBucket.getMode() instanceof DesktopWelcomeScreen)) TestApp.goHome();
		TestApp.signIn();
		if (offPlay != null) return;
		// Set before the builders below, whose names use it.
		tag = Long.toString(System.currentTimeMillis(), 36);
		// Counts go in type/count pairs: 5 + 1 + 1 + 1 + 3 = 11 offensive players, and 4 + 3 + 4 =
		// 11 on defense.
		Personnel op = personnel(DirID.Offense, Type.OL, 5, Type.QB, 1, Type.B, 1, Type.TE, 1, Type.WR, 3);
		Personnel dp = personnel(DirID.Defense, Type.DL, 4, Type.LB, 3, Type.DB, 4);
		Formation fo = formation(op);
		Formation fd = formation(dp);
		// A sign-in on an empty playbook left the simulation without players for a personnel group.
		if (Global.manager.preSnapMng.getPersonnel(DirID.Offense) == null) {
			Global.manager.basicSetup();
			// it reads the file system anew and the playbook's items in the background
			MentalRep.getExecutor().awaitRegisteredFutures();
		}
		TestApp.onGL(() -> {
			Global.manager.setWithDefaults(true, true, fo.getUID(), fd.getUID());
			offPlay = play(op, PlayType.Run);
			defPlay = play(dp, PlayType.Base);
			// All four items share one default scenario key holding both sides' formation and
			// play; repSet and takeRep read it back from offPlay.
			ArrayList2<UUID> ids = new ArrayList2<>();
			for (IOObject item : new IOObject[] {fo, offPlay, fd, defPlay}) ids.add(item.getUID());
			for (IOObject item : new IOObject[] {fo, fd, offPlay, defPlay}) {
				Schematic<?> schematic = (Schematic<?>) item;
				schematic.getDefaultScenario().setAs(new DefaultScenarioKey(schematic.getSide(), ids));
				DropDownMenuItems.saveItem(item);
			}
			// Opening the offensive play brings up the play editor awaited next.
			DropDownMenuItems.openItem(offPlay);
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof PlayEditor2, 60);
		TestApp.onGL(() -> {
			PlayEditor2 editor = (PlayEditor2) CoachBucket.getMode();
			ActivePlayer wr = Global.manager.postSnapMng.getPlayer(Loc.WR1);
			CoachBucket.setCurrentActPlayer(wr);
			PlayUtils.capPlayer(wr, editor.getWorkingScheme());
			PlayerPoint at = wr.getLocation(new PlayerPoint());
			// The route ends 12 yards up the field from where WR1 stands.
			at.setLocation(at.x, at.y + 12 * Global.field.getYardLength());
			UUID id = editor.getWorkingObject().getUID();
			editor.addAssignment(new Run(DirID.Offense, Run.RunType.ROUTE, new Conx(Loc.WR1, at, id), id));
			Global.ion.setLockedResourceChanged();
			return null;
		});
		// The flush runs off the GL thread and writes the edited play before it is loaded back.
		Global.ion.getSaveResourceManager().flush();
		TestApp.goHome();
		// Reloaded so offPlay holds the route added in the editor.
		offPlay = Global.ion.load(Play.class, offPlay.getUID());
	}

	/** A Rep Set of one rep of the offensive play, saved on the backend. */
	static RepSet repSet(String name) throws Exception {
		return TestApp.onGL(() -> {
			DefaultScenarioKey key = offPlay.getDefaultScenario();
			RepSet made = new RepSet(name);
			made.addRep(new RepSetRep(key.getPartialSignature(DirID.Offense, new ArrayList2<>()),
					key.getPartialSignature(DirID.Defense, new ArrayList2<>()), FieldDivision.CENTER, 30, Situation.firstLong));
			// One rep completes the set, which the Rep Set tests rely on for the completion
			// dialog.
			made.setNumberReps(1);
			made.save(IOTag.RECOV);
			return made;
		});
	}

	private static Personnel personnel(DirID side, Object... counts) throws Exception {
		return TestApp.onGL(() -> {
			Map<Type, Integer> index = new HashMap<>();
			// An odd count of arguments throws ArrayIndexOutOfBoundsException; a pair in the wrong
			// order throws ClassCastException.
			for (int i = 0; i < counts.length; i += 2) index.put((Type) counts[i], (Integer) counts[i + 1]);
			Personnel personnel = new Personnel(side, "Pr" + side + tag, index);
			personnel.setup();
			DropDownMenuItems.saveItem(personnel);
			Global.ion.save(IOTag.DATA, personnel);
			return personnel;
		});
	}

	/** Offense in a row behind the ball, defense in three rows off it. */
	private static Formation formation(Personnel personnel) throws Exception {
		return TestApp.onGL(() -> {
			Formation formation = new Formation("PrForm" + personnel.getSide() + tag, personnel.getSide(), personnel.getUID(), null, false);
			float yard = Global.field.getYardLength();
			PlayerPoint ball = Global.ball.getCenter(new PlayerPoint());
			int i = 0;
			for (Loc loc : new ArrayList2<Loc>(personnel.keySet())) {
				boolean offense = personnel.getSide().isOffense();
				// Offense: C on the ball, the rest 1.5 yards off it, 2.5 yards apart (index 0 at
				// -12.5, 10 at 12.5). Defense: 3 yards apart, rows at 2, 5 and 8 yards by i % 3.
				float x = offense ? (loc == Loc.C ? 0 : (i - 5) * 2.5f) : (i - 5) * 3f;
				float y = offense ? (loc == Loc.C ? 0 : -1.5f) : 2f + (i % 3) * 3f;
				i++;
				Alignment alignment = new Alignment(loc, Loc.Ball, new PlayerPoint(ball.x + x * yard, ball.y + y * yard), formation, formation.getStyle(), null);
				PlaybookInfo info = formation.getDefaultMappedValue(personnel, loc, true);
				info.setAlignment(alignment);
				formation.setDefaultMappedValue(personnel, loc, info);
			}
			Global.ion.save(IOTag.IO, formation);
			return formation;
		});
	}

	/**
	 * Runs on the GL thread only because ensure calls it inside its onGL block.
	 */
	private static Play play(Personnel personnel, PlayType type) throws Exception {
		Play play = new Play("PrPlay" + personnel.getSide() + tag, DirID.Right, type, personnel);
		play.setPlay(personnel);
		Global.ion.save(IOTag.IO, play);
		return play;
	}

	/** Takes one graded rep in Live (the first time in a run), so the statistics have data. */
	static synchronized void ensureRep() throws Exception {
		ensure();
		if (repTaken) return;
		TestApp.clickText("Live");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		// Sets the setup's own play first, since Live may be showing any scenario.
		takeRep(true);
		TestApp.await(() -> TestApp.isShown("Performance"), 60);
		TestApp.clickText("Next Play");
		TestApp.goHome();
	}

	/**
	 * Takes one rep in the open Live screen as a user does: holds the mouse on WR1 until the snap,
	 * runs up the field with it and lets go. With onOwnPlay the scenario is first set to the
	 * offensive play of this setup.
	 */
	static void takeRep(boolean onOwnPlay) throws Exception {
		if (onOwnPlay) {
			TestApp.onGL(() -> {
				Global.manager.getScenarioArbiter().setScenarioWithKey(offPlay.getDefaultScenario());
				return null;
			});
		}
		// The drag must begin before the snap while the simulation runs.
		TestApp.await(() -> MentalRep.IS_ACTIVE.get() && !Manager.isSnap(), 30);
		Thread.sleep(1500);
		Vector2 at = TestApp.onGL(() -> {
			Actor wr = Global.manager.postSnapMng.getPlayer(Loc.WR1).getUiObject();
			// The centre of WR1's actor, turned into screen coordinates, where the press has to
			// land.
			return wr.getStage().stageToScreenCoordinates(wr.localToStageCoordinates(new Vector2(wr.getWidth() / 2, wr.getHeight() / 2)));
		});
		input(p -> p.touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT));
		// 40 drags of 6 pixels, 100 ms apart: 240 pixels over about 4 seconds; screen y shrinks
		// upward.
		for (int i = 1; i <= 40; i++) {
			int y = (int) at.y - i * 6;
			input(p -> p.touchDragged((int) at.x, y, 0));
			Thread.sleep(100);
		}
		// Released at the last drag point, 240 pixels above the press.
		input(p -> p.touchUp((int) at.x, (int) at.y - 240, 0, Input.Buttons.LEFT));
		repTaken = true;
	}

	/** How the statistics name the scenario of this setup's reps. */
	static String scenarioText() {
		// The trailing space is part of the text the screens show, and isShown must match it
		// whole.
		return "PrFormOffense" + tag + " PrPlayOffense" + tag + " PrFormDefense" + tag + " PrPlayDefense" + tag + " ";
	}

	/** Types at the end of the field's text, as a user who clicks behind it. */
	static void typeAtEnd(TextField field, String text) throws Exception {
		TestApp.click(field);
		TestApp.onGL(() -> {
			// Without moving the cursor the typed text could land inside what the field already
			// holds.
			field.setCursorPosition(field.getText().length());
			for (char c : text.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
			return null;
		});
	}

	/** The visible text field that shows this hint while empty. */
	static TextField field(String hint) throws Exception {
		// Takes the first match; throws IndexOutOfBoundsException if no such field is shown.
		return TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> hint.equals(f.getMessageText())).get(0));
	}

	/**
	 * Returns the processor's result so the call fits onGL, which hands back a value.
	 */
	private interface Input2 {
		boolean send(InputProcessor processor);
	}

	private static void input(Input2 event) throws Exception {
		TestApp.onGL(() -> event.send(Gdx.input.getInputProcessor()));
	}
}
