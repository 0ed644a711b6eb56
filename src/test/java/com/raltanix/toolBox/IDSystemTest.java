/*
 * Drives the play editor's ID system toolbox end to end and checks what it produces. The playbook
 * is seeded once for the class, and each test returns home afterwards. Each test starts from
 * newIDSystem, which opens the setup dialog, picks the "Starter Pro" offense, names the system,
 * creates it and waits until the editor's working object is an IDSystem. The tests then check the
 * new system: its name in the map loaded by its UID, the count system's right side, publishing
 * from the ID system editor, its origin after a deep clone, and the toolbox's cell count after
 * resetHeader.
 */
package com.raltanix.toolBox;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.LegaceyExceptionDialog;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.graphics.TwoTitleList;
import com.raltanix.id.CountSystem;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.modeScreens.EditorSteps;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.sudoLambda.ArrayList2;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** A new ID system, set up on an offensive formation and created in the ID system toolbox. */
public class IDSystemTest {

	@BeforeClass
	public static void playbook() throws Exception {
		EditorSteps.seedPlaybook();
	}

	/**
	 * JUnit runs this after every test, passed or failed, so the editor a test opened is left
	 * before the next test.
	 */
	@After
	public void home() throws Exception {
		EditorSteps.goHome();
	}

	@Test
	public void newIDSystemIsCreatedOnTheChosenFormation() throws Exception {
		// The nanoTime remainder gives a suffix of at most six digits; 123456789012 gives "ID
		// 789012".
		String name = "ID " + System.nanoTime() % 1000000;
		PlayEditor2 editor = newIDSystem(name);
		// The name is read from the object in the map loaded for the working object's UID, not
		// from the editor's own object.
		IOObject saved = EditorSteps.onGL(() -> Global.ion.NET.LoadMap(editor.getWorkingObject().getUID()).getObjectActual());
		Assert.assertEquals(name, saved.getHumanName());
	}

	@Test
	public void countRightSideEndsAtTheFarthestRightPlayer() throws Exception {
		PlayEditor2 editor = newIDSystem("ID " + System.nanoTime() % 1000000);
		EditorSteps.onGL(() -> {
			CountSystem count = ((IDSystem) editor.getWorkingObject()).getCountSystem();
			ArrayList2<Player> mass = count.getMassList();
			ArrayList2<Player> right = count.getRightArray();
			// An empty right array is compared as null, so the assertion fails instead of get(-1)
			// throwing.
			Assert.assertEquals(mass.get(mass.size() - 1), right.isEmpty() ? null : right.get(right.size() - 1));
			return null;
		});
	}

	@Test
	public void idSystemPublishedOutsideEditorModeIsKept() throws Exception {
		PlayEditor2 editor = newIDSystem("ID " + System.nanoTime() % 1000000);
		IDSystem system = (IDSystem) editor.getWorkingObject();
		EditorSteps.onGL(() -> {
			editor.getToolBox().goToIDSystemEditor(system, false);
			return null;
		});
		EditorSteps.press(EditorSteps.button("Publish"));
		// The publish is taken as finished once the name prompt is gone; only then is the map
		// looked up.
		TestApp.await(() -> !TestApp.isShown("ID System Name:"), 30);
		Assert.assertNotNull(EditorSteps.onGL(() -> Global.ion.NET.LoadMap(system.getUID())));
	}

	@Test
	public void loadedIDSystemKeepsItsOrigin() throws Exception {
		IDSystem system = (IDSystem) newIDSystem("ID " + System.nanoTime() % 1000000).getWorkingObject();
		EditorSteps.onGL(() -> {
			system.setOrigin(new TemplatePlayer(Loc.RG));
			// The origin is set on the live system, and only the clone's origin position is
			// checked against RG.
			Assert.assertEquals(Loc.RG, Copy.deepClone(system, false).getOrigin().getPosition());
			return null;
		});
	}

	@Test
	public void resetHeaderKeepsTheToolBoxLayout() throws Exception {
		newIDSystem("ID " + System.nanoTime() % 1000000);
		EditorSteps.onGL(() -> {
			IDSchemeToolBox box = TestApp.findAll(IDSchemeToolBox.class, b -> true).get(0);
			int cells = box.getCells().size;
			box.resetHeader();
			// The cell count before resetHeader must equal the count after it.
			Assert.assertEquals(cells, box.getCells().size);
			return null;
		});
	}

	/** The ID system toolbox's steps: a new ID system on "Starter Pro", named and created. */
	private static PlayEditor2 newIDSystem(String name) throws Exception {
		EditorSteps.onGL(() -> {
			DropDownMenuItems.createNewIDSystemItem().action();
			return null;
		});
		LegaceyExceptionDialog setup = TestApp.find(LegaceyExceptionDialog.class);
		// A partial name is typed, and then the full "Starter Pro" entry is clicked within the
		// TwoTitleList.
		TestApp.type(setup.getOffenseTF(), "Starter Pr");
		TestApp.clickText("Starter Pro", TestApp.find(TwoTitleList.class));
		EditorSteps.press(EditorSteps.button("Set"));
		TestApp.await(() -> CoachBucket.getMode() instanceof PlayEditor2 && TestApp.isShown("ID System Name:"), 30);
		// The name field is told apart from other text fields by its hint text.
		TextField field = EditorSteps.onGL(() -> TestApp.findAll(TextField.class, t -> "Please specify the ID System's name".equals(t.getMessageText())).get(0));
		TestApp.type(field, name);
		EditorSteps.press(EditorSteps.button("Create"));
		PlayEditor2 editor = (PlayEditor2) CoachBucket.getMode();
		// Callers cast getWorkingObject to IDSystem, so this wait must succeed before the editor
		// is returned.
		TestApp.await(() -> editor.getWorkingObject() instanceof IDSystem, 30);
		return editor;
	}
}
