/*
 * Names the fields of a login-session document. ID holds "loginSessionID", the same string as
 * ActivitySessionConstants.LOGIN_SESSION_ID, so both kinds of record name the session with one
 * field.
 */
package com.raltanix.MongoConstants;

public class LoginSessionsConstants
{
    public final static String ID = "loginSessionID";
    public final static String USER = "user";
    public final static String LOGIN_TIME = "loginTime";
    public final static String LOGOUT_TIME = "logoutTime";
    public final static String VERSION = "version";
    public final static String DEVICE_TYPE = "deviceType";
    public final static String ACTIVITY_DETAILS = "activityDetails";
}
