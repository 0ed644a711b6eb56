/*
 * Sends login-session changes as JSON requests through ServerMessengers.invokePrivateSQL with
 * POST. Each public method sets "dao" and "method", adds the session fields through
 * populateMapWithFeatures, and nests the result under "input". update, insert and remove wrap the
 * reply in a MySQLResponse typed for that operation. logOut sends the same body but drops the
 * reply.
 */
package com.raltanix.apigateway;

import com.raltanix.controller.LoginSession;
import com.raltanix.utils.Utils;

import org.json.simple.JSONObject;

public class LoginSessionMessenger {

	//CONSTANTS//////////////////////////////////////////////////////////////////////////////////////
	private class MySQLLoginSessionKeys{
		/**
		 * These values go in the request's "method" field and select the operation the server
		 * runs.
		 */
		public static final String INSERT = "insert";
		public static final String SELECT = "select";
		public static final String UPDATE = "update";
		public static final String REMOVE = "remove";
		public static final String LOGOUT = "logOut";
		
		/**
		 * These are the field names used inside the "input" object.
		 */
		public static final String LOGIN_SESH_ID = "loginSessionID";
		public static final String VERSION = "version";
		public static final String DEVICE_TYPE = "deviceType";
		public static final String USAGE_PATTERN = "usagePattern";
		public static final String USER = "user";
		public static final String LOGOUT_TIME = "logoutTime";
		public static final String LOGIN_TIME = "loginTime";
	}
	  
	//INSTANCE VARIABLES/////////////////////////////////////////////////////////////////////////////
	private ServerMessengers messenger;
		
	//CONSTRUCTORS///////////////////////////////////////////////////////////////////////////////////
	public LoginSessionMessenger(ServerMessengers messenger){
		this.messenger = messenger;
	}
	
	//CRUD FUNCTIONS/////////////////////////////////////////////////////////////////////////////////	
	@SuppressWarnings("unchecked")
	public MySQLResponse<Boolean> update(LoginSession sesh){
		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "loginSessionDAO");
		jsonInput.put("method", MySQLLoginSessionKeys.UPDATE);

		// Runs after "dao" and "method" are set. The feature keys never overlap those two, so the
		// order of the puts does not change the body.
		this.populateMapWithFeatures(jsonInput, sesh);
		
		jsonData.put("input", jsonInput);
		
		return new MySQLResponse<Boolean>(messenger.invokePrivateSQL(jsonData, "POST"));
	}
	
	@SuppressWarnings("unchecked")
	public MySQLResponse<Integer> insert(LoginSession sesh){
		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "loginSessionDAO");
		jsonInput.put("method", MySQLLoginSessionKeys.INSERT);

		this.populateMapWithFeatures(jsonInput, sesh);
		
		jsonData.put("input", jsonInput);
		
		// Typed Integer, unlike the Boolean replies of update and remove, so callers read a number
		// back from an insert.
		return new MySQLResponse<Integer>(messenger.invokePrivateSQL(jsonData, "POST"));
	}
	
 	@SuppressWarnings("unchecked")
	public MySQLResponse<Boolean> remove(LoginSession sesh){
 		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "loginSessionDAO");
		jsonInput.put("method", MySQLLoginSessionKeys.REMOVE);

		this.populateMapWithFeatures(jsonInput, sesh);
		
		jsonData.put("input", jsonInput);
		
		return new MySQLResponse<Boolean>(messenger.invokePrivateSQL(jsonData, "POST"));
	}
	
	@SuppressWarnings("unchecked")
	public void logOut(LoginSession sesh){
 		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "loginSessionDAO");
		jsonInput.put("method", MySQLLoginSessionKeys.LOGOUT);

		this.populateMapWithFeatures(jsonInput, sesh);
		
		jsonData.put("input", jsonInput);
		
		// No MySQLResponse is built here, so an internal-server-error reply does not open the
		// error dialog that the other methods would show.
		messenger.invokePrivateSQL(jsonData, "POST");
	}
	 	
	@SuppressWarnings("unchecked")
	private void populateMapWithFeatures(JSONObject map, LoginSession sesh){
		// getDeviceType() must be non-null, because toString() is called on it directly.
		map.put(MySQLLoginSessionKeys.LOGIN_SESH_ID, sesh.getId());
		map.put(MySQLLoginSessionKeys.DEVICE_TYPE, sesh.getDeviceType().toString());
		map.put(MySQLLoginSessionKeys.USAGE_PATTERN, Utils.toJson(sesh.getUsagePattern()));
		
		// The version is optional. When it is null the "version" key is left out entirely rather
		// than sent as null.
		if(Utils.nonNull(sesh.getVersion())){
			map.put(MySQLLoginSessionKeys.VERSION, sesh.getVersion().getName());
		}
	}
}
