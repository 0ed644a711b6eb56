/*
 * Names the fields of an activity-session document: the login session it belongs to, mode and
 * sub-mode, time spent and number of visits.
 */
package com.raltanix.MongoConstants;

public class ActivitySessionConstants
{
    public final static String LOGIN_SESSION_ID = "loginSessionID";
    public final static String MODE_TYPE = "modeType";
    public final static String SUB_MODE_TYPE = "subModeType";
    public final static String TIME_SPENT = "timeSpent";
    public final static String NUM_VISITS = "numVisits";
}
