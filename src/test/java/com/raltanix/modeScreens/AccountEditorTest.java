/*
 * Drives the My Account screen through TestApp. openMyAccount signs in and waits for the editor
 * before every test, and home returns to the welcome screen after each one. The phone test checks
 * the saved number in two places: the local user row and the account backend's record. The
 * password test uses changePassword on the panel and always changes the shared coach password back
 * in its finally block, because every test signs in with TestApp.PASSWORD.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.TestApp;
import com.raltanix.apigateway.PublicCognitoMessenger;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.PasswordTextField2;
import com.raltanix.mentalrep.MentalRep;

import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * My Account: the coach opens "Management -> My Account", edits the phone number (saved
 * after a pause in typing, to the account and the user row) and changes the password there, then
 * changes it back.
 */
public class AccountEditorTest {

	@Before
	public void openMyAccount() throws Exception {
		TestApp.signIn();
		TestApp.clickText("Management");
		TestApp.clickText("My Account");
		// The menu clicks only start the screen change, so the test waits up to 30 seconds for the
		// mode to become an AccountEditor.
		TestApp.await(() -> CoachBucket.getMode() instanceof AccountEditor, 30);
	}

	@After
	public void home() throws Exception {
		TestApp.goHome();
	}

	static TextField field(String name) throws Exception {
		// The lookup runs on the render thread through onGL and takes the first TextField whose
		// name starts with the prefix. With no match, get(0) throws.
		return TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> f.getName() != null && f.getName().startsWith(name)).get(0));
	}

	@Test
	public void phoneEditIsSavedAfterAPause() throws Exception {
		// The tail is 100 + (0..898), so it runs from 100 to 998. An example is 2025550 + 417 =
		// 2025550417, ten digits that differ from run to run, so a number saved earlier cannot
		// make the check pass.
		String phone = "2025550" + (100 + (int) (Math.random() * 899));
		TextField field = field("phoneNumberLbl_");
		// The field is cleared first so the typed digits replace the old number instead of being
		// added to it.
		TestApp.onGL(() -> {
			field.setText("");
			return null;
		});
		TestApp.type(field, phone);
		// The notice is the sign that the pause after typing has passed and the save has answered,
		// so both stores are read only after that.
		TestApp.await(() -> TestApp.isShown("Changes Saved"), 30);
		// assertEquals compares objects, so getPhoneNumber must yield a Long equal to the parsed
		// digits. For example, "2025550417" becomes 2025550417L.
		Assert.assertEquals(Long.valueOf(phone), MentalRep.getUserDAO().selectSpecificUser(TestApp.COACH).getPhoneNumber());
		// The backend's record is searched as text for "+1" followed by the ten digits.
		Assert.assertTrue(MentalRep.getGateways().getPrivateCognitoMessenger().adminGetUser(TestApp.COACH).getOutput()
				.toString().contains("+1" + phone));
	}

	/** Fills the change-password panel and presses its Change button. */
	static void changePassword(String oldPassword, String newPassword) throws Exception {
		// The first PasswordTextField2 found is taken as the old password and the second as the
		// new one, in search order.
		List<PasswordTextField2> fields = TestApp.onGL(() -> TestApp.findAll(PasswordTextField2.class, f -> true));
		TestApp.type(fields.get(0), oldPassword);
		TestApp.type(fields.get(1), newPassword);
		TestApp.type(field("confPasswordLbl"), newPassword);
		// Only a button whose text is exactly "Change" matches, so the "Change Password" opener is
		// not picked.
		TestApp.click(TestApp.onGL(() -> TestApp.findAll(TextButton.class, b -> b.getText().toString().equals("Change")).get(0)));
	}

	@Test
	public void changePasswordRefusesAWrongOldOneAndChangesIt() throws Exception {
		String newPassword = "Fresh-Pass42";
		PublicCognitoMessenger cognito = MentalRep.getGateways().getPublicCognitoMessenger();
		// The panel is opened once, and both attempts below type into the same fields.
		TestApp.clickText("Change Password");
		try {
			changePassword("Wrong-Pass42", newPassword);
			// A wrong old password must bring up the backend's error text before the real change
			// is tried.
			TestApp.await(() -> TestApp.isShown("Incorrect username or password."), 30);
			changePassword(TestApp.PASSWORD, newPassword);
			TestApp.await(() -> TestApp.isShown("Your password has been changed."), 30);
			// With the change made, the register call must succeed with the new password and fail
			// with the old one.
			Assert.assertTrue(cognito.register(TestApp.COACH, newPassword, null).getStatus());
			Assert.assertFalse(cognito.register(TestApp.COACH, TestApp.PASSWORD, null).getStatus());
		} finally {
			// This runs even when a step above fails, so later tests can still sign in with
			// TestApp.PASSWORD.
			changePassword(newPassword, TestApp.PASSWORD);
			// The test waits until the original password works against the backend, not for a
			// notice, so the next test starts only after the restore has taken effect.
			TestApp.await(() -> cognito.register(TestApp.COACH, TestApp.PASSWORD, null).getStatus(), 30);
		}
	}
}
