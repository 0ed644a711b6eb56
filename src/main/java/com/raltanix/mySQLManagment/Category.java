/*
 * A HashMap-backed category record whose id, name and team id are stored under the SQL column
 * names that FilterAttributes supplies. The constructor copies the given map. The getters read
 * entries back through toString(), so getID parses whatever numeric form the column holds and
 * throws if the entry is absent.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.daoAttributes.FilterAttributes;

import java.util.HashMap;
import java.util.Map;

public class Category extends HashMap<String,Object>{
	public Category(Map<String,?> map) {
		super();
		this.putAll(map);
	}
	
	public Integer getID() {
		return Integer.parseInt(get(FilterAttributes.ID.getSQLName()).toString());
	}
	
	public String getName() {
		return get(FilterAttributes.NAME.getSQLName()).toString();
	}
	
	public void setName(String name) {
		put(FilterAttributes.NAME.getSQLName(),name);
	}
	
	public String getTeamID() {
		return get(FilterAttributes.TEAM_ID.getSQLName()).toString();
	}
	
	public void setTeamID(String teamID) {
		put(FilterAttributes.TEAM_ID.getSQLName(), teamID);
	}
	
	

}
