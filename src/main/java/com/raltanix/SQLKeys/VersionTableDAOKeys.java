/*
 * Mixes operation keys (select, insert, update, delete and a minimum-version query) with field
 * keys such as major, minor and build.
 */
package com.raltanix.SQLKeys;

public class VersionTableDAOKeys
{
	public static final String SELECT_ALL = "selectAll";
	public static final String INSERT = "insert";
	public static final String UPDATE = "update";
	/**
	 * Same text as VirtualRepDAOKeys.VERSION_ID, so both classes produce an equal key.
	 */
	public static final String VERSION_ID = "versionID";
	public static final String MAJOR = "major";
	public static final String MINOR = "minor";
	public static final String BUILD = "build";
	public static final String IS_UPDATE_NECESSARY = "isUpdateNecessary";
	public static final String GET_MIN_VERSION = "getMinVersion";
	public static final String DELETE = "delete";
	public static final String SELECT = "select";
}
