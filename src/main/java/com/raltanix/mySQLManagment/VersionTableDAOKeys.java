/*
 * String keys shared with the version table code: the row field names read by convertMapToVersion,
 * and the names of the database operations select, selectAll, update, delete, insert and
 * isUpdateNecessary.
 */
package com.raltanix.mySQLManagment;

public class VersionTableDAOKeys {
	

	//MentalRepVersion
	public static final String VERSION_ID = "versionID";
	public static final String MAJOR = "major";
	public static final String MINOR = "minor";
	public static final String BUILD = "build";

	//MentalRepDatabase
	public static final String SELECT = "select";
	public static final String SELECT_ALL = "selectAll";
	public static final Object UPDATE = "update";
	public static final String DELETE = "delete";
	public static final String INSERT = "insert";
	public static final String IS_UPDATE_NECESSARY = "isUpdateNecessary";
}
