package com.raltanix.apigateway;

import com.raltanix.global.Global;
import com.raltanix.tutor.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**Cognito calls that go through the private endpoint.*/
public class PrivateCognitoMessenger {

	/**
	 * All private-endpoint calls go through this messenger; it is fixed at construction.
	 */
	private ServerMessengers messenger;

	public PrivateCognitoMessenger(ServerMessengers messenger) {
		this.messenger = messenger;
	}

	/**Sends a request to the Cognito to resend the temporary password to a user.*/
	public CognitoResponse<Boolean> resendTempPassword(String alias) {
		// Each request nests its fields under an "input" key, with "method" naming the backend
		// action; the other methods follow the same shape.
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "resendTempPW");
		input.put("alias", alias);
		inputMap.put("input", input);

		// The response map is wrapped without inspection, so failure is reported only through the
		// returned CognitoResponse.
		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	/**
	* @param alias The account to update
	* @param deviceARN The new endpointARN
	* @return a response saying whether the request was successful and a message displaying the error, if it failed
	*/
	public CognitoResponse<Boolean> updateUserDeviceARN(String alias, String deviceARN) {
		// The attribute key carries the "custom:" prefix expected for custom Cognito attributes;
		// only this one attribute is sent.
		Map newAttributes = new HashMap();
		newAttributes.put("custom:deviceARN", deviceARN);

		Map inputMap = new HashMap();
		Map input = new HashMap();
		input.put("method", "updateUser");
		input.put("alias", alias);
		input.put("newAttributes", newAttributes);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}
	/**
	 * Sends the user's whole attribute map under the user's email as alias, and refreshes the
	 * local User only after a successful response.
	 */
	public CognitoResponse<Boolean> updateUser(User user) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "updateUser");
		input.put("alias", user.getEmail());
		input.put("newAttributes", user.getAttributeMap());
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");

		CognitoResponse<Boolean> response = new CognitoResponse(responseMap);

		// The local object is left unchanged on failure, so it never runs ahead of the stored
		// attributes.
		if(response.getStatus())
			user.update();

		return response;
	}
	/**@deprecated This bypasses the User object's own attribute map, so this method is
	 * <b>more error-prone</b> than {@link #updateUser(User)}.*/
	@Deprecated
	public CognitoResponse<Boolean> updateUser(User updatingUser, String alias, Map<String, String> newAttributes) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "updateUser");
		input.put("alias", alias);
		input.put("newAttributes", newAttributes);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");

		CognitoResponse<Boolean> response = new CognitoResponse(responseMap);

		if(response.getStatus())
			updatingUser.update();

		return response;
	}

	/**
	* @param alias The account to have a password reset
	* @return a response saying whether the request was successful and a message displaying the error, if it failed
	*/
	public CognitoResponse<Boolean> adminResetPassword(String alias) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "adminResetPassword");
		input.put("alias", alias);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	/**Disable a user in the database by email.*/
	public CognitoResponse<Boolean> disableUser(String alias) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "disableUser");
		input.put("alias", alias);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	/**Enables a user in the database by email.*/
	public CognitoResponse<Boolean> enableUser(String alias) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "enableUser");
		input.put("alias", alias);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");
		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<Boolean> signOut(String alias) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();

		input.put("method", "signOut");
		input.put("alias", alias);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");
		return new CognitoResponse(responseMap);
	}

	/**Signs up a user through the public endpoint, copying the attributes into the request.*/
	public CognitoResponse signUpUser(final String userName, final String password, final Map<String, String> attributes) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();

		input.put("method", "signUpUser");
		input.put("alias", userName);
		input.put("password", password);

		// Attributes are flattened into the input map itself, so an attribute named "method",
		// "alias" or "password" overwrites that field. A null attributes map throws here.
		Set<String> keys = attributes.keySet();

		for (Object key : keys) {
			input.put(key, attributes.get(key));
		}
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");
		return new CognitoResponse(responseMap);
	}

	/**Creates a new user in the database.
	 * @param attributes the attributes of the new user
	 * @return A response with information on successfulness of operation and description of the error
	 */
	public CognitoResponse<LinkedHashMap<String, Object>> adminCreateUser(Map<String, Object> attributes) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();

		input.put("method", "adminCreateUser");
		// Attributes are sent nested under "attribute_map", not flattened as in signUpUser.
		input.put("attribute_map", attributes);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");
		return new CognitoResponse(responseMap);
	}

	/**Get a users information using the email as a key.*/
	public CognitoResponse<LinkedHashMap<String, Object>> adminGetUser(String alias) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();

		input.put("method", "adminGetUser");
		input.put("alias", alias);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<ArrayList<LinkedHashMap<String, Object>>> getTeamsUsers(String teamID) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();

		input.put("method", "getTeamsUsers");
		input.put("team_id", teamID);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	/**
	 * Returns an empty set when the call fails; duplicates collapse according to User's equality.
	 */
	public Set<User> getAllUsers() {
		Set<User> out = new HashSet<>();

		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();

		input.put("method", "getAllUsers");
		inputMap.put("input", input);


		Map responseMap = messenger.invokePrivateCognito(inputMap, "POST");
		CognitoResponse response = new CognitoResponse(responseMap);
		if(response.getStatus()) {
			// The output is cast to a list of maps unchecked; any other output shape fails with a
			// ClassCastException during iteration.
			for(LinkedHashMap userDummy: (ArrayList<LinkedHashMap>)response.getOutput())
				out.add(response.generateUserPostUserAdd(userDummy));
		}

		return out;
	}

	/**
	 * Team is taken from the current global identity, so this needs a signed-in identity before it
	 * is called.
	 */
	public Set<User> getAllUsersForTeam() {
		Set<User> out = new HashSet<>();


		// Runs synchronously on the calling thread.
		CognitoResponse<ArrayList<LinkedHashMap<String, Object>>> response
			= getTeamsUsers(Global.ion.getIdentity().getTeamId());

		if(response.getStatus()) {
			for(LinkedHashMap<String,Object> userDummy: response.getOutput())
				out.add(response.generateUserPostUserAdd(userDummy));
		}

		return out;
	}
}
