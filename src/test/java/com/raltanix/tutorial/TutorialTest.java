/*
 * Signs in before each test. The first test resets the tutorial cache from Settings, then leaves
 * home and comes back, which shows the welcome tutorial. It moves the tutorial one step, skips it,
 * turns tutorials back on, revisits home and asserts the welcome does not appear a second time.
 * The stored tutorial map is restored afterwards. The second test writes a video row into the
 * in-memory H2 database and expects the general messenger's library to return it.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.TestApp;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.login.LoginSteps;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.AccountEditor;
import com.raltanix.modeScreens.DesktopWelcomeScreen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Help: the home screen's tutorial runs on the first visit after "Reset Tutorial Cache"
 * in the settings, and only then; the video library comes from the general endpoint.
 */
public class TutorialTest {

	@Before
	public void signedIn() throws Exception {
		TestApp.signIn();
	}

	private static boolean shown(String text) throws Exception {
		// Looks up labels on the GL thread and needs the whole text to match, so a label that only
		// contains the text does not count.
		return !TestApp.onGL(() -> TestApp.findAll(Label.class, l -> text.equals(l.getText().toString()))).isEmpty();
	}

	/**
	 * Leaves home through Management and My Account, then returns with the drop menu's button, so
	 * the home screen is entered again; each await confirms that the mode change has taken place.
	 */
	private static void visitHomeAgain() throws Exception {
		TestApp.clickText("Management");
		TestApp.clickText("My Account");
		TestApp.await(() -> CoachBucket.getMode() instanceof AccountEditor, 30);
		TestApp.click(CoachBucket.dropMenu.getImageButton());
		TestApp.await(() -> CoachBucket.getMode() instanceof DesktopWelcomeScreen, 30);
	}

	@Test
	public void theHomeTutorialRunsOnTheFirstVisitAfterTheCacheIsReset() throws Exception {
		// Saves the stored tutorial map (an empty string if it is unset) so the finally block can
		// put it back.
		String tutorials = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.TUTORIAL_MAP_V2, "");
		try {
			LoginSteps.clickTooltip("Settings");
			TestApp.clickText("Reset Tutorial Cache");
			TestApp.clickText("Ok");
			// Polls until the confirmation label can no longer be found; a failed lookup counts as
			// not done yet.
			TestApp.await(() -> {
				try {
					return !shown("The Tutorial Cache has been reset.");
				} catch (Exception e) {
					return false;
				}
			}, 10);
			TestApp.clickText("Close");

			visitHomeAgain();
			TestApp.await(() -> {
				try {
					return shown("Welcome to MentalRep");
				} catch (Exception e) {
					return false;
				}
			}, 30);
			TestApp.clickText("Next");
			TestApp.await(() -> {
				try {
					// Needs both the "Editors" step to be shown and the welcome to be gone, which
					// proves that Next moved the tutorial on.
					return shown("Editors") && !shown("Welcome to MentalRep");
				} catch (Exception e) {
					return false;
				}
			}, 30);
			TestApp.skipTutorials();
			// Tutorials are turned back on, so the absence checked below comes from the tutorial
			// having already run and not from tutorials being disabled.
			new TutoralRunChecker().setDisableAllTutorials(false);

			visitHomeAgain();
			// An absence cannot be awaited, so a fixed pause gives the welcome time to appear if
			// it were going to.
			Thread.sleep(2000);
			Assert.assertFalse(shown("Welcome to MentalRep"));
		} finally {
			MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.TUTORIAL_MAP_V2, tutorials);
		}
	}

	@Test
	public void theVideoLibraryComesFromTheGeneralEndpoint() throws Exception {
		// DATABASE_TO_UPPER=FALSE keeps identifiers as written, so the mixed-case table name
		// tutorialVideo is used unchanged.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:stub;MODE=MySQL;DATABASE_TO_UPPER=FALSE", "sa", "");
				PreparedStatement ps = c.prepareStatement("INSERT INTO tutorialVideo(category, title, url) VALUES(?,?,?)")) {
			ps.setString(1, "DESKTOP_WELCOME_SCREEN:Default");
			ps.setString(2, "Getting started");
			ps.setString(3, "https://videos.example/start");
			ps.executeUpdate();
		}
		// Expects exactly one (title, url) pair; any other row in that category makes the lists
		// unequal.
		Assert.assertEquals(List.of(new ImmutablePair<>("Getting started", "https://videos.example/start")),
				MentalRep.getGateways().getGeneralPublicMessenger().getTutorialVideoLibrary().getVideos("DESKTOP_WELCOME_SCREEN:Default"));
	}
}
