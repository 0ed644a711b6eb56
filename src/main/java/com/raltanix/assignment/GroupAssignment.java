/*
 * Base class for assignments that belong to a group sharing one GroupShared object. Lookups and
 * registration go through the GroupAssignmentArbiter of the global pre-snap manager, keyed by the
 * group id that getID returns. Each instance also carries its own assignment id, drawn from
 * Global.getUID, and equals and hashCode compare only that id. This is why the arbiter's cards
 * treat two instances as the same member only when their assignment ids match. Subclasses supply
 * the shared object through createGroupShared, which the arbiter calls when a group is first
 * registered.
 */
package com.raltanix.assignment;

import com.raltanix.global.Global;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.UUID;

/**
 * 
 * it is important that classes that support the class can override the hash and equals method
 * 
 * SHOULD ONLY COMPARE ASSIGNMENT IDS
 *
 */
public abstract class GroupAssignment extends Assignment {
	
	private static final long serialVersionUID = 8346800790193002826L;
	public static long serialVersionUID_Public = serialVersionUID;
	/**
	 * This field is transient, so a deserialized instance has no group until setGroupID is called.
	 * getID and getGroupID both return it.
	 */
	protected transient UUID groupID;
	private UUID assignmentID;
	public GroupAssignment(UUID groupID, UUID agentID) {
		super(agentID);
		this.groupID = groupID;
		resetAssignmentID();
	}
	
	public ArrayList2<GroupAssignment> getGroupAssignments(ArrayList2<GroupAssignment> asgmts) {
		return Global.manager.preSnapMng.getGroupArbiter().getGroupAssignments(getID(), asgmts);
	}
	
	public GroupShared registerAssignment() {
		return Global.manager.preSnapMng.getGroupArbiter().registerAssignment(this);
	}
	
	/**
	 * Returns null when the requested class or the group's shared object is null. Throws if the
	 * shared object is not of the requested type, and otherwise fetches it again and casts it.
	 */
	public <T extends GroupShared>T getGroupShared(Class<T> groupSharedClass) {
		GroupShared shared = Global.manager.preSnapMng.getGroupArbiter().getGroupShared(getID());
		if(Utils.nonNull(groupSharedClass) && Utils.nonNull(shared)) {
			if(!groupSharedClass.isAssignableFrom(shared.getClass())) {
				throw new IllegalArgumentException("The specified type: "
						+groupSharedClass.getSimpleName()+" is not "
						+"compatible with the shared group type:" + shared.getClass().getSimpleName());
			}
		} else {
			return null;
		}
		return  (T) Global.manager.preSnapMng.getGroupArbiter().getGroupShared(getID());
	}
	
	public UUID getID() {
		return groupID;
	}
	
	public UUID getGroupID() {
		return groupID;
	}
	
	public void setGroupID(UUID groupID) {
		this.groupID = groupID;
	}
	
	abstract Object getGroupAssignmentKey();
	
	@Override
	public int hashCode() { 
		return assignmentID.hashCode();
	}
	
	@Override
	public boolean equals(Object o) { 
		return (o instanceof GroupAssignment) ? Utils.equals(this.assignmentID,((GroupAssignment) o).assignmentID) : false;
	}

	public UUID getAssignmentID() {
		return assignmentID;
	}

	public void resetAssignmentID() {
		this.assignmentID = Global.getUID();
	}
	
	/**
	 * Serialized data without an assignmentID gets a fresh one, so hashCode and equals keep
	 * working.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		if(Utils.isNull(this.assignmentID)) {
			//create fresh ID
			resetAssignmentID();
		}
	}
	
	abstract GroupShared createGroupShared();
	
}
