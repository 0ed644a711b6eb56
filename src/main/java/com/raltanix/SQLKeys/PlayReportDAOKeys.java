/*
 * Names the date field and the defensive and offensive scenario keys of a play report.
 */
package com.raltanix.SQLKeys;

public class PlayReportDAOKeys
{
    public static final String DATE="date";

    public static final String DEF_SCENARIO_KEY = "defScenarios";

    public static final String OFF_SCENARIO_KEY = "offScenarios";
}
