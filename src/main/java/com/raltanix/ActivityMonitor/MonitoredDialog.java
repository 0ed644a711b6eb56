package com.raltanix.ActivityMonitor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.raltanix.enums.ModeType;
import com.raltanix.enums.SubModeType;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog tracked as a sub-mode of the screen that opened it: showing it moves the screen's
 * sub-mode to this dialog's type, and leave() moves it back to the latest of the screen's monitored
 * dialogs still shown, or to the sub-mode the screen had before its first one. Steps of a chain
 * that are hidden without leaving are passed over.
 */
public abstract class MonitoredDialog extends Dialog2 implements Observer {

	/**
	 * Dialogs shown and not yet left, oldest first.
	 */
	private static final List<MonitoredDialog> OPEN = new ArrayList<>();

	/**
	 * A null generator means no screen: the mode is LOGIN, and enter and leave never change a
	 * sub-mode.
	 */
	private final ModeScreen generator;
	private final SubModeType subModeType;
	private final String modeType;
	private String baseSubModeType;

	public MonitoredDialog(ModeScreen generator, SubModeType subModeType, String title) {
		super(title);
		this.generator = generator;
		this.subModeType = subModeType;
		this.modeType = Utils.nonNull(generator) ? generator.getModeType() : ModeType.LOGIN.name();
	}

	public MonitoredDialog(ModeScreen generator, SubModeType subModeType, String title, WindowStyle style) {
		super(title, style);
		this.generator = generator;
		this.subModeType = subModeType;
		this.modeType = Utils.nonNull(generator) ? generator.getModeType() : ModeType.LOGIN.name();
	}

	@Override
	public Dialog2 show(Stage stage, Action action) {
		enter();
		return super.show(stage, action);
	}

	private void enter() {
		if (Utils.isNull(generator)) {
			return;
		}
		// Taking this dialog out first means showing it again moves it to the end. It also keeps
		// it from finding itself as the screen's first dialog.
		OPEN.remove(this);
		MonitoredDialog first = null;
		for (MonitoredDialog dialog : OPEN) {
			if (dialog.generator == generator) {
				first = dialog;
				break;
			}
		}
		// Every dialog of a chain takes its base from the screen's oldest open one. If the screen
		// is in Default when A opens, then B, both bases are Default, not A's type.
		baseSubModeType = Utils.isNull(first) ? generator.getSubModeType() : first.baseSubModeType;
		OPEN.add(this);
		// getSubModeType turns a null type into Default.
		generator.setSubModeType(getSubModeType());
	}

	/**
	 * Hands the screen its sub-mode back; calling it again, or for a dialog never shown, does
	 * nothing.
	 */
	public void leave() {
		// remove returns false when the dialog was never shown or has already left.
		if (!OPEN.remove(this)) {
			return;
		}
		MonitoredDialog shown = null;
		// The loop keeps the last match, which is the latest of the screen's dialogs still on a
		// stage.
		for (MonitoredDialog dialog : OPEN) {
			// A dialog hidden without leave has no stage and is passed over.
			if (dialog.generator == generator && Utils.nonNull(dialog.getStage())) {
				shown = dialog;
			}
		}
		if (Utils.nonNull(shown)) {
			generator.setSubModeType(shown.getSubModeType());
		} else {
			// Nothing of this screen is still shown, so its stale entries are dropped. A later
			// dialog then takes the screen's current sub-mode as its base. The loop counts down so
			// removal does not skip entries.
			for (int i = OPEN.size() - 1; i >= 0; i--) {
				if (OPEN.get(i).generator == generator) {
					OPEN.remove(i);
				}
			}
			// This dialog's base is the chain's base: the sub-mode the screen had before its first
			// dialog.
			generator.setSubModeType(baseSubModeType);
		}
	}

	@Override
	public String getModeType() {
		return modeType;
	}

	@Override
	public String getSubModeType() {
		return Utils.isNull(subModeType) ? SubModeType.Default.name() : subModeType.name();
	}
}
