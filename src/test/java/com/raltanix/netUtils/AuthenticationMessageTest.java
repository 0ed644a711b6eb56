/*
 * Builds an authentication message from a successful gateway response holding a map of profile
 * strings, then checks that the email, team, role and permissions are read from that map.
 */
package com.raltanix.netUtils;

import com.raltanix.apigateway.GatewayResponse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class AuthenticationMessageTest {

	/**
	 * A successful reply's profile fields land on the message's identity.
	 */
	@Test
	public void aSuccessfulReplyFillsTheIdentity() {
		Map<String, String> payload = new HashMap<>();
		payload.put("userId", "coach@team.example");
		payload.put("teamId", "team-1");
		payload.put("firstName", "Head");
		// The role comes in as the string "1" and is expected back as the Integer 1; the JSON
		// permission value true is expected back as the string "true".
		payload.put("role", "1");
		payload.put("permissions", "{\"edit_Permission\":true}");
		AuthenticationMessage message = new AuthenticationMessage(new GatewayResponse<Map<String, String>>(true, payload, "Signed in", null));
		Assert.assertEquals("coach@team.example", message.getEmail());
		Assert.assertEquals("team-1", message.getTeamId());
		Assert.assertEquals(Integer.valueOf(1), message.getRole());
		Assert.assertEquals("true", message.getIdentity().getPermissions().get("edit_Permission"));
	}
}
