package com.raltanix.modeScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.field.PlayerPoint;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.global.Global;
import com.raltanix.graphics.TwoTitleList;
import com.raltanix.itemSelectionGUI.AssignmentButton;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.popUpDialogModifiers.PersonnelEditor;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.subEditorModeScreens.PlayHeader;
import com.raltanix.toolBox.AssignmentToolBox;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The steps the editor tests share: a starter playbook, the editors' own steps, the field. */
public final class EditorSteps {

	private EditorSteps() {
	}

	/**
	 * Signs in to the coach's team, which the stand-in made with a copy of its template team: a
	 * starter playbook ("Starter Pro" on "Starter Offense" against "Starter 4-3" on "Starter
	 * Defense", the plays "Starter Dive" and "Starter Base").
	 */
	public static void seedPlaybook() throws Exception {
		TestApp.signIn();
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
		return newPlay(name, formation, DirID.Offense);
	}

	/** "New Play" as above, for the side chosen, on a formation of that side's starter personnel. */
	public static PlayEditor2 newPlay(String name, String formation, DirID side) throws Exception {
		onGL(() -> {
			DropDownMenuItems.createNewPlayItem().action();
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof PlayEditor2, 30);
		settle();
		PlayEditor2 editor = (PlayEditor2) CoachBucket.getMode();
		PlayHeader header = (PlayHeader) editor.getSchemeHeader();
		onGL(() -> {
			header.getSideSelectBox().setSelected(side);
			return null;
		});
		TestApp.type(header.getCreationPersonnelFormationTextField(), formation.substring(0, formation.length() - 1));
		TestApp.clickText(formation + (side == DirID.Offense ? " Starter Offense" : " Starter Defense"), TestApp.find(TwoTitleList.class));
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
		TestApp.rightClick(TestApp.findText(assignment, onGL(() -> TestApp.findAll(AssignmentToolBox.class, a -> true).get(0))));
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
			input.touchDown((int) from.x, (int) from.y, 0, Input.Buttons.LEFT);
			for (int i = 1; i <= 10; i++) {
				input.touchDragged((int) (from.x + (to.x - from.x) * i / 10), (int) (from.y + (to.y - from.y) * i / 10), 0);
			}
			input.touchUp((int) to.x, (int) to.y, 0, Input.Buttons.LEFT);
			return null;
		});
	}
}
