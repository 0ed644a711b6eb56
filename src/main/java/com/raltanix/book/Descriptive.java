package com.raltanix.book;

/**
 * Something with a text description for the user: a generated one, which may be replaced by text
 * the user sets.
 */
public interface Descriptive {

	public String getDescription();

	/**
	 * Type ignores this. Description treats null or blank as unset.
	 */
	public void setDescription(String description);

	/**
	 * Builds the description from the current state; what the flag selects is up to the
	 * implementation (detail, short form and so on).
	 */
	public String generateDescription(boolean flag);
}
