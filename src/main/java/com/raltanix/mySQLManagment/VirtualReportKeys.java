/*
 * String keys for virtual report rows, matching the fields of VirtualRep, plus the names of the
 * report database operations.
 */
package com.raltanix.mySQLManagment;

public class VirtualReportKeys {

	//VirtualReport
	public static final String REPORT_ID = "playID";
	public static final String USER_ID = "userID";
	public static final String SIDE_OF_BALL = "sideOfBall";
	public static final String POSITION = "position";
	public static final String GRADE = "grade";
	public static final String TO_GRADE = "toGrade";
	public static final String DATE = "date";
	public static final String SCENARIO_KEY = "scenarioKey";
	public static final String VERSION_ID = "versionID";
	public static final String REPSET = "repset";

	//VirtualReportDatabase
	public final static String SELECT = "select";
	public final static String SELECT_ALL = "selectAll";
	public final static Object UPDATE = "update";
	public final static String DELETE = "delete";
	public final static String INSERT = "insert";
}
