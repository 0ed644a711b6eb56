/*
 * Holds one account's profile, team, role, positional groups and flags, and moves it between
 * attribute maps, a SQL row store and an identity service. The map constructor matches each key to
 * a UserAttribute and passes it to change, which converts loosely typed values. getAttributeObject
 * and getAttributes go the other way, keyed by SQL names. Birthdate and status are fetched through
 * MentalRep gateways on the first read while they are null, then kept in their fields. update
 * looks the row up by email and then inserts or updates it through the user DAO, and equals and
 * hashCode both use the lower-cased primary email.
 */
package com.raltanix.tutor;

import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.UserStatus;
import com.raltanix.converter.GenPos;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.SQLDataRow;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.tables.AttributeType;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class User implements Serializable, SQLDataRow{

	private static final long serialVersionUID = 665649715825696336L;
	
	//everyone
	private Date birthdate;
	/**
	 * Acts as the identity key: equals, hashCode, update and the lazy lookups all use it. It is
	 * reachable through both getEmail/setEmail and getPrimaryEmail/setPrimaryEmail.
	 */
	private String primaryEmail;
	private String secondaryEmail;
	private String firstName;
	private String lastName;
	private String teamId;
	private String position;
	/**
	 * Holds the UUID attribute; isNull treats a null value here as an empty user.
	 */
	private String username;
	
	//managers
	private ArrayList2<PositionalGroup> group;
	/**
	 * Read and written by both getSide/setSide and getSideOfBall/setSideOfBall.
	 */
	private String sideOfBall;
	private Integer role;
	/**
	 * String-valued map, created lazily by getPermissions or setPermissions.
	 */
	private HashMap2<String,String> permissions;
	
	//contact
	private Long phoneNumber;
	/**
	 * Set directly, by change from an enum or a name string, or by setGroup from the first two
	 * entries of the group list.
	 */
	private PositionalGroup primaryPos;
	private PositionalGroup secondaryPos;
	private VerificationStatus emailVerified;
	private VerificationStatus phoneVerified;
	private String deviceARN;
	
	/**
	 * Starts true, so a user built without an ENABLED value counts as enabled.
	 */
	boolean isEnabled = true;
	
	/**
	 * Null until first read; getStatus then fills it from the public identity messenger.
	 */
	private String status;
	private boolean isActive;
	private TeamDataRow team;
	
	private Integer jerseyNumber;
	private Integer depthChart;
	private Integer gradYear;
	
	public User() {
		
	}
	
	/**
	 * Sets only the fields a new account is created with; role, positions and groups stay null
	 * until set.
	 */
	public User(String email, String teamId, String firstName, String lastName, String sideOfBall) {
		this();
		this.primaryEmail = email;
		this.teamId = teamId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.sideOfBall = sideOfBall;
	}
	
	/**
	 * Each key is matched to a UserAttribute by SQL name when useSqlName is true, else by dynamo
	 * name, and applied through change. A key that matches nothing gives a null attribute, so the
	 * switch in change throws; that entry, like any entry whose cast fails, is logged and skipped
	 * while the rest are still applied.
	 */
	public User(boolean useSqlName, Map<String, Object> map) {
		this();
		
		for(Entry<String, Object> entry : map.entrySet()) {
			UserAttribute attr = UserAttribute.getAttributeFromServerName(useSqlName, entry.getKey());
			try {
				change(attr, entry.getValue());
			}catch(Exception e) {
				MentalRep.log(e);
			}
		}
		
		// When the map set neither position, the primary one defaults to All, so at least one of
		// the two is non-null afterwards.
		if(Utils.isNull(getPrimaryPos()) 
				&& Utils.isNull(getSecondaryPos())){
			setPrimaryPos(PositionalGroup.All);
		}
	}
	
	/**
	 * Applies one attribute value, casting it to the field's type. CREATE, DELETE, EDIT,
	 * PRIMARY_EMAIL and SECONDARY_EMAIL are accepted and ignored, so the email is set only through
	 * USER_ID. Unguarded casts throw on a value of the wrong type, while GRAD_YEAR, PHONE_NUMBER
	 * and the positions leave the field unchanged instead.
	 */
	public void change(UserAttribute attr, Object valueObj) {
		switch(attr) {
			case CREATE: {

				break;
			}
			case DELETE: {

				break;
			}
			case DEPTH_CHART: {
				setDepthChart((Integer)valueObj);
				break;
			}
			case EDIT: {

				break;
			}
			// A Boolean is used as is; for a String only "1" enables, so "0" or "true" disables;
			// any other value, including null, enables.
			case ENABLED: {
				if(valueObj instanceof Boolean) {
					setEnabled((Boolean)valueObj);
				}
				else if(valueObj instanceof String) {
					if(((String)valueObj).equals("1")) {
						setEnabled(true);
					}
					else {
						setEnabled(false);
					}
				}
				else {
					setEnabled(true);
				}
				break;
			}
			case FIRST_NAME: {
				setFirstName((String)valueObj);
				break;
			}
			case GRAD_YEAR: {
				if(valueObj instanceof Integer) {
					setGradYear((Integer)valueObj);
				}
				break;
			}
			case LAST_NAME: {
				setLastName((String)valueObj);
				break;
			}
			case PHONE_NUMBER: {
				if(valueObj instanceof Long) {
					setPhoneNumber((Long)valueObj);
				}
				else if(valueObj instanceof Integer) {
					// An Integer is widened to long through its string form; values of other types
					// leave the number unchanged.
					setPhoneNumber(Integer.valueOf(valueObj.toString()).longValue());
				}
				break;
			}
			case PRIMARY_EMAIL: {

				break;
			}
			case PRIMARY_POS: {
				// Accepts the enum itself or a non-blank name string; blank strings and other
				// types leave the current position in place.
				if(valueObj instanceof PositionalGroup) {
					setPrimaryPos((PositionalGroup)valueObj);
				}
				else if(valueObj instanceof String && Utils.nonNull(valueObj) 
						&& StringUtils.isNotBlank(valueObj.toString())) {
					// The constant name is tried first; if valueOf rejects it, the same string is
					// retried through valueOfSimpleName.
					try {
						setPrimaryPos(PositionalGroup.valueOf((String)valueObj));
					}
					catch(IllegalArgumentException e) {	
						setPrimaryPos(PositionalGroup.valueOfSimpleName((String)valueObj));
					}
				}
				break;
			}
			case ROLE: {
				setRole((Integer)valueObj);
				break;
			}
			case SECONDARY_EMAIL: {

				break;
			}
			case SECONDARY_POS: {
				// Parsed the same way as PRIMARY_POS.
				if(valueObj instanceof PositionalGroup) {
					setSecondaryPos((PositionalGroup)valueObj);
				}
				else if(valueObj instanceof String && Utils.nonNull(valueObj) 
						&& StringUtils.isNotBlank(valueObj.toString())) {
					try {
						setSecondaryPos(PositionalGroup.valueOf((String)valueObj));
					}
					catch(IllegalArgumentException e) {	
						setSecondaryPos(PositionalGroup.valueOfSimpleName((String)valueObj));
					}
				}
				break;
			}
			case SIDE_OF_BALL: {
				setSide((String)valueObj);
				break;
			}
			case TEAM_ID: {
				setTeamId((String)valueObj);
				break;
			}
			case UUID: {
				setUsername((String)valueObj);
				break;
			}
			case USER_ID: {
				setEmail((String)valueObj);
				break;
			}
		}
	}
	/**
	 * Reverse of change: positions come back as constant names, so passing them back through
	 * change succeeds on its valueOf path. ENABLED returns the raw flag, CREATE, EDIT and DELETE
	 * return null, and PRIMARY_EMAIL and USER_ID both return the primary email.
	 */
	public Object getAttributeObject(UserAttribute attr) {
		switch(attr) {
			case CREATE: {
				return null;
			}
			case DELETE: {
				return null;
			}
			case DEPTH_CHART: {
				return getDepthChart();
			}
			case EDIT: {
				return null;
			}
			case ENABLED: {
				return isEnabled;
			}
			case FIRST_NAME: {
				return getFirstName();
			}
			case GRAD_YEAR: {
				return getGradYear();
			}
			case LAST_NAME: {
				return getLastName();
			}
			case PHONE_NUMBER: {
				return getPhoneNumber();
			}
			case PRIMARY_EMAIL: {
				return getEmail();
			}
			case PRIMARY_POS: {
				return !Utils.isNull(getPrimaryPos()) ? getPrimaryPos().name() : null;
			}
			case ROLE: {
				return getRole();
			}
			case SECONDARY_EMAIL: {
				return getSecondaryEmail();
			}
			case SECONDARY_POS: {
				return !Utils.isNull(getSecondaryPos()) ? getSecondaryPos().name() : null;
			}
			case SIDE_OF_BALL: {
				return getSide();
			}
			case TEAM_ID: {
				return getTeamId();
			}
			case UUID: {
				return getUsername();
			}
			case USER_ID: {
				return getEmail();
			}
			default: {
				break;
			}
		}
		return null;
	}
	
	public String getEmail() {
		return primaryEmail;
	}
	public void setEmail(String email) {
		this.primaryEmail = email;
	}
	public String getTeamId() {
		return teamId;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getSide() {
		return sideOfBall;
	}
	public void setSide(String sideOfBall) {
		this.sideOfBall = sideOfBall;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Integer getRole() {
		return role;
	}
	public void setRole(Integer role) {
		this.role = role;
	}
	/**
	 * For a role of 1 or more, collects every team user whose positional groups contain any of
	 * this user's groups; a null or lower role gives an empty set. The team list is fetched before
	 * the role check, so the call is made for every user.
	 */
	public Set<User> getSubUsers() {
		Set<User> subUsers = new HashSet<User>();
		Set<User> allUsers = MentalRep.getGateways().getPrivateCognitoMessenger().getAllUsersForTeam();
		
		if(Utils.nonNull(getRole()) && getRole()>=1) {
			// A null group is created with All by getPositionalGroup, and each candidate's
			// getPositionalGroup call adds All to that user's list, so in that case every team
			// user matches. An existing group is used as it is, e.g. [X] matches only users whose
			// list contains X. The set keeps one entry per lower-cased email.
			for(PositionalGroup section : Utils.isNull(group) ? getPositionalGroup() : group) {
				for(User u : allUsers) {
					if(u.getPositionalGroup().contains(section)) {
						subUsers.add(u);
					}
				}
			}
		}
		return subUsers;
	}
	
	/**
	 * Creates the list if needed and then adds All if it is absent, changing the stored list on
	 * every call; callers receive the stored list itself.
	 */
	public ArrayList2<PositionalGroup> getPositionalGroup() {
		if(Utils.isNull(group)) {
			group = new ArrayList2<>();
			
		}
		group.addIfAbsent(PositionalGroup.All);
		return group;
	}
	
	/**
	 * Returns the stored groups' constant names without adding All, unlike getPositionalGroup; the
	 * names go into a new list built here.
	 */
	public ArrayList2<String> getGroup(){
		if(Utils.isNull(group)) {
			group = new ArrayList2<>();
		}
		ArrayList2<String> toReturn = new ArrayList2<>();
		for(PositionalGroup groupiterator : group) {
			toReturn.add(groupiterator.name());
		}
		return toReturn;
	}

	/**
	 * Replaces the group contents in place and skips null entries. Index 0 and index 1 of the
	 * argument set the primary and secondary positions, so [null, X] adds X as secondary and
	 * leaves primary unchanged. If no non-null entry remains, the list becomes [All] and primary
	 * becomes All.
	 */
	public void setGroup(ArrayList2<PositionalGroup> group) {
		if(Utils.isNull(this.group)) {
			this.group = new ArrayList2<PositionalGroup>();
		}
		this.group.clear();
		
		if(Utils.nonNull(group)) {
        	for(int i =0; i<group.size(); i++) {
        		PositionalGroup toIterate = group.get(i);
        		if(Utils.nonNull(toIterate)) {
        			this.group.add(toIterate);
            		switch(i) {
            			case 0: {
            				setPrimaryPos(toIterate);
            				break;
            			}
            			case 1: {
            				setSecondaryPos(toIterate);
            				break;
            			}
            		}
        		}
        	}
		}
		
		if(this.group.isEmpty()) {
			this.group.add(PositionalGroup.All);
			setPrimaryPos(PositionalGroup.All);
		}
	}
	/**
	 * Creates the map on first use and returns the stored map.
	 */
	public HashMap2<String, String> getPermissions() {
		if(Utils.isNull(permissions)) {
			permissions = new HashMap2<String, String>();
		}
		return permissions;
	}
	/**
	 * Clears the stored map, then copies each entry, keeping each value's toString form, e.g.
	 * Boolean true is stored as "true".
	 */
	@SuppressWarnings("unchecked")
	public void setPermissions(HashMap2<String,? extends Object> permissions) {
		if(Utils.isNull(this.permissions)) {
			this.permissions = new HashMap2<String, String>();
		}
		
		this.permissions.clear();
		
		for(@SuppressWarnings("rawtypes") Entry parse :permissions.entrySet()) {
			this.permissions.put((String)parse.getKey(), parse.getValue().toString());
		}
	}
	
	public Long getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(Long phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public VerificationStatus getPhoneVerified() {
		return phoneVerified;
	}
	public void setPhoneVerified(VerificationStatus phoneVerified) {
		this.phoneVerified = phoneVerified;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public VerificationStatus getEmailVerified() {
		return emailVerified;
	}

	public void setEmailVerified(VerificationStatus emailVerified) {
		this.emailVerified = emailVerified;
	}
	
	/**
	 * Compares primary emails ignoring case, so "A@x" and "a@x" are the same user.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof User) {
			return Utils.equals(primaryEmail.toLowerCase(), ((User)o).getEmail().toLowerCase());
		}
		return false;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	/**
	 * With no cached birthdate, fetches the user by email from the private identity messenger and
	 * reads the birthdate of the User built from that response. When the response has none, the
	 * current date is stored, so later calls return that date without fetching again.
	 */
	public Date getBirthdate() {
		if(Utils.isNull(birthdate)) {
			CognitoResponse<LinkedHashMap<String, Object>> response = 
					MentalRep.getGateways().getPrivateCognitoMessenger().adminGetUser(getEmail());
			
			User refreshedUser = response.generateIdentityFromGetUser(response.getOutput());
			if(Utils.isNull(refreshedUser.birthdate)) {
				//there IS no birthday... 
				this.setBirthdate(new Date());
			}
			else {
				this.setBirthdate(refreshedUser.birthdate);
			}
		}
		return birthdate;
	}

	public void setBirthdate(Date birthdate) {
		this.birthdate = birthdate;
	}

	public Integer getJerseyNumber() {
		return jerseyNumber;
	}

	public void setJerseyNumber(Integer jerseyNumber) {
		this.jerseyNumber = jerseyNumber;
	}
	
	/**
	 * Demo membership is decided only by this fixed team id.
	 */
	public boolean isDemoUser() {
		return Utils.equals(teamId, "lghf-kxsu-exum");
	}

	/**
	 * Fetches the status on the first read while it is null and stores its string form; later
	 * calls reuse it until setStatus replaces it.
	 */
	public String getStatus() {
		if(Utils.isNull(status)) {
			setStatus((MentalRep.getGateways().getPublicCognitoMessenger()
					.getUserStatus(this.getEmail()).getOutput()).toString());
		}
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isNull() {
		return username == null;
	}
	
	/**
	 * Null names print as "null", e.g. "Ann null".
	 */
	public String getFullName() {
		return this.firstName+" "+this.lastName;
	}
	
	public String toString() {
		return getFullName();
	}
	/**
	 * Builds a map keyed by every attribute's SQL name, the form the map constructor reads when
	 * useSqlName is true. Birthdate, status and other fields outside UserAttribute are left out.
	 */
	public Map<String, Object> getAttributes(){
		Map<String, Object> toReturn = new HashMap<String, Object>();
		for(UserAttribute userAttributa : UserAttribute.values()) {
			toReturn.put(userAttributa.getSQLName(), getAttributeObject(userAttributa));
		}
		return toReturn;
	}
	
	/**
	 * The team id is written under both custom:team_id and given_name; given_name is also the key
	 * UserAttribute gives TEAM_ID.
	 */
	@Deprecated
	public Map<String,String> getAttributeMap(){
		Map<String,String> toReturn = new HashMap<String,String>();
		
		toReturn.put("name", this.getFirstName());
		toReturn.put("family_name", this.getLastName());
		
		toReturn.put("custom:side", this.getSide());
		toReturn.put("custom:team_id", this.getTeamId());
		toReturn.put("given_name", this.getTeamId());
		
		return toReturn;
	}

	/**
	 * Applies an AttributeType edit with direct casts: ROLE takes a label where "player" in any
	 * case gives 0 and any other string gives 1, and positions must already be PositionalGroup
	 * values. Types with no case here change nothing.
	 */
	public void changeAttribute(AttributeType attr, Object valueObj) {
		switch(attr) {
			case FIRST_NAME: {
				setFirstName((String)valueObj);
				break;
			}
			case LAST_NAME: {
				setLastName((String)valueObj);
				break;
			}
			case ACTIVE: {
				setEnabled((Boolean)valueObj);
				break;
			}
			case ROLE: {
				setRole(((String)valueObj).equalsIgnoreCase("player")?0:1);
				break;
			}
			case PRIMARY_POS: {
				setPrimaryPos((PositionalGroup)valueObj);
				break;
			}
			case SECONDARY_POS: {
				setSecondaryPos((PositionalGroup)valueObj);
				break;
			}
			default: break;
		}
	}

	public UserStatus getUserStatus() {
		// Returns ERROR only when no status string is available; otherwise the text is parsed by
		// UserStatus.parseStatus.
		return Utils.nonNull(getStatus())?UserStatus.parseStatus(getStatus()):UserStatus.ERROR;
	}
	
	public boolean isPasswordResendable() {
		return Utils.equals(this.getStatus(), "UNCONFIRMED", "FORCE_CHANGE_PASSWORD", "RESET_REQUIRED");
	}
	
	/**
	 * Returns null when no side of ball is set; otherwise parses the free-text position field, not
	 * the primary position, through GenPos.fromString.
	 */
	public GenPos getPositionActual() {
		if(Utils.isNull(this.getSide())) {
			return null;
		}
		return GenPos.fromString(this.getPosition());
	}

	public String getSideOfBall() {
		return sideOfBall;
	}

	public void setSideOfBall(String sideOfBall) {
		this.sideOfBall = sideOfBall;
	}

	public PositionalGroup getPrimaryPos() {
		return primaryPos;
	}

	public void setPrimaryPos(PositionalGroup primaryPos) {
		this.primaryPos = primaryPos;
	}

	public PositionalGroup getSecondaryPos() {
		return secondaryPos;
	}

	public void setSecondaryPos(PositionalGroup secondaryPos) {
		this.secondaryPos = secondaryPos;
	}

	public String getPrimaryEmail() {
		return primaryEmail;
	}

	public void setPrimaryEmail(String primaryEmail) {
		this.primaryEmail = primaryEmail;
	}

	public String getSecondaryEmail() {
		return secondaryEmail;
	}

	public void setSecondaryEmail(String secondaryEmail) {
		this.secondaryEmail = secondaryEmail;
	}

	public Integer getDepthChart() {
		return depthChart;
	}

	public void setDepthChart(Integer depthChart) {
		this.depthChart = depthChart;
	}

	public Integer getGradYear() {
		return gradYear;
	}

	public void setGradYear(Integer gradYear) {
		this.gradYear = gradYear;
	}

	public String getDeviceARN() {
		return deviceARN;
	}

	public void setDeviceARN(String deviceARN) {
		this.deviceARN = deviceARN;
	}
	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public static enum VerificationStatus{
		VERIFIED,
		UNVERIFIED,
		UNKNOWN;
		
		/**
		 * Null gives UNKNOWN and any value whose text is "true" in any case gives VERIFIED;
		 * anything else, such as "false" or "yes", is UNVERIFIED.
		 */
		public static VerificationStatus parseStatus(Object status) {
			if(Utils.isNull(status)) {
				return UNKNOWN;
			}
			else {
				if(status.toString().equalsIgnoreCase("true")) {
					return VERIFIED;
				}
				else {
					return UNVERIFIED;
				}
			}
		}
	}

	/**
	 * Uses the lower-cased email, matching equals, which ignores case.
	 */
	@Override
	public int hashCode() {
		return Utils.nonNull(primaryEmail)?primaryEmail.toLowerCase().hashCode():0;
	}

	@Override
	public boolean update() {
		try {
			User temp = MentalRep.getUserDAO().selectSpecificUser(this.getEmail());
			if(Utils.isNull(temp)) {
				insert();
			}
			else {
				MentalRep.getUserDAO().update(this);
			}
			
			return true;
		}
		catch(Exception e) {
			MentalRep.log(e);
			return false;
		}
	}

	@Override
	public boolean remove() {
		return false;
	}

	@Override
	public Object insert() {
		return MentalRep.getUserDAO().insert(this);
	}
}
