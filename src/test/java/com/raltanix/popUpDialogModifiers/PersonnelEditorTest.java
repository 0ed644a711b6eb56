/*
 * Drives the Personnel Editor through the real UI: it signs in before each test and goes home
 * after it. Widgets are found by the text of the label beside them or on them, and keys are fed
 * through the window's GLFW key callback. Progress is read from shared static state:
 * PersonnelEditor.currentPersonnelEditor, and the resource locked by Global.ion's save resource
 * manager. Results are checked against the backend schema and ServerFiles.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.MoveToEditorButton;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.SQLSchema;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

/**
 * A coach makes a personnel group in the Personnel Editor (Edit, New Personnel), names it,
 * sets its 11 positions, creates it, files it in a folder and finishes; the group and its file
 * reach the backend. Escape closes the editor; F1 does not.
 */
public class PersonnelEditorTest {

	@Before
	public void signIn() throws Exception {
		TestApp.signIn();
	}

	@After
	public void goHome() throws Exception {
		TestApp.goHome();
	}

	/** The text field beside the label with this text. */
	private static TextField field(String label) throws Exception {
		return TestApp.onGL(() -> {
			// Takes the first label whose text is exactly the given string.
			Label l = TestApp.findAll(Label.class, x -> label.equals(x.getText().toString())).get(0);
			// Returns the actor right after the label in the label's parent, found with identity
			// lookup. The field must sit directly after its label, or the cast fails.
			return (TextField) l.getParent().getChildren().get(l.getParent().getChildren().indexOf(l, true) + 1);
		});
	}

	private static void openNewPersonnel() throws Exception {
		TestApp.clickText("Edit");
		TestApp.clickText("New Personnel");
		// An editor from an earlier open can still be held in the static field. A non-null stage
		// is what shows the new one is actually on screen.
		TestApp.await(() -> PersonnelEditor.currentPersonnelEditor != null && PersonnelEditor.currentPersonnelEditor.getStage() != null, 30);
	}

	private static TextButton button(String text) throws Exception {
		// Returns the first TextButton with exactly this text and throws if there is none.
		return TestApp.onGL(() -> (TextButton) TestApp.findAll(Actor.class, a -> a instanceof TextButton && text.equals(((TextButton) a).getText().toString())).get(0));
	}

	/**
	 * Presses the key and lets it go a frame later, as the window hands the user's key press to the
	 * program: the keys it polls (Dialog2's Escape) see it held, then released.
	 */
	private static void press(int glfwKey) throws Exception {
		// Reads libGDX's private GLFW key callback by reflection, so keys arrive as if the window
		// had sent them, not through the input processor.
		Field field = DefaultLwjgl3Input.class.getDeclaredField("keyCallback");
		field.setAccessible(true);
		GLFWKeyCallback keys = TestApp.onGL(() -> (GLFWKeyCallback) field.get(Gdx.input));
		// Press and release go in separate GL-thread calls so the release lands after the press
		// has been delivered.
		TestApp.onGL(() -> { keys.invoke(0, glfwKey, 0, GLFW.GLFW_PRESS, 0); return null; });
		// Records the frame of the release so the wait below can count frames from it.
		long frame = TestApp.onGL(() -> { keys.invoke(0, glfwKey, 0, GLFW.GLFW_RELEASE, 0); return Gdx.graphics.getFrameId(); });
		// the program has seen the key go up and done what it does then (on a later frame)
		TestApp.await(() -> Gdx.graphics.getFrameId() > frame + 1, 30);
	}

