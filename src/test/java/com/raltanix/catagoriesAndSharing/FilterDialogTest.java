/*
 * UI tests of the File Explorer's Share and Categorize dialogs against the backend. Before each
 * test the coach signs in, a personnel item is created on the server in a freshly named folder,
 * and the item is selected in the explorer. After each test the app goes home. A test adds a new
 * group or category, saves, and then polls the schema DAO for up to 30 seconds until the item's
 * schema shows exactly that value. Random six-character suffixes keep names apart from those made
 * in earlier runs.
 */
package com.raltanix.catagoriesAndSharing;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.fileSystem.Folder;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.FileExplorerTest;
import com.raltanix.mySQLManagment.Category;
import com.raltanix.mySQLManagment.SchemaDAO;
import com.raltanix.mySQLManagment.ViewLevel;
import com.raltanix.preSnap.Personnel;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The coach shares an item with a group (its view level) and puts it in a category,
 * from the File Explorer's Share and Categorize; both reach the item's schema on the backend.
 */
public class FilterDialogTest {

	private String name;
	private Personnel personnel;

	@Before
	public void selectItem() throws Exception {
		TestApp.signIn();
		String folder = "Filters " + UUID.randomUUID().toString().substring(0, 6);
		name = "Pers " + UUID.randomUUID().toString().substring(0, 6);
		personnel = ServerFiles.newPersonnel(name, ServerFiles.newFolder(folder));
		FileExplorerTest.openFiles();
		FileExplorerTest.openFolder(folder);
		FileExplorerTest.select(name);
	}

	@After
	public void goHome() throws Exception {
		TestApp.goHome();
	}

	/** Types a new value in the dialog's field (its hint is the kind of value), adds it with the button and saves. */
	private static void addAndSave(String kind, String value) throws Exception {
		// The field is chosen by its hint text, and get(0) throws if no field has that hint.
		TestApp.type(TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> kind.equals(f.getMessageText())).get(0)), value);
		TestApp.clickText("Add " + kind);
		TestApp.clickText("Save");
	}

	private Integer schemaID() {
		// The item's schema is found by the string form of its UID.
		return schemas().getSchema(personnel.getUID().toString()).getSchemaID();
	}

	private static SchemaDAO schemas() {
		return MentalRep.getGateways().getMySQLMessenger().getSchemaDoa();
	}

	@Test
	public void itemIsSharedWithANewGroup() throws Exception {
		String group = "Group " + UUID.randomUUID().toString().substring(0, 6);
		FileExplorerTest.action("Share");
		addAndSave("Group", group);
		// Equality with a one-element list requires the new group to be the item's only
		// visibility, not just one among several.
		TestApp.await(() -> schemas().getSchemasVisibility(List.of(schemaID())).stream().map(ViewLevel::getName)
				.collect(Collectors.toList()).equals(List.of(group)), 30);
		// Saving must also have created the group as a view level.
		Assert.assertTrue(schemas().getAllViewLevels().stream().anyMatch(level -> group.equals(level.getName())));
	}

	@Test
	public void itemIsPutInANewCategory() throws Exception {
		String category = "Category " + UUID.randomUUID().toString().substring(0, 6);
		FileExplorerTest.action("Categorize");
		addAndSave("Category", category);
		TestApp.await(() -> categoriesOf(personnel).equals(List.of(category)), 30);
	}

	private static List<String> categoriesOf(Personnel item) {
		try {
			// The schema is looked up again on every poll; checked exceptions are rethrown
			// unchecked so the method can be called from a lambda.
			return schemas().getSchemesCategories(List.of(schemas().getSchema(item.getUID().toString()).getSchemaID()))
					.stream().map(Category::getName).collect(Collectors.toList());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A folder categorized with "Modify Files in Sub-Directories" unchecked leaves the files of its sub-folders as they were. */
	@Test
	public void categorizingAFolderLeavesItsSubFoldersFiles() throws Exception {
		String folder = "Parent " + UUID.randomUUID().toString().substring(0, 6);
		Folder parent = ServerFiles.newFolder(folder);
		// The sub-folder is created on the GL thread inside the new parent.
		Folder sub = TestApp.onGL(() -> Folder.createFolder(false, parent, "Sub"));
		Personnel direct = ServerFiles.newPersonnel("Pers " + UUID.randomUUID().toString().substring(0, 6), parent);
		Personnel inSub = ServerFiles.newPersonnel("Pers " + UUID.randomUUID().toString().substring(0, 6), sub);
		// The before-step left the explorer inside another folder, so going home and reopening
		// Files shows the new parent folder for selection.
		TestApp.goHome();
		FileExplorerTest.openFiles();
		FileExplorerTest.select(folder);
		String category = "Category " + UUID.randomUUID().toString().substring(0, 6);
		FileExplorerTest.action("Categorize");
		addAndSave("Category", category);
		// Waiting for the direct file's category first means the save has reached the backend, so
		// the empty list for the sub-folder's file reflects the unchecked option and not an
		// unfinished save.
		TestApp.await(() -> categoriesOf(direct).equals(List.of(category)), 30);
		Assert.assertEquals(List.of(), categoriesOf(inSub));
	}
}
