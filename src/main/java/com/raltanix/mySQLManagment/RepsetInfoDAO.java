/*
 * Builds JSON requests for the repset-info table and sends them through a ServerMessengers as
 * private SQL POST calls, turning the replies into RepSetInfo rows, lists or flags. Each method
 * puts the target "dao", a "method" name from RepSetInfoDAOConstants and the row fields or key
 * into a flat inputs object, and wraps it under a single "input" key. Replies are read through
 * MySQLResponse, whose status decides between the returned output and a fallback of -1, null or
 * false.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.apigateway.ServerMessengers;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Requests RepSetInfo information from the MySQL Schema
 */
public class RepsetInfoDAO {

	/**
	 * Shared by every call; all requests go out through this one messenger.
	 */
	private ServerMessengers messenger;
	
	/**
	 * Operation names sent as the "method" value; they must match the names the SQL service
	 * dispatches on.
	 */
	public class RepSetInfoDAOConstants {
		public static final String INSERT = "insert";
		public static final String DELETE_BY_UUID = "deleteByUUID";
		public static final String DELETE_BY_ID = "deleteByID";
		public static final String SELECT_BY_TEAM = "selectByTeam";
		public static final String SELECT_BY_UUID = "selectByUUID";
		public static final String SELECT_BY_TEAM_WITH_POS = "selectByTeamWithPosGroup";
		public static final String UPDATE = "update";
	}
	
	public RepsetInfoDAO(ServerMessengers messenger) {
		this.messenger = messenger;
	}
	
	public Integer insertRepsetInfo(RepSetInfo info) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "repsetInfoDAO");
		inputs.put("method", RepSetInfoDAOConstants.INSERT);
		
		// Copies every entry of the row into the request after dao and method are set, so a row
		// entry keyed "dao" or "method" would replace them.
		inputs.putAll(info);
		inJObj.put("input", inputs);		
		MySQLResponse<Integer> response = new MySQLResponse<Integer>(messenger.invokePrivateSQL(inJObj, "POST"));
		if (response.getStatus())
			return response.getOutput();
		// -1 marks a failed insert, as opposed to the output returned on success.
		return -1;
	}
	
	public RepSetInfo selectByUUID(String uuid) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "repsetInfoDAO");
		inputs.put("method", RepSetInfoDAOConstants.SELECT_BY_UUID);
		
		inputs.put(RepSetInfo.RepSetInfoAttribute.UUID.getSQLName(), uuid);
		inJObj.put("input", inputs);		
		MySQLResponse<Map<String, Object>> response = new MySQLResponse<Map<String, Object>>(messenger.invokePrivateSQL(inJObj, "POST"));
		// A successful call with no output means no row has that UUID, which also yields null.
		if (response.getStatus() && Utils.nonNull(response.getOutput()))
			return new RepSetInfo(response.getOutput());
		return null;
	}
	
	public List<RepSetInfo> selectByTeam(String teamID) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "repsetInfoDAO");
		inputs.put("method", RepSetInfoDAOConstants.SELECT_BY_TEAM);
		
		inputs.put(RepSetInfo.RepSetInfoAttribute.TEAM_ID.getSQLName(), teamID);
		inJObj.put("input", inputs);		
		MySQLResponse<List<Map<String, Object>>> response = new MySQLResponse<List<Map<String, Object>>>(messenger.invokePrivateSQL(inJObj, "POST"));
		// A failed call returns null, while a successful call whose output list is empty gives an
		// empty list, so callers can tell the two apart.
		if (response.getStatus()) {
			List<Map<String, Object>> maps = response.getOutput();
			List<RepSetInfo> repInfos = new ArrayList<>();
			// Each returned map becomes one RepSetInfo, kept in the order the service sent them.
			for (Map<String, Object> singleMap : maps) {
				repInfos.add(new RepSetInfo(singleMap));
			}
			return repInfos;
		}
		return null;
	}
	
	public boolean updateRepsetInfo(RepSetInfo info) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "repsetInfoDAO");
		inputs.put("method", RepSetInfoDAOConstants.UPDATE);
		
		inputs.putAll(info);
		inJObj.put("input", inputs);		
		MySQLResponse<Boolean> response = new MySQLResponse<Boolean>(messenger.invokePrivateSQL(inJObj, "POST"));
		if (response.getStatus())
			return response.getOutput();
		return false;
	}
	
	public boolean deleteRepsetInfoByUUID(String repsetInfoID) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "repsetInfoDAO");
		inputs.put("method", RepSetInfoDAOConstants.DELETE_BY_UUID);
		
		inputs.put(RepSetInfo.RepSetInfoAttribute.UUID.getSQLName(), repsetInfoID);
		inJObj.put("input", inputs);		
		MySQLResponse<Boolean> response = new MySQLResponse<Boolean>(messenger.invokePrivateSQL(inJObj, "POST"));
		if (response.getStatus())
			return response.getOutput();
		return false;
	}
	
	public boolean deleteRepsetInfoByID(Integer iD) {
		JSONObject inJObj = new JSONObject();
		JSONObject inputs = new JSONObject();
		inputs.put("dao", "repsetInfoDAO");
		inputs.put("method", RepSetInfoDAOConstants.DELETE_BY_ID);
		
		// Deletes by the numeric row id rather than by the UUID used in deleteRepsetInfoByUUID.
		inputs.put(RepSetInfo.RepSetInfoAttribute.ID.getSQLName(), iD);
		inJObj.put("input", inputs);		
		MySQLResponse<Boolean> response = new MySQLResponse<Boolean>(messenger.invokePrivateSQL(inJObj, "POST"));
		if (response.getStatus())
			return response.getOutput();
		return false;
	}
	
}
