/*
 * Holds an offensive and a defensive PersonalSet plus two PlayType filters, and hands out the set
 * matching a DirID. PersonalSetSubWindow calls getSet to pick the set it edits, and print writes
 * both sets through DevLog's error output.
 */
package com.raltanix.personalSet;

import com.raltanix.bearing.DirID;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.play.PlayType;

public class PersonalSetConfig
{
	private Enum type;
	private Boolean testMode = false;

	private PersonalSet offensiveSet;
	private PersonalSet deffensiveSet;

	private PlayType offensiveFilter;
	private PlayType defensiveFilter;

	public PersonalSetConfig(PersonalSet offensive, PersonalSet deffensive, PlayType offFilter,
			PlayType defFilter)
	{

		offensiveSet = offensive;
		deffensiveSet = deffensive;
		offensiveFilter = offFilter;
		defensiveFilter = defFilter;
	}

	public void print()
	{

		DevLog.printError("offense set: " + offensiveSet);
		DevLog.printError("defense set: " + deffensiveSet);

	}

	public PersonalSet getOffensiveSet()
	{
		return offensiveSet;
	}

	public void setOffensiveSet(PersonalSet offensiveSet)
	{
		this.offensiveSet = offensiveSet;
	}

	public PersonalSet getDeffensiveSet()
	{
		return deffensiveSet;
	}

	public void setDeffensiveSet(PersonalSet deffensiveSet)
	{
		this.deffensiveSet = deffensiveSet;
	}

	/**
	 * Any DirID other than Offense yields the defensive set; a null ID throws NullPointerException
	 * because equals is called on it.
	 */
	public PersonalSet getSet(DirID ID)
	{
		if (ID.equals(DirID.Offense))
			return this.offensiveSet;

		return this.deffensiveSet;
	}

}
