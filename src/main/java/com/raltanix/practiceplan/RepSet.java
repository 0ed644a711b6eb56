/*
 * Holds a named set of practice reps with a target count and a due date, and hands the reps out
 * one at a time in random order without repeats until each has been drawn once. getNextRep sets
 * the current rep, and the scenario, yard, distance and down getters read from it, so they throw
 * RepSetNotSetException until a rep has been drawn. Once the due date has passed, completion is
 * judged by comparing the user's graded entry count from PlayReportDAO against numberReps. Static
 * helpers load every accessible set from the global store and sort them by due date. Saving pushes
 * a RepSetInfo row built from the same fields.
 */
package com.raltanix.practiceplan;

import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.PlayReportDAO;
import com.raltanix.mySQLManagment.RepSetInfo;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.scenarioView.RepSetViewConfig;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class RepSet extends IOObject implements Comparable<RepSet>
{
	public static final String EXPLORER_NAME = "Rep Sets";
	private static final long serialVersionUID = 1;
	public static long serialVersionUID_Public = 1;
	/**
	 * Target count of graded entries a user must reach; checkIfRepSetCompleted treats an overdue
	 * set as done once the count is at least this value, so 0 makes any overdue set complete.
	 */
	private int numberReps = 0;
	/**
	 * Milliseconds since the epoch in UTC, with -1 meaning no due date; it is boxed, and
	 * getDueDate also maps a null to -1.
	 */
	private Long dueDate = -1L; //the day this set is due
	/**
	 * Every rep in the set, and the serialized list that the random draw pool is refilled from.
	 */
	private ArrayList2<RepSetRep> reps;

	/**
	 * Rep returned by the last getNextRep call, or null when none has been drawn or the set was
	 * empty; it is transient, so it is null again after deserialization.
	 */
	private transient RepSetRep currentSet;
	/**
	 * Reps not yet drawn in the current cycle; it is transient, so readObject rebuilds it from
	 * reps.
	 */
	private transient ArrayList2<RepSetRep> reps_Unused;
	/**
	 * Delegate used by compareTo; it is transient and is recreated in readObject.
	 */
	private transient RepsetComparable repsetComparable;

	private RepSetViewConfig repSetViewConfig;

	/**
	 * Creates an empty set and counts it in the local stats. The transient fields are built here
	 * and again in readObject, because deserialization does not run this constructor.
	 */
	public RepSet(String name)
	{
		super();
		super.setHumanName(name);
		reps = new ArrayList2<RepSetRep>();
		reps_Unused = new ArrayList2<RepSetRep>();
		MentalRep.getLocalStats().incrementRepSetsCreated();
		repsetComparable = new RepsetComparable(this);

		repSetViewConfig = new RepSetViewConfig();
	}

	/**
	 * Draws a random rep from the unused pool and removes it, refilling the pool from reps when it
	 * runs dry. With reps A, B and C, three calls return each rep once in some order, and the
	 * fourth call starts a new cycle. An empty set clears currentSet and returns null.
	 */
	public RepSetRep getNextRep()
	{
		if(reps.isEmpty())
		{
			currentSet = null;
			return null;
		}
		if(reps_Unused.isEmpty())
		{
			reps_Unused.addAll(reps);
		}
		currentSet = Utils.getRandomItem(reps_Unused);
		reps_Unused.remove(currentSet);
		return currentSet;
	}

	public void addRep(RepSetRep REP)
	{
		reps.add(REP);
		setChanged(true);
	}

	public void removeRep(RepSetRep REP)
	{
		reps.remove(REP);
		setChanged(true);
	}

	/**
	 * Copies every rep into the caller's list, which must be non-null, and returns the set's own
	 * list, not the one passed in.
	 */
	public ArrayList2<RepSetRep> getReps(ArrayList2<RepSetRep> reps)
	{
		Utils.requireNonNull(reps);
		reps.addAll(this.reps);
		return this.reps;
	}

	/**
	 * Writes the current rep's scenario key into put and returns put; getNextRep must have drawn a
	 * rep first.
	 */
	public ScenarioKey<PlaybookInfo> getScenario(ScenarioKey<PlaybookInfo> put) throws RepSetNotSetException
	{
		if(Utils.isNull(currentSet))
			throw new RepSetNotSetException(this);
		put.setAs(currentSet.getScenarioKey());
		return put;
	}

	public float getYard() throws RepSetNotSetException
	{
		if(Utils.isNull(currentSet))
			throw new RepSetNotSetException(this);
		return currentSet.getYard();
	}

	public float getDist() throws RepSetNotSetException
	{
		if(Utils.isNull(currentSet))
			throw new RepSetNotSetException(this);
		return currentSet.getSituation().getRandomDist();
	}

	public int getDown() throws RepSetNotSetException
	{
		if(Utils.isNull(currentSet))
			throw new RepSetNotSetException(this);
		return currentSet.getSituation().down;
	}

	/**
	 * Returns true as soon as any id resolves, through the global store, to a part of type cls; an
	 * empty list gives false.
	 */
	private boolean hasItem(Class<?> cls, ArrayList2<UUID> keys)
	{
		for(UUID id : keys)
		{
			if(Global.ion.getPart(id).isType(cls)) return true;
		}
		return false;
	}

	@Override
	public String generateDescription(boolean verbose)
	{
		return "A RepSet by the name of " + super.getHumanName();
	}

	@Override
	public DirID getSide()
	{
		return DirID.Ball;
	}

	@Override
	public DefaultStructureLevel getDefaultStructureLevel()
	{
		return DefaultStructureLevel.NONE;
	}

	/**
	 * Restores the default fields, then rebuilds the draw pool as a full copy of reps, so the
	 * first draw after loading starts a fresh cycle; currentSet stays null until getNextRep is
	 * called.
	 */
	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		this.reps_Unused = new ArrayList2<RepSetRep>(reps);
		this.repsetComparable = new RepsetComparable(this);
	}

	public RepsetComparable getRepsetComparable()
	{
		return repsetComparable;
	}

	public int getNumberReps()
	{
		return this.numberReps;
	}

	public void setNumberReps(int reps)
	{
		this.numberReps = reps;
		setChanged(true);
	}

	/**
	 * Maps a null dueDate to -1, so callers always get a plain long.
	 */
	public long getDueDate()
	{
		if(Utils.nonNull(this.dueDate))
			return this.dueDate;
		else return -1;
	}

	public void setDueDate(long gmtTime)
	{
			// Stores gmtTime unchanged as epoch milliseconds; -1 means no due date.
			this.dueDate = gmtTime;
			setChanged(true);
	}

	/**
	 * Treats the local time as if it were UTC when converting, so 2 pm local becomes 2 pm UTC;
	 * null resets the due date to -1.
	 */
	public void setDueDate(LocalDateTime time)
	{
		if(Utils.nonNull(time))
			this.dueDate = time.toDateTime(DateTimeZone.UTC).getMillis();
		else
			this.dueDate = -1L;
		setChanged(true);
	}

	/***
	 * @method checkIfRepSetCompleted returns true if a repset is "complete", i.e. a user is not required to complete any of the reps in the set
	 * @param userID the user to check if the repset is completed
	 * @return true if the repset is completed, false otherwise
	 */
	public boolean checkIfRepSetCompleted(String userID, PlayReportDAO dbi)
	{

		// A due date of -1 is one millisecond before the epoch, so an unset set counts as past due
		// and goes on to the count check.
		Date due_date = new Date(this.getDueDate());
		// Now is the upper bound of the count query below; both bounds are passed as Date.toString
		// text, with the lower bound at the earliest representable date.
		Date today = new Date();

		//If the due date is still in the future
		if (due_date.compareTo(today) > 0)
		{
			return true; //repset is not due
		}

		// the final count of repcompletions
		Integer repcount = -1;

		// RepSet earliest date
		Date earliestdue_date = new Date(Long.MIN_VALUE);

		//earliest date/latest date
		repcount = dbi.getGradedUserEntryCountBetweenDates(userID.toString(), earliestdue_date.toString(), today.toString(), this.getUID().toString());

		// If we're at or above the goal, return true
		if (repcount >= this.getNumberReps())
		{
			// Example: with numberReps 5, six graded entries for this UID give true, while three
			// fall to the else branch and give false.
			return true; // All done, no need to do more assignments
		}
		else
		{
			return false; //not complete, add another set
		}

	}


	/**
	 * @method getVisibleRepSets returns a list containing the repsets that are accessible
	 * @return a list of accessible repsets
	 */
	public static ArrayList2<RepSet> getVisibleRepSets() {

		// Index entries are collected first, and each full object is loaded afterwards.
		ArrayList2<IOObjectMap> results = new ArrayList2<IOObjectMap>();
		ArrayList2<RepSet> repsets = new ArrayList2<RepSet>();


		Global.ion.getFilteredParts(results, new Predicate2<IOObjectMap>(){
			@Override
			public boolean test(IOObjectMap part)
			{
				if(part.isType(RepSet.class))
				{
					// Only RepSet entries are checked for group accessibility; every other type is
					// rejected.
					return PositionalGroup.isAccessible(part);
				}
				else
				{
					return false;
				}
			}
		});

		for (IOObjectMap rep : results) {
			try {
				repsets.add((RepSet) Global.ion.load(rep.getObjectIDActual()));
			} catch (Exception e) {
				// sets that fail to load are skipped
			}
		}

		return repsets;
	}

	/**
	 * Returns up to number sets, earliest due date first. number must not be negative, because a
	 * negative bound reaches subList and throws.
	 */
	public static List<RepSet> getSortedRepSets(final int number)
	{
		List<RepSet> repSets = RepSet.getVisibleRepSets();
		Collections.sort(repSets, new Comparator<RepSet>()
		{
			@Override
			public int compare(RepSet o1, RepSet o2)
			{
				// Negating o2 against o1 gives ascending order: for due dates 100 and 200 the
				// result is -1, so 100 sorts first. Unset sets (-1) come before any date after the
				// epoch.
				return Long.valueOf(o2.getDueDate()).compareTo(Long.valueOf(o1.getDueDate())) * -1;
			}
		});
		List<RepSet> pruned;
		if(repSets.isEmpty())
			pruned = repSets;
		else
			pruned = new ArrayList2<>(repSets.subList(0, Math.min(repSets.size(), number)));
		return pruned;
	}

	@Override
	public int hashCode()
	{
		// Mixes the persistent fields with the transient currentSet and reps_Unused, so a set's
		// hash changes as reps are drawn.
		HashCodeBuilder hcb = new HashCodeBuilder();

		hcb.append(reps);
		hcb.append(numberReps);
		hcb.append(currentSet);
		hcb.append(dueDate);
		hcb.append(reps_Unused);
		hcb.append(repSetViewConfig);

		hcb.append(super.hashCode());

		return hcb.build();
	}

	@Override
	public void save(IOTag useTag)
	{
		// Saves through the superclass first, then updates the database row built by
		// getRepsetInfo.
		super.save(useTag);
		this.getRepsetInfo().update();
	}

	@Override
	public int compareTo(RepSet o)
	{
		// Delegates to the RepsetComparable built in the constructor or in readObject.
		return repsetComparable.compareTo(o.repsetComparable);
	}

	/**
	 * Bundles the name, the current identity's team id, the UID, the target count and the group
	 * names into a new RepSetInfo; nothing is cached, so every call reflects the current fields.
	 */
	public RepSetInfo getRepsetInfo() {
		RepSetInfo rsi = new RepSetInfo(this.getHumanName(), Global.ion.getIdentity().getTeamId(), this.getUID().toString(), this.getNumberReps(), this.getGroups(new ArrayList<String>()));

		// A null dueDate reads as -1, which is stored as the instant just before the epoch.
		rsi.setDueDate(new Timestamp(getDueDate()));

		return rsi;
	}

	public RepSetViewConfig getRepSetViewConfig() {
		// Created on demand when the stored object carries no config.
		if(Utils.isNull(this.repSetViewConfig))
			repSetViewConfig = new RepSetViewConfig();
		return this.repSetViewConfig;
	}

	@Override
	public void delete() {

	}

	@Override
	public Object getObject() {
		return this;
	}

	@Override
	public String getSimpleObjectName() { return "Rep Set"; }

}
