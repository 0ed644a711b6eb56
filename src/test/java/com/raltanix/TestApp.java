package com.raltanix;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.dialogs.LoginScreenDialog;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.global.Global;
import com.raltanix.global.IONManager;
import com.raltanix.graphics.MenuList;
import com.raltanix.graphics.ConsoleSplashScreen;
import com.raltanix.graphics.LoadingActor;
import com.raltanix.login.LoginTable;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.TestContext;
import com.raltanix.tutorial.Step;
import com.raltanix.utils.Dialog2;
import com.raltanix.tutorial.TutoralRunChecker;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.h2.jdbcx.JdbcDataSource;

import stubs.server.StubServer;

/**
 * Starts, once for all tests of a run, the stand-in backend on a free port and the desktop program
 * on it, as the desktop launcher does, in a window of the display (xvfb-run where there is none).
 */
public final class TestApp {

	public static final String COACH = "coach@team.example";
	public static final String PASSWORD = "Secret123";

	private static MentalRep game;

	private TestApp() {
	}

	/** Starts the backend and the program, and waits until the login screen is shown. */
	public static synchronized MentalRep start() throws Exception {
		// Later calls, from any test, get the program already started; synchronized keeps two
		// tests from starting a second one.
		if (game != null) return game;
		int port;
		// Port 0 lets the system pick a free loopback port; the socket is closed again at once so
		// the backend started next can bind that port.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		StubServer.main(new String[] {"--port", Integer.toString(port), "--coach", COACH, "--password", PASSWORD,
				"--team", "Eagles", "--side", "Offense", "--name", "Head Coach"});
		// Set before the program is created below, so any read of it during start-up sees this
		// port.
		System.setProperty("mentalrep.api.url", "http://127.0.0.1:" + port + "/prod");

		game = new MentalRep(new TestContext(), new ConsoleSplashScreen());
		String prefs = java.nio.file.Files.createTempDirectory("prefs").toString() + "/";
		// Lwjgl3Application runs the render loop inside its constructor and returns only when the
		// window closes, so it gets a thread of its own.
		Thread gl = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(1600, 1000);
			// preferences of this run only, not those a user of this machine keeps in ~/.prefs
			config.setPreferencesConfig(prefs, Files.FileType.Absolute);
			new Lwjgl3Application(game, config);
		}, "GL");
		// Daemon, so the JVM can end after the tests while the window is still open.
		gl.setDaemon(true);
		gl.start();
		// The login dialog alone is not enough: the service latch must also have counted down.
		await(() -> isLoginScreenShown() && MentalRep.getServiceLatch().getCount() == 0, 90);
		return game;
	}

	/** Whether the login screen stands on the program's stage. */
	public static boolean isLoginScreenShown() {
		// Before the program has set these up, onGL would have no Gdx.app to post to.
		if (Gdx.app == null || Global.ui == null) return false;
		try {
			return onGL(() -> {
				for (Actor actor : Global.ui.getActors()) {
					if (actor instanceof LoginScreenDialog) return true;
				}
				return false;
			});
		} catch (Exception e) {
			return false;
		}
	}

	/** Signs the coach in through the program's own login, once, and waits for the welcome screen. */
	public static synchronized MentalRep signIn() throws Exception {
		start();
		// Nothing to do when a session is already on its welcome screen, so tests can call this in
		// any order.
		if (!(LoginTable.loggedIn && CoachBucket.getMode() instanceof DesktopWelcomeScreen)) {
			game.autoLogin(COACH, PASSWORD);
			// after a sign-out the last session's welcome screen is still the mode: wait for the new one (the login latch)
			await(() -> LoginTable.loggedIn && CoachBucket.getMode() instanceof DesktopWelcomeScreen && MentalRep.getLoginLatch().getCount() == 0, 90);
			// the program's first update after a sign-in (the playbook's filters and qualified plays) takes some
			// seconds; a sign-out during it finds no token and shows a server error
			Thread.sleep(1500);
			await(() -> !updating(), 60);
		}
		skipTutorials();
		return game;
	}

	/** Whether the program's periodic update (IONManager.update) is at work, past its wait for a sign-in. */
	private static boolean updating() {
		// Each thread's stack is scanned. One with IONManager.update on it counts as updating,
		// unless awaitLoginLatch is also on it, which means it is blocked until a sign-in.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			boolean update = false, waiting = false;
			for (StackTraceElement frame : stack) {
				update |= frame.getClassName().equals(IONManager.class.getName()) && frame.getMethodName().equals("update");
				waiting |= frame.getMethodName().equals("awaitLoginLatch");
			}
			if (update && !waiting) return true;
		}
		return false;
	}

	/**
	 * Turns the first-visit tutorials off for the coach (the user preference they check) and closes
	 * the tips already shown with their X button, so they cover nothing the tests click.
	 */
	public static void skipTutorials() throws Exception {
		onGL(() -> {
			new TutoralRunChecker().setDisableAllTutorials(true);
			return null;
		});
		// a walk-through without an X (one a rep left waiting) is gone through with Next and Finish
		for (int round = 0; round < 5; round++) {
			// Tips are direct children of the stage root whose class is nested in Step.
			for (Actor tip : onGL(() -> findAll(Actor.class, a -> a.getParent() == Global.ui.getRoot() && a.getClass().getEnclosingClass() == Step.class))) {
				List<ImageButton> buttons = onGL(() -> findAll(ImageButton.class, b -> b.isDescendantOf(tip)));
				if (buttons.isEmpty()) {
					List<TextButton> next = onGL(() -> findAll(TextButton.class, b -> b.isDescendantOf(tip)
							&& ("Next".equals(b.getText().toString()) || "Finish".equals(b.getText().toString()))));
					// a note without any button (the play simulator's instructions, which may come up as the
					// screen is left) is no tutorial: it fades by itself after its time, up to 10 s
					if (!next.isEmpty()) click(next.get(0));
				} else {
					// the X is the top right one
					buttons.sort((a, b) -> Float.compare(a.localToStageCoordinates(new Vector2()).y + a.localToStageCoordinates(new Vector2()).x,
							b.localToStageCoordinates(new Vector2()).y + b.localToStageCoordinates(new Vector2()).x));
					click(buttons.get(buttons.size() - 1));
				}
				// The next tip is only handled once this one has left the stage or been hidden.
				await(() -> tip.getStage() == null || !tip.isVisible(), 20);
			}
		}
	}

	/**
	 * Closes what a test left open (menus, file windows, dialogs) and goes back to the welcome
	 * screen with the header's home button, as a user does.
	 */
	public static void goHome() throws Exception {
		Object before = onGL(() -> {
			// A copy, because remove() changes the stage's actor array while it is walked.
			for (Actor actor : Global.ui.getActors().toArray(Actor.class)) {
				// a file window closes as with its X, which also takes away the cover it put over the screen
				if (actor instanceof FileSystemMiniWindow) ((FileSystemMiniWindow) actor).xButtonAction();
				if (actor instanceof MenuList || actor instanceof Dialog2 || actor instanceof FileSystemMiniWindow) actor.remove();
			}
			CoachBucket.setTinted(false);
			CoachBucket.getExplorer().setExplorerClosedImedate(true);
			return CoachBucket.getMode();
		});
		// Already home: clicking home again would wait for a new mode that never comes.
		if (before instanceof DesktopWelcomeScreen) return;
		click(CoachBucket.getHeader().getDropDownMenu().getImageButton());
		// The mode must differ from the one before, so a welcome screen still standing from before
		// is not taken for the new one.
		await(() -> CoachBucket.getMode() != before && CoachBucket.getMode() instanceof DesktopWelcomeScreen, 30);
	}

	/** Runs the call on the program's render thread and gives back its result. */
	public static <T> T onGL(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Gdx.app.postRunnable(task);
		// Waits at most 60 s for the render thread. An exception thrown by the call comes back
		// wrapped in an ExecutionException.
		return task.get(60, TimeUnit.SECONDS);
	}

	/**
	 * Clicks the middle of the actor with the mouse, through the program's input, as a user does:
	 * once the loading cover is gone.
	 */
	public static void click(Actor actor) throws Exception {
		clickAt(actor, 0.5f, 0.5f);
	}

	/** Clicks the actor with the right mouse button, as a user opens its menu. */
	public static void rightClick(Actor actor) throws Exception {
		press(actor, 0.5f, 0.5f, Input.Buttons.RIGHT, 1);
	}

	/** Clicks the actor twice in quick succession. */
	public static void doubleClick(Actor actor) throws Exception {
		press(actor, 0.5f, 0.5f, Input.Buttons.LEFT, 2);
	}

	/** Clicks the actor at this fraction of its width and height from its bottom left corner. */
	public static void clickAt(Actor actor, float x, float y) throws Exception {
		press(actor, x, y, Input.Buttons.LEFT, 1);
	}

	private static void press(Actor actor, float x, float y, int button, int times) throws Exception {
		press(actor, x, y, button, times, false);
	}

	/** Presses the actor; false, without a press, once it has left the stage when untilGone is set. */
	private static boolean press(Actor actor, float x, float y, int button, int times, boolean untilGone) throws Exception {
		await(() -> LoadingActor.stageCover == null || LoadingActor.stageCover.getStage() == null, 30);
		// as a user scrolls a list to what they look for
		onGL(() -> {
			// Every enclosing ScrollPane is scrolled to the actor. updateVisualScroll skips the
			// scroll animation and validate lays the pane out now, so the spot found next is
			// final.
			for (Actor above = actor.getParent(); above != null; above = above.getParent()) {
				if (above instanceof ScrollPane && ((ScrollPane) above).getActor() != null) {
					ScrollPane pane = (ScrollPane) above;
					Vector2 corner = actor.localToAscendantCoordinates(pane.getActor(), new Vector2());
					pane.scrollTo(corner.x, corner.y, actor.getWidth(), actor.getHeight());
					pane.updateVisualScroll();
					pane.validate();
				}
			}
			return null;
		});
		// as a user waits for what covers the spot (a loading cover, a closing dialog) to go, and for
		// it to stay in place: the mouse is on it a frame before the press (the stage tells the
		// actors the mouse entered them when it acts), and the press only lands where it still is
		long end = System.currentTimeMillis() + 10_000;
		boolean pressed = false;
		while (!pressed) {
			// After 10 s the press lands even if another actor covers the spot. After 30 s in all,
			// the click fails.
			boolean late = System.currentTimeMillis() > end;
			Vector2 at = onGL(() -> {
				Vector2 point = spot(actor, x, y, late);
				// The move and the press are two separate posts to the render thread, so at least
				// one frame passes between them.
				if (point != null) Gdx.input.getInputProcessor().mouseMoved((int) point.x, (int) point.y);
				return point;
			});
			if (at != null) {
				pressed = onGL(() -> {
					// The actor moved since the mouse was put on it: no press this time, and the
					// loop tries again.
					if (!at.equals(spot(actor, x, y, late))) return false;
					InputProcessor input = Gdx.input.getInputProcessor();
					// A double click is two down/up pairs at the same point, sent one right after
					// the other.
					for (int i = 0; i < times; i++) {
						input.touchDown((int) at.x, (int) at.y, 0, button);
						input.touchUp((int) at.x, (int) at.y, 0, button);
					}
					return true;
				});
			}
			// With untilGone, a removed actor ends the loop, so the caller can look the actor up
			// again.
			if (!pressed && untilGone && actor.getStage() == null) return false;
			if (!pressed && System.currentTimeMillis() > end + 20_000) throw new AssertionError("Could not click " + actor);
			if (!pressed) Thread.sleep(100);
		}
		return true;
	}

	/** The screen point of the actor to press, or null while something else is there (unless anyway). */
	private static Vector2 spot(Actor actor, float x, float y, boolean anyway) {
		if (actor.getStage() == null) return null;
		// Screen y runs down from the top, stage y up from the bottom. stageToScreenCoordinates
		// converts between the two.
		Vector2 screen = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() * x, actor.getHeight() * y)));
		screen.set(Math.round(screen.x), Math.round(screen.y));
		// the stage takes the press at the whole pixel
		Vector2 point = actor.getStage().screenToStageCoordinates(screen.cpy());
		Actor hit = actor.getStage().hit(point.x, point.y, true);
		// The hit counts if it is the actor, inside it, or one of its parents.
		if (!anyway && (hit == null || !(hit.isDescendantOf(actor) || actor.isDescendantOf(hit)))) return null;
		return screen;
	}

	/** Clicks the field, then types the text into it with the keyboard, as a user does. */
	public static void type(TextField field, String text) throws Exception {
		click(field);
		type(text);
	}

	/** Types the text with the keyboard, into the field that has the keyboard focus. */
	public static void type(String text) throws Exception {
		onGL(() -> {
			// Only keyTyped is sent, one call per character, with no key down or key up.
			for (char c : text.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
			return null;
		});
	}

	/** Waits until the condition holds, or fails after the given seconds. */
	public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
		// Kept as a long, so a large number of seconds cannot overflow the int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out after " + seconds + " s");
			Thread.sleep(100);
		}
	}

	/** The visible actors of the type on the program's stage that pass the test (run it on the render thread). */
	public static <T extends Actor> List<T> findAll(Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		collect(Global.ui.getRoot(), type, test, found);
		return found;
	}

	private static <T extends Actor> void collect(Actor actor, Class<T> type, Predicate<T> test, List<T> found) {
		// An invisible actor hides its whole subtree, so the search skips the children too.
		if (!actor.isVisible()) return;
		if (type.isInstance(actor) && test.test(type.cast(actor))) found.add(type.cast(actor));
		if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, type, test, found);
	}

	/** Waits for a visible actor of the type (a dialog, a window) and gives back the last shown. */
	public static <T extends Actor> T find(Class<T> type) throws Exception {
		List<T> found = new ArrayList<>();
		await(() -> {
			try {
				found.clear();
				found.addAll(onGL(() -> findAll(type, a -> true)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return !found.isEmpty();
		}, 30);
		// Depth-first order puts the actor added last, and drawn on top, at the end.
		return found.get(found.size() - 1);
	}

	/** Waits for the last shown visible button or label with this text, and clicks it as a user does. */
	public static void clickText(String text) throws Exception {
		clickText(text, null);
	}

	/** As clickText(text), among the actors inside the given one (a window, a dialog), or anywhere when it is null. */
	public static void clickText(String text, Actor within) throws Exception {
		// a list built anew after the text was found (the suggestions of a field typed in) shows it in a new actor: that one is clicked
		while (!press(findText(text, within), 0.5f, 0.5f, Input.Buttons.LEFT, 1, true)) ;
	}

	/** Waits for a visible button or label with this text inside the given actor (anywhere when null), and gives back the last shown. */
	public static Actor findText(String text, Actor within) throws Exception {
		List<Actor> found = new ArrayList<>();
		await(() -> {
			try {
				found.clear();
				found.addAll(onGL(() -> findAll(Actor.class, a -> (within == null || a.isDescendantOf(within))
						&& (a instanceof TextButton && text.equals(((TextButton) a).getText().toString())
						|| a instanceof Label && text.equals(((Label) a).getText().toString())))));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return !found.isEmpty();
		}, 30);
		return found.get(found.size() - 1);
	}

	/** Whether a visible label on the program's stage reads this text (false while the render thread does not answer). */
	public static boolean isShown(String text) {
		try {
			return !onGL(() -> findAll(Label.class, l -> text.equals(l.getText().toString()))).isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sets the signed-in team's product (its ProductConfig as JSON; "{}" is unpaid, as every team
	 * starts) in the stand-in's data, as billing does, and has the program read its team anew, as at
	 * its next sign-in.
	 */
	public static void setProduct(String product) throws Exception {
		JdbcDataSource backend = new JdbcDataSource();
		// Same named in-memory H2 database as the backend running in this JVM, so the update lands
		// in its data.
		backend.setURL("jdbc:h2:mem:stub;MODE=MySQL;DATABASE_TO_UPPER=FALSE");
		backend.setUser("sa");
		try (Connection connection = backend.getConnection();
				PreparedStatement update = connection.prepareStatement("UPDATE team SET productConfig=? WHERE teamID=?")) {
			update.setString(1, product);
			update.setString(2, Global.ion.getIdentity().getTeamId());
			update.executeUpdate();
		}
		// The team that Identity keeps in a private field is set to null through reflection,
		// dropping the one read at sign-in.
		Field team = Identity.class.getDeclaredField("team");
		team.setAccessible(true);
		team.set(Global.ion.getIdentity(), null);
	}

	/** The shown actors whose tooltip says their feature is locked ("Upgrade to a premium team account, ..."). */
	public static int locks() throws Exception {
		return onGL(() -> findAll(Actor.class, a -> {
			List<Label> tip = new ArrayList<>();
			for (EventListener l : a.getListeners()) {
				// The tooltip's content is not on the stage, so its own actor tree is searched for
				// the label.
				if (l instanceof Tooltip) collect(((Tooltip<?>) l).getActor(), Label.class,
						t -> "Upgrade to a premium team account, to access this feature.".equals(t.getText().toString()), tip);
			}
			return !tip.isEmpty();
		})).size();
	}
}
