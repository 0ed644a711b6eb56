/*
 * Holds one person's sign-up details as seven strings fixed when the ticket is built and read back
 * through getters; no value is checked, so null or empty strings pass through as given.
 */
package com.raltanix.mentalrep;

/**
 * One filled-in sign-up form: the values FormWriter writes as a CSV row.
 */
public class FormTicket {

	/**
	 * Every field is final, so a ticket's values never change after construction.
	 */
	private final String firstName;
	private final String lastName;
	private final String email;
	private final String role;
	private final String school;
	private final String level;
	private final String phone;

	/**
	 * All seven parameters are strings taken by position, so two swapped arguments still compile.
	 */
	public FormTicket(String firstName, String lastName, String email, String role, String school, String level, String phone) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.role = role;
		this.school = school;
		this.level = level;
		this.phone = phone;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getRole() {
		return role;
	}

	public String getSchool() {
		return school;
	}

	public String getLevel() {
		return level;
	}

	public String getPhone() {
		return phone;
	}
}
