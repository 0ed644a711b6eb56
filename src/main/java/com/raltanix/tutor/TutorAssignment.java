/*
 * Wraps one Assignment with the tutor's scoring state and picks, once in the constructor, which
 * scoring rule applies to it. Time-based kinds build up total and correct time through
 * addSpentTime and addTimeDoingRight, while decision-based kinds take a single correct or
 * incorrect flag. getGrade turns whichever state applies into a grade. An override grade, when set
 * to anything but NaN, replaces the computed grade.
 */
package com.raltanix.tutor;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Transfer;
import com.raltanix.utils.Utils;

public class TutorAssignment 
{
// INSTANCE VARIABLES & INITIALIZATION /////////////////////////////////////////////////////////////////////////////////
//// INSTNAMESTK /////////////////////////////////////////////////////////////////////////////////////////////////////////
////// __ASSIGNMENT__ /////////////////////////////////////////////////////////////////////////////////////////////////////
	private float angurlarGrade;
	private String feedback;
	private int timeSpent=0;
	private int timeDoingRight=0;
	/**
	 * NaN marks that no override is set; getGrade checks for it first, so setting NaN again clears
	 * an override.
	 */
	private float overrideGrade=Float.NaN;
	private Assignment asg;
	private boolean decisionCorrect;
	/**
	 * Chosen once in the constructor; it stays null for assignment types none of the branches
	 * cover, and getGrade then falls through to the time ratio.
	 */
	private TutorAssignmentType type;

////// __CONSTRUCTION__ ////////////////////////////////////////////////////////////////////////////////////////////////////
	public TutorAssignment(Assignment asg){
		this.asg=asg;
		decisionCorrect=false;
		// The Gap-targeting check runs before the AssignmentType branches, so a Targeting
		// assignment aimed at a gap gets Angular whatever its AssignmentType is.
		if((this.asg instanceof Targeting)&&Utils.equals(((Targeting)this.asg).getTargetType(), Targeting.TargetType.Gap)) this.type=TutorAssignmentType.Angular;
		else if (this.asg.getType()==AssignmentType.Block | this.asg.getType()==AssignmentType.Run | this.asg.getType()==AssignmentType.Target )this.type=TutorAssignmentType.Time;
		else if(this.asg.getType()==AssignmentType.Option)this.type=TutorAssignmentType.Decision;
		else if(this.asg.getType()==AssignmentType.Transfer){
			// A pass transfer is graded by the decision flag alone; every other transfer type is
			// marked Both.
			if(((Transfer)asg).getTransferType()==Transfer.TransferType.Pass) this.type=TutorAssignmentType.Pass;
			else this.type=TutorAssignmentType.Both;
		}
		else this.type=null;
	}

//// INSTACCESSORSTK /////////////////////////////////////////////////////////////////////////////////////////////////////
////// FeedbackGetter/Setter ///////////////////////////////////////////////////////////////////////////////////////////
	public String getFeedback(){
		return this.feedback;
	}

	public void setFeedback(String s){
		this.feedback=s;
	}

////// DecisionSetter //////////////////////////////////////////////////////////////////////////////////////////////////
	public void setDecisionCorrect(boolean correct){
		this.decisionCorrect=correct;
	}

////// AssignmentGetter ////////////////////////////////////////////////////////////////////////////////////////////////
	public Assignment getAssignment(){
		return this.asg;
	}

////// GradeGetter /////////////////////////////////////////////////////////////////////////////////////////////////////
	public float getGrade(){
		// Order of precedence: the override, then the correct flag for Decision and Pass, then the
		// time ratio for every other type, including Angular, Both and null.
		if(!Float.isNaN(this.getOverrideGrade())) return this.getOverrideGrade();
		else if(this.getType()==TutorAssignmentType.Decision||this.getType()==TutorAssignmentType.Pass){
			if(decisionCorrect) return 1.0f;
			else return 0.0f;
		}
		else return ((float)timeDoingRight)/timeSpent;
	}

////// TimeDoingRightGetter ///////////////////////////////////////////////////////////////////////////////////////////////
	public int getTimeDoingRight(){
		return timeDoingRight;
	}

////// TimeSpentGetter /////////////////////////////////////////////////////////////////////////////////////////////////////
	public int getTimeSpent(){
		return timeSpent;
	}

////// TypeGetter /////////////////////////////////////////////////////////////////////////////////////////////////////////
	public TutorAssignmentType getType(){
		return this.type;
	}

////// SpentTimeAdd ///////////////////////////////////////////////////////////////////////////////////////////////////////
	public void addSpentTime(int toAdd){
		timeSpent+=toAdd;
	}

////// DoingRightTimeAdd//////////////////////////////////////////////////////////////////////////////////////////////////
	public void addTimeDoingRight(int toAdd){
		timeDoingRight+=toAdd;
	}

////// EqualsOverride //////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean equals(Object toCheck){
		// Equality follows the identity of the wrapped Assignment, so a TutorAssignment equals its
		// own Assignment object and any other wrapper of that same object.
		if (toCheck instanceof Assignment)
			return this.asg==toCheck;
		if (toCheck instanceof TutorAssignment)
			return this.asg==((TutorAssignment)toCheck).asg;
		return false;
	}

////// OverrideGrade /////////////////////////////////////////////////////////////////////////////////////////////////////
	public float getOverrideGrade() {
		return overrideGrade;
	}
	public void setOverrideGrade(float overrideGrade) {
		this.overrideGrade = overrideGrade;
	}
}
