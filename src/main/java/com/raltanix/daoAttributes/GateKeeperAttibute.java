/*
 * Maps the columns of a gatekeeper record, such as IP, coordinates, user agent, user, activity and
 * outcome, to their SQL names. The SQL name is final, and getValues returns all ten constants.
 */
package com.raltanix.daoAttributes;

public enum GateKeeperAttibute implements DAOAttributeEnum{
	
	ID("id"),
	IP("ip"),
	LAT("lat"),
	LON("lon"),
	USER_AGENT("userAgent"),
	USER_ID("userID"),
	ACTIVITY("activity"),
	DATE_CREATED("dateCreated"),
	OUT_COME("outcome"),
	REASON("reason");

	
	private final String sqlName;
	
	private GateKeeperAttibute(String name) {
		this.sqlName = name;
	}
	@Override
	public DAOAttributeEnum[] getValues() {
		return values();
	}
	@Override
	public String getSQLName() {
		return sqlName;
	}

	@Override
	public String getName() {
		return name();
	}

}
