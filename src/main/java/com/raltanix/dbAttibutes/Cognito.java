package com.raltanix.dbAttibutes;

/**
 * Names of the user directory's (Cognito) user attributes, as they appear in the sign-in payload
 * and in the user maps the private cognito endpoint returns.
 */
public class Cognito {
	/**
	 * Users are keyed by their email, which is also the SQL userID.
	 */
	public static final String UNIQUE_KEY = "email";
	/**
	 * The team is kept in "given_name"; the first name is in "name".
	 */
	public static final String TEAM_ID = "given_name";
	/**
	 * The same attribute as UNIQUE_KEY, so reading either one gives the user's key.
	 */
	public static final String EMAIL = "email";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String FIRST_NAME = "name";
	/**
	 * The last name keeps its usual attribute, family_name.
	 */
	public static final String LAST_NAME = "family_name";
	/**
	 * An integer string: above 0 is a coach, 0 or less a player.
	 */
	public static final String ROLE = "custom:role";
	/**
	 * A field of the user record rather than an attribute.
	 */
	public static final String ENABLED = "Enabled";
}
