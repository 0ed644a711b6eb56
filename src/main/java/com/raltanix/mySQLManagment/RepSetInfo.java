/*
 * Holds one repetition set's database row as a string-keyed map whose keys are the column names
 * from the nested attribute enum. Each setter converts its value before storing it under that
 * column name, and each getter reads the value back and parses it: groups are kept as JSON text
 * and the due date as Timestamp text. A row can be built from a compressed network object, from
 * explicit fields, or from a query result map. Insert, update and remove all delegate to the
 * repset DAO reached through the global gateways.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.sharedCore.Utils.Compress;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

/**
 * Contains the necessary information about a RepSet which can be stored in
 * a relational database.
 */
public class RepSetInfo extends HashMap<String, Object> implements SQLDataRow<Integer> {

	public RepSetInfo() {
		
	}
	
	/**
	 * Takes in a IOObjectMap and then deserializes it
	 * @param obj
	 * @throws IOException 
	 * @throws ClassNotFoundException 
	 * @throws DataFormatException 
	 */
	public RepSetInfo(IOObjectMap obj) throws IOException, ClassNotFoundException, DataFormatException {
		// The payload is decompressed into a RepSet, and no ID is stored on this path, so getID
		// works only after setID has been called.
		RepSet set = Compress.decompress(obj.getObjectData());
		setName(set.getHumanName());
		setDueDate(new Timestamp(set.getDueDate()));
		setReps(set.getNumberReps());
		setUUID(set.getUID().toString());
		List<String> emptyList = new ArrayList<>();
		List<String> posGroups = set.getGroups(emptyList);
		setPosGroups(posGroups);
		// The team ID is stored only when Global.ion is non-null; otherwise the key stays absent
		// and getTeamID returns null.
		if (Utils.nonNull(Global.ion))
			setTeamID(Global.ion.getIdentity().getTeamId());
	}
	
	/**
	 * Primary Constructor
	 * @param name - RepSet's user-readable name
	 * @param teamID - Identifier of the team that will receive this RepSet
	 * @param uuid - RepSet's unique ID number. Used to check if two RepSets are the same.
	 * @param reps - Number of Repetitions for this RepSet
	 * @param posGroups - Positive Groups for this RepSet
	 */
	public RepSetInfo(String name, String teamID, String uuid, Integer reps, List<String> posGroups) {
		// No ID or due date is set here, so getID and getDueDate need setID and setDueDate to be
		// called first.
		setName(name);
		setTeamID(teamID);
		setUUID(uuid);
		setReps(reps);
		setPosGroups(posGroups);
	}
	
	/**
	 * Construct from Map
	 * @param dataRow - map to load from
	 */
	public RepSetInfo(Map<String, Object> dataRow) {
		// Numeric columns go through toString and parseInt so any driver type whose text is a
		// decimal integer is accepted, e.g. a Long 42 becomes Integer 42; every listed column must
		// be present or toString throws on null.
		setID(Integer.parseInt(dataRow.get(RepSetInfoAttribute.ID.getSQLName()).toString()));
		setTeamID(dataRow.get(RepSetInfoAttribute.TEAM_ID.getSQLName()).toString());
		setUUID(dataRow.get(RepSetInfoAttribute.UUID.getSQLName()).toString());
		setReps(Integer.parseInt(dataRow.get(RepSetInfoAttribute.NUM_REPS.getSQLName()).toString()));
		setName(dataRow.get(RepSetInfoAttribute.NAME.getSQLName()).toString());
		setPosGroups(Utils.fromJson(List.class, dataRow.get(RepSetInfoAttribute.POS_GROUPS.getSQLName()).toString()));
		// An Integer is passed to Timestamp as milliseconds since the epoch; any type other than
		// Integer or Timestamp leaves the due date unset.
		Object dueDate = dataRow.get(RepSetInfoAttribute.DUE_DATE.getSQLName());
		if (dueDate instanceof Integer) {
			setDueDate(new Timestamp((int) dueDate));
		} else if (dueDate instanceof Timestamp) {
			setDueDate((Timestamp) dueDate);
		}
	}
	
	public String getName() {
		return get(RepSetInfoAttribute.NAME.getSQLName()).toString();
	}
	
