/*
 * Sends device-table requests through a ServerMessengers, each as a POST whose "input" object
 * names the "sqlDeviceDAO" dao, a method from SQLDeviceKeys and the device fields. Lookups turn a
 * returned map into a SQLDevice, copying only its four known columns, and give null when nothing
 * is returned. Inserts and updates hand back the raw output without checking the response status.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.apigateway.ServerMessengers;
import com.raltanix.utils.Utils;

import java.util.Map;

import org.json.simple.JSONObject;

public class SQLDeviceDAO {

	private ServerMessengers messenger;
	
	public SQLDeviceDAO(ServerMessengers messengers) {
		messenger = messengers;
	}
	
	public Integer insert(SQLDevice d) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "sqlDeviceDAO");
		inputs.put("method", SQLDeviceKeys.INSERT);
		// Sends every entry of the device map, so deviceID goes along when it is present.
		inputs.putAll(d);
		// Prints the request and the reply to standard output on each insert.
		System.out.println(inputs);
		inJObj.put("input", inputs);		
		MySQLResponse<Integer> result = new MySQLResponse<Integer>(messenger.invokePrivateSQL(inJObj, "POST"));
		System.out.println(result);
		// Returns the response output directly; the status flag is not read here.
		return result.getOutput();
		
	}
	
	public SQLDevice selectByDeviceType(String userID, String deviceType) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "sqlDeviceDAO");
		inputs.put("method", SQLDeviceKeys.SELECT_BY_DEVICE_TYPE);
		inputs.put(SQLDevice.userID, userID);
		inputs.put(SQLDevice.deviceType, deviceType);
		inJObj.put("input", inputs);		
		MySQLResponse<Map<String, Object>> result = new MySQLResponse<Map<String, Object>>(messenger.invokePrivateSQL(inJObj, "POST"));
		// No output means no device of that type is stored for the user.
		if (Utils.isNull(result.getOutput())) {
			return null;
		}
		return new SQLDevice(result.getOutput());

	}
	
	public SQLDevice selectByDeviceARN(String userID, String deviceARN) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "sqlDeviceDAO");
		inputs.put("method", SQLDeviceKeys.SELECT_BY_ARN);
		inputs.put(SQLDevice.userID, userID);
		
		inputs.put(SQLDevice.deviceARN, deviceARN);
		inJObj.put("input", inputs);		
		MySQLResponse<Map<String, Object>> result = new MySQLResponse<Map<String, Object>>(messenger.invokePrivateSQL(inJObj, "POST"));
		if (Utils.isNull(result.getOutput())) {
			return null;
		}
		return new SQLDevice(result.getOutput());

	}
	
	/**
	 * Sends only the user, type and ARN; deviceID is not included, so the service must locate the
	 * row from these fields.
	 */
	public boolean updateByDeviceType(SQLDevice d) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "sqlDeviceDAO");
		inputs.put("method", SQLDeviceKeys.UPDATE_BY_DEVICE_TYPE);
		inputs.put(SQLDevice.userID, d.getUserID());
		inputs.put(SQLDevice.deviceType, d.getDeviceType());
		inputs.put(SQLDevice.deviceARN, d.getDeviceARN());
		inJObj.put("input", inputs);		
		MySQLResponse<Boolean> result = new MySQLResponse<Boolean>(messenger.invokePrivateSQL(inJObj, "POST"));
		System.out.println(result);
		return result.getOutput();

	}
	
	/**
	 * Sends the same three fields as updateByDeviceType and differs only in the method name sent.
	 */
	public boolean updateByDeviceARN(SQLDevice d) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "sqlDeviceDAO");
		inputs.put("method", SQLDeviceKeys.UPDATE_BY_ARN);
		inputs.put(SQLDevice.userID, d.getUserID());
		inputs.put(SQLDevice.deviceType, d.getDeviceType());
		inputs.put(SQLDevice.deviceARN, d.getDeviceARN());
		inJObj.put("input", inputs);		
		MySQLResponse<Boolean> result = new MySQLResponse<Boolean>(messenger.invokePrivateSQL(inJObj, "POST"));
		return result.getOutput();

	}
	
	/**
	 * Unlike the by-type and by-ARN updates, sends the whole map, including deviceID when it is
	 * set.
	 */
	public boolean update(SQLDevice d) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "sqlDeviceDAO");
		inputs.put("method", SQLDeviceKeys.UPDATE);
		inputs.putAll(d);
		inJObj.put("input", inputs);		
		MySQLResponse<Boolean> result = new MySQLResponse<Boolean>(messenger.invokePrivateSQL(inJObj, "POST"));
		return result.getOutput();

	}
}
