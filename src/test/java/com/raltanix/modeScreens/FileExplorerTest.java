/*
 * Drives the File Explorer as a user would, clicking icons, the Actions menu and dialog fields,
 * then checks each result on screen and through ServerFiles on the backend. Each test starts
 * signed in with the explorer open at Home and ends back home. Helpers find a node's widget by its
 * shown name and click the ImageButton inside it. All widget and directory reads go through
 * TestApp.onGL, and every wait polls through TestApp.await with a limit of 30, because the backend
 * and the screen update after the click returns.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.Folder;
import com.raltanix.fileSystem.NodeWidget;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.preSnap.Personnel;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The coach manages folders, playbooks and items in the File Explorer ("Files"), and every
 * change reaches the team's file system on the backend.
 */
public class FileExplorerTest {

	/**
	 * Appends the first six characters of a random UUID, e.g. "Folder 3f2a9c", so names from
	 * earlier runs left in Home are unlikely to collide with this run's.
	 */
	private static String unique(String prefix) {
		return prefix + " " + UUID.randomUUID().toString().substring(0, 6);
	}

	@Before
	public void signIn() throws Exception {
		TestApp.signIn();
		// Called after sign-in so that every test begins in the Files mode.
		openFiles();
	}

	/** Opens the File Explorer at home from the welcome screen's Files button. */
	public static void openFiles() throws Exception {
		TestApp.onGL(() -> {
			// Resets the directory before the click so the explorer opens at Home even when an
			// earlier test left it inside a subfolder.
			FileOperator.setCurrentDirectory(FileOperator.getHome());
			return null;
		});
		TestApp.clickText("Files");
		TestApp.await(() -> CoachBucket.getMode() instanceof FileExplorer, 30);
	}

	@After
	public void goHome() throws Exception {
		TestApp.goHome();
	}

	private static FileExplorer explorer() {
		return (FileExplorer) CoachBucket.getMode();
	}

	private static List<String> shown() throws Exception {
		// Returns names in the order getWidgets yields the widgets, which the sort test compares
		// against; a fresh ArrayList2 is passed in to collect them.
		return TestApp.onGL(() -> explorer().getWidgets(new com.raltanix.sudoLambda.ArrayList2<>()).stream().map(NodeWidget::getName)
				.collect(Collectors.toList()));
	}

	/** Clicks the icon of the item with this name in the shown folder, as a user selects it. */
	public static void select(String name) throws Exception {
		TestApp.click(icon(name));
	}

