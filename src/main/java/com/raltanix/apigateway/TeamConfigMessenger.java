package com.raltanix.apigateway;

import com.raltanix.SQLKeys.MySQLKeys;
import com.raltanix.SQLKeys.TeamConfigDAOKeys;
import com.raltanix.global.Global;
import com.raltanix.serverObject.TeamConfig;

import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Requests against the "teamConfigDAO": the signed-in team's settings row, security filters
 * included.
 */
public class TeamConfigMessenger {

	private ServerMessengers messenger;

	public TeamConfigMessenger(ServerMessengers messenger) {
		this.messenger = messenger;
	}

	/**
	 * Selects the config of the signed-in user's team. On success the returned row map is
	 * replaced by a TeamConfig holding the same columns.
	 */
	public MySQLResponse<TeamConfig> getTeamConfig() {
		JSONObject json = new JSONObject();
		JSONObject input = new JSONObject();

		input.put(MySQLKeys.DAO, MySQLKeys.TEAM_CONFIG_DAO);
		input.put(MySQLKeys.METHOD, TeamConfigDAOKeys.SELECT_TEAM_CONFIG_BY_TEAMID);
		// The team id is read from the signed-in identity, so this needs an identity in
		// Global.ion.
		input.put(MySQLKeys.TEAM_ID, Global.ion.getIdentity().getTeamId());
		json.put(MySQLKeys.INPUT, input);

		MySQLResponse response = new MySQLResponse(messenger.invokePrivateSQL(json, "POST"));
		// A failed status, or output that is not a Map, leaves the response unchanged. Callers
		// must check getStatus before treating the output as a TeamConfig.
		if (response.getStatus() && response.getOutput() instanceof Map) {
			TeamConfig teamConfig = new TeamConfig();
			// TeamConfig takes the row's entries, so its keys are the column names the server
			// sent.
			teamConfig.putAll((Map<String, Object>) response.getOutput());
			response.setOutput(teamConfig);
		}
		return response;
	}

	/**
	 * Sends the whole config, every column as a key, under "teamConfigPayload".
	 */
	public MySQLResponse<Boolean> updateTeamConfig(TeamConfig teamConfig) {
		JSONObject json = new JSONObject();
		JSONObject input = new JSONObject();

		input.put(MySQLKeys.DAO, MySQLKeys.TEAM_CONFIG_DAO);
		input.put(MySQLKeys.METHOD, TeamConfigDAOKeys.UPDATE_TEAM_CONFIG);
		// The TeamConfig map goes out as one JSON object, with one key per column.
		input.put(TeamConfigDAOKeys.TEAM_CONFIG_PAYLOAD, teamConfig);
		json.put(MySQLKeys.INPUT, input);

		// The output is whatever the server returns; it is typed Boolean without a check.
		return new MySQLResponse<Boolean>(messenger.invokePrivateSQL(json, "POST"));
	}
}
