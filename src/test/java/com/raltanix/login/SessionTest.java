/*
 * Session tests for the desktop program, each starting with the coach signed in. They sign out
 * with LoginSteps.lock, rename a plan just before locking, and resume a session from stored
 * tokens. They also wait out a log-out time of 30 and spoil the session's tokens so the backend
 * refuses them. Each then checks the login screen, the preferences and the backend's rows. After
 * clears the remembered email and tokens and signs the coach in again, so stored state does not
 * carry into the next test.
 */
package com.raltanix.login;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.TestApp;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.LoginScreenDialog;
import com.raltanix.exception.ServerErrorDialog;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.Folder;
import com.raltanix.global.Global;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.practiceplan.GamePlan;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The session on the desktop: signing out with the home screen's Lock icon, resuming a
 * session with Auto Sign In, and re-authenticating after the chosen log-out time or when
 * the backend no longer takes the session.
 */
public class SessionTest {

	@Before
	public void signedIn() throws Exception {
		TestApp.signIn();
	}

	@After
	public void coachBackOnTheWelcomeScreen() throws Exception {
		MentalRep.getPrefs().setLoginUserName("");
		MentalRep.getPrefs().clearUserTokens();
		TestApp.signIn();
	}

	@Test
	public void lockEndsTheSessionAndTheLoginScreenDoesNotResumeIt() throws Exception {
		// the coach had "Remember Email" checked
		MentalRep.getPrefs().setLoginUserName(TestApp.COACH);
		// The session's row id is read while the session is open, so its logout time can be
		// checked after the lock.
		String session = LoginSteps.standIn("SELECT MAX(loginSessionID) FROM loginSession WHERE userID=?", TestApp.COACH);

		LoginSteps.lock();
		// A fixed wait for sign-out to finish; no flag is polled here.
		Thread.sleep(3000);
		Assert.assertTrue(TestApp.isLoginScreenShown());
		Assert.assertFalse(LoginTable.loggedIn);
		// The remembered email is filled in, yet the session is not resumed.
		Assert.assertEquals(TestApp.COACH, LoginTable.userNameTF.getText());
		Assert.assertNotNull(LoginSteps.standIn("SELECT logoutTime FROM loginSession WHERE loginSessionID=?", session));
	}

	/** A change to the item the coach holds, made just before Lock, is saved before the session ends, and no server-error notice follows. */
	@Test
	public void aRenameMadeJustBeforeLockIsSaved() throws Exception {
		GamePlan plan = new GamePlan("PrBeforeLock" + System.nanoTime(), GamePlan.makeEmptyPlayMap(), DirID.Offense);
		plan.save(IOTag.RECOV);
		// the program saves a change 3 s after it sees it, and takes the saved plan as it stands now
		Thread.sleep(2000);
		// The rename's own save falls due about 3 s after it is seen, which is after Lock; the
		// test passes only if Lock saves it first.
		plan.setName(plan.getName() + " Renamed");

		LoginSteps.lock();
		Thread.sleep(5000);
		// No server-error dialog may have been shown.
		Assert.assertEquals(0, ServerErrorDialog.shownCount);
		TestApp.signIn();
		// The plan is read back from the server after a new sign-in, not from memory, so its name
		// shows what was actually saved.
		Assert.assertEquals(plan.getName(), Global.ion.NET.loadFromServer(plan.getUID()).getHumanName());
	}

	@Test
	public void autoSignInResumesTheSessionWhenTheProgramOpensAgain() throws Exception {
		LoginSteps.clickTooltip("Settings");
		CheckBox autoSignIn = TestApp.onGL(() -> TestApp.findAll(CheckBox.class, c -> "Auto Sign In".equals(c.getText().toString())).get(0));
		// Unchecking first when already checked means the next click always leaves the box
		// checked, and the preference is written by a real change.
		if (autoSignIn.isChecked()) TestApp.click(autoSignIn);
		TestApp.click(autoSignIn);
		TestApp.clickText("Close");
		Assert.assertTrue(MentalRep.getPrefs().getAutoLoginPref());
		// The tokens are kept here and restored after the lock below, as if the program had been
		// closed without signing out.
		String access = MentalRep.getPrefs().getAccessToken(), refresh = MentalRep.getPrefs().getRefreshToken(), id = MentalRep.getPrefs().getIDToken();
		Assert.assertFalse(refresh.isEmpty());
		MentalRep.getPrefs().setLoginUserName(TestApp.COACH);

		// the program is closed without signing out (its preferences stay as they are) and opened again
		LoginSteps.lock();
		Thread.sleep(3000);
		MentalRep.getPrefs().setUserTokens(access, refresh, id);
		TestApp.onGL(() -> {
			// A new default login dialog, as the program shows on opening; with Auto Sign In set
			// and tokens stored, it must sign in without any typing.
			LoginScreenDialog.createDefaultLogin("V: " + MentalRep.VERSION, MentalRep.skin, Global.ui, true, false, null).show(Global.ui);
			return null;
		});
		TestApp.await(() -> LoginTable.loggedIn && CoachBucket.getMode() instanceof DesktopWelcomeScreen && !TestApp.isLoginScreenShown()
				&& MentalRep.getLoginLatch().getCount() == 0, 90);
		Assert.assertEquals(TestApp.COACH, Global.ion.getIdentity().getEmail());
	}

