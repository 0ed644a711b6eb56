/*
 * Builds string-keyed request maps for account operations and sends them through the application's
 * lambda invocation, wrapping each reply in an AuthenticationMessage. The operations are sign-in,
 * registration, user creation, password, user name and role changes, deactivation and user
 * listing. Every request method first clears the one shared message map. It then fills the map
 * with an ACTION value naming the operation and that operation's fields, and most methods also add
 * the client VERSION and DEVICE_TYPE. Because the map is reused, calls on one instance must not
 * overlap. Failures from the send propagate as LambdaFunctionException.
 */
package com.raltanix.netUtils;

import com.raltanix.apigateway.UtilsResponse;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationMessager
{

	/**
	 * Keys under which request fields are placed in the map; each string is the field name the
	 * server receives, so editing one changes the request format.
	 */
	public static final String USERNAME = "userName";
	public static final String PASSWORD = "password";

	public static final String GROUP = "magic_Wand";
	public static final String PERMISSIONS = "permissions";
	public static final String ACTION = "action";
	public static final String VERSION = "version";
	public static final String FIRSTNAME = "firstName";
	public static final String LASTNAME = "lastName";
	public static final String ROLE = "role";
	public static final String ACCESSKEY = "accessKey";
	public static final String DEACTIVATION_USERNAME = "deactivationUserName";
	public static final String NEWPASSWORD = "newPassword";
	public static final String IS_DEACTIVATED = "isDeactivated";
	public static final String RESET_PASSWORD = "resetPassword";
	public static final String CHANGE_PASSWORD = "change_pass";
	public static final String NEWUSERNAME = "newUserName";
	public static final String CHANGE_USERNAME = "change_username";
	public static final String ROLE_USERNAME = "roleuserName";
	public static final String GETUSERNAME = "getUserName";
	public static final String GET_USER = "getUser";
	public static final String GET_ALL_USERS = "allTeamUsers";
	public static final String DEVICEARNS = "deviceArns";
	public static final String DEVICE_TYPE = "device_Type";

	/**
	 * Values stored under ACTION; each one selects the server operation that a request performs.
	 */
	public static final String CREATE = "create_player";
	public static final String UPDATE_ACCOUNT = "update_account";

	public static final String AUTHENTICATE = "authenticate";
	public static final String CREATE_DEMO = "create_demo_account";
	public static final String RESET_USERNAME = "resetUserName";
	public static final String CHANGE_ROLE = "change_role";
	public static final String RESEND_WELCOME_MESSAGE = "resend_welcome_email";
	public static final String GENERATE = "create_coach";
	public static final String CREATE_PERMISSIONS = "create_Permission";
	public static final String EDIT_PERMISSIONS = "edit_Permission";
	public static final String DELETE_PERMISSIONS = "delete_Permission";

	public static final String DEACTIVATE = "deactivate";
	/**
	 * The map is filled with the credentials, version and device type. The returned message,
	 * however, is built from the UtilsResponse that the public utils messenger's authenticate
	 * returns for the user name and the password as a String.
	 */
	protected AuthenticationMessage authenticateUser(String userName,
			char[] password) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, AUTHENTICATE);
		message.put(USERNAME, userName);
		// The password char array becomes a String because the request map holds only strings.
		message.put(PASSWORD, new String(password));
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		UtilsResponse res = MentalRep.getGateways().getPublicUtilsMessenger().authenticate(userName, new String(password));
		return new AuthenticationMessage(res);
	}

	/**
	 * Sends only the action, user name, access key and password, with no version or device type.
	 */
	protected AuthenticationMessage registerUser(String userName,
			char[] password, String accessKey) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, CREATE);
		message.put(USERNAME, userName);
		message.put(ACCESSKEY, accessKey);
		message.put(PASSWORD, new String(password));

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);
	}
	
	/**
	 * Sends the new demo account's name and first and last names only; no caller credentials or
	 * password are included.
	 */
	protected AuthenticationMessage registerDemoUser(String newUserName,
			String firstName, String lastName) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, CREATE_DEMO);
		message.put(NEWUSERNAME, newUserName);
		message.put(FIRSTNAME, firstName);
		message.put(LASTNAME, lastName);

		Object res = MentalRep.context.invokeLambda(message);
		AuthenticationMessage registerDemoUserMessage = new AuthenticationMessage(
				res);
		return registerDemoUserMessage;
	}

	/**
	 * Creates an account under the caller's credentials. The role is sent as decimal text (3
	 * becomes "3"), and the permissions and groups are serialized to JSON text by Utils.toJson so
	 * they fit the string map.
	 */
	protected AuthenticationMessage createUser(String userName,
			char[] password, String newUserName, String firstName,
			String lastName, int role, Map<String, Object> permissions, ArrayList2<String> groups) throws LambdaFunctionException
	{
			
		message.clear();
		message.put(ACTION, GENERATE);
		message.put(USERNAME, userName);
		message.put(NEWUSERNAME, newUserName);
		message.put(FIRSTNAME, firstName);
		message.put(LASTNAME, lastName);
		message.put(ROLE, Integer.toString(role));
		message.put(PASSWORD, new String(password));
		message.put(PERMISSIONS, Utils.toJson(permissions));
		// The group list travels as JSON text under the GROUP key.
		message.put(GROUP, Utils.toJson(groups));
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);

	}

	/**
	 * Both passwords are sent, the current one under PASSWORD and the replacement under
	 * NEWPASSWORD.
	 */
	protected AuthenticationMessage changePassword(String userName,
			char[] newPassword, char[] password) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, CHANGE_PASSWORD);
		message.put(USERNAME, userName);
		message.put(NEWPASSWORD, new String(newPassword));
		message.put(PASSWORD, new String(password));
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);
	}

	protected AuthenticationMessage updateAccount(String userName,
			char[] password, Map<String, String> deviceArns)
			throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, UPDATE_ACCOUNT);
		message.put(PASSWORD, new String(password));

		// Device ARN entries are merged straight into the request under their own keys; a null map
		// adds nothing.
		if (null != deviceArns)
		{
			message.putAll(deviceArns);
		}

		// These puts follow the merge, so user name, version and device type override any
		// same-named device entries. Action and password were put earlier, so device entries with
		// those keys replace them.
		message.put(USERNAME, userName);
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);

	}

	/**
	 * The reply is cast to a raw Map and wrapped in a HashMap2; a reply that is not a Map throws
	 * ClassCastException here.
	 */
	protected HashMap2<String, String> getAllUsers(String userName,
			char[] password) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, GET_ALL_USERS);
		message.put(USERNAME, userName);
		message.put(PASSWORD, new String(password));
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new HashMap2<String, String>((Map) res);
	}

	/**
	 * getUserName names the account to look up, kept apart from the caller's own user name and
	 * password.
	 */
	protected AuthenticationMessage getUser(String userName, char[] password,
			String getUserName) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, GET_USER);
		message.put(USERNAME, userName);
		message.put(PASSWORD, new String(password));
		message.put(GETUSERNAME, getUserName);
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);
	}

	protected AuthenticationMessage changeUserName(String userName,
			char[] password, String newUserName) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, CHANGE_USERNAME);
		message.put(USERNAME, userName);
		message.put(PASSWORD, new String(password));
		message.put(NEWUSERNAME, newUserName);
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);
	}

	/**
	 * The target account goes under DEACTIVATION_USERNAME, and the isDeactivated flag is passed
	 * through as the given string.
	 */
	protected AuthenticationMessage deactivate(String userName,
			char[] password, String deactivationUserName, String isDeactivated) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, DEACTIVATE);
		message.put(USERNAME, userName);
		message.put(PASSWORD, new String(password));
		message.put(DEACTIVATION_USERNAME, deactivationUserName);
		message.put(IS_DEACTIVATED, isDeactivated);
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);

	}
	
	/**
	 * The account to reset goes under RESET_USERNAME, while the caller's credentials go under
	 * USERNAME and PASSWORD.
	 */
	protected AuthenticationMessage resetPassword(String userName,
			char[] password, String resetUserName) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, RESET_PASSWORD);
		message.put(USERNAME, userName);
		message.put(PASSWORD, new String(password));
		message.put(RESET_USERNAME, resetUserName);
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);
		
	}

	/**
	 * The NEWUSERNAME key is reused here to name the account whose welcome message is resent.
	 */
	protected AuthenticationMessage resendWelcomeMessage(String userName,
			char[] password, String newUserName) throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, RESEND_WELCOME_MESSAGE);
		message.put(USERNAME, userName);
		message.put(PASSWORD, new String(password));
		message.put(NEWUSERNAME, newUserName);
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);
		
	}

	/**
	 * The role arrives already as a string and is sent unchanged, unlike createUser, which
	 * converts an int.
	 */
	protected AuthenticationMessage changeRole(String userName,
			char[] password, String roleUserName, String role)
			throws LambdaFunctionException
	{
		message.clear();
		message.put(ACTION, CHANGE_ROLE);
		message.put(USERNAME, userName);
		message.put(PASSWORD, new String(password));
		message.put(ROLE_USERNAME, roleUserName);
		message.put(ROLE, role);
		message.put(VERSION, MentalRep.VERSION);
		message.put(DEVICE_TYPE, MentalRep.getApplicationType().name());

		Object res = MentalRep.context.invokeLambda(message);
		return new AuthenticationMessage(res);

	}

    /**
     * One request map is shared by every request method, and each method clears it before filling
     * it, so no field from an earlier request carries into the next. As a HashMap it accepts null
     * values, so a null argument is stored as a null entry rather than rejected.
     */
    private Map<String, String> message;

	/**
	 * The only state set up is the empty request map.
	 */
	public AuthenticationMessager()
	{
		message = new HashMap<String, String>();
	}

}
