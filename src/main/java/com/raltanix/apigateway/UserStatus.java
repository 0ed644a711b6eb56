package com.raltanix.apigateway;

/**
 * The account statuses of the user directory, by the names the server sends, plus ERROR for a
 * status that could not be read.
 */
public enum UserStatus {
	/**
	 * Constants are matched by name, not by description, so their names must stay equal to the
	 * statuses the server sends.
	 */
	UNCONFIRMED("Email not confirmed"),
	CONFIRMED("Confirmed"),
	ARCHIVED("Archived"),
	COMPROMISED("Disabled (security threat)"),
	UNKNOWN("Unknown"),
	RESET_REQUIRED("Password reset required"),
	FORCE_CHANGE_PASSWORD("Not yet activated"),
	/**
	 * Returned only for a null status; a blank or unknown one gives UNKNOWN.
	 */
	ERROR("Error reading status");

	private final String description;

	private UserStatus(String description) {
		this.description = description;
	}

	/**
	 * @return the status as shown to a person.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Matches a status name ignoring case; null gives ERROR and a name not listed here gives
	 * UNKNOWN.
	 */
	public static UserStatus parseStatus(String status) {
		if (status == null) {
			return ERROR;
		}
		for (UserStatus userStatus : values()) {
			// " confirmed " gives CONFIRMED, while the description "Email not confirmed" gives
			// UNKNOWN.
			if (userStatus.name().equalsIgnoreCase(status.trim())) {
				return userStatus;
			}
		}
		return UNKNOWN;
	}
}
