/*
 * Exercises the desktop settings dialog end to end, then puts back every preference it touched.
 * Before each test it signs in and records the log-out time and the hidden-file view. Afterwards
 * it writes those back, turns auto login on and clears stored tokens. Widgets are found only
 * inside the open SettingsEditor, so same-typed controls elsewhere are ignored.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.TestApp;
import com.raltanix.global.Global;
import com.raltanix.graphics.SelectBoxItem;
import com.raltanix.login.LoginSteps;
import com.raltanix.mentalrep.MentalRep;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The desktop settings: the gear icon of the home screen opens the SettingsEditor, whose
 * controls change the zoom and write the log-out time, hidden-file view and Auto Sign In to the
 * local preferences.
 */
public class SettingsEditorTest {

	private int logOutTime;
	private boolean showHidden;

	@Before
	public void signedIn() throws Exception {
		TestApp.signIn();
		logOutTime = Settings.getTimeoutTime();
		showHidden = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.SHOW_HIDDEN_FILES, false);
	}

	@After
	public void restorePreferences() {
		// Both the static field and the stored preference are reset, since the dialog changes
		// both.
		Settings.timeOutTime = logOutTime;
		MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.LOCKOUT_TIME, logOutTime);
		MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.SHOW_HIDDEN_FILES, showHidden);
		MentalRep.getPrefs().setAutoLoginPref(true);
		MentalRep.getPrefs().clearUserTokens();
	}

	private static <T extends Actor> T inEditor(Class<T> type, java.util.function.Predicate<T> test) throws Exception {
		return TestApp.onGL(() -> {
			// Uses the first SettingsEditor on stage and throws if none is open or no matching
			// descendant exists.
			SettingsEditor editor = TestApp.findAll(SettingsEditor.class, e -> true).get(0);
			return TestApp.findAll(type, a -> a.isDescendantOf(editor) && test.test(a)).get(0);
		});
	}

	@Test
	public void settingsChangeTheZoomAndKeepTheirChoicesInTheLocalPreferences() throws Exception {
		LoginSteps.clickTooltip("Settings");

		float zoom = Global.zoom;
		// The zoom field is found by its name prefix, and its parent table holds the zoom buttons.
		TextField zoomNumber = inEditor(TextField.class, f -> f.getName() != null && f.getName().startsWith("zoomNumber"));
		Table zoomButtons = (Table) zoomNumber.getParent();
		// Child 2 of the zoom table raises the zoom by 5 and child 0 lowers it. For example, a
		// zoom of 100 becomes 105, the field reads "105", and it then returns to 100.
		TestApp.click(zoomButtons.getChildren().get(2));
		Assert.assertEquals(zoom + 5, Global.zoom, 0.01);
		Assert.assertEquals(Integer.toString(Math.round(zoom + 5)), zoomNumber.getText());
		TestApp.click(zoomButtons.getChildren().get(0));
		Assert.assertEquals(zoom, Global.zoom, 0.01);

		// The log-out box is picked out as the one whose selected value is a SelectBoxItem.
		SelectBox<SelectBoxItem<Integer>> time = inEditor(SelectBox.class, b -> b.getSelected() instanceof SelectBoxItem);
		TestApp.onGL(() -> {
			// Choosing "5 Minutes" must give 300 seconds in both Settings and the stored
			// preference.
			for (SelectBoxItem<Integer> item : time.getItems()) if ("5 Minutes".equals(item.toString())) time.setSelected(item);
			return null;
		});
		Assert.assertEquals(300, Settings.getTimeoutTime());
		Assert.assertEquals(300, (int) MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.LOCKOUT_TIME, 0));

		TestApp.click(inEditor(CheckBox.class, c -> "Show Hidden Files".equals(c.getText().toString())));
		// The recorded value is passed as the default, so a missing preference could not fake the
		// flip.
		Assert.assertEquals(!showHidden, MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.SHOW_HIDDEN_FILES, showHidden));

		CheckBox autoSignIn = inEditor(CheckBox.class, c -> "Auto Sign In".equals(c.getText().toString()));
		// Ensures the box starts checked, so the next click always unchecks it.
		if (!autoSignIn.isChecked()) TestApp.click(autoSignIn);
		TestApp.click(autoSignIn);
		// Unchecking turns auto login off and empties the stored refresh token. Checking again
		// stores the identity's current token.
		Assert.assertFalse(MentalRep.getPrefs().getAutoLoginPref());
		Assert.assertEquals("", MentalRep.getPrefs().getRefreshToken());
		TestApp.click(autoSignIn);
		Assert.assertTrue(MentalRep.getPrefs().getAutoLoginPref());
		Assert.assertEquals(Global.ion.getIdentity().getRefreshToken(), MentalRep.getPrefs().getRefreshToken());

		TestApp.clickText("Close");
		// A failed poll counts as not closed yet, so the wait retries for up to 10.
		TestApp.await(() -> {
			try {
				return TestApp.onGL(() -> TestApp.findAll(SettingsEditor.class, e -> true).isEmpty());
			} catch (Exception e) {
				return false;
			}
		}, 10);
	}
}