	@Test
	public void afterTheLogOutTimeThePasswordIsAskedForAgain() throws Exception {
		// The current log-out time is kept and restored in finally, in both Settings and the
		// preferences, so later tests do not get locked out.
		int logOutTime = Settings.getTimeoutTime();
		try {
			LoginSteps.clickTooltip("Settings");
			TestApp.onGL(() -> {
				SelectBox<SelectBoxItem<Integer>> time = TestApp.findAll(SelectBox.class, b -> b.getSelected() instanceof SelectBoxItem).get(0);
				// Picks the option whose value is 30; the Integer from getItem is unboxed for ==
				// against the int literal.
				for (SelectBoxItem<Integer> item : time.getItems()) if (item.getItem() == 30) time.setSelected(item);
				return null;
			});
			TestApp.clickText("Close");
			Assert.assertEquals(30, (int) MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.LOCKOUT_TIME, 0));

			// With no input at all, the log-out time must bring back the home login dialog within
			// the 60 allowed.
			TestApp.await(() -> LoginScreenDialog.getHome() != null && LoginScreenDialog.getHome().getStage() != null, 60);
			// The latch is back at 1: the program waits for a new sign-in.
			Assert.assertEquals(1, MentalRep.getLoginLatch().getCount());
			Assert.assertEquals(TestApp.COACH, LoginTable.userNameTF.getText());
			LoginSteps.type(LoginTable.passwordTF.getTextFeild(), "Wrong123");
			TestApp.click(LoginTable.loginButton);
			TestApp.await(() -> "Incorrect username or password.".equals(LoginTable.feedbackLabel.getText().toString()), 30);

			LoginSteps.type(LoginTable.passwordTF.getTextFeild(), TestApp.PASSWORD);
			TestApp.click(LoginTable.loginButton);
			// Success means the dialog has left the stage and the login latch is open again.
			TestApp.await(() -> LoginScreenDialog.getHome().getStage() == null && MentalRep.getLoginLatch().getCount() == 0, 30);
			Assert.assertTrue(CoachBucket.getMode() instanceof DesktopWelcomeScreen);
		} finally {
			// Restores the memory copy and the stored preference together.
			Settings.timeOutTime = logOutTime;
			MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.LOCKOUT_TIME, logOutTime);
		}
	}

	@Test
	public void aSessionTheBackendNoLongerTakesAsksForThePasswordAgain() throws Exception {
		// the sign-in before has read the file system in the background
		MentalRep.getExecutor().awaitRegisteredFutures();
		// the backend refuses the session's id token and its refresh token; the program's next request
		// (here the coach's record, as its background updates read) finds out
		Global.ion.getIdentity().setRefreshToken("revoked");
		// Appending a character spoils the gateway's token.
		MentalRep.getGateways().setToken(MentalRep.getGateways().getToken() + "x");
		// This background request for the coach's record is the one that meets the refusal.
		MentalRep.getExecutor().submit(() -> MentalRep.getUserDAO().selectSpecificUser(TestApp.COACH));

		TestApp.await(() -> LoginScreenDialog.getHome() != null && LoginScreenDialog.getHome().getStage() != null
				&& ForceLoginAuthoPage.GENERIC_MESSAGE.equals(LoginTable.feedbackLabel.getText().toString()), 60);
		// a file-system write the program makes meanwhile (here File Explorer's New Folder) is refused
		Future<?> write = MentalRep.getExecutor().submit(() -> Folder.createFolder(false, FileOperator.getHome(), "Locked out"));
		// The write fails inside its task, which get reports as an ExecutionException; 60 s bounds
		// the wait.
		Assert.assertThrows(ExecutionException.class, () -> write.get(60, TimeUnit.SECONDS));
		// its server-lock poll runs on to its 17 s time-out; a refusal met after the new sign-in would lock out again
		Thread.sleep(18_000);
		LoginSteps.type(LoginTable.passwordTF.getTextFeild(), TestApp.PASSWORD);
		TestApp.click(LoginTable.loginButton);
		TestApp.await(() -> LoginScreenDialog.getHome().getStage() == null && MentalRep.getLoginLatch().getCount() == 0, 30);
		// a failed request may also be reported as a server problem, under the page; the user closes that
		// notice, which opens the home screen anew
		if (!TestApp.onGL(() -> TestApp.findAll(TextButton.class, b -> "Close".equals(b.getText().toString()))).isEmpty()) {
			// The mode before the click; the wait below needs a new welcome screen object, not
			// this one.
			Object before = CoachBucket.getMode();
			TestApp.clickText("Close");
			TestApp.await(() -> CoachBucket.getMode() != before && CoachBucket.getMode() instanceof DesktopWelcomeScreen, 30);
		}
		// A request made with the new session now succeeds.
		Assert.assertEquals(TestApp.COACH, MentalRep.getUserDAO().selectSpecificUser(TestApp.COACH).getEmail());
		// and leaves the files readable
		Assert.assertNotNull(TestApp.onGL(() -> FileOperator.getHome().getChildren(new ArrayList2<UUID>())));
	}
}
