/*
 * Holds operation keys plus field keys such as userID, repset, position, date and grade; several
 * values repeat those in VersionTableDAOKeys.
 */
package com.raltanix.SQLKeys;

public class VirtualRepDAOKeys
{
	public static final String SELECT_ALL = "selectAll";
	public static final String INSERT = "insert";
	public static final String UPDATE = "update";
	public static final String VERSION_ID = "versionID";
	/**
	 * Holds "playID", so lookups through this constant use exactly that text.
	 */
	public static final String REPORT_ID = "playID";
	public static final String USER_ID = "userID";
	public static final String REPSET = "repset";
	public static final String SIDE_OF_BALL = "sideOfBall";
	public static final String TO_GRADE = "toGrade";
	public static final String DELETE = "delete";
	public static final String SELECT = "select";
	public static final String SCENARIO_KEY = "scenarioKey";
	public static final String POSITION = "position";
	public static final String DATE = "date";
	public static final String GRADE = "grade";
}
