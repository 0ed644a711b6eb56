/*
 * Records one input or state-change event: the timestamp is taken at construction, and static
 * factories set the action plus only the fields that kind carries, leaving the rest null.
 * Instances serialize through Java serialization or to JSON through a shared Gson instance, and
 * the log class builds most of them through these factories.
 */
package com.raltanix.sharedCore.logging;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ReplayEvent extends MurphyEvent {
	
  private static final long serialVersionUID = 5013359788358145557L;
  /**
   * Public, mutable static holding the same number as serialVersionUID.
   */
  public static long serialVersionUID_Public = 5013359788358145557L;
  /**
   * One Gson shared by every instance for toJson.
   */
  private static Gson gson = new Gson();
	
	private ReplayAction action;
	private Long time;
	private Integer x, y;
	private Integer pointer;
	private Integer button;
	private Integer keyCode;
	private Character character;
	private Integer scrollAmount;
	private ArrayList<UUID> scenario;
	private String mode;
	private String subModeType;
	
 public ReplayEvent(ReplayAction action, String mode, String subMode) {
		this.action = action;
		this.mode = mode;
		this.subModeType = subMode;
		// The clock is read here, so each factory stamps the event at the moment it builds it.
		time = System.currentTimeMillis();
	}
	
	public static ReplayEvent scenarioChangeEvent(ArrayList<UUID> scenario, String mode, String subMode){
		// Fails fast on null before any event is made.
		if(scenario == null) throw new NullPointerException();
		ReplayEvent ev = new ReplayEvent(ReplayAction.SCENARIO_CHANGE, mode, subMode);
		// Copies the list so later changes to the caller's list do not alter the recorded
		// scenario.
		ev.scenario = new ArrayList<UUID>(scenario);
		return ev;
	}
	
	public static ReplayEvent keyDownEvent(int keyCode, String mode, String subMode){
		ReplayEvent ev = new ReplayEvent(ReplayAction.KEY_DOWN, mode, subMode);
		ev.keyCode = keyCode;
		return ev;
	}
	public static ReplayEvent keyUp(int keyCode, String mode, String subMode){
		ReplayEvent ev = new ReplayEvent(ReplayAction.KEY_UP, mode, subMode);
		ev.keyCode = keyCode;
		return ev;

	}

	public static ReplayEvent passwordInput(boolean is, String mode, String subMode){
		// Returns null when is is false; the log class adds the event only when is is true.
		if(is){
			return new ReplayEvent(ReplayAction.PASSWORD_INPUT, mode, subMode);
		}else{
			return null;
		}
	}
	public static ReplayEvent Login(String mode, String subMode){
		return new ReplayEvent(ReplayAction.LOGIN, mode, subMode);
	}
	public static ReplayEvent keyTyped(char character, String mode, String subMode){
		ReplayEvent ev = new ReplayEvent(ReplayAction.KEY_TYPED, mode, subMode);
		ev.character = character;
		return ev;
	}
	
	public static ReplayEvent touchDown(int screenX, int screenY, int pointer,
			int button, String mode, String subMode) {
		ReplayEvent ev = new ReplayEvent(ReplayAction.TOUCH_DOWN, mode, subMode);
		// The screen coordinates are stored exactly as passed in, with no conversion.
		ev.x = screenX;
		ev.y = screenY;
		ev.pointer = pointer;
		ev.button = button;
		return ev;
	}

	public static ReplayEvent touchUp(int screenX, int screenY, int pointer,
			int button, String mode, String subMode) {
		ReplayEvent ev = new ReplayEvent(ReplayAction.TOUCH_UP, mode, subMode);
		ev.x = screenX;
		ev.y = screenY;
		ev.pointer = pointer;
		ev.button = button;
		return ev;
	}


	public static ReplayEvent touchDragged(int screenX, int screenY,
			int pointer, String mode, String subMode) {
		// Drag events carry no button, so button stays null.
		ReplayEvent ev = new ReplayEvent(ReplayAction.TOUCH_DRAGGED, mode, subMode);
		ev.x = screenX;
		ev.y = screenY;
		ev.pointer = pointer;
		return ev;
	}


	public static ReplayEvent mouseMoved(int screenX, int screenY, String mode, String subMode) {
		ReplayEvent ev = new ReplayEvent(ReplayAction.MOUSE_MOVED, mode, subMode);
		ev.x = screenX;
		ev.y = screenY;
		return ev;
	}


	public static ReplayEvent scrolled(int amount, String mode, String subMode) {
		ReplayEvent ev = new ReplayEvent(ReplayAction.SCROLLED, mode, subMode);
		ev.scrollAmount = amount;
		return ev;
	}
	//No location
	public static ReplayEvent startLoading(String mode, String subMode){
		return new ReplayEvent(ReplayAction.LOADING_START, mode, subMode);
	}
	//No location
	public static ReplayEvent endLoading(String mode, String subMode){
		return new ReplayEvent(ReplayAction.LOADING_END, mode, subMode);
	}
	
	/**
	 * The mode and sub-mode stored here are the ones being switched to, since the log class calls
	 * this before it updates its own state.
	 */
	public static ReplayEvent changeMode(String modeName, String modeType){
		return new ReplayEvent(ReplayAction.MODE_CHANGE, modeName, modeType);
	}
	public static ReplayEvent startupCompletion(String mode, String subMode){
		return new ReplayEvent(ReplayAction.START_UP_COMPLETION, mode, subMode);
	}
	/**
	 * Gson skips null fields by default, so each kind's JSON holds only its own fields plus
	 * action, time and the modes.
	 */
	public String toJson() {
	  return gson.toJson(this);
	}
	
	@Override
	public String toString() {
	  return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
  public long getTime() {
    // Unboxes time, so it throws NullPointerException after setTime(null).
    return time;
  }
  public ReplayAction getAction() {
    return action;
  }
  public int getX() {
    // Unboxing throws NullPointerException for kinds that never set x, such as key or loading
    // events; the same holds for the other int getters below.
    return x;
  }
  public int getY() {
    return y;
  }
  /** NOTE: when a pointer touches the phone's screen it uses the ID 0, at which point additional fingers that touch the phone's screen use a pointer ID of 1,2, etc... */
  public int getPointer() {
    return pointer;
  }
  public int getButton() {
    return button;
  }
  public int getKeyCode() {
    return keyCode;
  }
  public int getScrollAmount() {
    return scrollAmount;
  }
  public ArrayList<UUID> getScenario() {
    return scenario;
  }
  public String getMode() {
    return mode;
  }
  /**
   * Set only by keyTyped; for other kinds, unboxing the null character throws.
   */
  public char getCharacter(){
	  return character;
  }
  /**
   * Setters change fields without checking that they fit the action, so an event can hold fields
   * its kind never sets.
   */
  public void setAction(ReplayAction action) {
	this.action = action;
  }
  public void setTime(Long time) {
	this.time = time;
  }
  public void setX(Integer x) {
	this.x = x;
  }
  public void setY(Integer y) {
	this.y = y;
  }
  public void setPointer(Integer pointer) {
	this.pointer = pointer;
  }
  public void setButton(Integer button) {
	this.button = button;
  }
  public void setKeyCode(Integer keyCode) {
	this.keyCode = keyCode;
  }
  public void setScrollAmount(Integer scrollAmount) {
	this.scrollAmount = scrollAmount;
  }
  public void setCharacter(Character character) {
	this.character = character;
  }
  /**
   * Stores the given list itself, unlike scenarioChangeEvent, which copies it.
   */
  public void setScenario(ArrayList<UUID> scenario) {
	this.scenario = scenario;
  }
  public void setMode(String mode) {
	this.mode = mode;
	}
}
