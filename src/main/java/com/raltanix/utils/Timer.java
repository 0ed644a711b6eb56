/*
 * Static stopwatch that reports whole seconds between laps and logs each lap through O.e.
 */
package com.raltanix.utils;

import com.raltanix.mentalrep.O;

import java.util.concurrent.TimeUnit;

public class Timer {

	static long startTime; static int lapCout;

	public static void start()
	{
		resetStartTime();
		lapCout=0;
	}

	public static void resetStartTime()
	{
		startTime = System.currentTimeMillis();
	}

	public static long getLapTime()
	{
		// Truncates to whole seconds, so 1999 ms gives 1, then restarts the clock so the next lap
		// measures from now.
		long ret = TimeUnit.MILLISECONDS.toSeconds(Math.abs(startTime - System.currentTimeMillis()));
		resetStartTime();
		return ret;
	}

	public static long lap()
	{
		long time = getLapTime();
		O.e("SECONDS ELAPSED [" + lapCout + "]: " + time);
		lapCout++;
		return time;
	}

	/**
	 * Labelled laps log the given type and leave lapCout unchanged.
	 */
	public static long lap(String type){
		long time = getLapTime();
		O.e("SECONDS ELAPSED [" + type + "]: " + time);
		return time;
	}
}
