package com.raltanix.modeScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.field.PlayerPoint;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.global.Global;
import com.raltanix.graphics.TwoTitleList;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.itemSelectionGUI.AssignmentButton;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.popUpDialogModifiers.PersonnelEditor;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.subEditorModeScreens.PlayHeader;
import com.raltanix.sudoLambda.HashMap2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The steps the editor tests share: a starter playbook, the editors' own steps, the field. */
public final class EditorSteps {

	/** Where a starter 11 personnel stands from the ball (x across, y toward the defense), in field units. */
	private static final Map<Loc, float[]> OFFENSE = Map.ofEntries(Map.entry(Loc.C, new float[] {0, -27}),
			Map.entry(Loc.LG, new float[] {-60, -27}), Map.entry(Loc.RG, new float[] {60, -27}),
			Map.entry(Loc.LT, new float[] {-120, -27}), Map.entry(Loc.RT, new float[] {120, -27}),
			Map.entry(Loc.TE1, new float[] {180, -27}), Map.entry(Loc.WR1, new float[] {-500, -27}),
			Map.entry(Loc.WR2, new float[] {500, -27}), Map.entry(Loc.WR3, new float[] {350, -50}),
			Map.entry(Loc.QB1, new float[] {0, -80}), Map.entry(Loc.B1, new float[] {0, -150}));
	/** A 4-3 across from it. */
	private static final Map<Loc, float[]> DEFENSE = Map.ofEntries(Map.entry(Loc.DT1, new float[] {-30, 27}),
			Map.entry(Loc.DT2, new float[] {30, 27}), Map.entry(Loc.DE1, new float[] {-150, 27}),
			Map.entry(Loc.DE2, new float[] {150, 27}), Map.entry(Loc.LB1, new float[] {-100, 150}),
			Map.entry(Loc.LB2, new float[] {0, 150}), Map.entry(Loc.LB3, new float[] {100, 150}),
			Map.entry(Loc.CB1, new float[] {-500, 100}), Map.entry(Loc.CB2, new float[] {500, 100}),
			Map.entry(Loc.S1, new float[] {-150, 300}), Map.entry(Loc.S2, new float[] {150, 300}));

	private static boolean seeded;

	private EditorSteps() {
	}

	/**
	 * Signs in to a playbook with a starter offense and defense ("Starter Pro" against "Starter
	 * 4-3", a play on each side). A new formation or play takes its opponent and its default
	 * scenario from the formations and plays already there, so the editors cannot make the first
	 * ones of an empty playbook, and a new team on the stand-in has none: these are built with the
	 * program's classes, as the editors build theirs, and the simulation's players are set up as a
	 * sign-in into a playbook with personnel sets them up.
	 */
	public static synchronized void seedPlaybook() throws Exception {
		TestApp.signIn();
		if (seeded) return;
		Personnel op = onGL(() -> personnel(DirID.Offense, "Starter Offense", Map.of(Type.OL, 5, Type.QB, 1, Type.TE, 1, Type.B, 1, Type.WR, 3)));
		Personnel dp = onGL(() -> personnel(DirID.Defense, "Starter Defense", Map.of(Type.DL, 4, Type.LB, 3, Type.DB, 4)));
		Formation of = onGL(() -> formation("Starter Pro", op, OFFENSE));
		Formation df = onGL(() -> formation("Starter 4-3", dp, DEFENSE));
		onGL(() -> {
			of.setDefaultScenario(key(DirID.Offense, of.getUID(), df.getUID()));
			df.setDefaultScenario(key(DirID.Defense, of.getUID(), df.getUID()));
			Global.ion.save(IOTag.IO, of);
			Global.ion.save(IOTag.IO, df);
			return null;
		});
		if (onGL(() -> Global.manager.postSnapMng.getAllPlayers().get(0).getStateMachine() == null)) {
			MentalRep.getExecutor().submit(() -> {
				Global.manager.resetSetupLatch();
				Global.manager.resetScenarioManager();
				Global.manager.basicSetup();
				return null;
			}).get(120, TimeUnit.SECONDS);
		}
		onGL(() -> {
			Global.manager.getScenarioArbiter().setScenarioWithKey(key(DirID.Offense, of.getUID(), df.getUID()), true);
			Play po = play("Starter Dive", op, PlayType.Run);
			Play pd = play("Starter Base", dp, PlayType.Base);
			for (Play p : new Play[] {po, pd}) {
				p.setDefaultScenario(key(p.getSide(), of.getUID(), po.getUID(), df.getUID(), pd.getUID()));
				Global.ion.save(IOTag.IO, p);
			}
			return null;
		});
		seeded = true;
	}

