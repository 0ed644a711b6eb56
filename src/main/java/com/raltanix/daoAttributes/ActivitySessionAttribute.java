/*
 * Maps the columns of an activity session record to their SQL names, so generic DAO code can
 * iterate getValues and read getSQLName for each constant.
 */
package com.raltanix.daoAttributes;

public enum ActivitySessionAttribute implements DAOAttributeEnum{
	ID("id"),
	SUB_MODE_TYPE("subModeType"),
	NUM_VISITS("numVisits"),
	TIME_SPENT("timeSpent"),
	LOGIN_SESSION_ID("loginSessionID"),
	MODE_TYPE("modeType");

	
	private String sqlName;
	private ActivitySessionAttribute(String name) {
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
