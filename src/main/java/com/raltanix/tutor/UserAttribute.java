/*
 * Gives each user attribute its key in the identity service (dynamoName, null where there is none)
 * and its SQL column key, and maps a server key back to a constant. USER_ID and PRIMARY_EMAIL
 * share the service key "email", so that lookup returns USER_ID, which is declared first.
 */
package com.raltanix.tutor;

public enum UserAttribute {
	USER_ID("email", "userID"), 
	UUID("username", "UUID"), 
	TEAM_ID("given_name", "teamID"), 
	FIRST_NAME("name", "firstName"),
	LAST_NAME("family_name", "lastName"),
	SIDE_OF_BALL("custom:side", "sideOfBall"),
	PRIMARY_POS("custom:position", "primaryPos"), 
	SECONDARY_POS(null, "secondaryPos"), 
	PRIMARY_EMAIL("email", "primaryEmail"),
	SECONDARY_EMAIL(null, "secondaryEmail"),
	PHONE_NUMBER("phone_number", "phoneNumber"), 
	CREATE(null, "canCreate"),
	EDIT(null, "canEdit"),
	DELETE(null, "canDelete"),
	ROLE("custom:role", "role"),
	DEPTH_CHART(null, "depthChart"),
	GRAD_YEAR(null, "gradYear"), 
	ENABLED(null, "enabled");
	
	private String dynamoName;
	private String sqlName;
	private UserAttribute(String dynamoName, String sqlName) {
		this.dynamoName = dynamoName;
		this.sqlName = sqlName;
	}
	
	public String getSQLName() {
		return sqlName;
	}
	
	public String getDynamoName() {
		return dynamoName;
	}
	
	/**
	 * Returns the first constant in declaration order whose key matches, or null when none does.
	 */
	public static UserAttribute getAttributeFromServerName(boolean isSQL, String serverName) {
		for(UserAttribute possibleValue : values()) {
			if(isSQL) {
				if(possibleValue.getSQLName().equals(serverName)) {
					return possibleValue;
				}
			}
			else {
				// several attributes have no dynamo name, so compare from the server name side
				if(serverName.equals(possibleValue.getDynamoName())) {
					return possibleValue;
				}
			}
		}
		return null;
	}
}
