/*
 * Lists the method-name strings that select an operation on the assignment-report DAO, from plain
 * selects and inserts to grade averages and counts bounded by dates or practice plans. Some
 * constants share one value, so whichever of those names a caller uses yields the same operation.
 */
package com.raltanix.SQLKeys;

public class AsgDAOConstants
{
    /**
     * The same "selectAll" string also appears in PlayRepDAOConstants, RealRepDAOKeys and other
     * classes here, so the string alone does not say which DAO is meant.
     */
    public final static String SELECT_ALL = "selectAll";

    public final static String SELECT_GRADE = "selectAsgRepGrade";


    public final static String SELECT_SPECIFIC = "selectSpecificAsgReport";
    public final static String INSERT = "insertAsgRep";
    public final static String DELETE = "delete";
    public final static String SELECT_ALL_NAMES = "selectAllAsgNames";
    public final static String SELECT_ALL_GRADED_NAMES = "selectAllGradedAsgNames";
    /**
     * This has the same value as SELECT_ALL_NAMES, so the two constants are equal strings and
     * interchangeable.
     */
    public final static String GET_ALL_NAMES = "selectAllAsgNames";
    public final static String GET_FOR_PLAY = "getAsgRepsForPlay";
    public final static String GET_COMPLETE_ASG_INFO = "getCompleteAsgInfo";
    /**
     * This has the same value as GET_FOR_PLAY, "getAsgRepsForPlay".
     */
    public final static String GET_ASG_REPS_FOR_PLAY = "getAsgRepsForPlay";


    public final static String GET_AVG_GRADE_FOR_USER = "getAvgAsgGradeForUser";

    public static final String GET_AVG_GRADE_AND_COUNT_RESULT_SET_FOR_USER = "getAvgAsgGradeAndCountResSetForUser";

    public final static String GET_AVG_GRADE_FOR_TYPE_AND_USER = "getAvgAsgTypeGradeForUser";


    public final static String GET_COUNT_FOR_USER_ASG = "getAsgRepCountForUserAsg";
    public final static String GET_GRADED_COUNT_FOR_USER_ASG="getGradedAsgRepCountForUserAsg";

    public final static String AVG_GRADE_FOR_USER_AFTER_WITH_PRAC_PLAN="getAvgAsgGradeForUserAsgAfterDateWithPracPlan";

    public final static String AVG_GRADE_FOR_USER_BEFORE_WITH_PRAC_PLAN="getAvgAsgGradeForUserAsgBeforeDateWithPracPlan";

    public final static String GET_AVG_GRADE_FOR_ASG_AFTER_DATE = "getAvgAsgGradeForUserAsgAfterDate";

    public final static String GET_GRADED_COUNT_FOR_USER_ASG_WITH_PRAC_PLAN="getGradedAsgRepCountForUserAsgWithPracPlan";

    /**
     * The value ends in "Pracplan" with a lower-case p, unlike
     * GET_GRADED_COUNT_FOR_USER_ASG_WITH_PRAC_PLAN. The exact spelling is what must match.
     */
    public final static String GET_COUNT_FOR_USER_ASG_WITH_PRAC_PLAN = "getAsgRepCountForUserAsgWithPracplan";

    public final static String GET_AVG_GRADE_BEFORE_DATE_FOR_USER = "getAvgAsgGradeForUserAsgBeforeDate";



    /**
     * The value begins with "playRep" although it sits among the assignment keys.
     * PlayRepDAOConstants.SELECT_LOWEST_TEAM_GRADE_SCENARIOS holds
     * "selectLowestTeamGradeScenarios", a different string.
     */
    public final static String PLAY_REP_SELECT_LOWEST_TEAM_GRADE_SCENARIOS = "playRepSelectLowestTeamGradeScenarios";



}
