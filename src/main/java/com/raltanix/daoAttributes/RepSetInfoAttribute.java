/*
 * Maps rep set info columns to their SQL names. ID uses "repsetInfoID" rather than a plain id, and
 * getValues returns all seven constants.
 */
package com.raltanix.daoAttributes;

public enum RepSetInfoAttribute implements DAOAttributeEnum{

	ID("repsetInfoID"),
	TEAM_ID("teamID"),
	UUID("uuid"),
	POS_GROUPS("posGroups"),
	NUM_REPS("numReps"),
	NAME("name"),
	DUE_DATE("dueDate");

	private String sqlName;

	private RepSetInfoAttribute(String name) {
		this.sqlName = name;
	}
	@Override
	public String getSQLName() {
		return sqlName;
	}

	@Override
	public DAOAttributeEnum[] getValues() {
		return values();
	}
	@Override
	public String getName() {
		return name();
	}


}
