/*
 * Static helpers over Joda-Time local date-times for the current clock, day iteration and due-time
 * messages. setDaysLeftInYear feeds successive days to a callback. updateMessage turns a UTC
 * millisecond due time into a coarse countdown text, built by createMessage in one shared
 * StringBuilder. The remaining methods read the current hour, minute and year, or compare calendar
 * days.
 */
package com.raltanix.utils;

import com.raltanix.sudoLambda.Consumer2;

import java.text.SimpleDateFormat;

import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDateTime;

public class DateTimeHelper{
	
	/**
	 * For the current year it starts today, otherwise on 1 January of the given year, keeping the
	 * current time of day. It calls functionForDate for the start date and then for each following
	 * day while the date is still before the endOfYear value.
	 */
	public static void setDaysLeftInYear(int year, Consumer2<LocalDateTime> functionForDate){
		LocalDateTime now = new LocalDateTime();
		LocalDateTime alt = new LocalDateTime();
		LocalDateTime end = new LocalDateTime();
		LocalDateTime counter;


		//Start at the first day of any other year
		if(year != alt.getYear()){
			counter = alt.withYear(year).withDayOfYear(1);
		}else{
			//Start at now
			counter = alt.withYear(now.getYear()).withDayOfYear(now.getDayOfYear());
		}

		LocalDateTime endOfYear = end.withYear(counter.getYear()).withMonthOfYear(12).withDayOfMonth(31);

		functionForDate.accept(counter);

		//Generate dates from counter to the end of the year
		while(counter.isBefore(endOfYear)){
			counter = counter.plusDays(1);
			functionForDate.accept(counter);
		}

	}
	
	/**
	 * createMessage reuses this single builder, clearing it with setLength(0) before each message.
	 */
	private static StringBuilder strBld = new StringBuilder();
	private static String createMessage(long item, String unit){
	    strBld.setLength(0);
		strBld.append(item);
		strBld.append(" ");
		strBld.append(unit);
		// Only counts above 1 get an "s", so 1 gives "1 day" and 3 gives "3 days".
		if(item > 1l){
			strBld.append("s");
		}
        return strBld.toString();
	}
	
	/**
	 * The due time is read as UTC and compared with the current local time, and the largest whole
	 * unit wins. For example, 26 hours left gives "1 day" and 90 minutes left gives "1 hour".
	 */
	public static String updateMessage(long dueDateMillis){
		LocalDateTime now = new LocalDateTime();
		LocalDateTime dueDate = LongUTCToLocalDateTime(dueDateMillis);
		//work out how much time is between the two (in days, hours, minutes, etc.)
		
		if(dueDate.isBefore(now)) {
			return "Overdue!";
		}else {
			// The isBefore check above ensures the interval's end is not before its start, which
			// Interval requires.
			Interval interval = new Interval(now.toDateTime(DateTimeZone.UTC), dueDate.toDateTime(DateTimeZone.UTC));
			Duration duration = interval.toDuration();
			long days = duration.getStandardDays();
			long hours = duration.getStandardHours();
			long mins = duration.getStandardMinutes();

			//work out the appropriate string formatting
			if(days > 0){
				return(createMessage(days, "day"));
			}else if(hours > 0){
				return(createMessage(hours, "hour"));
			}else if(mins > 0){
				return(createMessage(mins, "minute"));
			}else{
				return("Due in less than a minute!");
			}
		}
	}
	
	public static LocalDateTime LongUTCToLocalDateTime(long longUTC){
		return new LocalDateTime(longUTC, DateTimeZone.UTC);
	}
	
	public static int getCurrentHour(){
		LocalDateTime localDateTime = new LocalDateTime();
		int hour = localDateTime.getHourOfDay();
		// Midnight (hour 0) is reported as 12; hours 1 to 23 are returned unchanged.
		if(hour == 0){
			return 12;
		}
		return hour;
	}
	
	public static int getCurrentMinute(){
		LocalDateTime localDateTime = new LocalDateTime();
		return localDateTime.getMinuteOfHour();
	}
	
	public static int getCurrentYear(){
		LocalDateTime localDateTime = new LocalDateTime();
		return localDateTime.getYear();
	}

	/**
	 * Wraps a date whose toString formats it with the pattern "E MM d"; as a non-static inner
	 * class it needs a DateTimeHelper instance.
	 */
	public class DateObject{
	    private LocalDateTime date;
	    private SimpleDateFormat format;
	    public DateObject(LocalDateTime date){
	        this.date = date;
	        this.format = new SimpleDateFormat("E MM d");
        }

        public LocalDateTime getDate() {
	        return date;
        }

        @Override
        public String toString() {
            return format.format(date.toDate());
        }
    }
	/**
	 * True only when year, month and day of month all match; the time of day is ignored.
	 */
	public static boolean doDatesMatch(LocalDateTime date1, LocalDateTime date2){
		boolean match = Utils.equals(date1.getYear(), date2.getYear()) &
				        Utils.equals(date1.getMonthOfYear(), date2.getMonthOfYear());
		if(!match){
			return match;
		}else{
			match = Utils.equals(date1.getDayOfMonth(), date2.getDayOfMonth());
		}
		return match;
	}
	
	/**
	 * numberOfYears must be at least 1 because index 0 is always written; 3 gives the current year
	 * and the two after it.
	 */
	public static Integer[] getNextXYears(int numberOfYears){
		int currentYear = DateTimeHelper.getCurrentYear();
		Integer[] nextXYears = new Integer[numberOfYears];
		nextXYears[0] = currentYear;
		for(int x = 1; x < numberOfYears; x++){
			nextXYears[x] = currentYear + (x);
		}
		return nextXYears;
	}
}
