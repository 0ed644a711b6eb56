/*
 * Kinds of change a play editor event can describe.
 */
package com.raltanix.modeScreens;

public enum PlayEditorChangeEventType
{
	SCENARIO_CHANGE,
	PLAYER_CHANGE,
	SNAP,
	SCHEME_CHAMGE;
}
