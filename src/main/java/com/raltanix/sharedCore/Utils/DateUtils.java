/*
 * Formats the current time with a caller-given SimpleDateFormat pattern in the default time zone
 * and locale; an invalid pattern throws IllegalArgumentException.
 */
package com.raltanix.sharedCore.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getHumanReadableDateTime(String format){
        SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(format);
        long currentTime = System.currentTimeMillis();

        return dateFormat.format(new Date(currentTime));
    }
}
