package com.raltanix.ActivityMonitor;

import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.ActivitySession;
import com.raltanix.controller.InputMultiplexerIntercepter;
import com.raltanix.controller.LoginSession;
import com.raltanix.dialogs.DialogUtils;
import com.raltanix.global.Manager;
import com.raltanix.login.ForceLoginAuthoPage;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the user's input. Run every 10 seconds on the shared executor, it puts the application to
 * sleep after SLEEP_TIME without input, records the time spent on each mode/sub-mode as
 * ActivitySessions of the current LoginSession, and locks the user out (re-authentication) once
 * the inactivity time chosen in Settings has passed. Input wakes it at once.
 */
public class ActivityMonitor implements Runnable {

	/**
	 * Idle time after which the application counts as asleep.
	 */
	public static final long SLEEP_TIME = TimeUnit.MINUTES.toMillis(1);

	/**
	 * Listeners can be added from any thread while setSleeping walks the list on another.
	 * Iteration sees a snapshot, so no ConcurrentModificationException is thrown.
	 */
	private final List<Consumer2<Boolean>> listeners = new CopyOnWriteArrayList<>();
	/**
	 * run on the executor and isSleeping on the render thread both change this flag. compareAndSet
	 * in setSleeping lets only one of them announce each change.
	 */
	private final AtomicBoolean sleeping = new AtomicBoolean(false);
	/**
	 * Guarded by the monitor's lock: record, logOut and setloginSession are the only users, and
	 * all are synchronized.
	 */
	private final Map<ActivityKey, ActivitySession> sessions = new HashMap<>();
	private LoginSession loginSession;
	private ActivityKey currentKey;
	/**
	 * Written only by run and the constructor. record reads it before run moves it on.
	 */
	private long lastTick;
	/**
	 * Set by run on the executor and cleared by setloginSession on the caller's thread.
	 */
	private volatile boolean lockedOut;
	/**
	 * Used only when there is no input multiplexer to read the last input time from.
	 */
	private volatile long ownStamp;

	public ActivityMonitor() {
		// Without this stamp ownStamp is 0, so idle would be the whole epoch in milliseconds. The
		// first tick would then sleep and lock out at once.
		stamp();
		// The first tick adds only the time since construction.
		lastTick = System.currentTimeMillis();
	}

	@Override
	public void run() {
		// Every failure is caught: an exception would cancel the fixed-rate schedule.
		try {
			long now = System.currentTimeMillis();
			// A running play counts as activity, so watching a simulation neither sleeps nor
			// locks out.
			if (Manager.isSnap()) {
				// Stamping each tick keeps idle near zero while the play runs. It also moves the
				// multiplexer's stamp.
				stamp();
			}
			long idle = getLastActivity();

			// SLEEP_TIME is 60000 ms, so 61000 ms without input puts the application to sleep. run
			// never wakes it; only isSleeping does.
			if (idle >= SLEEP_TIME) {
				setSleeping(true);
			}
			// getTimeoutTime is in seconds: 300 gives 300000 ms. lockedOut stops every later tick
			// from queuing another lock-out until setloginSession clears it.
			if (isLoggedIn() && !lockedOut && idle >= TimeUnit.SECONDS.toMillis(Settings.getTimeoutTime())) {
				lockOut();
			}
			// record must run before lastTick moves, so it adds now minus the previous tick.
			record(now);
			// lastTick advances even when record returns early. Time spent asleep, signed out or
			// outside a mode is dropped, not added on the next tick.
			lastTick = now;
		} catch (Exception ex) {
			MentalRep.log(ex);
		}
	}

	/**
	 * Milliseconds since the last handled input.
	 */
	public long getLastActivity() {
		InputMultiplexerIntercepter multiplexer = MentalRep.getMultiplexer();
		// The later of the two stamps wins. With a multiplexer stamp of 1000, ownStamp 5000 and
		// now 8000, the result is 3000 ms.
		long last = Utils.nonNull(multiplexer) ? Math.max(multiplexer.getLastActivity(), ownStamp) : ownStamp;
		return System.currentTimeMillis() - last;
	}

	/**
	 * True while the application is asleep. Any input since it fell asleep wakes it here, so the
	 * render loop resumes on the first frame after the user comes back.
	 */
	public boolean isSleeping() {
		// Wakes on the same threshold that put it to sleep. The last input must be under 60000 ms
		// ago.
		if (sleeping.get() && getLastActivity() < SLEEP_TIME) {
			setSleeping(false);
		}
		return sleeping.get();
	}

