/*
 * Pairs a mode name with a sub-mode name as a map key, with equality and hashing over both fields
 * so equal pairs find the same entry.
 */
package com.raltanix.ActivityMonitor;

import java.util.Objects;

/**
 * The mode/sub-mode pair an ActivitySession is recorded under.
 */
public class ActivityKey {

	public final String modeType;
	public final String subModeType;

	public ActivityKey(String modeType, String subModeType) {
		this.modeType = modeType;
		this.subModeType = subModeType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ActivityKey)) {
			return false;
		}
		ActivityKey other = (ActivityKey) obj;
		// Objects.equals accepts null fields, so two keys with both names null are equal.
		return Objects.equals(modeType, other.modeType) && Objects.equals(subModeType, other.subModeType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(modeType, subModeType);
	}

	@Override
	public String toString() {
		// A null part prints as "null", e.g. ("Play", null) gives "Play:null".
		return modeType + ":" + subModeType;
	}
}
