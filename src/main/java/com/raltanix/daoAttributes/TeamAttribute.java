/*
 * Maps team record columns to their SQL names and finds a constant back from its SQL name.
 */
package com.raltanix.daoAttributes;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

public enum TeamAttribute implements DAOAttributeEnum {

	TEAM_ID("teamID"),
	NAME("name"),
	NICKNAME("nickname"),
	LEVEL("level"),
	ORGANIZATION("organization"),
	EXP_DATE("expDate"),
	CONFERENCE("conference"),
	TIME_ZONE("timeZone"),
	ADDRESS("address"),
	ADDRESS2("address2"),
	STATE("state"),
	ZIP("zip"),
	PRODUCT_CONFIG("productConfig"),
	SQL_TIME_LIMIT("sqlTimeLimit"),
	CUSTOMER_ID("customerID");

	private String sqlName;

	private TeamAttribute(String sqlName) {
		this.sqlName = sqlName;
	}

	/**
	 * Returns a new array of every constant except PRODUCT_CONFIG, so code that iterates getValues
	 * never touches that column.
	 */
	@Override
	public DAOAttributeEnum[] getValues() {
        return ArrayUtils.removeAllOccurences(TeamAttribute.values(), PRODUCT_CONFIG);
	}

	/**
	 * Uses Objects.equals, so a null name returns null rather than throwing. PRODUCT_CONFIG is
	 * still found here even though getValues leaves it out.
	 */
	public static TeamAttribute getBySQLName(String sqlName) {
		for (TeamAttribute attribute : TeamAttribute.values()) {
			if (Objects.equals(attribute.getSQLName(),sqlName)) {
				return attribute;
			}
		}
		return null;
	}

	@Override
	public String getSQLName() {
		return this.sqlName;
	}

	@Override
	public String getName() {
		return this.name();
	}
}
