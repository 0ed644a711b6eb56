/*
 * Builds Cognito requests for sign-in, password and registration flows and returns each answer
 * wrapped in a CognitoResponse. Most methods put a method name and its arguments in an inner map,
 * nest it under the single key "input", and POST it through the public endpoint of
 * ServerMessengers. authenticate, refreshToken and signOut instead use the native Cognito
 * interface held by MentalRep.context. authenticate first asks the backend to resolve the given
 * name through getUserName, then signs in natively with the result, and falls back to register
 * when no libGDX application exists. getUserStatus alone reshapes its output, turning the status
 * string into a UserStatus.
 */
package com.raltanix.apigateway;

import com.badlogic.gdx.Gdx;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**Cognito calls that go through the public endpoint or the native Cognito interface.*/
public class PublicCognitoMessenger implements NativeCognitoService_API {

	/**
	 * Sends every request built here; only the methods that reach the native interface bypass it.
	 */
	private ServerMessengers messenger;

	public PublicCognitoMessenger(ServerMessengers messenger) {
		this.messenger = messenger;
	}

	/**Authenticates through the backend when no app is running, otherwise through the native Cognito interface.*/
	public CognitoResponse<Map<String,String>> authenticate(String userName, String password) {
		// Gdx.app is null when no libGDX application has been started, so the native interface is
		// skipped. register is passed a null new password, which leaves newPW out of the request.
		if(Utils.isNull(Gdx.app)) {
			return register(userName, password, null);
		}

		// Looks up the login name through the gateway's shared public messenger, not necessarily
		// this instance. The output is passed on as is, without checking the response status.
		String alias = MentalRep.getGateways().getPublicCognitoMessenger()
			.getUserName(userName)
			.getOutput();

		return MentalRep.context.getNativeCognitoInf()
			.authenticate(alias, password);
	}
	/**Backend authentication, optionally setting a new password when one is given.*/
	public CognitoResponse<Map<String,String>> register(String userName, String password, String newPassword) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		// The backend method is "authenticate" even though this Java method is register; the only
		// difference from a plain login is the optional newPW key.
		input.put("method", "authenticate");
		input.put("alias", userName);
		input.put("password", password);
		// isNotBlank rejects null, empty and whitespace-only values, so a newPassword of "  "
		// sends no newPW key and the call acts as an ordinary sign-in.
		if(StringUtils.isNotBlank(newPassword))
			input.put("newPW", newPassword);

		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<Map<String,String>> changePassword(String userName, String oldPW, String newPW) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "changePassword");
		input.put("alias", userName);
		input.put("oldPW", oldPW);
		input.put("newPW", newPW);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<Map<String,String>> forgotPassword(String userName) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "forgotPassword");
		input.put("alias", userName);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<Map<String,String>> confirmForgotPassword(String userName, String password,
	String confirmationCode) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "confirmForgotPassword");
		input.put("alias", userName);
		input.put("password", password);
		input.put("confirmationCode", confirmationCode);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<Map<String,String>> confirmRegistration(String userName, String registrationID) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "confirmRegistration");
		input.put("alias", userName);
		input.put("registrationID", registrationID);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<Map<String,String>> resendConfirmationCode(String userName) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "resendConfirmationCode");
		input.put("alias", userName);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	/**
	 * Suppresses the unchecked warning from building a typed CognitoResponse out of a raw Map. The
	 * request has no alias, and the attributes are nested under attribute_map rather than copied
	 * into the input map.
	 */
	@SuppressWarnings("unchecked")
	public CognitoResponse<Map<String,String>> createDemoAccount(String password, Map<String, String> attributes) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "createDemoAccount");
		input.put("password", password);
		input.put("attribute_map", attributes);

		inputMap.put("input", input);
		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<Boolean> checkExistance(String userName) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "checkExistance");
		input.put("alias", userName);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<UserStatus> getUserStatus(String userName) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "getUserStatus");
		input.put("alias", userName);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");
		CognitoResponse<UserStatus> response = new CognitoResponse(responseMap);

		try {
			// The raw output is read by key and cast; a non-String value throws
			// ClassCastException, which the catch below turns into ERROR.
			String status = (String) response.get("output");
			// A missing or null output also maps to ERROR, so in that case callers get
			// UserStatus.ERROR rather than a null output.
			if(Utils.nonNull(status)) {
				response.setOutput(UserStatus.parseStatus(status));
			}
			else {
				response.setOutput(UserStatus.ERROR);
			}
		}
		catch(Exception e) {
			// Any failure, including one from parseStatus, is logged and reported as ERROR instead
			// of propagating; the server's response status is left unchanged.
			MentalRep.log(e);
			response.setOutput(UserStatus.ERROR);
		}

		return response;
	}

	public CognitoResponse<Map<String,String>> refreshToken(String userName) {
		// Goes straight to the native interface; no request is sent through the messenger.
		return MentalRep.context.getNativeCognitoInf().refreshToken(userName);
	}

	public CognitoResponse<String> getUserName(String userName) {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		input.put("method", "getUserName");
		input.put("alias", userName);
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");

		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<String> getNewIdentityId() {
		HashMap inputMap = new HashMap();
		HashMap input = new HashMap();
		// The request carries only the method name, with no alias.
		input.put("method", "getNewIdentityId");
		inputMap.put("input", input);

		Map responseMap = messenger.invokePublicCognito(inputMap, "POST");
		return new CognitoResponse(responseMap);
	}

	public CognitoResponse<Boolean> signOut() {
		// Signs out through the native interface, which takes no alias, unlike
		// PrivateCognitoMessenger.signOut.
		return MentalRep.context.getNativeCognitoInf().signOut();
	}
}
