package com.raltanix.assignment;

import java.util.UUID;

/**
 * State shared by every assignment in one group.
 */
public abstract class GroupShared {
	private final UUID groupID;
	public GroupShared(UUID groupID) {
		this.groupID = groupID;
	}
	
	public UUID getGroupID() {
		return groupID;
	}
	
	/**
	 * Update general data to share with objects in the group
	 */
	protected abstract void update();
}