	/**
	 * Listeners get true when the application falls asleep and false when it wakes.
	 */
	public void addListener(Consumer2<Boolean> listener) {
		listeners.add(listener);
	}

	/**
	 * Starts a new LoginSession (a new database row) after a sign-in, ending any earlier one first.
	 */
	public synchronized void setloginSession() {
		// Sessions still open are saved under the old login session before it is replaced.
		logOut();
		// Idle time from before the sign-in would otherwise lock the user out again on the next
		// tick.
		stamp();
		lockedOut = false;
		try {
			// If this throws, loginSession stays null from logOut, and record records nothing
			// until the next sign-in.
			loginSession = new LoginSession();
		} catch (Exception ex) {
			MentalRep.log(ex);
		}
		// Called for its side effect. The fresh stamp makes idle near zero, which clears sleeping
		// and tells the listeners.
		isSleeping();
	}

	/**
	 * Saves the activity sessions and ends the login session; without a login session it does
	 * nothing.
	 */
	public synchronized void logOut() {
		for (ActivitySession session : sessions.values()) {
			// Each save is tried alone, so one failure neither stops the rest nor keeps the login
			// session open.
			try {
				session.update();
			} catch (Exception ex) {
				MentalRep.log(ex);
			}
		}
		sessions.clear();
		// With no current key, the first recorded tick after this counts a visit.
		currentKey = null;
		if (Utils.nonNull(loginSession)) {
			LoginSession ending = loginSession;
			// The field is cleared before ending.logOut runs, so the monitor holds no session even
			// if that call throws.
			loginSession = null;
			ending.logOut();
		}
	}

	private void stamp() {
		ownStamp = System.currentTimeMillis();
		InputMultiplexerIntercepter multiplexer = MentalRep.getMultiplexer();
		if (Utils.nonNull(multiplexer)) {
			multiplexer.setActivityStamp();
		}
	}

	private void setSleeping(boolean sleep) {
		// Fires only on a real change. Two setSleeping(true) calls in a row notify the listeners
		// once.
		if (sleeping.compareAndSet(!sleep, sleep)) {
			for (Consumer2<Boolean> listener : listeners) {
				try {
					listener.accept(sleep);
				} catch (Exception ex) {
					MentalRep.log(ex);
				}
			}
		}
	}

	private boolean isLoggedIn() {
		// Signed in means a latch exists and has counted down to zero. A missing latch counts as
		// signed out.
		return Utils.nonNull(MentalRep.getLoginLatch()) && MentalRep.getLoginLatch().getCount() < 1;
	}

	/**
	 * Shows the re-authentication page on the graphics thread; forceLoginScreen also ends the
	 * login session.
	 */
	private void lockOut() {
		// Set before the task is made, so the next tick does not queue a second lock-out.
		lockedOut = true;
		new Task() {
			@Override
			public void action() {
				DialogUtils.forceLoginScreen(ForceLoginAuthoPage.INACTIVITY_MESSAGE);
			}
		};
	}

	/**
	 * Adds the time since the last tick to the session of the current mode and sub-mode. Entering
	 * another mode or sub-mode counts a visit and saves the session that was left.
	 */
	private synchronized void record(long now) {
		Observer mode = CoachBucket.getMode();
		// Any tick that is not recorded forgets the current key. Coming back then counts as a new
		// visit.
		if (Utils.isNull(loginSession) || sleeping.get() || Utils.isNull(mode)) {
			currentKey = null;
			return;
		}
		// A new key each tick is fine: sessions are found by value equality.
		ActivityKey key = new ActivityKey(mode.getModeType(), mode.getSubModeType());
		// The map holds at most one session per mode/sub-mode pair for the current login session.
		ActivitySession session = sessions.get(key);
		if (Utils.isNull(session)) {
			session = new ActivitySession(key, loginSession);
			sessions.put(key, session);
		}
		// A visit counts once, on the first recorded tick in a mode/sub-mode.
		if (!key.equals(currentKey)) {
			session.addVisit();
			// The left session may be gone from the map, so it is looked up before being saved.
			if (Utils.nonNull(currentKey) && Utils.nonNull(sessions.get(currentKey))) {
				sessions.get(currentKey).update();
			}
			currentKey = key;
		}
		// At the 10-second rate this adds about 10000 ms a tick.
		session.addTime(now - lastTick);
	}
}
