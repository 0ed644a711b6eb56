/*
 * Turns assignment-report queries on a MySQL assignment-report messenger into AssignmentReport
 * objects, string lists and numeric aggregates. The messenger's output is loosely typed (lists of
 * LinkedHashMap rows, strings, numbers), so each method casts it or reparses its toString() form.
 * Row conversion reads the asgID, playID, asgType and grade columns. The no-argument constructor
 * takes the messenger from MentalRep's global gateways, which must already be set up; the other
 * constructor accepts one directly. No state beyond the messenger is kept.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLMessenger;
import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutor.AssignmentReport;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssignmentReportDAO  {

	private MySQLMessenger.MySQLAsgRepMessenger messenger;

	
	
	public AssignmentReportDAO() {
		MySQLMessenger messenger = MentalRep.getGateways().getMySQLMessenger();
		this.messenger = messenger.getAsgMessenger();
	}
	
	public AssignmentReportDAO(MySQLMessenger.MySQLAsgRepMessenger messenger) {
		this.messenger = messenger;
	}
	
	/**
	 * Each element of the output list is cast to a LinkedHashMap row and turned into one
	 * AssignmentReport, in the order the messenger returned them. An empty output list gives an
	 * empty ArrayList2.
	 */
	public ArrayList2<AssignmentReport> selectAll() {
		
		  @SuppressWarnings("unchecked")
		  ArrayList<Object> temp = (ArrayList<Object>) messenger.selectAll().getOutput(); 
		  ArrayList2<AssignmentReport> finalList = new ArrayList2<>(); 
		for (Object entry : temp) {
			@SuppressWarnings("unchecked")
			LinkedHashMap<String, Object> asgEntry = (LinkedHashMap<String, Object>) entry;
			// The ids and the grade are parsed from toString(), so numeric values delivered as
			// Integer, Double or String all work. For example, a grade of 0.75 and a grade of
			// "0.75" both give 0.75f.
			finalList.add(new AssignmentReport(Integer.parseInt(asgEntry.get("asgID").toString()),
					Integer.parseInt(asgEntry.get("playID").toString()),
					(String) asgEntry.get("asgType"), 
					Float.parseFloat(asgEntry.get("grade").toString())));
		}
		return finalList;
	}
	
	/**
	 * Assumes the messenger returns a row for asgID; a null output makes the first get throw
	 * NullPointerException.
	 */
	public AssignmentReport selectSpecificAsgReport(int asgID) {
		
		
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, Object> asgEntry = (LinkedHashMap<String, Object>) messenger.selectSpecificAsgRep(asgID).getOutput();
		return new AssignmentReport(Integer.parseInt(asgEntry.get("asgID").toString()),
				Integer.parseInt(asgEntry.get("playID").toString()),
				(String) asgEntry.get("asgType"), 
				Float.parseFloat(asgEntry.get("grade").toString()));
	}
	
	
	/**
	 * Builds a full AssignmentReport only to read its grade back. All four columns must therefore
	 * parse, even though only the grade is returned.
	 */
	public float selectAsgRepGrade(int asgID) {
		LinkedHashMap<String, Object> asgEntry = (LinkedHashMap<String, Object>) messenger.selectSpecificAsgRep(asgID).getOutput();
		AssignmentReport report = new AssignmentReport(Integer.parseInt(asgEntry.get("asgID").toString()),
				Integer.parseInt(asgEntry.get("playID").toString()),
				(String) asgEntry.get("asgType"), 
				Float.parseFloat(asgEntry.get("grade").toString()));
		return report.getGrade();
	}
	
	/**
	 * Uses the same row-to-report conversion as selectAll, applied to the reports the messenger
	 * returns for one play.
	 */
	public ArrayList2<AssignmentReport> getAsgRepsForPlay(int playID) {
		
		
		  @SuppressWarnings("unchecked") ArrayList<Object> temp =
		  (ArrayList<Object>) messenger.getAsgRepsForPlay(playID).getOutput();
		  ArrayList2<AssignmentReport> finalList = new ArrayList2<>();
		  for (Object entry : temp) {
		 
			  @SuppressWarnings("unchecked") 
			  LinkedHashMap<String, Object> asgEntry = (LinkedHashMap<String, Object>) entry;
				finalList.add(new AssignmentReport(Integer.parseInt(asgEntry.get("asgID").toString()),
						Integer.parseInt(asgEntry.get("playID").toString()),
						(String) asgEntry.get("asgType"), 
						Float.parseFloat(asgEntry.get("grade").toString())));
		  } return finalList;
	}
	
	
	public boolean delete(int asgID) {
		// The cast unboxes the output, so the output must be a non-null Boolean.
		return (boolean) messenger.delete(asgID).getOutput();
	}
	
	public int insertAsgRep(AssignmentReport report) {
		
		Map<String,Object> map = report.generateMap();
		// The new row's id is read back from the output's text, so both an Integer and a numeric
		// String parse. A non-numeric value throws NumberFormatException.
		return Integer.parseInt(messenger.insertAsgReport(map).getOutput().toString());
		
	}
	
	/**
	 * Averages are parsed from the output's string form. A null output throws on toString()
	 * instead of returning 0.
	 */
	public float getAvgAsgTypeGradeForUser(String userName, String asgType, int playID) {
		return Float.parseFloat(messenger.getAvgAsgTypeGradeForUser(userName, asgType, playID).getOutput().toString());
	}
	
	public float getAvgAsgGradeForUser(String userName, int playID) {
		return Float.parseFloat(messenger.getAvgAsgGradeForUser(userName, playID).getOutput().toString());
		
	}
	
	public ArrayList2<String> selectAllAsgNames(String user, String date) {
		@SuppressWarnings("unchecked")
		ArrayList<String> temp = (ArrayList<String>) messenger.selectAllAsgNames(user, date).getOutput();
		ArrayList2<String> finalList = new ArrayList2<>();
		// Copies the plain ArrayList into an ArrayList2 element by element, keeping the order.
		for (String i: temp) {
			finalList.add(i);
		}
		return finalList;
	}
	
	public ArrayList2<String> selectAllGradedAsgNames(String user, String date) {
		@SuppressWarnings("unchecked")
		ArrayList<String> temp = (ArrayList<String>) messenger.selectAllGradedAsgNames(user, date).getOutput();
		ArrayList2<String> finalList2 = new ArrayList2<String>();
		for (String i : temp) {
			finalList2.add(i);
		}
		return finalList2;
	}
	
	public Map<String,Object> getAvgAsgGradeAndCountResSetForUser(String user, String date){
		@SuppressWarnings("unchecked")
		LinkedHashMap<String,Object> map = (LinkedHashMap<String,Object>) messenger.getAvgAsgGradeAndCountResultSetForUser(user, date).getOutput();
		// The copy into a HashMap drops the column order the LinkedHashMap had.
		return new HashMap<>(map);
	}
	
	/**
	 * Returns a boxed Float, but it is always built by parsing, so it is never null; a missing
	 * output throws instead.
	 */
	public Float getAvgAsgGradeForUserAsgAfterDate(String userName, String asgName, String date) {
		return Float.parseFloat(messenger.getAvgAsgGradeForUserAsgAfterDate(userName, asgName, date).getOutput().toString());
	}
	
	public Float getAvgAsgGradeForUserAsgAfterDateWithPracPlan(String userName, String asgName, String date, String practicePlanName) {
		MySQLResponse<?> response = messenger.getAvgAsgGradeForUserAsgAfterDateWithPracPlan(userName, asgName, date, practicePlanName);
		O.e(response);
		return Float.parseFloat(response.getOutput().toString());
	}
	public Float getAvgAsgGradeForUserAsgBeforeDate(String userName, String asgName, String date) {
		return Float.parseFloat(messenger.getAvgAsgGradeForUserAsgBeforeDate(userName, asgName, date).getOutput().toString());
	}
	
	public Float getAvgAsgGradeForUserAsgBeforeDateWithPracPlan(String userName, String asgName, String date, String practicePlanName) {
		return Float.parseFloat(messenger.getAvgAsgGradeForUserAsgBeforeDateWithPracPlan(userName, asgName, date, practicePlanName).getOutput().toString());
	}
	
	/**
	 * Counts are parsed from text. For example, an output of 4 or "4" gives 4.
	 */
	public Integer getAsgRepCountForUserAsg(String userName, String asgName, String date) {
		return Integer.parseInt(messenger.getAsgRepCountForUserAsg(userName, asgName, date).getOutput().toString());
	}
	
	public Integer getAsgRepCountForUserAsgWithPracplan(String userName, String asgName, String date, String practicePlanName) {
		return Integer.parseInt(messenger.getAsgRepCountForUserAsgWithPracplan(userName, asgName, date, practicePlanName).getOutput().toString());
	}
	
	public Integer getGradedAsgRepCountForUserAsg(String userName, String asgName, String date) {
		return Integer.parseInt(messenger.getGradedAsgRepCountForUserAsg(userName, asgName, date).getOutput().toString());
	}
	
	public Integer getGradedAsgRepCountForUserAsgWithPracPlan(String userName, String asgName, String date, String practicePlanName) {
		return Integer.parseInt(messenger.getGradedAsgRepCountForUserAsgWithPracPlan(userName, asgName, date, practicePlanName).getOutput().toString());
	}
	
	/**
	 * The Timestamp is passed as its toString() text, in JDBC escape form yyyy-mm-dd
	 * hh:mm:ss.fffffffff. The output is returned through an unchecked generic conversion, without
	 * any per-row check.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String,Object>> getCompleteAsgBreakDown(String userName, Timestamp date){
		return messenger.getCompleteAsgBreakdown(userName, date.toString()).getOutput();
	}
	
	
	
	
	
	 
	
	
	
}
