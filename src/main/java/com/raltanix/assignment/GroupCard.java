/*
 * Holds one group's shared object and its distinct member assignments. A volatile change flag is
 * set when the card is built and whenever a new member is added; the arbiter reads and clears this
 * flag to decide when to recompute the shared data.
 */
package com.raltanix.assignment;

import com.raltanix.sudoLambda.ArrayList2;

public class GroupCard<T extends Assignment> {
	
	private final GroupShared shared;
	private final ArrayList2<T> assignments;
	private volatile boolean change;
	
	public GroupCard(GroupShared shared) {
		this.shared = shared;	
		this.assignments = new ArrayList2<T>();
		setChange(true);
	}
	
	public ArrayList2<T> getAssignments(ArrayList2<T> out) {
		out.addAll(assignments);
		return out;
	}
	
	public GroupShared getShared() {
		return shared;
	}
	
	/**
	 * Duplicates are found through equals, which for group assignments compares assignment ids.
	 * Only a real addition marks the card as changed.
	 */
	public void add(T assignment) {
		if(!this.assignments.contains(assignment)) {
			this.assignments.add(assignment);
			change = true;
		}
	}
	
	public boolean containsAssignment(T assignment) { 
		return assignments.contains(assignment);
	}

	@Override
	public String toString() { 
		return assignments.toString();
	}

	public boolean isChange() {
		return change;
	}

	public void setChange(boolean change) {
		this.change = change;
	}
	
}
