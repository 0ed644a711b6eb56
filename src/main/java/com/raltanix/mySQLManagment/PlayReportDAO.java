/*
 * Connects play-report queries on a MySQL play-report messenger to PlayReport objects, numeric
 * aggregates and lowest-grade scenario lists. Messenger output arrives loosely typed, so each
 * method casts it or reparses its toString() form. mapToPlayReport fills null columns with
 * defaults before building a PlayReport. The two scenario methods zip parallel per-scenario lists
 * into SchemeReport entries and pair them with a grade and a rep count. The no-argument
 * constructor takes the messenger from MentalRep's global gateways.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLMessenger;
import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.tutor.PlayReport;
import com.raltanix.tutor.SchemeReport;
import com.raltanix.utils.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

public class PlayReportDAO  {

	private MySQLMessenger.MySQLPlayRepMessenger messenger;
	
	public PlayReportDAO() {
		MySQLMessenger messenger = MentalRep.getGateways().getMySQLMessenger();
		this.messenger = messenger.getPlayMessenger();
	}
	
	public PlayReportDAO(MySQLMessenger.MySQLPlayRepMessenger messenger) {
		this.messenger = messenger;
	}
	

	/**
	 * Works on a copy of the row, so filling in defaults never changes the caller's map. An empty
	 * row gives null instead of a PlayReport.
	 */
	public PlayReport mapToPlayReport(Object obj) {
		
		LinkedHashMap<String, Object> before = (LinkedHashMap<String, Object>) obj;
		LinkedHashMap<String, Object> temp = new LinkedHashMap<>(before);
		PlayReport pr;
		if (temp.size() > 0) {
			
			
			// Replacing values while iterating keySet is allowed here, because put on an existing
			// key is not a structural change to an insertion-ordered LinkedHashMap.
			for (String key : temp.keySet()) {
				if(key.equals("practicePlan")) {
					
				}
				// A null grade becomes 0.5, a null toGrade becomes 1 and a null playID becomes 0;
				// any other null column becomes an empty string. For example, a row with grade and
				// toGrade both null yields grade 0.5f and toGrade true.
				if (temp.get(key) == null) {
					if (key.equals("grade")) {
						temp.put(key, 0.5);
					}else if(key.equals("toGrade")){
						temp.put(key, 1);
					}else if (key.equals("playID")) {
						temp.put(key, 0);
				}else {
						temp.put(key, "");
					}
					
				}
			}
			// Only keys that are present but null get defaults. A row with no playID key at all
			// reaches toString() on null and throws NullPointerException.
			Integer playID = Integer.parseInt(temp.get("playID").toString());
			String user = (String) temp.get("user");
			String side = (String) temp.get("sideOfBall");
			String pos = (String) temp.get("position");
			String practicePlan = (String) temp.get("practicePlan");
			float grade = Float.parseFloat(temp.get("grade").toString());
			// toGrade is true only when its text parses to 1. A 0 or any other integer gives
			// false, and text such as "true" throws NumberFormatException.
			boolean toGrade = (Integer.valueOf(Integer.parseInt(temp.get("toGrade").toString())) == 1 ? true : false);
			
			pr = new PlayReport(playID, user, side, pos, practicePlan, grade, toGrade);
		}else {
			pr = null;
		}
		return pr;
	}
	
	public Map<String,Object> getCompletePlayerInfo (String userName, Timestamp timestamp,String practicePlan){
		return messenger.getCompletePlayerInfo(userName, timestamp, practicePlan).getOutput();
	}
	
	public Map<String,Object> getCompleteTeamInfo(Timestamp timestamp,String position, String practicePlan){
		return messenger.getCompleteTeamInfo(timestamp, position, practicePlan).getOutput();
	}
	

	public void connect() {
		
	}

	public void disconnect() {
		
	}

	public void initialize() {
		
	}
	
	public boolean delete(int ID) {
		
		// The cast unboxes the output, so it must be a non-null Boolean.
		return (boolean) messenger.delete(ID).getOutput();
		
	}
	
	public int insertPlayRep(PlayReport playRep) {
		Map<String,Object> map = playRep.generateMap();
		// The id of the inserted play report is parsed from the output's text, so an Integer and a
		// numeric String both work.
		return  Integer.parseInt(messenger.insertPlayReport(map).getOutput().toString());
		
	}
	
	
	/**
	 * The average grade is parsed from text. For example, an output of 0.8 or "0.8" gives 0.8f.
	 */
	public float getAvgPlayGradeForPlayer(String userName, int playID, String practicePlan) {
		return Float.parseFloat(messenger.getAvgPlayGradeForPlayer(userName, playID, practicePlan).getOutput().toString());
	}
	
	public int getUserEntryCount(String userName) {
		return Integer.parseInt(messenger.getUserEntryCount(userName).getOutput().toString());
	}
	
	public float getGradeForUserAfterDate(String userName, String practicePlan, int playID, String date) {
		return Float.parseFloat(messenger.getGradeForUserAfterDate(userName, practicePlan, playID, date).getOutput().toString());
	}
	
	public float getGradeForUserBeforeDate(String userName, String practicePlan, int playID, String date) {
		return Float.parseFloat(messenger.getGradeForUserBeforeDate(userName, practicePlan, playID, date).getOutput().toString());
	}
	
	/**
	 * Returns a boxed Integer, but it is always built by parsing, so a missing output throws
	 * rather than giving null.
	 */
	public Integer getTeamEntryCountAfterDate(String teamName, String position, String practicePlan, String date) {
		return Integer.parseInt(messenger.getTeamEntryCountAfterDate(teamName, position, practicePlan, date).getOutput().toString());
	}
	
	public Float getTeamAvgGrade(String teamName, String position, String playName, String date, int playID, String practicePlan) {
		return Float.parseFloat(messenger.getTeamAvgGrade(teamName, position, playName, date, playID, practicePlan).getOutput().toString());
	}
	
	/**
	 * The six own and opponent fields travel to the messenger as one map alongside playID and
	 * practicePlan. The result is the output's string form, so a null output throws on toString().
	 */
	public String selectPositionByLowestGradeForScenario(String ownPers, String ownForm, String ownPlay, String oppPers, String oppForm, String oppPlay, int playID, String practicePlan) {
		Map<String,String> scenario = new HashMap2<>();
		scenario.put("ownPers",ownPers);
		scenario.put("ownForm",ownForm);
		scenario.put("ownPlay",ownPlay);
		scenario.put("oppPers",oppPers);
		scenario.put("oppForm",oppForm);
		scenario.put("oppPlay",oppPlay);
		return messenger.selectPositionByLowestGradeForScenario(scenario, playID, practicePlan).getOutput().toString();
	}
	
	public Integer getGradedUserEntryCountAfterDate(String userName, String practicePlan, String date) {
		MySQLResponse<?> response = messenger.getGradedUserEntryCountAfterDate(userName, practicePlan, date);
		O.e("GradedUserEntry afterDate"+response);
		return Integer.parseInt(response.getOutput().toString());
	}
	
	public Integer getUserEntryCountBeforeDate(String userName, String practicePlan, String date) {
		return Integer.parseInt(messenger.getUserEntryCountBeforeDate(userName, practicePlan, date).getOutput().toString());
	}
	
	/**
	 * Both date bounds are passed through as strings without any parsing or ordering check.
	 */
	public Integer getGradedUserEntryCountBetweenDates(String userName, String practicePlan,String startDate , String endDate) {
		return Integer.parseInt(messenger.getGradedUserEntryCountBetweenDates(userName, practicePlan, startDate, endDate).getOutput().toString());
	}
	
	/**
	 * Each element of the output list becomes one string in the returned list, keeping the
	 * response order. An element that is neither a LinkedHashMap nor a String throws
	 * ClassCastException at the cast below.
	 */
	public ArrayList2<String> selectLowestPlayerGradePlayReports(String user, String practicePlan, String position, Integer currIteration, int reps, String date) {
		ArrayList<?> response = (ArrayList<?>) messenger.selectLowestPlayerGradePlayReports(user, practicePlan, position, currIteration, reps, date).getOutput();
		
		
		
		ArrayList2<String> list = new ArrayList2<>();
		for(Object obj : response) {
			if(obj.getClass().equals(LinkedHashMap.class)) { //map entries are converted to JSON, anything else is taken as a string
				list.add(Utils.toJson((LinkedHashMap<?,?>)obj));
			}else {
			list.add((String)obj);
			}
		}
		
		
		return list;
	}
	
	
	
	/**
	 * Each output row carries four parallel lists (UUIDList, IsOffenseList, DirectionList,
	 * OrderList) plus a grade and a reps value. Index i across the lists forms the i-th
	 * SchemeReport. For example, lists of length 3 give three SchemeReports, paired in a Pair with
	 * a map holding grade and reps.
	 */
	public ArrayList<Pair<Map<String,Object>,ArrayList2<SchemeReport>>> selectLowestTeamGradeScenarios(String user, String team, String position, Integer currIteration, int reps, int limit, String date) { 
		ArrayList<LinkedHashMap<String,Object>> response = messenger.selectLowestTeamGradeScenarios(user,team, currIteration, reps, limit, date).getOutput();
		
		ArrayList<Pair<Map<String,Object>,ArrayList2<SchemeReport>>> scenarios = new ArrayList<>();
	
		for (LinkedHashMap<String,Object> obj : response) {
			Map<String,Object> entry = new HashMap<>();
			ArrayList2<SchemeReport> scheme = new ArrayList2<>();
			ArrayList<String> uuidList = (ArrayList<String>) obj.get("UUIDList");
			ArrayList<String> offenseList = (ArrayList<String>) obj.get("IsOffenseList");
			ArrayList<String> directionList = (ArrayList<String>) obj.get("DirectionList");
			ArrayList<String> orderList = (ArrayList<String>) obj.get("OrderList");
			// The loop length comes from UUIDList, so the other three lists must be at least as
			// long, or get(i) throws IndexOutOfBoundsException.
			int len = uuidList.size();
			for (int i = 0; i < len; i++) {
				scheme.add(new SchemeReport(orderList.get(i), uuidList.get(i), offenseList.get(i), directionList.get(i)));
			}
			// grade and reps are reparsed from text into a Float and an Integer, so the entry map
			// holds typed values whatever form the row used. For example, "2.5" and "3" become
			// 2.5f and 3.
			float grade = Float.parseFloat(obj.get("grade").toString());
			int reply = Integer.parseInt(obj.get("reps").toString());
			entry.put("grade", grade);
			entry.put("reps", reply);
			scenarios.add(Pair.of(entry,scheme));
	
		}
		
		return scenarios; 
	}

