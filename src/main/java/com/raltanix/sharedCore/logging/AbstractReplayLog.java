package com.raltanix.sharedCore.logging;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This is a utility class to log GUI actions in LibGDX.  This class intercepts Events
 * from the client's application and hands them to the log.  Once the log is complete
 * issue a terminate() call.
 *
 */
public abstract class AbstractReplayLog {

	/** The launch time of this log. */
	public static final long START_TIME = System.currentTimeMillis();
	
	/**
	 * Written only inside changeMode and read through synchronized getters; every event built by
	 * this class stamps the current values, which stay null until the first mode change.
	 */
	private volatile String mode;
	private volatile String subModeType;
	
	abstract public boolean isTerminated();
	
	/** Adds the action to the protocol.*/
	public abstract void addAction(ReplayEvent action);
	
	public abstract void handleException(Throwable t);
	
	/**
	 * The event copies the list, so later changes to the caller's list do not alter what was
	 * logged; a null scenario logs nothing.
	 */
	public synchronized void setScenario(ArrayList<UUID> scenario) {
		// Every logging method here catches any exception and hands it to handleException wrapped
		// in a ReplayLogException, so input handling in the caller never sees a logging failure.
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && scenario != null && ReplayAction.SCENARIO_CHANGE.isLoggable()) addAction(ReplayEvent.scenarioChangeEvent(scenario, getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	
	public synchronized void login() {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.LOGIN.isLoggable()) addAction(ReplayEvent.Login(getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	

	/** Call this each time a key is pressed. */
	public synchronized void keyDown(int keycode) {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.KEY_DOWN.isLoggable()) addAction(ReplayEvent.keyDownEvent(keycode, getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	/** Call this each time a key is released. */
	public synchronized void keyUp(int keycode)  {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.KEY_UP.isLoggable()) addAction(ReplayEvent.keyUp(keycode, getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	/** Call this each time a key is typed. */
	public synchronized void keyTyped(char character)  {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.KEY_TYPED.isLoggable()) addAction(ReplayEvent.keyTyped(character, getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	
	/** Call this each time a password has started to be entered. */
	public synchronized void password(boolean is)  {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.PASSWORD_INPUT.isLoggable()) {
				//we also need to reset the password state of ReplayActon so
				//we need to generate this in a set order.  Chances are
				//it will never fail but this a safety measure for that
				//case.
				try {
					// passwordInput returns null when is is false, so only the start of password
					// entry is added; the end is recorded only by clearing the flag.
					ReplayEvent event = ReplayEvent.passwordInput(is, getMode(), getSubMode());
					if(is) addAction(event);
				} finally {
					// Runs even if building or adding the event throws, so the lock on key events
					// always follows the latest call; while it is set, KEY_DOWN, KEY_UP and
					// KEY_TYPED are never logged.
					ReplayAction.setPassword(is);
				}
			}
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}

	/** Call this each time the mouse or finger is pressed or touches the screen. */
	public synchronized void touchDown(int screenX, int screenY, int pointer, int button)  {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.TOUCH_DOWN.isLoggable()) addAction(ReplayEvent.touchDown(screenX,screenY, pointer, button, getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	/** Call this each time the mouse or finger is released or stops touching the screen. */
	public synchronized void touchUp(int screenX, int screenY, int pointer, int button)  {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.TOUCH_UP.isLoggable()) addAction(ReplayEvent.touchUp(screenX, screenY, pointer, button, getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	/** Call this each time the mouse or finger is dragged or moved. */
	public synchronized void touchDragged(int screenX, int screenY, int pointer)  {
		//there can be a lot of these calls - where possible they
		//should be logging should be throttled.
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.TOUCH_DRAGGED.isLoggable()) addAction(ReplayEvent.touchDragged(screenX, screenY, pointer, getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	/** Call this each time the mouse or finger is moved. */
	public synchronized void mouseMoved(int screenX, int screenY)  {
		//there can be a lot of these calls - where possible they
		//should be logging should be throttled.
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.MOUSE_MOVED.isLoggable()) addAction(ReplayEvent.mouseMoved(screenX, screenY, getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	
	/** Call this each time the mouse or finger is scrolled. */
	public synchronized void scrolled(int amount)  {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.SCROLLED.isLoggable()) addAction(ReplayEvent.scrolled(amount, getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}

	public synchronized void startLoading() {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.LOADING_START.isLoggable()) addAction(ReplayEvent.startLoading(getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	
	public synchronized void endLoading() {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.LOADING_END.isLoggable()) addAction(ReplayEvent.endLoading(getMode(), getSubMode()));
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}
	
	/**
	 * The MODE_CHANGE event carries the new mode and submode, not the ones in force before the
	 * call.
	 */
	public synchronized void changeMode(String mode, String subMode) {
		try {
			//avoid recording any log events after the log has been terminated.
			if(!isTerminated() && ReplayAction.MODE_CHANGE.isLoggable()) addAction(ReplayEvent.changeMode(mode, subMode));
			//if log is terminated dont change state.
			if(!isTerminated()){
				this.mode = mode;
				this.subModeType = subMode;
			}
		} catch (Exception e) {
			handleException(new ReplayLogException(e));
		}
	}

	public synchronized String getMode() {
		return mode;
	}

	public synchronized String getSubMode() {
		return subModeType;
	}
	
	public abstract void terminate();
}
