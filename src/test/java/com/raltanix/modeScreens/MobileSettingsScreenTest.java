/*
 * Sets the application type override so the running desktop app behaves as a phone, then walks the
 * phone home and settings screens. It checks that User Side lands in the account attributes and
 * that the joystick choice lands in the coach's preferences. @Before records the side and camera
 * point of view so @After can restore them, including the server record, before returning to the
 * desktop home.
 */
package com.raltanix.modeScreens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.global.Global;
import com.raltanix.login.LoginSteps;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.tables.HeaderHomeButton;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The phone's home and settings: on a phone (the program's platform
 * override) the header's home button opens MobileWelcomeScreen with Live, Playbook, My Stats,
 * Settings and the rank; Settings opens MobileSettingsScreen, whose User Side goes to the user
 * record on the server and whose Joystick Location stays in the local preferences.
 */
public class MobileSettingsScreenTest {

	private String side;
	private DirID pov;

	@Before
	public void onAPhone() throws Exception {
		TestApp.signIn();
		side = Global.ion.getIdentity().getSide();
		// Recorded before the test changes them, so @After can put them back.
		pov = Global.camera.getPOV();
		// the desktop home has no home button: leave it for the file screen, which has one
		TestApp.clickText("Files");
		TestApp.await(() -> CoachBucket.getMode() instanceof FileExplorer, 30);
		TestApp.onGL(() -> {
			MentalRep.setApplicationTypeOverride(Application.ApplicationType.Android);
			// a phone user who went through the home screen's walk-through before
			MentalRep.getPrefs().putInTutorialCompetionMap("Mobile_WelcomeScreen", true);
			return null;
		});
	}

	@After
	public void backOnTheDesktop() throws Exception {
		TestApp.onGL(() -> {
			// The override is cleared first, so screens built from here on are desktop ones.
			MentalRep.setApplicationTypeOverride(null);
			Global.camera.setPOV(pov);
			// The server record is updated only when the side actually differs.
			if (!side.equals(Global.ion.getIdentity().getSide())) {
				Global.ion.getIdentity().setSide(side);
				MentalRep.getGateways().getPrivateCognitoMessenger().updateUser(Global.ion.getIdentity());
			}
			return null;
		});
		// Already on the desktop home: nothing is left to undo.
		if (CoachBucket.getMode() instanceof DesktopWelcomeScreen) return;
		// the settings screen's home button, now a desktop one; the phone's home hides its own, so from there directly
		HeaderHomeButton home = CoachBucket.getHeader().getDropDownMenu();
		if (home.isVisible()) TestApp.click(home.getImageButton());
		else TestApp.onGL(DesktopWelcomeScreen::new);
		TestApp.await(() -> CoachBucket.getMode() instanceof DesktopWelcomeScreen, 30);
		TestApp.goHome();
	}

	@Test
	public void mobileSettingsSendTheUserSideToTheServerAndKeepTheJoystickLocally() throws Exception {
		// With the override set, the header's home button leads to the phone home.
		TestApp.click(CoachBucket.getHeader().getDropDownMenu().getImageButton());
		TestApp.await(() -> CoachBucket.getMode() instanceof MobileWelcomeScreen, 30);
		// Looks up each entry's text on the phone home.
		for (String text : new String[] {"Live", "Playbook", "My Stats", "Recent Rep Sets"}) TestApp.findText(text, null);
		// the rank, once the server answered ("Loading" until then)
		TestApp.await(() -> onGL(() -> !TestApp.findAll(Label.class, l -> l.getText().toString().matches("\\d+(st|nd|rd|th)")).isEmpty()), 30);

		TestApp.clickText("Settings");
		TestApp.await(() -> CoachBucket.getMode() instanceof MobileSettingsScreen, 30);

		pick("User Side : ", DirID.Defense);
		Assert.assertTrue(account().contains("\"custom:side\":\"Defense\""));
		// Choosing Defense also moves the camera's point of view to the defense.
		Assert.assertEquals(DirID.Defense, Global.camera.getPOV());
		pick("Joystick Location: ", MobileSettingsScreen.LEFT_JS_SELECTION);
		// The left joystick choice is stored as true under "JOYSTICK".
		Assert.assertTrue(onGL(() -> Gdx.app.getPreferences("MentalRep_" + TestApp.COACH).getBoolean("JOYSTICK")));

		// back as they were, through the same boxes
		pick("Joystick Location: ", MobileSettingsScreen.RIGHT_JS_SELECTION);
		pick("User Side : ", DirID.Offense);
		Assert.assertTrue(account().contains("\"custom:side\":\"Offense\""));
		Assert.assertFalse(onGL(() -> Gdx.app.getPreferences("MentalRep_" + TestApp.COACH).getBoolean("JOYSTICK")));
	}

	/** Picks the item in the select box of the row with this label, as its drop-down list does. */
	@SuppressWarnings("unchecked")
	private static <T> void pick(String label, T item) throws Exception {
		TestApp.onGL(() -> {
			// The row is found by a Label as the select box's parent's first child, with exactly
			// this text including any space before the colon; setSelected changes the choice
			// without opening the list.
			TestApp.findAll(SelectBox.class, b -> b.getParent().getChildren().first() instanceof Label
					&& label.equals(((Label) b.getParent().getChildren().first()).getText().toString())).get(0).setSelected(item);
			return null;
		});
	}

	/** The answer from the render thread, false while it does not answer. */
	private static boolean onGL(java.util.concurrent.Callable<Boolean> call) {
		// Any exception, e.g. while the screen changes, counts as false, so await keeps polling.
		try {
			return TestApp.onGL(call);
		} catch (Exception e) {
			return false;
		}
	}

	/** The coach's account attributes as the stand-in's database keeps them. */
	private static String account() throws Exception {
		return LoginSteps.standIn("SELECT attributes FROM account WHERE email=?", TestApp.COACH);
	}
}
