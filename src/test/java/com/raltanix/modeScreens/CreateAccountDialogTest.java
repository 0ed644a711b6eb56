/*
 * Tests the single-account dialog reached from the roster. The set-up signs in, opens the roster
 * and clicks "Add User" then "Add Single Account". The helpers find the dialog's text fields by
 * name and refill them. One test creates a coach account and checks the roster's account
 * attributes, the user row and the mailed password. The other shows that a taken address and a
 * malformed one are each refused with their own message.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.login.LoginSteps;
import com.raltanix.mentalrep.MentalRep;

import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * "Add User -> Add Single Account" in the roster: the coach fills in the dialog and
 * creates a coach account; a taken or malformed e-mail is refused.
 */
public class CreateAccountDialogTest {

	@Before
	public void openDialog() throws Exception {
		TestApp.signIn();
		AdminAccountsManagerTest.openRoster();
		TestApp.clickText("Add User");
		TestApp.clickText("Add Single Account");
	}

	@After
	public void home() throws Exception {
		TestApp.goHome();
	}

	/**
	 * Field names join the label name, the class's toString and "_TF", e.g. "userNameLblclass
	 * com.raltanix.modeScreens.CreateAccountDialog_TF"; get(0) throws if no field matches.
	 */
	static TextField field(String name) throws Exception {
		return TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> (name + CreateAccountDialog.class + "_TF").equals(f.getName())).get(0));
	}

	/**
	 * Each field is cleared on the GL thread before typing, so a second fill in the same dialog
	 * replaces the earlier text instead of appending to it.
	 */
	static void fill(String email, String first, String last) throws Exception {
		for (String name : new String[] {"userNameLbl", "firstNameLbl", "lastNameLbl"}) {
			TextField field = field(name);
			TestApp.onGL(() -> {
				field.setText("");
				return null;
			});
		}
		TestApp.type(field("userNameLbl"), email);
		TestApp.type(field("firstNameLbl"), first);
		TestApp.type(field("lastNameLbl"), last);
	}

	@Test
	public void createsACoachAccountThatTheRosterLists() throws Exception {
		// A random eight-character suffix gives each run an e-mail no earlier account has.
		String email = "carla-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		fill(email, "carla", "creator");
		TestApp.onGL(() -> {
			TestApp.findAll(SelectBox.class, b -> "roleSel_SB".equals(b.getName())).get(0).setSelected("Coach");
			return null;
		});
		TestApp.clickText("Create");
		// The names are typed in lower case, yet the test expects them capitalised in the success
		// message and in the user row.
		TestApp.await(() -> TestApp.isShown("An account for Carla Creator was successfully created."), 30);

		AdminAccountsManagerTest.row(email);
		Map<String, String> account = AdminAccountsManagerTest.account(email);
		// The roster's attributes for the new account hold role "1" for the Coach choice, a forced
		// password change, and permissions whose JSON text has edit_Permission set to true.
		Assert.assertEquals("1", account.get("custom:role"));
		Assert.assertEquals("FORCE_CHANGE_PASSWORD", account.get("UserStatus"));
		Assert.assertTrue(account.get("custom:permissions").contains("\"edit_Permission\":true"));
		Assert.assertEquals("Creator", MentalRep.getUserDAO().selectSpecificUser(email).getLastName());
		// each new account is mailed a temporary password of its own
		Assert.assertNotEquals("Your temporary password is " + CreateAccountDialog.createTemmporyPasswordToken(),
				LoginSteps.standIn("SELECT message FROM notification WHERE recipient=? ORDER BY notificationID DESC LIMIT 1", email));
	}

	@Test
	public void refusesATakenOrMalformedEmail() throws Exception {
		// addPlayer returns the e-mail of an account that exists already, so the dialog flags it
		// while typing, before Create is clicked.
		fill(AdminAccountsManagerTest.addPlayer("Dup"), "Dup", "Licate");
		TestApp.await(() -> TestApp.isShown("The email already exists"), 30);
		TestApp.clickText("Create");
		TestApp.await(() -> TestApp.isShown("An account with the given email already exists."), 30);

		// The same dialog is refilled, because fill clears the earlier text first.
		fill("not-an-address", "Bad", "Mail");
		TestApp.clickText("Create");
		TestApp.await(() -> TestApp.isShown("The email specified is not a valid address."), 30);
	}
}
