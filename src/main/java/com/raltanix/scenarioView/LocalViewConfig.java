/*
 * A ViewConfig persisted to user preferences: save writes the inherited LOCAL value as JSON under
 * ASSIGNMENT_VIEW_SCHEMATIC, then flushes the preferences.
 */
package com.raltanix.scenarioView;

import com.raltanix.Settings.PrefUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public class LocalViewConfig extends ViewConfig {
	
	private static final long serialVersionUID = -127592790704019269L;
	public LocalViewConfig() {
		super();
    }
	public LocalViewConfig(String json) {
		super(json);
    }
	@Override
	public void save() {
		String s = Utils.toJson(LOCAL);
		MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.ASSIGNMENT_VIEW_SCHEMATIC, s);
		MentalRep.getPrefs().saveUserPrefs();
	}
}
