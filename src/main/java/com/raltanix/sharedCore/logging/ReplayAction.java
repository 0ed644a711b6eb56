/*
 * Lists the kinds of recorded input and decides per call whether one may be logged: actions
 * outside the unthrottled list pass at most once per 20 milliseconds, and key actions are blocked
 * while the shared password flag is set.
 */
package com.raltanix.sharedCore.logging;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Possible actions caught by the monitor.
 */
public enum ReplayAction{
	KEY_DOWN, KEY_UP, KEY_TYPED, TOUCH_DOWN, TOUCH_UP, TOUCH_DRAGGED, MOUSE_MOVED, SCROLLED,SCENARIO_CHANGE,PASSWORD_INPUT, MODE_CHANGE, LOADING_START, LOADING_END, START_UP_COMPLETION,LOGIN;
	
	private static boolean isPassword = false;

	private static final ReplayAction[] UNTHROTTLED_ACTIONS = {KEY_DOWN, KEY_UP, KEY_TYPED, TOUCH_DOWN, TOUCH_UP, SCENARIO_CHANGE,PASSWORD_INPUT,LOGIN, MODE_CHANGE,LOADING_START, LOADING_END,START_UP_COMPLETION, SCROLLED};
	
	private static final ReplayAction[] HUMAN_ACTIONS = {KEY_DOWN, KEY_UP, KEY_TYPED, TOUCH_DOWN, TOUCH_UP, TOUCH_DRAGGED, MOUSE_MOVED, SCROLLED};
	
	/**
	 * Per-constant earliest time the next throttled event may pass; it starts at zero, so the
	 * first check passes.
	 */
	long logTime;

  public boolean isUnthrottledAction() {
		return ArrayUtils.contains(UNTHROTTLED_ACTIONS, this);
  }
  
  public boolean isHumanAction() {
		return ArrayUtils.contains(HUMAN_ACTIONS, this);
  }
	public boolean isThrottle(){
		return System.currentTimeMillis() >= logTime;
	}
	public void setLogTime(){
		logTime = System.currentTimeMillis() + 20;
	}
	public boolean isLoggable(){
		// Example: a MOUSE_MOVED check at time 1000 passes and sets logTime to 1020; a check at
		// 1010 then fails, and one at 1020 passes again.
		boolean value = (isUnthrottledAction() || isThrottle()) && !isPasswordLock();
		if(value) setLogTime();
		return value;
	}
	private boolean isPasswordLock(){
		return ((this == KEY_TYPED)||(this == KEY_DOWN)||(this == KEY_UP)) && isPassword();
	}
	public static boolean isPassword() {
		return isPassword;
	}
	public static void setPassword(boolean isPassword) {
		ReplayAction.isPassword = isPassword;
	}
}
