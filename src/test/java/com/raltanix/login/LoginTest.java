/*
 * Checks the login screen from a fresh start. Before starts the program and, if a session is open,
 * signs out and waits for the login screen. The test types the coach's email with a wrong password
 * and expects the refusal text and no sign-in. It then types the right password and waits for the
 * welcome screen with the login latch released.
 */
package com.raltanix.login;

import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.DesktopWelcomeScreen;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The desktop start and sign-in: the program started on the stand-in backend
 * shows its login screen, refuses a wrong password there, signs the coach in to the welcome
 * screen, and signs out back to the login screen.
 */
public class LoginTest {

	@Before
	public void onLoginScreen() throws Exception {
		TestApp.start();
		// start may find a session left by an earlier test; signing out puts every test on the
		// login screen.
		if (LoginTable.loggedIn) {
			TestApp.onGL(() -> {
				MentalRep.signOut();
				return null;
			});
			TestApp.await(() -> !LoginTable.loggedIn && TestApp.isLoginScreenShown(), 60);
		}
	}

	@Test
	public void loginScreenRefusesAWrongPasswordAndSignsTheCoachIn() throws Exception {
		Assert.assertNotNull(LoginTable.userNameTF.getStage());
		Assert.assertEquals("Login", LoginTable.loginButton.getText().toString());

		TestApp.onGL(() -> {
			// The field can hold a remembered email, so it is emptied before the coach's address
			// is typed.
			LoginTable.userNameTF.setText("");
			return null;
		});
		TestApp.type(LoginTable.userNameTF, TestApp.COACH);
		TestApp.type(LoginTable.passwordTF.getTextFeild(), "Wrong123");
		TestApp.click(LoginTable.loginButton);
		TestApp.await(() -> "Incorrect username or password.".equals(LoginTable.feedbackLabel.getText().toString()), 30);
		Assert.assertFalse(LoginTable.loggedIn);

		TestApp.onGL(() -> {
			// Emptied so the right password replaces the wrong one instead of following it.
			LoginTable.passwordTF.getTextFeild().setText("");
			return null;
		});
		TestApp.type(LoginTable.passwordTF.getTextFeild(), TestApp.PASSWORD);
		TestApp.click(LoginTable.loginButton);
		// the last session's welcome screen is still the mode until the new one is built (the login latch)
		TestApp.await(() -> LoginTable.loggedIn && CoachBucket.getMode() instanceof DesktopWelcomeScreen && MentalRep.getLoginLatch().getCount() == 0, 90);
	}
}
