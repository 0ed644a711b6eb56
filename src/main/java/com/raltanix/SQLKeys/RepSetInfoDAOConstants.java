/*
 * Lists the repset-info operation names: selects by team, by team with position group and by UUID;
 * deletes by UUID or by id; insert; update; and a detailed repset report.
 */
package com.raltanix.SQLKeys;

public class RepSetInfoDAOConstants
{
    public static final String SELECT_BY_TEAM_WITH_POS="selectByTeamWithPosGroup";
    public static final String SELECT_BY_UUID="selectByUUID";
    public static final String DELETE_BY_UUID="deleteByUUID";
    public static final String DELETE_BY_ID="deleteByID";
    public static final String INSERT="insert";
    public static final String UPDATE="update";
    public static final String SELECT_DETAILED_REPSET_REPORT="selectDetailedRepsetReport";
    public static final String SELECT_BY_TEAM="selectByTeam";


}
