package com.raltanix.dbAttibutes;

/**
 * Names of the Stripe customer fields; the address parts are the fields of the customer's
 * address object.
 */
public class Stripe {
	/**
	 * Metadata key holding the same key as SQL (userID for users, teamID for teams).
	 */
	public static final String UNIQUE_KEY = "unique_key";
	public static final String NAME = "name";
	/**
	 * The organisation name is kept in the customer's description field.
	 */
	public static final String ORGINATION_NAME = "description";
	/**
	 * End of the paid subscription period.
	 */
	public static final String EXPIRATION_DATE = "current_period_end";
	/**
	 * ADDRESS_1 through ZIP name fields inside the customer's address object, not top-level
	 * customer fields.
	 */
	public static final String ADDRESS_1 = "line1";
	public static final String ADDRESS_2 = "line2";
	public static final String STATE = "state";
	public static final String ZIP = "postal_code";
	public static final String EMAIL = "email";
	public static final String PHONE_NUMBER = "phone";
}
