/*
 * Names the login-session operations (insert, select, update, logOut and remove) and the session
 * columns. The column values match LoginSessionsConstants, but the session-id constant is
 * LOGIN_SESH_ID here and ID there, both holding "loginSessionID".
 */
package com.raltanix.SQLKeys;

public class MySQLLoginSessionKeys
{
    public final static String INSERT = "insert";

    public final static String SELECT = "select";

    public final static String UPDATE = "update";

    public final static String LOGOUT = "logOut";

    public final static String REMOVE = "remove";

    public final static String LOGIN_SESH_ID = "loginSessionID";

    public final static String LOGIN_TIME = "loginTime";

    public final static String LOGOUT_TIME = "logoutTime";

    public final static String VERSION = "version";

    public final static String DEVICE_TYPE = "deviceType";

    public final static String USAGE_PATTERN = "usagePattern";

    public final static String USER = "user";

}
