/*
 * Names the operations on real reps and their record fields. The operations are select, insert,
 * update, delete, select by team, select after a date and select all. The fields are practice
 * number, report id, date, team, side of ball, both scenario keys, down, distance, yard, field
 * division, file location, player grades and creator.
 */
package com.raltanix.SQLKeys;

public class RealRepDAOKeys
{
    public static final String DELETE="delete";

    public static final String SELECT="select";

    public static final String INSERT="insert";

    public static final String UPDATE="update";

    public static final String SELECT_BY_TEAM="selectByTeam";

    public static String SELECT_AFTER_DATE = "selectAfterDate";

    public static final String PRACTICE_NUM="practiceNum";

    public static final String REPORT_ID="realRepID";

    public static final String DATE="date";

    public static final String TEAM_ID="teamID";

    public static final String SIDE_OF_BALL="sideOfBall";

    /**
     * The value is singular, "defScenarioKey", unlike PlayReportDAOKeys.DEF_SCENARIO_KEY, which is
     * "defScenarios".
     */
    public static final String DEF_SCENARIO_KEY="defScenarioKey";

    public static final String DISTANCE="distance";

    public static final String DOWN="down";

    public static final String FILE_LOC="fileLoc";

    public static final String OFF_SCENARIO_KEY="offScenarioKey";

    public static final String PLAYER_GRADES="playerGrades";

    public static final String YARD="yard";

    public static final String FIELD_DIVISION="fieldDivision";

    public static final String SELECT_ALL="selectAll";

    public static final String CREATOR_ID="creatorID";

}
