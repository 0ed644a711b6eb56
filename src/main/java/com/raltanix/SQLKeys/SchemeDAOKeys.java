/*
 * Lists the scheme-report operation names and the field names of a scheme row.
 */
package com.raltanix.SQLKeys;

public class SchemeDAOKeys
{
    public static final String SELECT_ALL="selectAll";

    public static final String SELECT="select";
    public static final String SELECT_FOR_PLAY="selectForPlay";

    public static final String INSERT="insert";

    public static final String DELETE="delete";

    public static final String DBMS_SCHEME_ID="schemeID";

    public static final String DIRECTION="direction";

    /**
     * The value is lower-case "uuid", unlike "UUID" in MySQLKeys and SchemaDAOKeys.
     */
    public static final String UUID="uuid";

    public static final String ORDER="schemeOrder";

    public static final String DBMS_PLAY_REP_ID="playRepID";

    public static final String PLAY_ID="playID";

    public static final String SCHEME_REP_ID="schemeRepID";

    public static final String IS_OFFENSE="isOffense";

    /**
     * The constant is TEAM_ID, but the value is "creationTeamID", not the "teamID" used elsewhere.
     */
    public static final String TEAM_ID="creationTeamID";
}
