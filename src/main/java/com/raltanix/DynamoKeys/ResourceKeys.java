/*
 * Collects attribute names and level values for team resource records: account and content limits,
 * organization details, competition levels and configuration map keys. The LEVELS and INT_LIMITS
 * arrays group some of these strings so callers can loop over them or check membership instead of
 * naming each constant.
 */
package com.raltanix.DynamoKeys;

public class ResourceKeys
{
    //Key bump attributes
    public static final String CREATE_TEAM="create_team";
    public static final String ACCOUNT_LIMIT="account_limit";
    public static final String COACH_ACCOUNT_LIMIT="coach_limit";
    public static final String PLAYER_ACCOUNT_LIMIT="player_limit";
    public static final String FORMATION_LIMIT="formation_limit";
    public static final String REPSET_LIMIT ="repset_limit";
    public static final String PLAY_LIMIT="play_limit";
    public static final String SQL_LIMIT="sql_limits";
    public static final String ORGANIZATION_NAME="organization_name";
    public static final String CREATION_DATE="creation_date";
    public static final String TERMINATION_DATE="termination_date";
    public static final String IS_ACTIVE ="is_active";
    public static final String LEVEL = "level";
    /**
     * Level values are upper-case codes, unlike the lower-case attribute names above. Some values
     * differ from their constant names, such as HIGHSCHOOL holding "HS".
     */
    public static final String SEMI_PRO= "SEMI_PRO";
    public static final String NFL= "NFL";
    public static final String YOUTH = "YOUTH";
    public static final String HIGHSCHOOL = "HS";
    public static final String JUNIOR_COLLEGE = "JUCO";
    public static final String D1FBS = "D1_FBS";
    public static final String D1FCS = "D1_FCS";
    public static final String D3 = "D3";
    public static final String D2 = "D2";
    public static final String OTHER = "OTHER";
    public static final String NAIA= "NAIA";
    public static final String NICKNAME = "nickname";
    public static final String CUSTOMER_ID = "customer_id";
    /**
     * Holds 11 levels, from YOUTH to SEMI_PRO in this order. The array reference is final but its
     * elements are not, so a write to an element is seen by every reader.
     */
    public static final String[] LEVELS = {YOUTH,HIGHSCHOOL,JUNIOR_COLLEGE,D3,D2,D1FCS,D1FBS,NFL,OTHER,NAIA,SEMI_PRO};
    /**
     * Groups the 7 limit attribute keys. CREATE_TEAM, LEVEL, the dates, IS_ACTIVE and the name
     * keys are not in it.
     */
    public static final String[] INT_LIMITS = {SQL_LIMIT,PLAY_LIMIT,FORMATION_LIMIT,REPSET_LIMIT,ACCOUNT_LIMIT,COACH_ACCOUNT_LIMIT,PLAYER_ACCOUNT_LIMIT};


    //Config Keys
    public static final String CONFIGURATION="config";
    public static final String GET_CONFIG = "get_config";
    //Resource Usage Attributes
    public static final String GET_LIMIT_STATUS="get_limit_status";
    public static final String LIMITS_MAP="limits";
    public static final String UI_SCHEME_MAP="ui_scheme";
    public static final String SECURITY_MAP="security";
    public static final String DATA_MANAGMENT_MAP="data_management";

    //Coach Attributes
    public static final String FULL_NAME="full_Name";

}
