package com.raltanix.dbAttibutes;

/**
 * Names of the contact properties kept in Hubspot; the standard properties use Hubspot's own
 * internal names, the others are the account's custom properties.
 */
public class Hubspot {
	/**
	 * Custom property holding the same key as SQL (userID for users, teamID for teams).
	 */
	public static final String UNIQUE_KEY = "unique_key";
	/**
	 * A custom property, held beside unique_key, so a contact carries both its own key and its
	 * team.
	 */
	public static final String TEAM_ID = "team_id";
	public static final String TEAM_NICK_NAME = "team_nickname";
	public static final String LEVEL = "level";
	/**
	 * The organisation name is stored in the contact's company property, so the constant name and
	 * the property name differ.
	 */
	public static final String ORGINATION_NAME = "company";
	public static final String CONFRENCE = "conference";
	public static final String TIME_ZONE = "time_zone";
	public static final String ADDRESS_1 = "address";
	public static final String ADDRESS_2 = "address2";
	public static final String STATE = "state";
	public static final String ZIP = "zip";
	public static final String EMAIL = "email";
	/**
	 * The same phone value is "phone" here but "phone_number" in Cognito, so keys cannot be shared
	 * between the stores.
	 */
	public static final String PHONE_NUMBER = "phone";
	public static final String FIRST_NAME = "firstname";
	public static final String LAST_NAME = "lastname";
	public static final String PRIMARY_POS = "primary_position";
	public static final String SECONDARY_POS = "secondary_position";
}