/**
 * Uses the same row decoding as selectLowestTeamGradeScenarios, but position is passed on to the
 * messenger query here.
 */
public ArrayList<Pair<Map<String,Object>,ArrayList2<SchemeReport>>> selectLowestPlayerGradeScenarios(String user, String team, String position, Integer currIteration, int reps, int limit, String date) { 
	ArrayList<LinkedHashMap<String,Object>> response = messenger.selectLowestPlayerGradeScenarios(user,team, position, currIteration, reps, limit, date).getOutput();
	
	ArrayList<Pair<Map<String,Object>,ArrayList2<SchemeReport>>> scenarios = new ArrayList<>();

	for (LinkedHashMap<String,Object> obj : response) {
		Map<String,Object> entry = new HashMap<>();
		ArrayList2<SchemeReport> scheme = new ArrayList2<>();
		ArrayList<String> uuidList = (ArrayList<String>) obj.get("UUIDList");
		ArrayList<String> offenseList = (ArrayList<String>) obj.get("IsOffenseList");
		ArrayList<String> directionList = (ArrayList<String>) obj.get("DirectionList");
		ArrayList<String> orderList = (ArrayList<String>) obj.get("OrderList");
		// As in the team variant, UUIDList sets the length, and shorter companion lists throw
		// IndexOutOfBoundsException.
		int len = uuidList.size();
		for (int i = 0; i < len; i++) {
			scheme.add(new SchemeReport(orderList.get(i), uuidList.get(i), offenseList.get(i), directionList.get(i)));
		}
		float grade = Float.parseFloat(obj.get("grade").toString());
		int countdown = Integer.parseInt(obj.get("reps").toString());
		entry.put("grade", grade);
		entry.put("reps", countdown);
		scenarios.add(Pair.of(entry,scheme));

	}
	
	return scenarios; 
}

public Integer getPlayerRank(String userName, String position, String practicePlan) {
	MySQLResponse<?> response = messenger.getPlayerRank(userName, position, practicePlan);
	// A null output returns rank 0 instead of failing on toString(). A non-numeric output still
	// throws NumberFormatException.
	if(response.getOutput()==null) return 0;
	return Integer.parseInt(response.getOutput().toString());
	
}
}