	private static Personnel personnel(DirID side, String name, Map<Type, Integer> counts) {
		Personnel p = new Personnel(side, name, new HashMap2<>(counts));
		p.setup();
		Global.ion.save(IOTag.IO, p);
		return p;
	}

	private static Formation formation(String name, Personnel personnel, Map<Loc, float[]> at) throws Exception {
		Formation f = new Formation(name, personnel.getSide(), personnel.getUID(), null, false);
		f.setFormation();
		Global.ion.save(IOTag.IO, f);
		PlayerPoint ball = Global.ball.getLocation(new PlayerPoint());
		for (Loc loc : personnel.keySet()) {
			PlaybookInfo info = f.getDefaultMappedValue(personnel, loc, true);
			info.setAlignment(new Alignment(loc, Loc.Ball, new PlayerPoint(ball.x + at.get(loc)[0], ball.y + at.get(loc)[1]), f, f.getStyle(), null));
			f.setDefaultMappedValue(personnel, loc, info);
		}
		Global.ion.save(IOTag.IO, f);
		return f;
	}

	private static Play play(String name, Personnel personnel, PlayType type) throws Exception {
		Play p = new Play(name, DirID.Right, type, personnel);
		p.setPlay(personnel);
		Global.ion.save(IOTag.IO, p);
		return p;
	}

	private static DefaultScenarioKey key(DirID side, UUID... items) {
		DefaultScenarioKey key = new DefaultScenarioKey(side);
		for (UUID item : items) key.addItem(false, item);
		return key;
	}

	//
	// The editors' own steps
	//

	/** "New Personnel": an 11 personnel (5 OL, 1 QB, 1 TE, 1 B, 3 WR), Create, then Close. */
	public static void newPersonnel(String name) throws Exception {
		onGL(() -> {
			DropDownMenuItems.createNewPersonnelItem().action();
			return null;
		});
		TestApp.await(() -> PersonnelEditor.currentPersonnelEditor != null && PersonnelEditor.currentPersonnelEditor.getStage() != null, 30);
		settle();
		String[] counts = {null, "1", "1", "3", null};
		for (int i = 0; i < counts.length; i++) {
			int at = i;
			if (counts[i] != null) TestApp.type(onGL(() -> field("txtLbl_").get(at)), counts[i]);
		}
		TestApp.type(onGL(() -> field("nameLbl_").get(0)), name);
		press(button("Create"));
		press(button("Close"));
		TestApp.await(() -> PersonnelEditor.currentPersonnelEditor.getStage() == null, 30);
	}

	private static List<TextField> field(String name) {
		return TestApp.findAll(TextField.class, t -> t.getName() != null && t.getName().startsWith(name));
	}

