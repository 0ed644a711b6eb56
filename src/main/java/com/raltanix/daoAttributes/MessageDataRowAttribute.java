/*
 * Maps message record columns to their SQL names and supports the reverse lookup from an SQL name
 * to its constant.
 */
package com.raltanix.daoAttributes;

public enum MessageDataRowAttribute implements DAOAttributeEnum {
	ID("id"),
	DATE("dateSent"),
	MESSAGE_ENUM("messageEnum"), 
	USERID("userID"), 
	MESSAGE_MEDIUM("medium"),
	DELIEVERED("delivered"),
	RAW_MESSAGE("rawMessage"), 
	RELEVANT_UUID("relevantUUID");
	private String sqlName;
	
	private MessageDataRowAttribute(String name) {
		this.sqlName = name;
	}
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

	/**
	 * Reverse lookup by exact, case-sensitive SQL name. It returns null when nothing matches,
	 * including for a null name.
	 */
	public static MessageDataRowAttribute getAttributeFromServerName(String serverName) {
		for (MessageDataRowAttribute att: MessageDataRowAttribute.values()) {
			if (att.getSQLName().equals(serverName)) {
				return att;
			}
		}
		return null;
	}
}
