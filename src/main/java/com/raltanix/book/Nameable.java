package com.raltanix.book;

/**
 * Something with a name the user gives it.
 */
public interface Nameable {

	/**
	 * Kept apart from the Descriptive description.
	 */
	public String getHumanName();

	public void setHumanName(String name);
}
