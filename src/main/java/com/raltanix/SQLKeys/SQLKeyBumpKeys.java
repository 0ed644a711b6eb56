/*
 * Names the key-bump record fields (team, UUID, key-bump id and dirID) and the operations on them,
 * including select and delete by details.
 */
package com.raltanix.SQLKeys;

public class SQLKeyBumpKeys
{
    public static final String TEAM_ID="teamID";

    /**
     * The value is upper-case "UUID", matching MySQLKeys.UUID and SchemaDAOKeys.UUID.
     */
    public static final String UUID="UUID";

    public static final String KEY_BUMP_ID="keyBumpID";

    public static final String DIR_ID="dirID";

    public static final String INSERT="insert";

    public static final String SELECT="select";

    public static final String UPDATE="update";

    public static final String DELETE="delete";

    public static final String SELECT_BY_DETAILS="selectByDetails";

    public static final String DELETE_BY_DETAILS = "deleteByDetails";

    public static final String SELECT_ALL="selectAll";
}
