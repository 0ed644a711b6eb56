/*
 * Repeats the four values of UserParmsConstants and adds userAgent and x-forwarded-for, which
 * exist only here.
 */
package com.raltanix.SQLKeys;

public class UserParmsKeys
{
	public static final String TEAM_ID = "team_id";
	public static final String COUNTRY = "country";
	public static final String EMAIL = "email";
	public static final String SOURCE_IP = "source_ip";
	public static final String USER_AGENT = "userAgent";
	public static final String X_FORWARD_FOR = "x-forwarded-for";
}
