/*
 * Names the scoring rules a TutorAssignment can be graded by.
 */
package com.raltanix.tutor;

public enum TutorAssignmentType 
{
	Time, Decision, Angular,Pass,Both;
}
