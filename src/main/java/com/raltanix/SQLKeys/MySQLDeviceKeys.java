/*
 * Lists the operation names for device records, addressed as whole records, by ARN, by user, by
 * team or by device type.
 */
package com.raltanix.SQLKeys;

public class MySQLDeviceKeys
{
    public static final String INSERT = "insert";
    public static final String SELECT = "select";
    public static final String UPDATE = "update";

    public static final String REMOVE_BY_ARN = "removeByARN";
    public static final String UPDATE_BY_ARN = "updateByARN";
    public static final String SELECT_BY_ARN = "selectByARN";

    public static final String SELECT_ALL = "selectAll";
    /**
     * Unlike most constants here, this field and REMOVE_BY_USER are not final, so they are not
     * compile-time constants. They cannot be switch case labels, and their values are read at run
     * time rather than inlined.
     */
    public static String SELECT_BY_USER = "selectByUser";
    public static String REMOVE_BY_USER = "removeByUser";
    public static final String REMOVE = "remove";
    public static final String SELECT_ALL_FOR_TEAM = "selectAllForTeam";

    public static final String UPDATE_BY_DEVICE_TYPE = "updateByDeviceType";
    public static final String SELECT_BY_DEVICE_TYPE = "selectByDeviceType";

}
