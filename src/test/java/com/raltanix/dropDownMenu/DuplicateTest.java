/*
 * Checks the Duplicate entry of the Explorer's right-click menu. A personnel group is made in a
 * fresh folder, the folder is shown in the side Explorer, and the group's name is right-clicked
 * and duplicated. The test waits for a second file in that folder and reads the copy's saved
 * schema. It checks that the original is still filed only there, then waits for the Personnel
 * Editor to open on the copy.
 */
package com.raltanix.dropDownMenu;

import com.raltanix.TestApp;
import com.raltanix.explorer.ExplorerTest;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.SQLSchema;
import com.raltanix.popUpDialogModifiers.PersonnelEditor;
import com.raltanix.preSnap.Personnel;

import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The coach duplicates an item from the side Explorer's menu; the copy, named as a copy,
 * is saved, filed beside the original and opened in its editor.
 */
public class DuplicateTest {

	@Before
	public void signIn() throws Exception {
		TestApp.signIn();
	}

	@After
	public void goHome() throws Exception {
		TestApp.goHome();
	}

	@Test
	public void duplicateIsSavedBesideTheOriginalAndOpened() throws Exception {
		String folder = "Dup " + UUID.randomUUID().toString().substring(0, 6);
		String name = "Pers " + UUID.randomUUID().toString().substring(0, 6);
		Personnel personnel = ServerFiles.newPersonnel(name, ServerFiles.newFolder(folder));
		FileSystemMiniWindow window = ExplorerTest.showFolder(folder);
		TestApp.rightClick(TestApp.findText(name, window));
		TestApp.clickText("Duplicate");

		// Two file items mark completion: the original and its copy.
		TestApp.await(() -> new ServerFiles().itemsIn("Home/" + folder).size() == 2, 30);
		// The copy is whichever item is not the original's UID; get() fails the test if there is
		// none.
		UUID copy = new ServerFiles().itemsIn("Home/" + folder).stream().filter(id -> !id.equals(personnel.getUID())).findFirst().get();
		SQLSchema saved = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(copy.toString());
		Assert.assertEquals(name + " [COPY]", saved.getObjectName());
		// The original still has a single file, in the same folder, so duplicating did not file it
		// a second time.
		Assert.assertEquals(List.of("Home/" + folder), new ServerFiles().filesOf(personnel.getUID()));
		TestApp.await(() -> PersonnelEditor.currentPersonnelEditor != null && PersonnelEditor.currentPersonnelEditor.getStage() != null, 30);
		// The editor's name field is found as the one starting with the original name. The copy's
		// name, ending in " [COPY]", does too, and must match in full.
		Assert.assertEquals(name + " [COPY]", TestApp.onGL(() -> TestApp.findAll(com.badlogic.gdx.scenes.scene2d.ui.TextField.class,
				f -> f.isDescendantOf(PersonnelEditor.currentPersonnelEditor) && f.getText().startsWith(name)).get(0).getText()));
	}
}
