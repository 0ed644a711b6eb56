/*
 * A view level stored as a plain hash map whose keys are the SQL column names from
 * ViewLevelAttributes, with typed getters and setters over the id, name and team id entries.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.daoAttributes.ViewLevelAttributes;

import java.util.HashMap;
import java.util.Map;

public class ViewLevel extends HashMap<String, Object> {
	public ViewLevel(Map<String, ?> map) {
		super();
		this.putAll(map);
	}

	public ViewLevel(String name, String teamID) {
		setAs(name, teamID);
	}

	public void setAs(String name, String teamID) {
		setName(name);
		setTeamID(teamID);
	}

	public Integer getID() {
		// Parses the stored value's string form, so both Integer 7 and the string "7" give 7; a
		// missing id throws NullPointerException.
		return Integer.parseInt(this.get(ViewLevelAttributes.ID.getSQLName()).toString());
	}

	public String getName() {
		return this.get(ViewLevelAttributes.NAME.getSQLName()).toString();
	}

	public void setName(String name) {
		this.put(ViewLevelAttributes.NAME.getSQLName(), name);
	}

	public String getTeamID() {
		return this.get(ViewLevelAttributes.TEAM_ID.getSQLName()).toString();
	}

	public void setTeamID(String teamID) {
		this.put(ViewLevelAttributes.TEAM_ID.getSQLName(), teamID);
	}

}
