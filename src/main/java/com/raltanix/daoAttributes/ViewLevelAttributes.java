package com.raltanix.daoAttributes;

/**
 * Maps view level fields to their SQL column names; the names match FilterAttributes, as view
 * levels and categories are both team filters.
 */
public enum ViewLevelAttributes implements DAOAttributeEnum{

	ID("ID"),
	TEAM_ID("teamID"),
	NAME("name");

	private String sqlName;

	private ViewLevelAttributes(String sqlName) {
		this.sqlName = sqlName;
	}

	@Override
	public DAOAttributeEnum[] getValues() {
		return ViewLevelAttributes.values();
	}

	@Override
	public String getName() {
		// Gives the constant's own name, e.g. TEAM_ID, while getSQLName gives the column name,
		// teamID.
		return this.name();
	}

	@Override
	public String getSQLName() {
		return this.sqlName;
	}
}
