/*
 * Drives the login screen's account pages, using accounts made through the private Cognito
 * messenger on the signed-in coach's team. Each test signs up an account, reads its mailed code
 * through LoginSteps.mailedCode, signs out with LoginSteps.lock and works the page. It tries a
 * wrong input first, then the right one, waiting each time on the feedbackLabel text. The After
 * step signs out any other signed-in user and signs the coach back in, so every test starts as the
 * coach.
 */
package com.raltanix.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.raltanix.TestApp;
import com.raltanix.apigateway.UserStatus;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.DesktopWelcomeScreen;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

/**
 * The account pages of the login screen: activating a new (UNCONFIRMED) account with the mailed
 * code and asking for a password reset code with "Forgot Password?". The accounts
 * sign themselves up on the coach's team through the program's own call.
 */
public class AccountTest {

	@Before
	public void signedIn() throws Exception {
		TestApp.signIn();
	}

	@After
	public void coachBackOnTheWelcomeScreen() throws Exception {
		// Only a session held by someone other than the coach is ended here; signIn below then
		// runs in every case.
		if (LoginTable.loggedIn && !TestApp.COACH.equals(Global.ion.getIdentity().getEmail())) {
			TestApp.onGL(() -> {
				MentalRep.signOut();
				return null;
			});
			TestApp.await(() -> TestApp.isLoginScreenShown() && !LoginTable.loggedIn, 60);
		}
		TestApp.signIn();
	}

	private static void signUp(String email, String password) {
		Map<String, String> attributes = new HashMap<>();
		// The team id goes in given_name, which places the new account on the coach's team.
		attributes.put("given_name", Global.ion.getIdentity().getTeamId());
		attributes.put("name", "New");
		attributes.put("family_name", "Coach");
		attributes.put("custom:side", "Offense");
		attributes.put("custom:role", "1");
		// signUpUser must report success, or the test stops here.
		Assert.assertTrue(MentalRep.getGateways().getPrivateCognitoMessenger().signUpUser(email, password, attributes).getStatus());
	}

	@Test
	public void anUnconfirmedAccountIsActivatedWithTheMailedCodeAndSignedIn() throws Exception {
		String email = "new.coach@team.example";
		signUp(email, "Rookie123");
		// The code sent at sign-up, used later for the Confirm step.
		String code = LoginSteps.mailedCode(email);

		LoginSteps.lock();
		LoginSteps.type(LoginTable.userNameTF, email);
		LoginSteps.type(LoginTable.passwordTF.getTextFeild(), "Rookie123");
		// Signing in with an unconfirmed account does not sign in; it turns the sign-up button
		// into Confirm.
		TestApp.click(LoginTable.loginButton);
		TestApp.await(() -> LoginTable.signupButton != null && "Confirm".equals(LoginTable.signupButton.getText().toString()) && LoginTable.signupButton.getStage() != null, 30);

		// A code that is surely wrong: the real one plus one, kept to six digits, so 123456 gives
		// 123457 and 999999 gives 000000.
		LoginSteps.type(LoginTable.playerIDTF, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		TestApp.click(LoginTable.signupButton);
		TestApp.await(() -> "Invalid verification code provided, please try again.".equals(LoginTable.feedbackLabel.getText().toString()), 30);
		TestApp.onGL(() -> {
			// Emptied so the right code is not appended to the wrong one.
			LoginTable.playerIDTF.setText("");
			return null;
		});
		LoginSteps.type(LoginTable.playerIDTF, code);
		TestApp.click(LoginTable.signupButton);

		TestApp.await(() -> LoginTable.loggedIn && MentalRep.getLoginLatch().getCount() == 0 && CoachBucket.getMode() instanceof DesktopWelcomeScreen
				&& email.equals(Global.ion.getIdentity().getEmail()), 90);
		// The backend must now list the account as CONFIRMED.
		Assert.assertEquals(UserStatus.CONFIRMED, MentalRep.getGateways().getPublicCognitoMessenger().getUserStatus(email).getOutput());
	}

	@Test
	public void forgotPasswordMailsAResetCode() throws Exception {
		String email = "forgetful@team.example";
		openForgotPassword(email);
		// An address with no account comes first, and it must be refused.
		LoginSteps.type(LoginTable.userNameTF, "nobody@team.example");
		TestApp.click(LoginTable.signupButton);
		TestApp.await(() -> "User does not exist.".equals(LoginTable.feedbackLabel.getText().toString()), 30);

		TestApp.onGL(() -> {
			// Emptied so the real address is not appended to the unknown one.
			LoginTable.userNameTF.setText("");
			return null;
		});
		LoginSteps.type(LoginTable.userNameTF, email);
		TestApp.click(LoginTable.signupButton);
		TestApp.await(() -> "A verification code has been sent to f***@team.example.".equals(LoginTable.feedbackLabel.getText().toString()), 30);
		Assert.assertEquals("Your verification code", LoginSteps.standIn(
				"SELECT subject FROM notification WHERE recipient=? ORDER BY notificationID DESC LIMIT 1", email));
	}

	@Test
	public void forgotPasswordEnterMailsAResetCode() throws Exception {
		String email = "enter.key@team.example";
		openForgotPassword(email);
		LoginSteps.type(LoginTable.userNameTF, email);
		// Enter, as the program polls it: held on one frame, released on the next
		Field field = DefaultLwjgl3Input.class.getDeclaredField("keyCallback");
		field.setAccessible(true);
		GLFWKeyCallback keys = TestApp.onGL(() -> (GLFWKeyCallback) field.get(Gdx.input));
		TestApp.onGL(() -> { keys.invoke(0, GLFW.GLFW_KEY_ENTER, 0, GLFW.GLFW_PRESS, 0); return null; });
		TestApp.onGL(() -> { keys.invoke(0, GLFW.GLFW_KEY_ENTER, 0, GLFW.GLFW_RELEASE, 0); return null; });
		TestApp.await(() -> "A verification code has been sent to e***@team.example.".equals(LoginTable.feedbackLabel.getText().toString()), 30);
	}

	/** Signs up and confirms the account, signs out, and opens the "Forgot Password?" page. */
	private static void openForgotPassword(String email) throws Exception {
		signUp(email, "Before123");
		// The account is confirmed directly through the public messenger, so only the reset page
		// is worked in the UI.
		Assert.assertTrue(MentalRep.getGateways().getPublicCognitoMessenger().confirmRegistration(email, LoginSteps.mailedCode(email)).getStatus());

		LoginSteps.lock();
		TestApp.clickText("Forgot Password?");
		// The reset page reuses signupButton; its text is what tells the pages apart.
		TestApp.await(() -> LoginTable.signupButton != null && "Send Reset Email".equals(LoginTable.signupButton.getText().toString()) && LoginTable.signupButton.getStage() != null, 30);
	}
}
