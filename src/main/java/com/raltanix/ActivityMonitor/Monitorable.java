package com.raltanix.ActivityMonitor;

import com.raltanix.enums.SubModeType;
import com.raltanix.utils.Utils;

/**
 * Base of the mode screens: holds the mode and the current sub-mode the ActivityMonitor records
 * time under. Sub-screens and dialogs move the sub-mode while they are open.
 */
public abstract class Monitorable implements Observer {

	private final String modeType;
	/**
	 * Volatile because screens set it on their own thread while the monitor's executor reads it in
	 * record.
	 */
	private volatile String subModeType;

	public Monitorable(String modeType, String subModeType) {
		this.modeType = modeType;
		// Goes through the setter so a null sub-mode is stored as Default from the start.
		setSubModeType(subModeType);
	}

	@Override
	public String getModeType() {
		return modeType;
	}

	@Override
	public String getSubModeType() {
		return subModeType;
	}

	/**
	 * A null sub-mode is stored as SubModeType.Default.
	 */
	public void setSubModeType(String subModeType) {
		this.subModeType = Utils.isNull(subModeType) ? SubModeType.Default.name() : subModeType;
	}
}
