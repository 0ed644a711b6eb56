/*
 * Sorts rep records into a four-level calendar index of year, month, week and day, with a list of
 * records at the bottom. The constructor files each record through getDayList, which calls
 * getWeekMap, getMonthMap and getYearMap in turn. Each getter creates its bucket when absent, so
 * looking up an unused date adds empty buckets. The static key methods decide which records share
 * a bucket.
 */
package com.raltanix.realRep;

import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RealRepDateFileSystem  {
    /**
     * Keys from outer to inner are the year number, the short month name, the week label and the
     * weekday name.
     */
    private Map<String, Map<String, Map<String, Map<String, List<RealRepData>>>>> dateMap = new HashMap<>();
    
    public RealRepDateFileSystem(List<RealRepData> realReps) {
	build(realReps);
    }
    
    private void build(List<RealRepData> realReps) {
	dateMap.clear();
	for(RealRepData temp: realReps) {	    
	    getDayList(new DateTime(temp.getDate())).add(temp);
	}
	
    }

    public Map<String, Map<String, Map<String, List<RealRepData>>>> getYearMap(DateTime date) {
	String key = getYearKey(date);
	Map<String, Map<String, Map<String, List<RealRepData>>>> yearMap=  dateMap.get(key);
	if(Utils.isNull(yearMap)) {
	    yearMap = new HashMap<String, Map<String, Map<String, List<RealRepData>>>>();
	    dateMap.put(key,yearMap);
	}
	    
	return yearMap;
    }
    public Map<String, Map<String, List<RealRepData>>> getMonthMap(DateTime date) {
	Map<String, Map<String, Map<String, List<RealRepData>>>> yearMap = getYearMap(date);
	String key = getMonthKey(date);
	Map<String, Map<String, List<RealRepData>>> monthMap=  yearMap.get(key);
	if(Utils.isNull(monthMap)) {
	    monthMap = new HashMap<String, Map<String, List<RealRepData>>>();
	    yearMap.put(key,monthMap);
	}	    
	return monthMap;
    }
    
    public Map<String, List<RealRepData>> getWeekMap(DateTime date) {
	Map<String, Map<String, List<RealRepData>>> monthMap = getMonthMap(date);
	String key = getWeekKey(date);
	Map<String, List<RealRepData>> weekMap=  monthMap.get(key);
	if(Utils.isNull(weekMap)) {
	    weekMap = new HashMap<String, List<RealRepData>>();
	    monthMap.put(key,weekMap);
	}	    
	return weekMap;
    }
    
    public List<RealRepData> getDayList(DateTime date) {
	Map<String, List<RealRepData>> weekMap = getWeekMap(date);
	String key = getDayKey(date);	
	List<RealRepData> dayList= weekMap.get(key);
	if(Utils.isNull(dayList)) {
	    dayList = new ArrayList<>();
	    weekMap.put(key,dayList);
	}	    
	return dayList;

    }
    
    public static String getMonthKey(DateTime date) {
	// The US locale keeps the labels in English, so a March date gives "Mar".
	return date.toString("MMM", Locale.US);
    }
    
    public static String printDate(DateTime inputDate) {
        // Joda prints the quoted '%d' as literal text, and String.format then fills it with
        // dayOfMonth/7+1. Day 15 gives 15/7+1 = 3, so the label ends in "_3". Days 1 to 6 give 1,
        // and days 28 to 31 give 5.
        DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM_'%d'");
        return String.format(dateFormat.print(inputDate),inputDate.getDayOfMonth()/7+1);
    }
    
    public static String getWeekKey(DateTime date) {
	return "Week "+printDate(date);
    }
    

    
    public static String getDayKey(DateTime date) {
	// This is the full English weekday name, such as "Monday". Each week label covers at most
	// seven consecutive days, so a weekday appears at most once within it.
	return date.dayOfWeek().getAsText(Locale.US);
    }
    
    public static String getYearKey(DateTime date) {
	return ""+date.getYear();
    }
    
}
