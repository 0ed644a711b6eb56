/*
 * Drives the Deletion Warning end to end against the backend. Each test starts from the same
 * set-up: sign in, make a fresh folder holding one personnel and a sibling folder holding another,
 * open the first folder in the file explorer, select the personnel and choose Delete. Each test
 * then clicks Delete or Cancel on that dialog and checks the folder listing and the personnel's
 * schema row. The locked Rep Set test cancels first, then makes a Rep Set and marks its schema row
 * as locked with a direct SQL update. It checks that Delete only shows "File Locked" and that both
 * rows survive.
 */
package com.raltanix.dialogs;

import com.raltanix.TestApp;
import com.raltanix.fileSystem.ServerFiles;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.FileExplorerTest;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.preSnap.Personnel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Deleting an item asks in the Deletion Warning; Delete removes the item and its file from
 * the backend, Cancel leaves both.
 */
public class DeletionDialogTest {

	/**
	 * Folder created in the set-up; the tests list its contents under "Home/".
	 */
	private String folder;
	/**
	 * The personnel whose schema row the tests look up by UID after Delete or Cancel.
	 */
	private Personnel personnel;

	@Before
	public void askToDelete() throws Exception {
		TestApp.signIn();
		// A random six-character suffix keeps this folder apart from folders left by other runs,
		// so the listing checked later holds only this test's items.
		folder = "Del " + UUID.randomUUID().toString().substring(0, 6);
		String name = "Pers " + UUID.randomUUID().toString().substring(0, 6);
		personnel = ServerFiles.newPersonnel(name, ServerFiles.newFolder(folder));
		// a personnel group can be deleted while its side keeps another
		ServerFiles.newPersonnel("Pers " + UUID.randomUUID().toString().substring(0, 6), ServerFiles.newFolder(folder + " B"));
		// The explorer steps end with the warning asked for, so each test acts on the dialog found
		// at the end of the set-up.
		FileExplorerTest.openFiles();
		FileExplorerTest.openFolder(folder);
		FileExplorerTest.select(name);
		FileExplorerTest.action("Delete");
		TestApp.find(DeletionDialog.class);
	}

	@After
	public void goHome() throws Exception {
		TestApp.goHome();
	}

	@Test
	public void deleteRemovesTheItemAndItsFile() throws Exception {
		TestApp.clickText("Delete", TestApp.find(DeletionDialog.class));
		// Deletion runs asynchronously, so the test polls with a limit of 30 until the folder
		// lists no items, before checking the backend.
		TestApp.await(() -> new ServerFiles().itemsIn("Home/" + folder).isEmpty(), 30);
		// The personnel's schema row is looked up by its UID string and must be gone.
		Assert.assertNull(MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(personnel.getUID().toString()));
	}

	@Test
	public void cancelKeepsTheItem() throws Exception {
		TestApp.clickText("Cancel", TestApp.find(DeletionDialog.class));
		// The dialog must close before the listing is checked; onGL throws a checked Exception,
		// which is rethrown unchecked inside the condition.
		TestApp.await(() -> {
			try {
				return TestApp.onGL(() -> TestApp.findAll(DeletionDialog.class, d -> true).isEmpty());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 30);
		// Exactly the one personnel's UID is listed: the second personnel lives in the " B"
		// folder, not here.
		Assert.assertEquals(List.of(personnel.getUID()), new ServerFiles().itemsIn("Home/" + folder));
		Assert.assertNotNull(MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(personnel.getUID().toString()));
	}

	/** A Rep Set another coach is editing stays, and so does its info row. */
	@Test
	public void repSetLockedByAnotherCoachKeepsItsInfo() throws Exception {
		// the warning the set-up opened is cancelled first
		cancelKeepsTheItem();
		// The set is saved, its info row inserted and the save resource unlocked within one call
		// on the GL thread.
		RepSet set = TestApp.onGL(() -> {
			RepSet made = new RepSet("RepSet " + UUID.randomUUID().toString().substring(0, 6));
			made.save(IOTag.RECOV);
			made.getRepsetInfo().insert();
			Global.ion.getSaveResourceManager().unlockResource();
			return made;
		});
		// Writes the set's schema row directly, giving it a lock owner and an expiry ten minutes
		// ahead (600,000 ms).
		JdbcDataSource backend = new JdbcDataSource();
		backend.setURL("jdbc:h2:mem:stub;MODE=MySQL;DATABASE_TO_UPPER=FALSE");
		backend.setUser("sa");
		try (Connection connection = backend.getConnection();
				PreparedStatement update = connection.prepareStatement("UPDATE schemas SET lockOwner=?, lockExp=? WHERE UUID=?")) {
			update.setString(1, "other@team.example");
			update.setLong(2, System.currentTimeMillis() + 600_000L);
			update.setString(3, set.getUID().toString());
			// One updated row shows that the schema row for the set exists before the lock is set.
			Assert.assertEquals(1, update.executeUpdate());
		}
		TestApp.onGL(() -> {
			// The dialog is opened straight on the part found by the set's UID, with null for both
			// other arguments.
			new DeletionDialog(Global.ion.getPart(set.getUID()), null, null).show();
			return null;
		});
		TestApp.clickText("Delete", TestApp.find(DeletionDialog.class));
		// A refused delete shows "File Locked"; after Ok, both the schema row and the Rep Set info
		// row must still be found.
		TestApp.await(() -> TestApp.isShown("File Locked"), 30);
		TestApp.clickText("Ok");
		Assert.assertNotNull(MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(set.getUID().toString()));
		Assert.assertNotNull(MentalRep.getGateways().getMySQLMessenger().getRepsetInfoDAO().selectByUUID(set.getUID().toString()));
	}
}
