/*
 * Moves key bumps between a MySQLKeyBumpMessenger and SQLKeyBump/KeyBump objects. Reads return
 * rows as maps keyed by the MySQLKeyBumpKeys names. convertMapToKeyBump turns each row into an
 * SQLKeyBump carrying its database id and team id. The single-row reads return null if that
 * conversion throws. Inserts tag the row with a team id taken from the global identity, or with a
 * fixed test team when running unit tests.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLKeyBumpMessenger;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.schematic.KeyBump;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MySQLKeyBumpDAO {
	
	private MySQLKeyBumpMessenger messenger;

	public MySQLKeyBumpDAO(MySQLKeyBumpMessenger messenger) {
		this.messenger = messenger;
	}

	/**
	 * An empty output gives an empty list. Unlike select and selectByDetails, a row that fails
	 * conversion here propagates its exception.
	 */
	@SuppressWarnings("unchecked")
	public List<KeyBump> selectAll() {
		List<KeyBump> keyBumps = new ArrayList<>();
		List<Map<String,Object>> currMapsList = messenger.selectAll().getOutput();
		for (Map<String,Object> entry : currMapsList) {
			keyBumps.add(convertMapToKeyBump(entry));
		}
		
		
		return keyBumps;
	}
	
	@SuppressWarnings("unchecked")
	public SQLKeyBump selectByDetails(SQLKeyBump keyBump) {
		Map<String,Object> map = (LinkedHashMap<String,Object>) messenger.selectByDetails(keyBump).getOutput();
		// Any failure inside the conversion, such as a null map or an unparseable UUID string, is
		// swallowed and yields null.
		try {
			return convertMapToKeyBump(map);
		}catch (Exception e) {
			return null;
		}
	}
	
	public boolean update(SQLKeyBump keyBump) {
		return (boolean) messenger.update(keyBump).getOutput();
	}
	
	public Boolean deleteByDetails(SQLKeyBump keyBump) {
		return messenger.deleteByDetails(keyBump).getOutput();
	}
	
	public Integer insert(SQLKeyBump keyBump) {
		// Under unit tests a fixed team id is used, so Global.ion's identity is never consulted.
		return (MentalRep.IS_UNIT_TEST ? messenger.insertSQLKeyBump(keyBump,"example_TestTeam").getOutput()
				:messenger.insertSQLKeyBump(keyBump,Global.ion.getIdentity().getTeamId()).getOutput());
	
	
	}
	
	private SQLKeyBump convertMapToKeyBump(Map<String,Object> map) {
		// The id cast requires the row to hold keyBumpID as an Integer; a Long or a String would
		// throw ClassCastException.
		Integer keyBumpID = (Integer) map.get(MySQLKeyBumpKeys.KEY_BUMP_ID);
		UUID uuid = UUID.fromString((String) map.get(MySQLKeyBumpKeys.UUID));
		DirID dirID = DirID.fromString((String) map.get(MySQLKeyBumpKeys.DIR_ID));
		String teamID = (String) map.get(MySQLKeyBumpKeys.TEAM_ID);
		// A null result from DirID.fromString defaults to DirID.Right.
		dirID = Utils.isNull(dirID) ? DirID.Right : dirID;
		SQLKeyBump keyBump = new SQLKeyBump(new KeyBump(uuid,dirID),teamID);
		
		
		// The database id is set after construction, because the SQLKeyBump constructor only takes
		// the KeyBump and the team id.
		keyBump.setID(keyBumpID);
		return keyBump;
	}
	
	@SuppressWarnings("unchecked")
	public KeyBump select(Integer keyBumpID) {
		Map<String,Object> map = (LinkedHashMap<String,Object>) messenger.select(keyBumpID).getOutput();
		try {
			return convertMapToKeyBump(map);
		}catch (Exception e) {
			return null;
		}
	}
	
	

}
