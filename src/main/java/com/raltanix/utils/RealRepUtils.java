package com.raltanix.utils;

import java.sql.Timestamp;

import org.joda.time.DateTime;

public class RealRepUtils 
{
	public static Timestamp convertDateTime(DateTime input)
	{
		//Joda's millis are already the UTC instant of its local datetime
	    long dtOffset = input.getMillis();
	    DateTime dt = new DateTime(dtOffset);
	    return new Timestamp(dt.getMillis());
	}
}
