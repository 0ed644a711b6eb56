/*
 * Declares one no-argument, no-result method, removeNonExistingItems, for implementers.
 */
package com.raltanix.practiceplan;

public interface RepSourceDeletable {
	public void removeNonExistingItems();
}
