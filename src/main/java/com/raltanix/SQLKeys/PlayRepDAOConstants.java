/*
 * Lists the method-name strings for the play-report DAO. These cover basic select, insert and
 * delete; grade and entry-count queries bounded by dates; lowest-grade searches across reports and
 * scenarios; player and team info; and player rank. Each value is a plain String, so a method name
 * compared against these must use the exact spelling.
 */
package com.raltanix.SQLKeys;

public class PlayRepDAOConstants
{
    public final static String SELECT_ALL = "selectAll";

    public final static String SELECT_SPECIFIC = "selectSpecificPlayReport";

    /**
     * The value "insertPlayRep" differs from AsgDAOConstants.INSERT, which is "insertAsgRep".
     * DELETE and SELECT_ALL share their strings with that class.
     */
    public final static String INSERT = "insertPlayRep";

    public final static String DELETE = "delete";

    public final static String UPDATE_DELETE_FIELD = "updateDeleteField";

    //Iffy Methods

    public final static String GET_GRADED_ENTRY_COUNT_BETWEEN_DATES="getGradedUserEntryCountBetweenDates";

    public final static String GET_TEAM_AVG_GRADE = "getTeamAvgGrade";

    public final static String GET_TEAM_ENTRY_COUNT_AFTER_DATE = "getTeamEntryCountAfterDate";

    public final static String GET_GRADED_ENTRY_COUNT_AFTER_DATE = "getGradedUserEntryCountAfterDate";

    public final static String GET_GRADED_ENTRY_COUNT_BEFORE_DATE = "getGradedUserEntryCountBeforeDate";

    public final static String GET_AVG_PLAY_GRADE_FOR_PLAYER = "getAvgPlayGradeForPlayer";

    public final static String GET_USER_ENTRY_COUNT_BEFORE_DATE = "getUserEntryCountBeforeDate";

    public final static String GET_GRADE_FOR_USER_BETWEEN_DATES = "getGradeForUserBetweenDates";

    public final static String GET_USER_ENTRY_COUNT = "getUserEntryCount";

    public final static String GET_GRADE_FOR_USER_AFTER_DATE = "getGradeForUserAfterDate";

    public final static String GET_GRADE_FOR_USER_BEFORE_DATE = "getGradeForUserBeforeDate";



    // ALL REPORTS
    public final static String SELECT_LOWEST_TEAM_GRADE_REPORTS = "selectLowestTeamGradePlayReports";

    public final static String SELECT_LOWEST_PLAYER_GRADE_REPORTS = "selectLowestPlayerGradePlayReports";



    //ACROSS SCENARIOS
    public final static String SELECT_LOWEST_PLAYER_GRADE_SCENARIOS = "selectLowestPlayerGradeScenarios";

    public final static String SELECT_LOWEST_TEAM_GRADE_SCENARIOS = "selectLowestTeamGradeScenarios";

    //SPECIFIC PLAYER OR TEAM, ACROSS ALL REPORTS
    public final static String SELECT_POS_BY_LOWEST_GRADE_FOR_SCENARIO = "selectPositionByLowestGradeForScenario";




    //Manipulate Counts
    public final static String GET_PLAY_COUNT = "getPlayCount";

    public final static String GENERIC = "generic";

    /**
     * The constant name begins with GET_, but the value is "allPlayersInfo" with no get prefix.
     */
    public final static String GET_ALL_PLAYERS_INFO = "allPlayersInfo";
    public final static String GET_COMPLETE_PLAYER_INFO = "getCompletePlayerInfo";
    public final static String GET_COMPLETE_TEAM_INFO = "getCompleteTeamInfo";

    //LEADER BOARD QUERY
    public static final String GET_PLAYER_RANK = "getPlayerRank";



}
