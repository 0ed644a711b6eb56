/*
 * Checks that a Rep Set completed by the coach can still be completed by another user of the same
 * team. The coach finishes it and goes home. A player is then registered, confirmed with the code
 * read from the latest notification, and signed in on a freshly started app. The player opens the
 * set as a dashboard row would and completes it, sees the dialog, keeps practising and gets a
 * percentage grade. The @After method signs any non-coach user out and signs the coach in again,
 * so later tests start as the coach.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.login.LoginSteps;
import com.raltanix.login.LoginTable;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.practiceplan.RepSet;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * A Rep Set practised by two users of one program: after the coach completes a Rep Set and signs out, the player
 * who signs in and completes it gets the completion dialog, and the grade popups go on.
 */
public class RepSetNextUserTest {

	/**
	 * Used both to find the set and inside the expected completion text.
	 */
	private static final String NAME = "PrNextUser";

	@After
	public void coachBackOnTheWelcomeScreen() throws Exception {
		// Signs out only when someone other than the coach is logged in, so a test that stopped on
		// the login screen is not signed out twice; signIn then follows in every case.
		if (LoginTable.loggedIn && !TestApp.COACH.equals(Global.ion.getIdentity().getEmail())) signOut();
		TestApp.signIn();
	}

	@Test
	public void theNextUserWhoCompletesTheRepSetSeesTheDialog() throws Exception {
		PracticeSetup.ensure();
		RepSet set = PracticeSetup.repSet(NAME);
		TestApp.clickText("Live");
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		PracticeSetup.typeAtEnd(PracticeSetup.field("Search for RepSet"), NAME);
		completeRep();
		TestApp.clickText("Go home");
		TestApp.await(() -> CoachBucket.getMode() instanceof DesktopWelcomeScreen, 30);

		String email = "player@team.example";
		Map<String, String> attributes = new HashMap<>();
		// The attributes are passed to signUpUser unchanged; the team id goes in given_name and
		// custom:role is the string "0".
		attributes.put("given_name", Global.ion.getIdentity().getTeamId());
		attributes.put("name", "Team");
		attributes.put("family_name", "Player");
		attributes.put("custom:side", "Offense");
		attributes.put("custom:role", "0");
		// getStatus must be true, otherwise the test stops before any code is read.
		Assert.assertTrue(MentalRep.getGateways().getPrivateCognitoMessenger().signUpUser(email, "Player123", attributes).getStatus());
		// Takes the newest notification for this recipient and keeps its first run of six digits;
		// "Your code is 123456." gives "123456", and a message without six digits stays whole, so
		// the confirmation below fails.
		String code = LoginSteps.standIn("SELECT message FROM notification WHERE recipient=? ORDER BY notificationID DESC LIMIT 1", email)
				.replaceAll(".*?(\\d{6}).*", "$1");
		Assert.assertTrue(MentalRep.getGateways().getPublicCognitoMessenger().confirmRegistration(email, code).getStatus());
		// The coach is signed out before a new app instance logs the player in.
		signOut();
		TestApp.start().autoLogin(email, "Player123");
		// All four must hold at once: logged in, on the welcome screen, login latch at zero, and
		// the identity being the player, within 90 seconds.
		TestApp.await(() -> LoginTable.loggedIn && CoachBucket.getMode() instanceof DesktopWelcomeScreen && MentalRep.getLoginLatch().getCount() == 0
				&& email.equals(Global.ion.getIdentity().getEmail()), 90);
		TestApp.skipTutorials();

		// the player opens the Rep Set as a row of the home dashboard does
		TestApp.onGL(() -> {
			// Opened on the GL thread with the set object returned by PracticeSetup.repSet.
			DropDownMenuItems.openItem(set);
			return null;
		});
		TestApp.await(() -> CoachBucket.getMode() instanceof PlaySimulator2, 60);
		completeRep();
		// "Keep Practicing" leaves the dialog and stays in the simulator, unlike "Go home" in the
		// coach's pass.
		TestApp.clickText("Keep Practicing");
		TestApp.await(() -> TestApp.isShown("Performance"), 60);
		// Some label must read as digits followed by a percent sign, for example "85%", which is
		// the grade popup.
		Assert.assertFalse(TestApp.onGL(() -> TestApp.findAll(Label.class, l -> l.getText().toString().matches("\\d+%"))).isEmpty());
		TestApp.clickText("Next Play");
		TestApp.goHome();
	}

	/** Goes on from the Rep Set's first call to its one rep, which shows the completion dialog. */
	private static void completeRep() throws Exception {
		// Starts from the Rep Set's first call, which is already shown when the set is opened.
		TestApp.clickText("Next Play");
		PracticeSetup.takeRep(false);
		TestApp.await(() -> TestApp.isShown("Congratulations! You have completed the " + NAME
				+ " RepSet. Would you like to keep practicing to improve your rank on the team? "), 60);
	}

	private static void signOut() throws Exception {
		TestApp.onGL(() -> {
			MentalRep.signOut();
			return null;
		});
		// Sign-out is done only once the login screen shows and loggedIn has gone false.
		TestApp.await(() -> TestApp.isLoginScreenShown() && !LoginTable.loggedIn, 60);
	}
}
