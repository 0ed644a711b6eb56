/*
 * Maps user records returned by a MySQL user messenger into User objects, and sends user updates,
 * inserts and deletes through it. Responses carry their rows as a list of linked maps, which each
 * select casts and turns into Users, either from five named string fields or from the whole map.
 * Several queries read the team id from the signed-in identity in Global.ion, or use a fixed id
 * under unit tests. The side and top-player queries keep only users found in the visible-user map,
 * which is keyed by email and built from the team's users fetched through the private Cognito
 * messenger.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.MySQLMessenger;
import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.tutor.User;
import com.raltanix.tutor.UserGradeTuple;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UserDAO{
	private MySQLMessenger.MySQLUserMessenger messenger;

	public UserDAO(){
		
		// Looks up the user messenger through the shared MentalRep gateways; the other constructor
		// lets a caller supply one instead.
		messenger = MentalRep.getGateways().getMySQLMessenger().getUserMessenger();
	}
	
	public UserDAO(MySQLMessenger.MySQLUserMessenger messenger) {
		this.messenger = messenger;
	}
	
	
	@SuppressWarnings("unchecked")
	public void update(User user) {
		messenger.userUpdate(user);
	}
	
	
	
	@SuppressWarnings("unchecked")
	public ArrayList2<User> selectAll() {
		// The output must be a list of row maps; each row becomes a User from its userID, teamId,
		// firstName, lastName and sideOfBall entries, in response order.
		List<LinkedHashMap<String, Object>> userObjectList = (List<LinkedHashMap<String, Object>>) this.messenger.selectAll().getOutput();
		ArrayList2<User> users = new ArrayList2<User>();
		for (LinkedHashMap<String,Object> userMap : userObjectList) {
			User currUser = new User((String)userMap.get("userID"), (String)userMap.get("teamId"), (String)userMap.get("firstName"), (String)userMap.get("lastName"), (String)userMap.get("sideOfBall"));
			users.add(currUser);
		}
		return users;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList2<User> selectAllUsersInTeam(String teamID) {
		List<LinkedHashMap<String, Object>> userObjectList = (List<LinkedHashMap<String, Object>>) this.messenger.selectAllUsersInTeam(teamID).getOutput();
		
		ArrayList2<User> users= new ArrayList2<User>();
		// A null output yields an empty list rather than null.
		if (Utils.nonNull(userObjectList)) {
			
			for (LinkedHashMap<String,Object> userMap : userObjectList) {
				// The two-argument constructor reads its fields from the whole row map, unlike the
				// five-string form used in selectAll.
				User user = new User(true, userMap);
				users.add(user);
				 
			}
		}
		return users;
	}
	
	@SuppressWarnings("unchecked")
	public User selectSpecificUser(String userID) {
		LinkedHashMap<String, Object> object = (LinkedHashMap<String, Object>) this.messenger.selectSpecificUser(userID).getOutput();
		if(Utils.isNull(object)) {
			return null;
		}
		User user = new User(true, object);
		// A User built without an email counts as not found, so callers get null in both cases.
		if(Utils.isNull(user.getEmail())) {
			return null;
		}
		return user;
	}
	
	public String selectUserTeamID(String userID) {
		User user = selectSpecificUser(userID);
		// No team (null) when selectSpecificUser finds no user or the user has no email.
		if(Utils.isNull(user)) {
			return null;
		}
		return user.getTeamId();
	}
	
	public boolean delete(String userID) {
		MySQLResponse<?> generic = this.messenger.deleteUser(userID);
		return classCheckBooleanTest(generic);
	}
	
	
	public boolean insert(User user) {
		MySQLResponse<?> response = this.messenger.insertUser(user);
		// A failed status gives false without reading the output; a successful one must carry a
		// Boolean output.
		if (response.getStatus()) {
			return (Boolean) response.getOutput();
		}else {
			return false;
		}
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList2<User> selectUsersInTeamWithPosGroup(PositionalGroup positionalGroup){
		String teamId;
		// Under unit tests a fixed team id replaces the signed-in identity's team.
		if (MentalRep.IS_UNIT_TEST) {
			teamId = "8y33-ubzq-proo";
		} else {
			teamId = Global.ion.getIdentity().getTeamId();
		}
		
		List<LinkedHashMap<String, Object>> userObjectList = (List<LinkedHashMap<String, Object>>) messenger.selectAllUsersInTeam(teamId).getOutput();
		ArrayList2<User> toReturn = new ArrayList2<User>();
		if (Utils.isNull(userObjectList)) {
			return toReturn;
		}

		for (LinkedHashMap<String,Object> userMap : userObjectList) {
			User user = new User(true, userMap);
			// A user matches if either the primary or the secondary positional group equals the
			// requested one; a null position is skipped, so a user with a null primary and a
			// matching secondary is still kept.
			if((Utils.nonNull(user.getPrimaryPos()) && user.getPrimaryPos().equals(positionalGroup)) || (Utils.nonNull(user.getSecondaryPos()) && user.getSecondaryPos().equals(positionalGroup)))
				toReturn.add(user);
		}
		return toReturn;
	}
	
	
	
	@SuppressWarnings("unchecked")
	public ArrayList2<User> selectUsersInTeamOnSide(String side) {
		String teamId;
		List<LinkedHashMap<String, Object>> userObjectList;
		if (MentalRep.IS_UNIT_TEST) {
			teamId = "8y33-ubzq-proo";
		} else {
			teamId = Global.ion.getIdentity().getTeamId();
		}
		// "Both" and "All" fetch every user in the team; any other value, including null, goes to
		// the server-side side filter.
		if ("Both".equals(side) || "All".equals(side)) {
			userObjectList = (List<LinkedHashMap<String, Object>>) this.messenger.selectAllUsersInTeam(teamId).getOutput();
		} else {
			userObjectList = (List<LinkedHashMap<String, Object>>) this.messenger.selectUsersInTeamOnSide(teamId, side).getOutput();
		}
		ArrayList2<User> users = new ArrayList2<User>();
		if (Utils.isNull(userObjectList)) {
			return users;
		}
		// Only users whose email is a key in the visible map are returned, so the result depends
		// on whether the signed-in identity is a coach.
		Map<String, User> visibleUsers = getVisibleUsers();
		for (LinkedHashMap<String,Object> userMap : userObjectList) {
			User currUser = new User((String)userMap.get("userID"), (String)userMap.get("teamId"), (String)userMap.get("firstName"), (String)userMap.get("lastName"), (String)userMap.get("sideOfBall"));
			if (visibleUsers.containsKey(currUser.getEmail())){
				users.add(currUser);
			}
		}
		return users;
	}
	
	
	public ArrayList<UserGradeTuple> getTopXPlayersBetweenDates(Integer topXValue, String teamID, String date1, String date2, int mode){
		MySQLResponse<?> response = this.messenger.getTopXPlayersBetweenDates(topXValue, teamID, date1, date2,mode);
		
		Map<String, User> visibleUsers = getVisibleUsers();
		
		@SuppressWarnings("unchecked")
		List<LinkedHashMap<String,Object>> list = (List<LinkedHashMap<String, Object>>)response.getOutput();
		ArrayList2<UserGradeTuple> userGradePairsList = new ArrayList2<UserGradeTuple>();
		// Counts only visible users added, so hidden rows do not use up the limit: with topXValue
		// 2 and rows A visible, B hidden, C visible, D visible, the result is A and C and the loop
		// stops at D.
		int currPlayers = 0;
		for (LinkedHashMap<String, Object> map : list) {
			User currUser = new User((String)map.get("userID"), (String)map.get("teamID"), (String)map.get("firstName"), (String)map.get("lastName"), (String)map.get("sideOfBall"));
			// The grade is parsed from its string form, so it may arrive as a number or as a
			// numeric string.
			float grade = Float.parseFloat(map.get("grade").toString());
			UserGradeTuple userGradePair = new UserGradeTuple(currUser, grade);
			if (currPlayers >= topXValue) {
				break;
			}
			if (visibleUsers.containsKey(currUser.getEmail())) {
				currPlayers++;
				userGradePairsList.add(userGradePair);
			}
		}
		return userGradePairsList;
	}
		
	/**
	 * Returns the output only when its runtime class is Boolean; any other output type gives
	 * false, so a response whose output is a message string reads as a failed delete.
	 */
	private boolean classCheckBooleanTest(MySQLResponse generic) {
		Class<?> test = generic.getOutput().getClass();
		if (test.equals(Boolean.class)) {
			return (boolean) generic.getOutput();
		}else {
			return false;
		}
	}
	public float generatePersonalizedSpeed(float sec, String userID, ArrayList<UUID> scenarioKey) {
		Object output = messenger.generatePersonalizedSpeed(sec, userID, scenarioKey).getOutput();
		// The output's string form must parse as a float, or Float.parseFloat throws
		// NumberFormatException.
		return Float.parseFloat(output.toString());
	}
	
	
	/**
	 * Keeps team users for whom any positional group is a child of the given group, per isChild;
	 * the break stops after the first match, so each user is put only once.
	 */
	private Map<String, User> getVisibleUsers(PositionalGroup groupNeededToSeeOtherGroups) {
		Set<User> allUsersForTeam = MentalRep.getGateways()
				.getPrivateCognitoMessenger().getAllUsersForTeam();
		Map<String, User> userDict = new HashMap<>();
		for(User user:allUsersForTeam) {
			ArrayList2<PositionalGroup> posGroup = user.getPositionalGroup();
			for (PositionalGroup specificGroup:posGroup) {
				System.out.println(posGroup);
				if (specificGroup.isChild(groupNeededToSeeOtherGroups)) {
					userDict.put(user.getEmail(), user);
					break;
				}
			}

		}
		return userDict;
	}
	
	private Map<String, User> getVisibleUsers() {
		// coaches see every team member, everyone else only users with role 0
		Set<User> allUsersForTeam = MentalRep.getGateways()
				.getPrivateCognitoMessenger().getAllUsersForTeam();
		// Keyed by email, so a later user with the same email replaces an earlier one.
		Map<String, User> userDict = new HashMap<>();
		boolean userIsCoach = Global.ion.getIdentity().isCoach();
		for(User userObj:allUsersForTeam) {
			if (userIsCoach) {
				userDict.put(userObj.getEmail(), userObj);
			}else {
				if (userObj.getRole() == 0) {
					userDict.put(userObj.getEmail(), userObj);
				}
			}
		}
		return userDict;
	}

}
