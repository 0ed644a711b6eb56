package com.raltanix.netUtils;

import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.tutor.User;

import java.util.Map;

/**
 * Platform-specific JWT handling and credential filling that Identity uses during a synchronous
 * refresh.
 */
public interface NativeLoginUtils {

	/**
	 * Process a JWT token.
	 * @param token A JWT token
	 * @return A map containing the decoded token values in string form.
	 */
	public Map<String, String> processJWTToken(String token);
	
	
	/**
	 * Populate the user with the values contained in the payload.
	 * @param identity The user to populate.
	 * @param payload The payload to get the values from.
	 */
	public void populateUserWithPayload(User identity, Map<String, String> payload);

	/**
	 * Populate the data in the identity given a cognito response.
	 * @param identity The identity to populate.
	 * @param response The cognito response to get the values from.
	 */
	public void setCredentials(Identity identity, CognitoResponse<Map<String, String>> response);
	
}
