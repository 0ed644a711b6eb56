/*
 * A single virtual rep row: who ran it, side of ball, position, grade, whether it is to be graded,
 * date, scenario key and app version. One constructor builds a new rep stamped with the current
 * MentalRep.VERSION, with no play id or date; the other rebuilds a stored row from its column
 * values. insert and update hand the object to the shared VirtualRepDAO from MentalRep.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.ScenarioKey;

import java.sql.Date;
import java.util.ArrayList;
import java.util.UUID;

public class VirtualRep implements SQLDataRow<Integer>{
	private Integer playID;
	final String userID;
	UUID repsetUUID;
	DirID sideOfBall;
	Loc position;
	float grade;
	boolean toGrade;
	Date date;
	ScenarioKey<KeyBump> scenarioKey;
	String versionID;

	public VirtualRep(String userID, DirID sideOfBall, Loc position, float grade, boolean toGrade, ScenarioKey scenarioKey) {
		this.userID = userID;
		this.sideOfBall = sideOfBall;
		this.position = position;
		this.grade = grade;
		this.toGrade = toGrade;
		this.scenarioKey = scenarioKey;
		versionID = MentalRep.VERSION;
	}

	@SuppressWarnings("unchecked")
	public VirtualRep(int id, String userId, String sideOfBall, String position, float grade, int toGrade, long date, ArrayList<KeyBump> scenarioKey, String versionID) {
		playID = id;
		this.userID = userId;
		// Side and position names are turned back into values with valueOf, so the stored strings
		// must match their constant names.
		this.sideOfBall = DirID.valueOf(sideOfBall);
		this.position = Loc.valueOf(position);
		this.grade = grade;
		// Stored as an int: only 1 means true.
		this.toGrade = toGrade == 1;
		// The long is read as milliseconds since the epoch, as java.sql.Date expects.
		this.date = new Date(date);
		// The same bump list is passed for both list arguments of ScenarioKey, tied to the side
		// parsed above.
		this.scenarioKey = new ScenarioKey(this.sideOfBall, scenarioKey, scenarioKey);
		this.versionID = versionID;

	}

	public boolean update(){
		return MentalRep.getVirtualReportDAO().update(this);
	}
	@Override
	public Integer insert(){
		return MentalRep.getVirtualReportDAO().insert(this);
	}

	@Override
	public boolean remove() {
		return false;
	}

	public Integer getPlayID() {
		return playID;
	}

	public void setPlayID(Integer playID) {
		this.playID = playID;
	}

	public DirID getSideOfBall() {
		return sideOfBall;
	}

	public void setSideOfBall(DirID sideOfBall) {
		this.sideOfBall = sideOfBall;
	}

	public Loc getPosition() {
		return position;
	}

	public void setPosition(Loc position) {
		this.position = position;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public boolean isToGrade() {
		return toGrade;
	}

	public void setToGrade(boolean toGrade) {
		this.toGrade = toGrade;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ScenarioKey getScenarioKey() {
		return scenarioKey;
	}

	public void setScenarioKey(ScenarioKey scenarioKey) {
		this.scenarioKey = scenarioKey;
	}

	public String getVersionID() {
		return versionID;
	}

	public void setVersionID(String versionID) {
		this.versionID = versionID;
	}

	public String getUserID() {
		return userID;
	}

	public UUID getRepSet() {
		return repsetUUID;
	}

}
