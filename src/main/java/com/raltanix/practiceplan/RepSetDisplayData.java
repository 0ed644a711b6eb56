/*
 * Holds a rep set together with a rep count and an average grade as final fields for display.
 */
package com.raltanix.practiceplan;

public class RepSetDisplayData
{
	public final RepSet REPSET;
	public final int REPS;
	public final float AVG_GRADE;
	public RepSetDisplayData(RepSet rs, int reps, float avgGrade)
	{
		REPSET = rs;
		REPS = reps;
		AVG_GRADE = avgGrade;
	}
}
