/*
 * Collects the schema DAO operation names and field names. They cover fetching and listing
 * schemas, categories and view levels; visibility; lock state; copying between teams; and update
 * checks. Field keys such as TEAM_ID, UUID and DATE share values with MySQLKeys, so either class
 * builds the same map entries.
 */
package com.raltanix.SQLKeys;

public class SchemaDAOKeys
{
    public static final String SELECT_SPEC_TEAM="selectSpecificTeam";

    public static final String TEAM_ID="teamID";
    public static final String UUID="UUID";

    public static final String CATEGORIES="categories";

    public static final String GET_FILE_SYSTEM="getFileSystem";

    public static final String INSERT_CATEGORIES_FOR_SCHEMA="insertCategoriesForSchema";

    public static final String SET_SCHEMES_CATEGORY="setSchemesCategories";

    /**
     * VIEW_LEVELS is the plural "viewLevels", while viewLevel below is singular. The lower-case
     * constant name viewLevel is kept as written and must be referenced that way.
     */
    public static final String VIEW_LEVELS="viewLevels";

    public static final String SELECT_FILTERS_FOR_TEAM="selectFiltersForTeam";

    public static final String SELECT_FOR_TEAM="selectForTeam";

    public static final String SELECT_BY_UUID="selectByUUID";

    public static final String viewLevel="viewLevel";

    public static final String DATE="date";

    public static final String SELECT_ALL="selectAll";

    public static final String INSERT="insert";

    public static final String DELETE="delete";

    public static final String UPDATE="update";

    public static final String IS_UPDATE_NECESSARY="isUpdateNecessary";

    public static final String GET_USERS_VIEWLEVEL_UNION="getUsersViewLevelUnion";

    /**
     * The constant name says ALL, but the value is "getSchemasUpdatedAfterDate".
     */
    public static final String GET_ALL_UPDATED_AFTER_DATE="getSchemasUpdatedAfterDate";

    public static final String GET_MIN_VERSION="getMinVersion";

    public static final String GET_ALL_TEAM_VIEWLEVELS="getAllTeamViewLevels";

    public static final String GET_ALL_TEAM_CATEGORIES="getAllTeamCategories";

    /**
     * The value is the short "deleteAllTeamSchemas", although the constant name also covers view
     * levels and categories.
     */
    public static final String DELETE_ALL_TEAM_SCHEMA_VIEW_AND_CATAGORIES="deleteAllTeamSchemas";

    public static final String SET_SCHEMES_VISIBILITY="setSchemesVisibility";

    public static final String SET_USERS_VISIBILITY="setUsersVisibility";

    public static final String GET_SCHEMES_CATEGORIES="getSchemesCategories";

    public static final String GET_SCHEMES_VISIBILITY="getSchemesVisibility";

    public static final String IS_ACCESSIBLE="isAccessible";

    public static final String DUPLICATE_TEAM="duplicateTeam";

    public static final String SOURCE_TEAM="sourceTeam";

    public static final String DESTINATION_TEAM="destinationTeam";

    public static final String EXISTS="exists";

    public static final String SCHEMA_OBJ="schemaObj";

    public static final String SCHEMA_IDS="schemaIds";

    public static final String USER_IDS="userIds";

    /**
     * IS_LOCKED and LOCK_DURATION hold the same strings as DynamoKeys.IS_LOCKED and
     * DynamoKeys.LOCK_DURATION.
     */
    public static final String IS_LOCKED="isLocked";

    public static final String SET_LOCKED="setLocked";

    public static final String LOCK_DURATION="lockDuration";

}
