/*
 * Maps the three filter record columns to their SQL names for use through DAOAttributeEnum.
 * getValues returns every constant.
 */
package com.raltanix.daoAttributes;

public enum FilterAttributes implements DAOAttributeEnum{

	ID("ID"),
	TEAM_ID("teamID"),
	NAME("name");
	private String sqlName;
	private FilterAttributes(String sqlName) {
		this.sqlName = sqlName;
	}

	@Override
	public DAOAttributeEnum[] getValues() {
		return FilterAttributes.values();
	}

	@Override
	public String getName() {
		return this.name();
	}

	@Override
	public String getSQLName() {
		return this.sqlName;
	}

	
}
