/*
 * Holds String keys for user operations and lookups; the insert, delete, update and selectAll
 * values match those in TeamDAOConstants.
 */
package com.raltanix.SQLKeys;

public class UserDAOConstants
{
	public static final String PLAYER_DETAILS = "playerDetails";
	public static final String UPDATE = "update";
	public static final String SELECT_USER_NAME = "selectUserName";
	public static final String SELECT_ALL = "selectAll";
	public static final String SELECT_IN_TEAM_ON_SIDE = "selectUsersInTeamOnSide";
	/**
	 * Not final, unlike its neighbours: any code may reassign it at run time, and every later
	 * reader sees the new value.
	 */
	public static String POPULATED_USER_INSERT = "populatedUserInsert";
	public static final String SELECT_TEAM_ID = "selectUserTeamID";
	public static final String SELECT_ALL_USERS_IN_TEAM = "selectAllUsersInTeam";
	public static final String INSERT = "insert";
	public static final String DELETE = "delete";
	public static final String UPDATE_TEAM = "updateTeam";
	public static final String GET_TO_X_PLAYERS_BETWEEN_DATES = "getTopXPlayersBetweenDates";
	public static final String SELECT_SPECIFIC_USER = "selectSpecificUser";
	public static final String INSERT_USER_NOTI_CONFIG = "insertUserNotiConfig";
	public static final String GET_PERSONALIZED_SPEED = "getPersonalizedSpeed";
}
