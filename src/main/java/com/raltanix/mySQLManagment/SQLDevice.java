/*
 * Represents one device row as a map keyed by column name and routes its persistence calls to a
 * SQLDeviceDAO. The DAO comes from the gateways' MySQL messenger, or from the static one set
 * through setDeviceDAO when MentalRep.IS_UNIT_TEST is set, so tests must call setDeviceDAO first.
 * The updateBy methods act as upserts: they look the row up first and insert when nothing matches.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SQLDevice extends HashMap<String, Object> implements SQLDataRow {
	public static final String id = "deviceID";
	public static final String userID = "userID";
	public static final String deviceType = "deviceType";
	public static final String deviceARN = "deviceARN";
	
	/**
	 * Column keys copied by the map constructor; a key missing from the source is still stored,
	 * with a null value.
	 */
	private String[] attrs = {id, userID, deviceType, deviceARN};
	
	private static SQLDeviceDAO dao;
	
	public SQLDevice() {
		super();
	}
	
	/**
	 * Leaves deviceID unset, so getID returns null on such a row.
	 */
	public SQLDevice(String userID, String deviceType, String deviceARN) {
		super();
		put("userID", userID);
		put("deviceType", deviceType);
		put("deviceARN", deviceARN);
	}
	
	public SQLDevice(Map<String, Object> obj) {
		super();
		for (String attr : attrs) {
			put(attr, obj.get(attr));
		}
	}
	
	public static SQLDevice selectByDeviceType(String devType, String devUserID) {
		// Resolves the DAO from the gateways even in unit-test mode, and passes the user ID first
		// to match the DAO's parameter order.
		return MentalRep.getGateways().getMySQLMessenger().getDeviceDAO().selectByDeviceType(devUserID, devType);
	}
	
	public Integer getID() {
		return (Integer) get(id);
	}
	
	public String getUserID() {
		return (String) get(userID);
	}
	
	public String getDeviceType() {
		return (String) get(deviceType);
	}
	
	public String getDeviceARN() {
		return (String) get(deviceARN);
	}
	
	/**
	 * The second argument is sent to the DAO as the user ID.
	 */
	public static SQLDevice selectByDeviceARN(String deviceArn, String teamdID) {
		SQLDeviceDAO deviceDAO = MentalRep.IS_UNIT_TEST ? dao : MentalRep.getGateways().getMySQLMessenger().getDeviceDAO();
		return deviceDAO.selectByDeviceARN(teamdID, deviceArn);
	}
	
	public boolean updateByDeviceType() {
		SQLDeviceDAO deviceDAO = MentalRep.IS_UNIT_TEST ? dao : MentalRep.getGateways().getMySQLMessenger().getDeviceDAO();
		SQLDevice result = deviceDAO.selectByDeviceType(getUserID(), getDeviceType());
		if(Utils.isNull(result)){
			System.out.println("ABOUT TO INSERT");
			insert();
			// Reports true after an insert whatever the insert returned.
			return true;
		}
		return deviceDAO.updateByDeviceType(this);
	}
	
	public boolean updateByDeviceARN() {
		SQLDeviceDAO deviceDAO = MentalRep.IS_UNIT_TEST ? dao : MentalRep.getGateways().getMySQLMessenger().getDeviceDAO();
		SQLDevice result = deviceDAO.selectByDeviceARN(getUserID(), getDeviceARN());
		if(Utils.isNull(result)){
			insert();
			return true;
		}
		return deviceDAO.updateByDeviceARN(this);
	}

	@Override
	public boolean update() {
		SQLDeviceDAO deviceDAO = MentalRep.IS_UNIT_TEST ? dao : MentalRep.getGateways().getMySQLMessenger().getDeviceDAO();
		return deviceDAO.update(this);
	}

	@Override
	public Object insert() {
		SQLDeviceDAO deviceDAO = MentalRep.IS_UNIT_TEST ? dao : MentalRep.getGateways().getMySQLMessenger().getDeviceDAO();
		return deviceDAO.insert(this);
		
	}
	
	public static void setDeviceDAO(SQLDeviceDAO deviceDAO) {
		dao = deviceDAO;
	}

	@Override
	public boolean remove() {
		return false;
	}
	
	
}
