package com.raltanix.graphics;

/**
 * enum class to indicate the state/mode the main game is in
 * 
 */
public enum UIState {	
	/**
	 * Which editor the main game is currently showing.
	 */
	PlayEditor, FormationEditor
}
