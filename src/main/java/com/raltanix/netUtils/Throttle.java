/*
 * Tallies read and write consumption, each divided by its capacity, and a background loop logs and
 * clears the tallies once per interval. Callers add units through addRead and addWrite. On its own
 * thread, run checks every 1000 ms while Global.RUN and MentalRep.IS_ACTIVE hold, prints any
 * nonzero total through DevLog.printError and resets both totals to zero, so each total covers one
 * interval.
 */
package com.raltanix.netUtils;

import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;

public class Throttle implements Runnable
{
	//Instance Variables and Constructor
	//==========================================================================
	private long interval = 1000;
	private int readCapcity;
	private int writeCapcity;
	
	private float readUnitsMax;
	private float writeUnitsMax;
	
	private float readUnitsConsumed;
	private float writeUnitsConsumed;
	
	private long lastRead;
	private long lastWrite;
	
	public Throttle(float readUnitsMax, float writeUnitsMax, int readCapcity, int writeCapcity)
	{
		this.readCapcity = readCapcity;
		this.writeCapcity = writeCapcity;
		
		this.readUnitsMax = readUnitsMax;
		this.writeUnitsMax = writeUnitsMax;
		
		readUnitsConsumed = 0;
		writeUnitsConsumed = 0;
		lastRead = 0;
		lastWrite = 0;
	}

	//==========================================================================
	@Override
	public void run() 
	{
	    // Called once, before the loop begins.
	    MentalRep.context.test();
		while(Global.RUN.get())
		{
			if (MentalRep.IS_ACTIVE.get())
			{

				if (readUnitsConsumed != 0)
				{
					DevLog.printError(readUnitsConsumed);
				}
				if (writeUnitsConsumed != 0)
				{
					DevLog.printError(writeUnitsConsumed);
				}
				resetConsumptionParms();
					
				// An interrupt during the sleep is rethrown as a RuntimeException, which ends run
				// and with it the periodic resets.
				try {Thread.sleep(interval);}
				catch (InterruptedException e) {throw new RuntimeException(e);}
			}
		}
	}
	
	/**
	 * Resets the consumed capacity limitations
	 */
	private void resetConsumptionParms()
	{
		readUnitsConsumed = 0;
		writeUnitsConsumed = 0;
	}
	
	//DB Access Methods
	//==========================================================================
	public void addRead(float capacity)
	{
		// For example, addRead(5) with readCapcity 10 adds 0.5. The division is done in float, so
		// a capacity of 0 gives Infinity or NaN instead of an exception.
		readUnitsConsumed += capacity / readCapcity;
	}
	
	//==========================================================================
	public void addWrite(float capacity)
	{
		writeUnitsConsumed += capacity / writeCapcity;
	}

	
}