	/** Opens the folder shown with this name with a double click. */
	public static void openFolder(String folder) throws Exception {
		TestApp.doubleClick(icon(folder));
		// The double click changes directory after it returns, so this polls the current
		// directory's name; the checked exception from onGL is rethrown unchecked because the
		// await condition cannot throw it.
		TestApp.await(() -> {
			try {
				return TestApp.onGL(() -> folder.equals(FileOperator.getCurrentDirectory().getName()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30);
	}

	private static ImageButton icon(String name) throws Exception {
		// Waits for the name to appear first, since widgets may not be rebuilt yet after a refresh
		// or navigation; with duplicate names the first matching widget and its first ImageButton
		// are used.
		TestApp.await(() -> {
			try {
				return shown().contains(name);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30);
		return TestApp.onGL(() -> {
			NodeWidget widget = explorer().getWidgets(new com.raltanix.sudoLambda.ArrayList2<>()).stream().filter(w -> name.equals(w.getName())).findFirst().get();
			return TestApp.findAll(ImageButton.class, b -> b.isDescendantOf(widget)).get(0);
		});
	}

	/** Whether the actor is in the File Explorer's part of the header, not in its home and navigation buttons. */
	private static boolean isExplorers(com.badlogic.gdx.scenes.scene2d.Actor actor) {
		// The header holds the dropdown menu with the home and arrow buttons, so an actor under
		// the header but outside that menu belongs to the explorer.
		return actor.isDescendantOf(CoachBucket.getHeader()) && !actor.isDescendantOf(CoachBucket.getHeader().getDropDownMenu());
	}

	/** Picks the item of the Actions menu. */
	public static void action(String item) throws Exception {
		// The item is only clickable once the Actions menu is open, so the two clicks must come in
		// this order.
		TestApp.clickText("Actions");
		TestApp.clickText(item);
	}

	@Test
	public void folderIsMadeRenamedTurnedIntoAPlaybookAndDeleted() throws Exception {
		String name = unique("Folder");
		action("New Folder");
		// The new-folder field is found by its hint text, since it starts empty.
		TextField field = TestApp.onGL(() -> TestApp.findAll(TextField.class, t -> "Folder Name".equals(t.getMessageText())).get(0));
		TestApp.type(field, name);
		TestApp.clickText("Create");
		select(name);
		// Selecting waits until the folder is shown, so the backend check runs only after the
		// dialog has taken effect.
		Assert.assertNotNull(new ServerFiles().folder("Home/" + name));

		action("Rename");
		String renamed = unique("Renamed");
		// the name is shown selected in a field: type the new one over it, and click beside it
		TestApp.await(() -> {
			try {
				// Polls until a field holds the old name, meaning the rename editor is open,
				// before typing over it.
				return !TestApp.onGL(() -> TestApp.findAll(TextField.class, t -> name.equals(t.getText()))).isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30);
		TestApp.type(renamed);
		// Clicks at 0.9 and 0.1 of the scroll pane's size, away from the field, which commits the
		// rename.
		TestApp.clickAt(explorer().getScrollPane(), 0.9f, 0.1f);
		select(renamed);
		Assert.assertNull(new ServerFiles().folder("Home/" + name));
		// Establishes that the renamed folder is not yet a playbook, so the next wait proves Make
		// Playbook changed it.
		Assert.assertFalse(new ServerFiles().isPlaybook("Home/" + renamed));

		action("Make Playbook");
		TestApp.await(() -> new ServerFiles().isPlaybook("Home/" + renamed), 30);

		// Selects again so that Delete acts on this folder.
		select(renamed);
		action("Delete");
		TestApp.await(() -> new ServerFiles().folder("Home/" + renamed) == null, 30);
		// Waits for the backend first and then for the widget to leave the screen.
		TestApp.await(() -> {
			try {
				return !shown().contains(renamed);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30);
	}

	@Test
	public void itemIsMovedToAnotherFolderThenCopiedAndPastedAsANewItem() throws Exception {
		String from = unique("From");
		String to = unique("To");
		String name = unique("Pers");
		// The folders and the item are created on the backend directly; the refresh makes the
		// explorer show them.
		Personnel personnel = ServerFiles.newPersonnel(name, ServerFiles.newFolder(from));
		ServerFiles.newFolder(to);
		TestApp.onGL(() -> {
			explorer().refresh();
			return null;
		});
		openFolder(from);
		select(name);
		action("Move To");
		// the window opens at the current folder; go home in it, into the other folder, and move
		List<FileSystemMiniWindow> windows = new java.util.ArrayList<>();
		TestApp.await(() -> {
			try {
				// Keeps only mini windows placed directly on the stage root; the results go into a
				// list because the lambda cannot assign a local variable.
				windows.addAll(TestApp.onGL(() -> TestApp.findAll(FileSystemMiniWindow.class, w -> w.getParent() == w.getStage().getRoot())));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return !windows.isEmpty();
		}, 30);
		FileSystemMiniWindow window = windows.get(0);
		ServerFiles.clickHome(window);
		TestApp.clickText(to, window);
		TestApp.clickText("Move to " + to, window);
		// A single path equal to the target folder shows that the item was moved out of its
		// source, not copied.
		TestApp.await(() -> new ServerFiles().filesOf(personnel.getUID()).equals(List.of("Home/" + to)), 30);

		// back home with the back arrow (the arrow turned round)
		for (int i = 0; i < 3 && !TestApp.onGL(() -> FileOperator.getCurrentDirectory() == FileOperator.getHome()); i++) {
			TestApp.click(TestApp.onGL(() -> TestApp.findAll(ImageButton.class, b -> isExplorers(b) && b.getRotation() == 180).get(0)));
			Thread.sleep(500);
		}
		openFolder(to);
		select(name);
		action("Copy");
		action("Paste");
		// Two items means the original plus the pasted copy.
		TestApp.await(() -> new ServerFiles().itemsIn("Home/" + to).size() == 2, 30);
		// The copy is the one item whose UID differs from the original's.
		UUID copy = new ServerFiles().itemsIn("Home/" + to).stream().filter(id -> !id.equals(personnel.getUID())).findFirst().get();
		// The copy's stored name gets " [COPY]" appended, e.g. "Pers 3f2a9c" becomes "Pers 3f2a9c
		// [COPY]".
		Assert.assertEquals(name + " [COPY]", MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(copy.toString()).getObjectName());
	}

	@Test
	public void folderOfTwoFoldersIsCopiedAndPastedWhole() throws Exception {
		String name = unique("Src");
		Folder src = ServerFiles.newFolder(name);
		TestApp.onGL(() -> {
			Folder.createFolder(false, src, "a");
			Folder.createFolder(false, src, "b");
			explorer().refresh();
			return null;
		});
		// The source folder was created in Home, where the explorer already is, so no navigation
		// is needed.
		select(name);
		action("Copy");
		action("Paste");
		// the copy keeps the name and holds both folders (the paste saves node by node)
		TestApp.await(() -> new ServerFiles().namesInEach("Home/" + name).stream()
				.filter(names -> names.stream().sorted().collect(Collectors.toList()).equals(List.of("a", "b"))).count() == 2, 30);
	}

	@Test
	public void sortZToAReversesTheFolder() throws Exception {
		String folder = unique("Sort");
		Folder sorted = ServerFiles.newFolder(folder);
		TestApp.onGL(() -> {
			// Children are created out of order, b, c, a, so that a sorted result proves the sort
			// took place.
			for (String name : new String[] {"b", "c", "a"}) Folder.createFolder(false, sorted, name);
			explorer().refresh();
			return null;
		});
		openFolder(folder);
		TestApp.await(() -> {
			try {
				// By default the folder shows its children in ascending name order.
				return shown().equals(List.of("a", "b", "c"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30);
		action("Sort");
		TestApp.clickText("Z - A");
		TestApp.await(() -> {
			try {
				return shown().equals(List.of("c", "b", "a"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30);
	}
}
