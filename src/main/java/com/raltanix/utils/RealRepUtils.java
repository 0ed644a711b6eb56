package com.raltanix.utils;

import java.sql.Timestamp;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RealRepUtils 
{
	public static Timestamp convertDateTime(DateTime input)
	{
		//Joda gets the local datetime, convert it to UTC
	    long dtOffset = DateTimeZone.getDefault().convertLocalToUTC(input.getMillis(), false);
	    DateTime dt = new DateTime(dtOffset);
	    return new Timestamp(dt.getMillis());
	}
}
