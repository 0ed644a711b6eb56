/*
 * Checks that a signed-in coach gets no admin-tools icon and that the admin console refuses a
 * malformed team ID. Icons are found by walking every actor on the stage and reading the label
 * text inside its Tooltip listeners. Because no icon exists, the console is built directly on the
 * GL thread. The test then types into the console's Team ID field and clicks Switch. It records
 * the team ID before the console opens, so it can show afterwards that nothing moved.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.raltanix.TestApp;
import com.raltanix.global.Global;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * The staff "CC Admin Tools" (switch team): the coach (role 2, a team e-mail) is not offered
 * the wrench icon; the console it opens refuses a malformed team ID before any change is sent.
 * A valid ID would move and sign out the signed-in account, so the test stops at that check.
 */
public class AdminConsoleTest {

	/**
	 * Returns to the home screen after each test, so the next test starts from the same place
	 * whatever this one left open.
	 */
	@After
	public void home() throws Exception {
		TestApp.goHome();
	}

	/** Whether the actor or one inside it is a label with the text. */
	static boolean shows(Actor actor, String text) {
		// Matches exact label text only. A tooltip's content can be a container, so Group children
		// are searched depth first, and any other leaf actor gives false.
		if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return true;
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) if (shows(child, text)) return true;
		return false;
	}

	/** The icons on the screen whose tooltip reads the text. */
	static int icons(String text) throws Exception {
		// Runs on the GL thread because it reads the scene graph. An actor counts once even if
		// several of its tooltips match, since the inner loop stops at the first hit.
		return TestApp.onGL(() -> TestApp.findAll(Actor.class, a -> {
			for (EventListener listener : a.getListeners()) {
				if (listener instanceof Tooltip && shows(((Tooltip<?>) listener).getActor(), text)) return true;
			}
			return false;
		})).size();
	}

	@Test
	public void theCoachHasNoAdminToolsAndTheConsoleRefusesAMalformedTeamID() throws Exception {
		TestApp.signIn();
		String team = Global.ion.getIdentity().getTeamId();
		// Exactly one Lock icon shows that the icon bar was found, so the zero below means the
		// admin icon is absent, not that the screen is empty.
		Assert.assertEquals(1, icons("Lock"));
		Assert.assertEquals(0, icons("CC Admin Tools"));

		// The console opens itself when constructed, so no reference to it is kept.
		TestApp.onGL(AdminConsole::new);
		TextField teamField = TestApp.onGL(() -> TestApp.findAll(TextField.class, f -> "Team ID".equals(f.getMessageText())).get(0));
		TestApp.type(teamField, "abcd-efgh-ijk");
		TestApp.clickText("Switch");
		TestApp.await(() -> TestApp.isShown("Invalid Team ID"), 30);
		// An unchanged team ID shows the refusal came before any switch was sent.
		Assert.assertEquals(team, Global.ion.getIdentity().getTeamId());
	}
}
