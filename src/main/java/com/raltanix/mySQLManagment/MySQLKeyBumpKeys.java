/*
 * DIR_ID, KEY_BUMP_ID, TEAM_ID and UUID are the keys MySQLKeyBumpDAO reads from each returned row.
 * Their values must therefore match the row's keys exactly, case included; for example, "UUID" is
 * not "uuid".
 */
package com.raltanix.mySQLManagment;

public class MySQLKeyBumpKeys {
	
	public static final String DELETE = "delete";
	public static final String DELETE_BY_DETAILS = "deleteByDetails";
	
	public static final String DIR_ID = "dirID";
	public static final String INSERT = "insert";
	public static final String KEY_BUMP_ID = "keyBumpID";
	public static final String SELECT = "select";
	public static final String SELECT_ALL = "selectAll";
	public static final String SELECT_BY_DETAILS = "selectByDetails";
	public static final String TEAM_ID = "teamID";
	public static final String UPDATE = "update";
	public static final String UUID = "UUID";

	

}
