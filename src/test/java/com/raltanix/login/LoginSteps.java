package com.raltanix.login;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.raltanix.TestApp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

/**
 * Steps the session tests share: the header icons (known by their tooltips), and what only the
 * stand-in backend can show (its mails).
 */
public final class LoginSteps {

	private LoginSteps() {
	}

	/** Clicks the visible icon whose tooltip reads this text (e.g. "Lock", "Settings"), as a user does. */
	public static void clickTooltip(String text) throws Exception {
		// The actor tree is read on the GL thread.
		List<Actor> icons = TestApp.onGL(() -> TestApp.findAll(Actor.class, a -> {
			for (EventListener l : a.getListeners()) {
				// The tooltip's content is searched down its groups for a label with this text.
				if (l instanceof Tooltip && reads(((Tooltip<?>) l).getActor(), text)) return true;
			}
			return false;
		}));
		if (icons.isEmpty()) throw new AssertionError("No icon with the tooltip " + text);
		// When several icons match, the last one found is clicked.
		TestApp.click(icons.get(icons.size() - 1));
	}

	private static boolean reads(Actor actor, String text) {
		if (actor instanceof Label) return text.equals(((Label) actor).getText().toString());
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) if (reads(child, text)) return true;
		return false;
	}

	/**
	 * Clicks the home screen's Lock icon and waits for the login screen; clicks once more when the
	 * first click went unanswered (seen now and then late in a long run, cause not found).
	 */
	static void lock() throws Exception {
		clickTooltip("Lock");
		try {
			// A short first wait, then a longer one after the retry.
			TestApp.await(() -> TestApp.isLoginScreenShown() && !LoginTable.loggedIn, 10);
		} catch (AssertionError unanswered) {
			clickTooltip("Lock");
			TestApp.await(() -> TestApp.isLoginScreenShown() && !LoginTable.loggedIn, 60);
		}
	}

	/**
	 * Types the text into the empty field as a user does; again when the first click came while a
	 * page was still settling (after idle time the program stops drawing until input arrives).
	 */
	static void type(TextField field, String text) throws Exception {
		// Up to five tries, each typing only what is still missing. The field must be empty or
		// hold a prefix of the text, or substring or the check below fails. After five tries it
		// returns without failing.
		for (int i = 0; i < 5 && !text.equals(field.getText()); i++) {
			TestApp.type(field, text.substring(field.getText().length()));
			// Anything other than a prefix means stray input; stop at once.
			if (!text.startsWith(field.getText())) throw new AssertionError("Typed into " + field.getText());
			// Gives the page time to settle before the field is read again.
			Thread.sleep(200);
		}
	}

	/** The first column of the first row the query finds in the stand-in's database, or null. */
	public static String standIn(String sql, Object... args) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:stub;MODE=MySQL;DATABASE_TO_UPPER=FALSE", "sa", "");
				PreparedStatement ps = c.prepareStatement(sql)) {
			// JDBC parameters count from 1.
			for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** The six-digit code of the newest mail the stand-in sent to the address. */
	static String mailedCode(String email) throws Exception {
		String text = standIn("SELECT message FROM notification WHERE recipient=? ORDER BY notificationID DESC LIMIT 1", email);
		// Example: "Your code is 482913." gives 482913. With no six-digit run the text comes back
		// unchanged; with no mail, text is null and this throws.
		return text.replaceAll(".*?(\\d{6}).*", "$1");
	}
}
