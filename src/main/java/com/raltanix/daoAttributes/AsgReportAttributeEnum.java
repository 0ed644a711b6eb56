/*
 * Maps the four asg report columns to their SQL names, exposing them through DAOAttributeEnum so
 * generic DAO code can iterate getValues and read each getSQLName.
 */
package com.raltanix.daoAttributes;

public enum AsgReportAttributeEnum implements DAOAttributeEnum{

	ASG_ID("asgID"),
	PLAY_ID("playID"),
	ASG_TYPE("asgType"),
	GRADE("grade");
	
	private String sqlName;
	
	private AsgReportAttributeEnum(String name) {
		this.sqlName = name;
	}

	
	@Override
	public DAOAttributeEnum[] getValues() {
		return values();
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
