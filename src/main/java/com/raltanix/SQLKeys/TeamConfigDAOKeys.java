/*
 * Collects the String keys for selecting, inserting and updating a team configuration, plus one
 * payload key, under fixed constant names.
 */
package com.raltanix.SQLKeys;

public class TeamConfigDAOKeys
{
	public static final String SELECT_TEAM_CONFIG_BY_CONFIG_ID = "selectTeamConfigByConfigID";
	public static final String SELECT_TEAM_CONFIG_BY_TEAMID = "selectTeamConfigByTeamID";
	public static final String INSERT_TEAM_CONFIG = "insertTeamConfig";
	public static final String UPDATE_TEAM_CONFIG = "updateTeamConfig";
	public static final String TEAM_CONFIG_PAYLOAD = "teamConfigPayload";
}