	@Test
	public void newPersonnelIsCreatedRenamedAndFiledInTheChosenFolder() throws Exception {
		// Random eight-character suffixes keep folder and group names unique on the shared backend
		// across runs.
		String folder = "Folder " + UUID.randomUUID().toString().substring(0, 8);
		ServerFiles.newFolder(folder);
		String name = "Pers " + UUID.randomUUID().toString().substring(0, 8);
		openNewPersonnel();
		TestApp.type(field("Personnel Name"), name);
		TestApp.type(field("Tight End:"), "1");
		TestApp.type(field("Back:"), "1");
		TestApp.type(field("Receiver:"), "3");
		TestApp.clickText("Create");
		// The await lambda cannot throw checked exceptions, so failures are rethrown unchecked.
		// Create counts as done once the save manager has locked a Personnel.
		TestApp.await(() -> {
			try {
				return TestApp.onGL(() -> Global.ion.getSaveResourceManager().getLockedResource() instanceof Personnel);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30);
		Personnel personnel = TestApp.onGL(() -> (Personnel) Global.ion.getSaveResourceManager().getLockedResource());
		Assert.assertEquals(name, personnel.getHumanName());
		// Eleven keys, one per position, however the counts were typed.
		Assert.assertEquals(11, personnel.keySet().size());

		// edit the new group's name, then file it with the button that shows its folder
		TestApp.type(field("Personnel Name"), " B");
		// The button opens a file mini window. Going Home first makes the new folder, made at the
		// root, visible in the listing.
		TestApp.click(TestApp.find(MoveToEditorButton.class));
		FileSystemMiniWindow window = TestApp.find(FileSystemMiniWindow.class);
		ServerFiles.clickHome(window);
		TestApp.clickText(folder, window);
		TestApp.clickText("Save in " + folder, window);
		TestApp.clickText("Close");
		// Close counts as finished once the editor has left the stage.
		TestApp.await(() -> PersonnelEditor.currentPersonnelEditor.getStage() == null, 30);

		// Reads the saved object back from the backend by UID, not from memory.
		SQLSchema saved = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(personnel.getUID().toString());
		// The expected name is the typed name plus " B", because typing appends to the text the
		// field already holds.
		Assert.assertEquals(name + " B", saved.getObjectName());
		Assert.assertEquals(Personnel.class, saved.getObjectTypeActual());
		Assert.assertEquals(11, ((Personnel) saved.getObjectActual()).keySet().size());
		// The group is filed in exactly one place, the chosen folder under Home.
		Assert.assertEquals(Collections.singletonList("Home/" + folder), new ServerFiles().filesOf(personnel.getUID()));
	}

	@Test
	public void createIsRefusedForAWrongCountOrATakenName() throws Exception {
		String taken = "Pers " + UUID.randomUUID().toString().substring(0, 8);
		ServerFiles.newPersonnel(taken, ServerFiles.newFolder("Folder " + UUID.randomUUID().toString().substring(0, 8)));
		openNewPersonnel();
		// F1 is not a closing key, so the editor must still be on stage afterward.
		press(GLFW.GLFW_KEY_F1);
		Assert.assertNotNull(TestApp.onGL(() -> PersonnelEditor.currentPersonnelEditor.getStage()));
		press(GLFW.GLFW_KEY_ESCAPE);
		TestApp.await(() -> PersonnelEditor.currentPersonnelEditor.getStage() == null, 30);

		openNewPersonnel();
		TestApp.type(field("Personnel Name"), taken);
		// Six receivers push the total past eleven. The error label appears and Create is disabled
		// before anything is clicked.
		TestApp.type(field("Receiver:"), "6");
		Assert.assertFalse(TestApp.onGL(() -> TestApp.findAll(Label.class, l -> "Too many players specified".equals(l.getText().toString()))).isEmpty());
		TextButton create = button("Create");
		Assert.assertTrue(TestApp.onGL(() -> create.isDisabled()));

		// The backspace removes the 6 before 3 is typed, bringing the count back within range.
		TestApp.type(field("Receiver:"), "\b3");
		TestApp.type(field("Tight End:"), "1");
		TestApp.type(field("Back:"), "1");
		TestApp.clickText("Create");
		// Ok dismisses the refusal for the taken name. No locked resource and only the one seeded
		// group with that name show nothing was created.
		TestApp.clickText("Ok");
		Assert.assertNull(TestApp.onGL(() -> Global.ion.getSaveResourceManager().getLockedResource()));
		Assert.assertEquals(1, TestApp.onGL(() -> Global.ion.getObjectsOfType(Personnel.class, DirID.Offense, new ArrayList2<Personnel>()))
				.stream().filter(p -> taken.equals(p.getHumanName())).count());
	}

	/** An opened group shows its own count of linemen (not the new group's 5), and Close closes it. */
	@Test
	public void anOpenedGroupShowsItsOwnLinemenCount() throws Exception {
		String name = "Pers " + UUID.randomUUID().toString().substring(0, 8);
		// The 6 is the count the Offensive Lineman field must show once the group is opened.
		Personnel jumbo = ServerFiles.newPersonnel(name, ServerFiles.newFolder("Folder " + UUID.randomUUID().toString().substring(0, 8)), 6, 2);
		TestApp.onGL(() -> {
			// Opens the group the way the menu does, on the GL thread.
			DropDownMenuItems.openItem(jumbo);
			return null;
		});
		TestApp.await(() -> PersonnelEditor.currentPersonnelEditor != null && PersonnelEditor.currentPersonnelEditor.getStage() != null, 30);
		TextField linemen = field("Offensive Lineman:");
		Assert.assertEquals("6", TestApp.onGL(() -> linemen.getText()));
		// The click is limited to the editor, so another Close label on screen cannot be hit.
		TestApp.clickText("Close", PersonnelEditor.currentPersonnelEditor);
		TestApp.await(() -> PersonnelEditor.currentPersonnelEditor.getStage() == null, 30);
	}
}
