/*
 * Pairs activity-session column names with four operation names: insert, select, update and
 * remove. The column strings equal those in ActivitySessionConstants. SUBMODE_TYPE is named
 * differently there, but its value is also "subModeType".
 */
package com.raltanix.SQLKeys;

public class MySQLActivitySessionKeys
{

    public final static String ID = "id";

    public final static String LOGIN_SESSION_ID = "loginSessionID";

    public final static String MODE_TYPE = "modeType";

    public final static String SUBMODE_TYPE = "subModeType";

    public final static String TIME_SPENT = "timeSpent";

    public final static String NUM_VISITS = "numVisits";


    public static final String INSERT="insert";

    public static final String SELECT="select";

    public static final String UPDATE="update";

    public static final String REMOVE="remove";
}
