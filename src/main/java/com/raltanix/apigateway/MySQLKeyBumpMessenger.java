/*
 * Sends JSON requests for SQLKeyBump records through ServerMessengers.invokePrivateSQL with POST.
 * Every request nests "dao" = "sqlKeyBump", a "method" name and that method's fields under
 * "input". Each reply is wrapped in a MySQLResponse whose type parameter states what the caller
 * reads back: Integer for insert, Boolean for update and delete, a row map or a list of row maps
 * for selects. Records are addressed in two ways. select and update use the numeric "keyBumpID",
 * while the by-details methods match on direction and UUID alone.
 */
package com.raltanix.apigateway;

import com.raltanix.mySQLManagment.SQLKeyBump;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

public class MySQLKeyBumpMessenger {
	//INSTANCE VARIABLES/////////////////////////////////////////////////////////////////////////////
	private ServerMessengers messenger;
		
	//CONSTRUCTORS///////////////////////////////////////////////////////////////////////////////////
	public MySQLKeyBumpMessenger(ServerMessengers messenger){
		this.messenger = messenger;
	}
	
	//CRUD FUNCTIONS/////////////////////////////////////////////////////////////////////////////////
	
	@SuppressWarnings("unchecked")
	public MySQLResponse<Integer> insertSQLKeyBump(SQLKeyBump keyBump, String teamID){
		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "sqlKeyBump");
		jsonInput.put("method", "insert");
		
		// Insert takes the team from this argument, while update reads it from
		// keyBump.getTeamID().
		jsonInput.put("teamID", teamID);
		// The direction is sent as its enum name here, as update and the detail lookups also do,
		// so its JSON form is the same everywhere.
		jsonInput.put("dirID", keyBump.getDirection().name());
		jsonInput.put("UUID", keyBump.getUuid());
		
		jsonData.put("input", jsonInput);
		
		return new MySQLResponse<Integer>(messenger.invokePrivateSQL(jsonData, "POST"));
	}
	
	@SuppressWarnings("unchecked")
	public MySQLResponse<List<Map<String, Object>>> selectAll(){
		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "sqlKeyBump");
		jsonInput.put("method", "selectAll");
		
		jsonData.put("input", jsonInput);
		
		return new MySQLResponse<List<Map<String, Object>>>(messenger.invokePrivateSQL(jsonData, "POST"));
	}	
	 
	
	@SuppressWarnings("unchecked")
	public MySQLResponse<Boolean> update(SQLKeyBump keyBump){
		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "sqlKeyBump");
		jsonInput.put("method", "update");
		
		// Update sends the ID together with every field, so the server identifies the row by
		// keyBumpID and overwrites team, direction and UUID.
		jsonInput.put("keyBumpID", keyBump.getID());
		jsonInput.put("teamID", keyBump.getTeamID());
		jsonInput.put("dirID", keyBump.getDirection().name());
		jsonInput.put("UUID", keyBump.getUuid());
		
		jsonData.put("input", jsonInput);
		
		return new MySQLResponse<Boolean>(messenger.invokePrivateSQL(jsonData, "POST"));
	}
	
	@SuppressWarnings("unchecked")
	public MySQLResponse<LinkedHashMap<String, Object>> select(Integer keyBumpID){
		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "sqlKeyBump");
		jsonInput.put("method", "select");
		
		// A null keyBumpID is put into the map as is, since nothing here checks it.
		jsonInput.put("keyBumpID", keyBumpID);
		
		jsonData.put("input", jsonInput);
		
		return new MySQLResponse<LinkedHashMap<String, Object>>(messenger.invokePrivateSQL(jsonData, "POST"));
	}
	
	@SuppressWarnings("unchecked")
	public MySQLResponse<Boolean> deleteByDetails(SQLKeyBump keyBump){
		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "sqlKeyBump");
		jsonInput.put("method", "deleteByDetails");
		
		populateJSONWithDetails(jsonInput, keyBump);
		
		jsonData.put("input", jsonInput);
		
		return new MySQLResponse<Boolean>(messenger.invokePrivateSQL(jsonData, "POST"));
	}
	
	@SuppressWarnings("unchecked")
	public MySQLResponse<LinkedHashMap<String, Object>> selectByDetails(SQLKeyBump keyBump){
		JSONObject jsonData = new JSONObject();
		JSONObject jsonInput = new JSONObject();
		
		jsonInput.put("dao", "sqlKeyBump");
		jsonInput.put("method", "selectByDetails");
		
		populateJSONWithDetails(jsonInput, keyBump);
		
		jsonData.put("input", jsonInput);
				
		return new MySQLResponse<LinkedHashMap<String, Object>>(messenger.invokePrivateSQL(jsonData, "POST"));
	}
	 
	/*----------HELPER FUNCTIONS----------*/
	@SuppressWarnings("unchecked")
	private void populateJSONWithDetails(JSONObject map, SQLKeyBump keyBump){
		map.put("dirID", keyBump.getDirection().name());
		map.put("UUID", keyBump.getUuid());
	}
}
