/*
 * Covers what happens to formations once their personnel group is gone. Setup signs in and makes a
 * folder with a group and a formation of it, plus a second folder with another group and
 * formation. One test deletes the group through File Explorer and picks Delete Scheme in the
 * orphan warning. The other deletes the group directly, runs the check, and moves the formation to
 * the other group through the remap dialog. Both tests wait on the schema store for the outcome.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.raltanix.TestApp;
import com.raltanix.dialogs.DeletionDialog;
import com.raltanix.fileSystem.Folder;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.FileExplorerTest;
import com.raltanix.mySQLManagment.SchemaDAO;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Once a personnel group is gone, the coach is warned of the formations left without it
 * (on deleting the group, and at sign-in) and either deletes them or moves them to another group.
 */
public class PersonnelOrphanTest {

	private String folder;
	/**
	 * personnel is the group whose removal orphans formation; other is the group the formation is
	 * moved to.
	 */
	private Personnel personnel;
	private Formation formation;
	private Personnel other;

	@Before
	public void groupWithAFormation() throws Exception {
		TestApp.signIn();
		folder = "Orphans " + UUID.randomUUID().toString().substring(0, 6);
		Folder in = ServerFiles.newFolder(folder);
		personnel = ServerFiles.newPersonnel("Pers " + UUID.randomUUID().toString().substring(0, 6), in);
		formation = ServerFiles.newFormation("Form " + UUID.randomUUID().toString().substring(0, 6), personnel, in);
		// a group or formation can be deleted while the side keeps another
		Folder otherFolder = ServerFiles.newFolder(folder + " B");
		other = ServerFiles.newPersonnel("Pers " + UUID.randomUUID().toString().substring(0, 6), otherFolder);
		ServerFiles.newFormation("Form " + UUID.randomUUID().toString().substring(0, 6), other, otherFolder);
	}

	@After
	public void goHome() throws Exception {
		TestApp.goHome();
	}

	private static SchemaDAO schemas() {
		return MentalRep.getGateways().getMySQLMessenger().getSchemaDoa();
	}

	/** Waits for the warning listing the formation. */
	private PersonnelOrphanDialogWarning warning() throws Exception {
		// findText waits for a label naming the formation, so the warning already lists it when
		// the dialog is picked up.
		TestApp.findText("Formation - " + formation.getHumanName(), null);
		return TestApp.find(PersonnelOrphanDialogWarning.class);
	}

	@Test
	public void deletingTheGroupOffersToDeleteItsFormations() throws Exception {
		FileExplorerTest.openFiles();
		FileExplorerTest.openFolder(folder);
		FileExplorerTest.select(personnel.getHumanName());
		FileExplorerTest.action("Delete");
		TestApp.clickText("Delete", TestApp.find(DeletionDialog.class));

		TestApp.clickText("Delete Scheme", warning());
		// Delete Scheme removes the formation's schema, so getSchema returns null once it is done.
		TestApp.await(() -> schemas().getSchema(formation.getUID().toString()) == null, 30);
	}

	@Test
	public void atSignInTheFormationsOfAGroupGoneAreMovedToAnotherGroup() throws Exception {
		// the group is deleted elsewhere; sign-in looks for what it leaves behind
		TestApp.onGL(() -> {
			// The group is deleted without going through the dialog, and checkAndShow runs in the
			// same render-thread task, so the check already sees the group gone.
			Global.ion.delete(personnel.getUID());
			PersonnelOrphanDialogWarning.checkAndShow();
			return null;
		});
		TestApp.clickText("Change Personnel", warning());
		PersonnelOrphanRemapDialog remap = TestApp.find(PersonnelOrphanRemapDialog.class);
		TestApp.onGL(() -> {
			// The group box is the SelectBox in the remap dialog whose selection is a Personnel.
			// The entry chosen is the one with other's UID; next() fails if other is not offered.
			SelectBox<Personnel> groups = TestApp.findAll(SelectBox.class, b -> b.isDescendantOf(remap) && b.getSelected() instanceof Personnel).get(0);
			groups.setSelected(groups.getItems().select(p -> p.getUID().equals(other.getUID())).iterator().next());
			return null;
		});
		TestApp.clickText("Set Personnel", remap);
		// Done when the formation's stored object names other's UID as its personnel.
		TestApp.await(() -> other.getUID().equals(((Formation) schemas().getSchema(formation.getUID().toString()).getObjectActual()).getPersonnelUUID()), 30);
	}
}
