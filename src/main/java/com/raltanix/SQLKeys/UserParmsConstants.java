/*
 * Names four user parameter keys; each value equals the matching entry in UserParmsKeys.
 */
package com.raltanix.SQLKeys;

public class UserParmsConstants
{
	public static final String TEAM_ID = "team_id";
	public static final String COUNTRY = "country";
	public static final String EMAIL = "email";
	public static final String IP_ADDRESS = "source_ip";
}
