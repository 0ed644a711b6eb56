/*
 * Holds String keys for team operations, so callers refer to each key by constant name instead of
 * repeating the literal.
 */
package com.raltanix.SQLKeys;

public class TeamDAOConstants
{
	public static final String INSERT = "insert";
	public static final String DELETE = "delete";
	public static final String UPDATE = "update";
	public static final String SELECT_ALL = "selectAll";
	public static final String SELECT_BY_TEAM_NAME = "selectByTeamName";
	public static final String SELECT_TEAM_NAME = "selectTeamName";
	public static final String POPULATED_TEAM_INSERT = "populatedTeamInsert";
	public static final String SELECT_SPECIFIC_TEAM = "selectSpecificTeam";
	/**
	 * Holds the same text as SELECT_SPECIFIC_TEAM, so either constant yields an equal key.
	 */
	public static final String SELECT_SPECIFIC = "selectSpecificTeam";
}
