/*
 * Lists the columns of the join table named by TABLE_NAME, which pairs a schema ID with a category
 * ID. Each constant carries its SQL column name, and getValues returns all three.
 */
package com.raltanix.daoAttributes;

public enum CategorySchemaJoinAttributes implements DAOAttributeEnum{

	ID("ID"),
	SchemaID("schemaID"),
	CategoryID("CategoryID");

	private String sqlName;
	
	private CategorySchemaJoinAttributes(String name) {
		this.sqlName = name;
	}

	public static final String TABLE_NAME = "categorySchemaJoin";

	@Override
	public DAOAttributeEnum[] getValues() {
		return values();
	}

	@Override
	public String getName() {
		return name();	}

	@Override
	public String getSQLName() {
		return this.sqlName;
	}
	
}
