package com.raltanix.practiceplan;

import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.AlphanumComparator;
import com.raltanix.utils.Utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper class around RepSet that makes it comparable. It does this by updating the stats for a repset and then using those stats to compare any two repsets
 *
 */
public class RepsetComparable implements Comparable<RepsetComparable> {

	private static AlphanumComparator alphanumComparator = new AlphanumComparator();
	private int userReps = 0;
	private int requiredReps = 0;
	private float averageGrade = 0;
	private long lastRepCheckTime = 0;
	private RepSet repSet;
	private long dueDate = 0;


	private String repSetName = "";

	public RepsetComparable(int userReps, int requiredReps, float averageGrade, long dueDate, String repsetName) {
		super();
		this.userReps = userReps;
		this.requiredReps = requiredReps;
		this.averageGrade = averageGrade;
		this.repSetName = repsetName;
		this.dueDate = dueDate;
	}


	/**
	 * Instantiate from repset, which also updates the stats of the repset before comparing it
	 */
	public RepsetComparable(RepSet repSet) {
		super();
		this.repSet = repSet;
		updateStats();
	}


	public void updateStats() {
		// Stats are refetched from the DAO at most once every 10 seconds and never in unit tests.
		// A failed fetch is logged, and the old values are kept and retried on the next call.
		if(System.currentTimeMillis() - lastRepCheckTime > TimeUnit.SECONDS.toMillis(10) && !MentalRep.IS_UNIT_TEST){
			try {
				// The grade call passes 3 as an extra argument.
				userReps = MentalRep.getPlayRepDAO().getUserEntryCountBeforeDate(Global.ion.getIdentity().getEmail(), new Date().toString(), repSet.getUID().toString());
				averageGrade = MentalRep.getPlayRepDAO().getGradeForUserBeforeDate(Global.ion.getIdentity().getEmail(), new Date().toString(), 3, repSet.getUID().toString());
				lastRepCheckTime = System.currentTimeMillis();
			}
			catch(Exception ex) {
				MentalRep.log(ex);
			}
		}
	}

	public boolean isDueDatePast() {
		return getDueDate().before(new Date(System.currentTimeMillis()));
	}
	
	public boolean isComplete() {
		return getUserReps() >= getRequiredReps();
	}

	public int getRequiredReps() {
		// When a rep set is wrapped, its live values replace the numbers passed to the
		// constructor.
		return Utils.nonNull(repSet) ? repSet.getNumberReps() : requiredReps;
	}

	public int getUserReps() {
		updateStats();
		return userReps;
	}

	public float getAverageGrade() {
		updateStats();
		return averageGrade;
	}

	public float getCompletionPercentage() {
		// The denominator is at least 1, so zero required reps gives no division by zero. The
		// result is capped at 1, so for example 12 of 10 reps gives 1.0.
		return Math.min(1.0f, getUserReps() / Math.max(1.0f,((float)getRequiredReps())));
	}

	public String getRepSetName() {
		return Utils.nonNull(repSet) ? repSet.getHumanName() : repSetName;
	}

	public Date getDueDate() {
		// Negative due times are treated as the epoch.
		long timeToReturn = Utils.nonNull(repSet) ? repSet.getDueDate() : dueDate;

		//don't return negative times
		timeToReturn = timeToReturn < 0 ? 0 : timeToReturn;
		
		return new Date(timeToReturn);
	}

	private int compareAlphabet(RepsetComparable o) {
		return alphanumComparator.compare(this.getRepSetName(), o.getRepSetName());
	}
	
	private int compareDates(RepsetComparable o) {
		return this.getDueDate().compareTo(o.getDueDate());
	}
	
	private int compareCompletionPercentage(RepsetComparable o) {
		return Float.compare(this.getCompletionPercentage(), o.getCompletionPercentage());
	}


	@Override
	public int compareTo(RepsetComparable o) {
		int cmpVal = 0;

		// Incomplete sets sort before complete ones.
		if(!this.isComplete() && o.isComplete()) {
			return -1;
		}
		if(this.isComplete() && !o.isComplete()) {
			return 1;
		}
		if(!this.isComplete()) {
			//Sort dates first
			cmpVal = compareDates(o);
			if(cmpVal == 0) {
				//if dates are the same, sort on completion (ie how low is the completion)
				cmpVal = -compareCompletionPercentage(o);
			}
		}
		else{
			compareDates(o);
			//sort on completion (ie how high is the completion)
			cmpVal = Float.compare(this.getUserReps(), o.getUserReps());
		}

		//if they are still the same for some reason, compare on name - that way they don't look like duplicates
		if(cmpVal == 0) {
			cmpVal =compareAlphabet(o);
		}

		return cmpVal;
	}

	@Override
	public String toString() {
		return "RepSet Comparable - " + this.getRepSetName();
	}
	
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof RepsetComparable)) return false;
		RepsetComparable other = (RepsetComparable) o;
		
		//if they both have a repset, compare the repsets
		if(!Utils.isNull(this.repSet) &&  !Utils.isNull(other.repSet)) {
			return Utils.equals(this.repSet, other.repSet);
		}
		//if either of them dont have a repset, compare names
		else {
			return Utils.equals(this.getRepSetName(), other.getRepSetName());
		}
	}
}