	public void setName(String name) {
		put(RepSetInfoAttribute.NAME.getSQLName(), name);
	}
	
	public Integer getID() {
		return Integer.parseInt(get(RepSetInfoAttribute.ID.getSQLName()).toString());
	}
	
	public void setID(Integer iD) {
		put(RepSetInfoAttribute.ID.getSQLName(), iD);
	}
	
	public String getTeamID() {
		return (String) get(RepSetInfoAttribute.TEAM_ID.getSQLName());
	}
	
	public void setTeamID(String teamID) {
		put(RepSetInfoAttribute.TEAM_ID.getSQLName(), teamID);
	}
	
	public String getUUID() {
		return (String) get(RepSetInfoAttribute.UUID.getSQLName());
	}
	
	public void setUUID(String uuid) {
		put(RepSetInfoAttribute.UUID.getSQLName(), uuid);
	}
	
	public int getReps() {
		return Integer.parseInt(get(RepSetInfoAttribute.NUM_REPS.getSQLName()).toString());
	}
	
	public void setReps(Integer reps) {
		put(RepSetInfoAttribute.NUM_REPS.getSQLName(), reps);
	}
	
	public void setPosGroups(List<String> posGroups) {
		put(RepSetInfoAttribute.POS_GROUPS.getSQLName(), Utils.toJson(posGroups));
	}
	
	public void setDueDate(Timestamp dueDate) {
		// Stored in Timestamp's JDBC escape text form, which getDueDate parses back with
		// Timestamp.valueOf; a null argument throws.
		put(RepSetInfoAttribute.DUE_DATE.getSQLName(), dueDate.toString());
	}
	
	public Timestamp getDueDate() {
		return Timestamp.valueOf(get(RepSetInfoAttribute.DUE_DATE.getSQLName()).toString());
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getPosGroups() {
		// fromJson yields a raw List, hence the unchecked suppression.
		return Utils.fromJson(List.class, get(RepSetInfoAttribute.POS_GROUPS.getSQLName()).toString());
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality covers UUID, ID, groups, reps and team only, so two rows that differ just in
		// name or due date are equal.
		if (obj instanceof RepSetInfo) {
			RepSetInfo oInfo = (RepSetInfo) obj;
			if (!oInfo.getUUID().equals(getUUID()))
				return false;
			if (!oInfo.getID().equals(getID()))
				return false;
			if (!oInfo.getPosGroups().equals(getPosGroups()))
				return false;
			// getReps returns a primitive int, so != compares values here.
			if (oInfo.getReps() != getReps())
				return false;
			if (!oInfo.getTeamID().equals(getTeamID()))
				return false;
			return true;
		}
		return false;
	}

	@Override
	public boolean update() {
		// An existing row is detected by UUID; when none is found the row is inserted and any
		// non-negative key returned counts as success.
		RepSetInfo inSQL = MentalRep.getGateways().getMySQLMessenger().getRepsetInfoDAO().selectByUUID(getUUID());
		if (Utils.isNull(inSQL)) {
			return insert() >= 0;
		}
		return MentalRep.getGateways().getMySQLMessenger().getRepsetInfoDAO().updateRepsetInfo(this);
	}

	@Override
	public Integer insert() {
		return MentalRep.getGateways().getMySQLMessenger().getRepsetInfoDAO().insertRepsetInfo(this);
	}

	@Override
	public boolean remove() {
		// Deletion is keyed by UUID rather than by the numeric ID.
		return MentalRep.getGateways().getMySQLMessenger().getRepsetInfoDAO().deleteRepsetInfoByUUID(getUUID());
	}
	
	/**
	 * The Proper MySQL Names of the Attributes of Repset Info
	 *
	 */
	public enum RepSetInfoAttribute {

		/**
		 * These strings serve both as the SQL column names and as the keys of this map.
		 */
		ID("repsetInfoID"),
		TEAM_ID("teamID"),
		UUID("uuid"),
		POS_GROUPS("posGroups"),
		NUM_REPS("numReps"),
		NAME("name"),
		DUE_DATE("dueDate");
		
		private String sqlName;
		
		RepSetInfoAttribute(String sqlName) {
			this.sqlName = sqlName;
		}
		
		public String getSQLName() {
			return sqlName;
		}
		
	}
	
}