	/** "New Formation" with the personnel and the name, then Create. */
	public static FormationEditor newFormation(String name, String personnel) throws Exception {
		onGL(() -> {
			DropDownMenuItems.createNewFormationItem().action();
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof FormationEditor, 30);
		settle();
		FormationEditor editor = (FormationEditor) CoachBucket.getMode();
		onGL(() -> {
			@SuppressWarnings("unchecked")
			SelectBox<Personnel> box = TestApp.findAll(SelectBox.class, b -> "personnelSel_SB".equals(b.getName())).get(0);
			for (Personnel p : box.getItems()) if (p.getHumanName().equals(personnel)) box.setSelected(p);
			return null;
		});
		TestApp.type(editor.getNameTextField(), name);
		press(editor.getCreateButton());
		TestApp.await(() -> CoachBucket.getMode() != editor && !windows().isEmpty(), 30);
		return (FormationEditor) CoachBucket.getMode();
	}

	/**
	 * "New Play" on the starter formation with its personnel (the suggestion naming both: the
	 * formation alone gives the play the personnel last set up), with the name, then Create.
	 */
	public static PlayEditor2 newPlay(String name, String formation) throws Exception {
		onGL(() -> {
			DropDownMenuItems.createNewPlayItem().action();
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof PlayEditor2, 30);
		settle();
		PlayEditor2 editor = (PlayEditor2) CoachBucket.getMode();
		PlayHeader header = (PlayHeader) editor.getSchemeHeader();
		TestApp.type(header.getCreationPersonnelFormationTextField(), formation.substring(0, formation.length() - 1));
		TestApp.clickText(formation + " Starter Offense", TestApp.find(TwoTitleList.class));
		TestApp.type(header.getNameTextField(), name);
		press(header.getCreateButton());
		TestApp.await(() -> editor.getPlay() != null, 30);
		return editor;
	}

	/** The play editor's wizard: "Build Play From Scratch", then "Save Play in:" the folder. */
	public static void fromScratchIn(String folder) throws Exception {
		press(button("Build Play From Scratch"));
		TestApp.await(() -> windows().size() == 1, 30);
		saveIn(folder);
	}

	/**
	 * In the last shown save window: goes home (it opens on the folder last browsed, where the new
	 * item's file is made), opens the folder there, then saves in it.
	 */
	public static void saveIn(String folder) throws Exception {
		FileSystemMiniWindow window = windows().get(windows().size() - 1);
		ServerFiles.clickHome(window);
		// the folder's row, once the rows of home are there (the title beside home names the folder shown)
		List<Label> row = new ArrayList<>();
		TestApp.await(() -> {
			try {
				row.addAll(onGL(() -> TestApp.findAll(Label.class, l -> folder.equals(l.getText().toString()) && l.isDescendantOf(window)
						&& l.getParent() instanceof FileSystemMiniWindow.MiniWindowRow)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return !row.isEmpty();
		}, 30);
		TestApp.click(row.get(0));
		press(button("Save in " + folder));
		TestApp.await(() -> window.getStage() == null, 30);
	}

	/** The shown "Save ... in:" windows. */
	public static List<FileSystemMiniWindow> windows() {
		try {
			return onGL(() -> TestApp.findAll(FileSystemMiniWindow.class, w -> true));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Clicks the player on the field, "Block" in the assignment menu that opens, then the kind of
	 * block ("Zone/Gap", "Man", ...): the toolbox opens on the new block.
	 */
	public static void block(Loc position, String kind) throws Exception {
		// a click in the frames the editor still sets itself up after the save window is lost: the user clicks again
		List<AssignmentButton> menu = new ArrayList<>();
		TestApp.await(() -> {
			try {
				clickPlayer(position);
				Thread.sleep(1000);
				menu.addAll(onGL(() -> TestApp.findAll(AssignmentButton.class, b -> true)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return !menu.isEmpty();
		}, 30);
		TestApp.clickText("Block", menu.get(menu.size() - 1).getParent());
		TestApp.clickText(kind);
		TestApp.await(() -> TestApp.isShown("Finish Editing"), 30);
	}

	/** Right-clicks the assignment in the toolbox's list and picks the item of its menu. */
	public static void assignmentMenu(String assignment, String item) throws Exception {
		TestApp.rightClick(TestApp.findText(assignment, null));
		TestApp.clickText(item);
		TestApp.await(() -> !TestApp.isShown(item), 30);
	}

	/** Picks the item in the select box of the toolbox that lists it. */
	public static <T> void choose(T item) throws Exception {
		onGL(() -> {
			@SuppressWarnings("unchecked")
			SelectBox<T> box = TestApp.findAll(SelectBox.class, b -> b.getItems().contains(item, false)).get(0);
			box.setSelected(item);
			return null;
		});
	}

	/** The player's assignments of the type in the editor's play as the server has it now, in any scenario. */
	public static <T extends Assignment> List<T> saved(PlayEditor2 editor, Loc position, Class<T> type) throws Exception {
		// read from the backend without putting the copy in the program's memory
		Play play = (Play) onGL(() -> Global.ion.NET.LoadMap(editor.getPlay().getUID()).getObjectActual());
		return onGL(() -> {
			List<Assignment> assignments = new ArrayList<>();
			Personnel personnel = play.getPersonnelActual();
			assignments.add(play.getDefaultMappedValue(personnel, position, true).getAssignment());
			play.forEach(personnel, position, (key, info) -> assignments.add(info.getAssignment()));
			assignments.removeIf(a -> a == null);
			List<T> found = new ArrayList<>();
			Assignment.findAndDo(assignments, type::isInstance, a -> found.add(type.cast(a)));
			return found;
		});
	}

	//
	// The stage and the field
	//

	public static <T> T onGL(Callable<T> call) throws Exception {
		return TestApp.onGL(call);
	}

	/** The last shown visible button with the text. */
	public static TextButton button(String text) throws Exception {
		TestApp.await(() -> TestApp.isShown(text), 30);
		List<TextButton> found = onGL(() -> TestApp.findAll(TextButton.class, b -> text.equals(b.getText().toString())));
		return found.get(found.size() - 1);
	}

	/** Clicks the button once it can be pressed. */
	public static void press(Button button) throws Exception {
		TestApp.await(() -> !button.isDisabled() && button.isTouchable(), 30);
		TestApp.click(button);
	}

	/** Back to the welcome screen, once the screen's loading cover is gone (a click under it is lost). */
	public static void goHome() throws Exception {
		TestApp.goHome();
		settle();
	}

	/**
	 * A new screen builds part of itself in the frames after it opens, under a loading cover; an
	 * action started before the cover goes is dropped with it.
	 */
	static void settle() throws Exception {
		Thread.sleep(1500);
		onGL(() -> null);
	}

	public static ActivePlayer player(Loc position) {
		return Global.manager.postSnapMng.getPlayer(position);
	}

	public static PlayerPoint at(Loc position) throws Exception {
		return onGL(() -> player(position).getLocation(new PlayerPoint()));
	}

	/** Clicks the player's figure on the field. */
	public static void clickPlayer(Loc position) throws Exception {
		TestApp.click(onGL(() -> (Actor) (Object) player(position).getUiObject()));
	}

	/** Drags the player's figure on the field to the field point, with the mouse. */
	public static void drag(Loc position, float x, float y) throws Exception {
		onGL(() -> {
			Actor figure = (Actor) (Object) player(position).getUiObject();
			Vector2 from = figure.getStage().stageToScreenCoordinates(figure.localToStageCoordinates(new Vector2(figure.getWidth() / 2, figure.getHeight() / 2)));
			Vector2 to = figure.getStage().stageToScreenCoordinates(Global.graphics.fieldToGraphic(x, y, new Vector2()));
			InputProcessor input = Gdx.input.getInputProcessor();
			input.mouseMoved((int) from.x, (int) from.y);
			input.touchDown((int) from.x, (int) from.y, 0, 0);
			for (int i = 1; i <= 10; i++) {
				input.touchDragged((int) (from.x + (to.x - from.x) * i / 10), (int) (from.y + (to.y - from.y) * i / 10), 0);
			}
			input.touchUp((int) to.x, (int) to.y, 0, 0);
			return null;
		});
	}
}
