/*
 * Checks that a user lookup whose backend reply has a true status but no row data gives null
 * instead of a team id.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLMessenger;
import com.raltanix.apigateway.ServerMessengers;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class UserDAOTest {

	@Test
	public void anUnknownUserHasNoTeam() {
		// the backend finds no row for the id
		ServerMessengers server = new ServerMessengers() {
			@Override
			public Map invokePrivateSQL(Map<?, ?> input, String requestMethod) {
				// The stub ignores the request and answers with a status flag alone, so the reply
				// carries no team field.
				Map<String, Object> reply = new HashMap<>();
				reply.put("status", true);
				return reply;
			}
		};
		Assert.assertNull(new UserDAO(new MySQLMessenger(server).getUserMessenger()).selectUserTeamID("nobody@team.example"));
	}
}
