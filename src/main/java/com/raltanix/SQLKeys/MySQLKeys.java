/*
 * Gathers the shared keys for the MySQL layer: the dao key and the names of each DAO, the method
 * key, and column or parameter names for users, teams, reports, schemes, repsets and
 * configuration. Many values reappear in the per-DAO key classes, such as TEAM_ID "teamID" and
 * METHOD "method", so a map built with either class holds the same entries.
 */
package com.raltanix.SQLKeys;

public class MySQLKeys
{

    //DAO Keys
    public static final String DAO = "dao";

    public static final String FEEDBACK_DAO = "feedback";
    public static final String USER_DAO = "user";
    public static final String TEAM_DAO = "team";
    public static final String SCHEMA_DAO = "schemaDAO";
    public static final String ASG_REP_DAO="AssignmentReport";
    public static final String PLAY_REP_DAO = "PlayReport";
    public static final String SCHEME_REP_DAO="schemeReport";
    public static final String SQL_KEY_BUMP_DAO = "sqlKeyBump";
    public static final String SQL_VERSION_TABLE_DAO = "versionTable";
    /**
     * Unlike the other DAO names, this one is not final, so it cannot be a switch case label and
     * its value is read at run time.
     */
    public static String SQL_DEVICE_DAO = "sqlDeviceDAO";
    public static final String ACTIVITY_SESH_DAO = "activitySessionDAO";
    public static final String VIRTUAL_REP_DAO = "virtualRepDAO";
    public static final String LOGIN_DAO = "loginSessionDAO";
    public static final String REAL_REP_DAO = "realRepDao";

    public static final String TEAM_CONFIG_DAO="teamConfigDAO";
    public static final String REPSET_INFO_DAO = "repsetInfoDAO";

    //Method Constants
    public static final String METHOD = "method";


    //User - Table Headers
    public static final String USER_ID="userID";
    public static final String FIRST_NAME="firstName";
    public static final String LAST_NAME="lastName";
    /**
     * The column key is "num", not "number".
     */
    public static final String NUMBER="num";
    //IDs - common to multiple tables
    public static final String TEAM_ID="teamID";

    //Team - Table Headers
    public static final String NEW_TEAM="newTeam";
    public static final String PLAY_ID="playID";


    //Asg Report
    public static final String DATE="date";
    public static final String EARLY_DATE="earlyDate";
    public static final String LATER_DATE="laterDate";
    public static final String POSITION="position";
    public static final String ASSIGNMENT_ID="asgID";
    public static final String ASSIGNMENT_TYPE="asgType";
    public static final String GRADE="grade";
    public static final String TO_GRADE="toGrade";

    //Play Report
    public static final String SIDE_OF_BALL="sideOfBall";
    public static final String OWN_PERSONNEL="ownPers";
    public static final String OWN_FORMATION="ownForm";
    public static final String OWN_PLAY="ownPlay";
    public static final String OPP_PERSONNEL="oppPers";
    public static final String OPP_FORMATION="oppForm";
    public static final String OPP_PLAY="oppPlay";


    //Scheme Report
    public static final String MAX_ROWS="maxRows";

    //Real Rep DAO
    public static final String UUID="UUID";

    //Query
    public static final String QUERY="query";

    public static final String NAME="name";

    //Constants
    public static final String EMPTY="";


    //Stats Type from User Info Queries
    public static final String MINIMUM_AMOUNT = "minimumAmount";
    public static final String OPERATOR = "operator";
    public static final String PRACTICE_PLAN = "practicePlan";

    /**
     * The key is the short form "isDel".
     */
    public static final String IS_DELETED = "isDel";



    //Repset Info
    public final static String PREFERRED_SPEED = "preferredSpeed";

    public final static String DECIMAL_POINTS = "decPoints";



    //Configs
    public final static String CONFIG_UPDATE_TEAM_CONFIG="updateTeamConfig";


    //Playinfo DAO
    public final static String PLAY_INFO="playInfo";

    /**
     * This has the same value as DynamoKeys.USER_PARAMETERS. Like INPUT below, it is not final, so
     * it is read at run time and cannot be a case label.
     */
    public static String USER_PARAMETERS = "userParms";

    public static String INPUT = "input";

}
