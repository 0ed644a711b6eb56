/*
 * Checks that no update is reported at first, then inserts a 99.0.0 row into the version table. It
 * passes the newly computed status to showUpdateDialog, as the update checker does, and waits for
 * the "update necessary" label. The finally block removes the row and every UpdateNecessaryPopUp
 * so later tests in the same program do not see them. A last check confirms the status is back to
 * UNAVAILABLE.
 */
package com.raltanix.updater;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.TestApp;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.MentalRepVersion;
import com.raltanix.netUtils.Context_API;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Updating: the desktop's update check (start-up and every 300 s) asks the version table
 * whether a newer build than this one exists, and then shows the blocking "update necessary"
 * dialog.
 */
public class UpdateCheckTest {

	@Before
	public void signedIn() throws Exception {
		TestApp.signIn();
	}

	@Test
	public void aNewerBuildInTheVersionTableMakesTheUpdateNecessary() throws Exception {
		// If a newer row already exists, the test fails here before changing anything.
		Assert.assertEquals(Context_API.UpdateStatus.UNAVAILABLE, MentalRep.context.checkForUpdate(MentalRep.VERSION));
		MentalRepVersion newer = new MentalRepVersion("99.0.0", 99, 0, 0);
		// insert must report success, or the dialog check would run against a table without the
		// row.
		Assert.assertTrue(MentalRep.getVersionTableDAO().insert(newer));
		try {
			// what the update checker runs
			MentalRep.showUpdateDialog(MentalRep.context.checkForUpdate(MentalRep.VERSION));
			TestApp.await(() -> {
				try {
					return !TestApp.onGL(() -> TestApp.findAll(Label.class, l -> "An Update is Necessary to Continue".equals(l.getText().toString()))).isEmpty();
				} catch (Exception e) {
					return false;
				}
			}, 30);
		} finally {
			MentalRep.getVersionTableDAO().delete(newer);
			TestApp.onGL(() -> {
				for (UpdateNecessaryPopUp popUp : TestApp.findAll(UpdateNecessaryPopUp.class, p -> true)) popUp.remove();
				return null;
			});
		}
		// Passing here shows that the delete in the finally block took effect.
		Assert.assertEquals(Context_API.UpdateStatus.UNAVAILABLE, MentalRep.context.checkForUpdate(MentalRep.VERSION));
	}
}
