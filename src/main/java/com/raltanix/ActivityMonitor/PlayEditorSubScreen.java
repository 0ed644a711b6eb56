package com.raltanix.ActivityMonitor;

import com.raltanix.enums.SubModeType;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.utils.Utils;

/**
 * An editor shown inside a mode screen (the play editor's tool box editors). Building one moves the
 * screen's monitored sub-mode to this editor's type, so its time is recorded under it.
 */
public abstract class PlayEditorSubScreen {

	public PlayEditorSubScreen(ModeScreen modeScreen, SubModeType subModeType) {
		// With a null screen or type the sub-mode is left as it was. Nothing here moves it back
		// when the editor closes.
		if (Utils.nonNull(modeScreen) && Utils.nonNull(subModeType)) {
			modeScreen.setSubModeType(subModeType.name());
		}
	}
}
