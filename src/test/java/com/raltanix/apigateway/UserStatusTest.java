package com.raltanix.apigateway;

import org.junit.Assert;
import org.junit.Test;

public class UserStatusTest {

	/**
	 * User keeps the status as text (the server's name, or the enum's toString) and reads it back
	 * with parseStatus; PublicCognitoMessenger parses the server's answer.
	 */
	@Test
	public void parseStatusReadsTheServersNamesAndMarksTheRest() {
		for (UserStatus status : UserStatus.values()) {
			// Every constant's text must read back as the same constant, so a stored status
			// survives a round trip.
			Assert.assertSame(status, UserStatus.parseStatus(status.toString()));
		}
		// Case and surrounding spaces are ignored; an unknown name gives UNKNOWN, and null gives
		// ERROR.
		Assert.assertSame(UserStatus.FORCE_CHANGE_PASSWORD, UserStatus.parseStatus(" force_change_password "));
		Assert.assertSame(UserStatus.UNKNOWN, UserStatus.parseStatus("EXTERNAL_PROVIDER"));
		Assert.assertSame(UserStatus.ERROR, UserStatus.parseStatus(null));
	}
}
