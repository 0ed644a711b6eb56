/*
 * Maps login session record columns to their SQL names. ID maps to "loginSessionID", the same
 * column name as ActivitySessionAttribute.LOGIN_SESSION_ID.
 */
package com.raltanix.daoAttributes;

public enum LoginSessionAttribute implements DAOAttributeEnum{
	ID("loginSessionID"),
	LOGIN_TIME("loginTime"),
	LOGOUT_TIME("logoutTime"),
	DEVICE_TYPE("deviceType"),
	USER("user"),
	USAGE_PATTERN("usagePattern"),
	VERSION("version");

	private String sqlName;

	private LoginSessionAttribute(String name) {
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
