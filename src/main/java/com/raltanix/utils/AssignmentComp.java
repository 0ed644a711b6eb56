/*
 * Orders assignments by ascending priority, returning the difference of the two priorities.
 */
package com.raltanix.utils;

import com.raltanix.assignment.Assignment;

import java.util.Comparator;

public class AssignmentComp implements Comparator<Assignment>{
	
	public AssignmentComp() {
	}

	@Override
	public int compare(Assignment o1, Assignment o2) {
		return o1.getPriority() - o2.getPriority();
	}
}
