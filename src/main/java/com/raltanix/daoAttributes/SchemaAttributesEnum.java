/*
 * Describes each schema record attribute under three names: its SQL column, its Dynamo attribute
 * name and its object field name. Lookups go from a field name or a Dynamo name back to the
 * constant. A static set built from all Dynamo names answers isDynamoAttribute.
 */
package com.raltanix.daoAttributes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum SchemaAttributesEnum implements DAOAttributeEnum{

	SCHEMA_ID("schemaID", "", "schemaID"), 
	TEAM_ID("teamID","Team_ID","teamId"), 
	CACHE_DATA("cacheData", "Cache_Data","cacheData"), 
	OBJECT_SIDE("objectSide", "Object_Side", "objectSide"),
    LOCK_EXP("lockExp", "Lock_Expiration","lockExpiration"), 
	LOCK_OWNER("lockOwner", "Lock_Owner","lockOwner"),
	MODIFIED_TIME("modifiedTime", "Modified_Time", "modifedTime"), 
	MODIFIER_ID("modifierID", "Modifier_ID","modiferId"), 
	OBJECT_NAME("objectName", "Object_Name","objectName"), 
	OBJECT_DATA("objectData", "Object_Data","objectData"), 
	OBJECT_TYPE("objectType", "Object_Type", "objectType"),
    VERSION_ID("versionID", "Version_ID","versionID"),
    LAST_UPDATED("lastUpdated", "", "lastUpdated"),
	CREATION_DATE("creationDate", "", "creationDate"), 
	CREATOR_ID("creatorID","Creator_ID","creatorId"), 
	CATEGORIES("categories","","rawCategories"),
	VIEWLEVELS("viewLevels","","rawViewLevels"), 
	UUID("UUID","Object_ID","objectId");

	private String dynamoName;
	private String sqlName;
	private String fieldName;
	/**
	 * Built once during class initialization, after the constants exist, from every constant's
	 * Dynamo name.
	 */
	private static Set<String> dynamoAttributeList = getDynamoAttributeList();
	
	/**
	 * Linear, case-insensitive search on the field name that returns the first match or null. A
	 * null argument returns null, because equalsIgnoreCase treats it as no match.
	 */
	public static SchemaAttributesEnum getEnumFromFieldName(String fieldName) {
		for (SchemaAttributesEnum sae : Arrays.asList(SchemaAttributesEnum.values())) {
			if (sae.fieldName.equalsIgnoreCase(fieldName)) {
				return sae;
			}
		}
		return null;
	}
	
	/**
	 * Same search on the Dynamo name, also case-insensitive, while isDynamoAttribute matches
	 * exactly. So "team_id" finds TEAM_ID here, but isDynamoAttribute("team_id") is false.
	 */
	public static SchemaAttributesEnum getEnum(String dynamoName) {
		for (SchemaAttributesEnum sae : Arrays.asList(SchemaAttributesEnum.values())) {
			if (sae.dynamoName.equalsIgnoreCase(dynamoName)) {
				return sae;
			}
		}
		return null;
	}
	
	/**
	 * The shorter constructors fill absent names with blank strings. Every constant here uses the
	 * three-name form.
	 */
	private SchemaAttributesEnum(String sqlName) {
		this(sqlName, "","");
	}
	
	private SchemaAttributesEnum(String sqlName, String dynamoName) {
		this(sqlName, dynamoName,"");
	}
	
	private SchemaAttributesEnum(String sqlName, String dynamoName, String fieldName) {
		this.sqlName = sqlName;
		this.dynamoName = dynamoName;
		this.fieldName = fieldName;
	}
	
	@Override
	public DAOAttributeEnum[] getValues() {
		return SchemaAttributesEnum.values();
	}

	@Override
	public String getSQLName() {
		return this.sqlName;
	}
	public String getDynamoName() {
		return this.dynamoName;
	}
	
	public static boolean isDynamoAttribute(String name) {
		return dynamoAttributeList.contains(name);
	}
	
	private static Set<String> getDynamoAttributeList(){
		Set<String> set = new HashSet<>();
		for(SchemaAttributesEnum sam: SchemaAttributesEnum.values()) {
			set.add(sam.getDynamoName());
		}
		return set;
	}

	@Override
	public String getName() {
		return name();
	}

	

}
