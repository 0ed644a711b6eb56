package com.raltanix.ActivityMonitor;

/**
 * Something whose activity is tracked by screen: both values are enum names, a ModeType name and a
 * SubModeType name.
 */
public interface Observer {

	/**
	 * A ModeType name; together with getSubModeType it forms the ActivityKey time is recorded
	 * under.
	 */
	String getModeType();

	String getSubModeType();
}
