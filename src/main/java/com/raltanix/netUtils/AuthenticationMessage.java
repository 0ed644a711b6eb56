/*
 * Carries one authentication reply: credentials and status text as plain fields, and the user's
 * profile in a nested Identity that the profile accessors delegate to. Replies are filled through
 * populateFromMap from a string map, taken either from a raw payload or from a gateway response;
 * update applies a partial map on top. toMap and toString turn the declared fields back into text
 * by reflection.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.raltanix.apigateway.GatewayResponse;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AuthenticationMessage {

	private String passwordHash;
	private String openIdToken;
	private String identityId;
	private String message;
	private String accessKey;
	private String status;
	private Identity identity = new Identity();

	/**
	 * On iOS the payload arrives as a JSON string and is parsed into a map; on every other
	 * platform it must already be a Map, or the cast throws ClassCastException.
	 */
	public AuthenticationMessage(Object payload) {
		Map<String,String> parms = new HashMap<>();
		if (Utils.equals(Gdx.app.getType(), Application.ApplicationType.iOS)){
			parms = Utils.fromJson(Map.class, (String) payload);
		} else{
			parms = (Map<String,String>)payload;
		}
		AuthenticationMessage.populateFromMap(this, parms);
	}
	
	/**
	 * Profile fields are copied only on a successful response; status and message are then always
	 * taken from the response itself, overriding any status or message the output map held.
	 * Example: a failed response leaves the identity empty with status "false".
	 */
	public AuthenticationMessage(GatewayResponse<Map<String, String>> response){
		if(response.getStatus()){
			AuthenticationMessage.populateFromMap(this, response.getOutput());			
		}
		this.setStatus(Boolean.toString(response.getStatus()));
		this.setMessage(response.getMessage());
	}
	
	public AuthenticationMessage() {
    }
	
	public String getPasswordHash() {
		return passwordHash;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	public String getOpenIdToken() {
		return openIdToken;
	}

	public void setOpenIdToken(String openIdToken) {
		this.openIdToken = openIdToken;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Identity getIdentity() {
		return identity;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}	

	/**
	 * These delegating accessors read and write the nested identity, which every message starts
	 * with empty; they throw NullPointerException only after setIdentity(null).
	 */
	public String getTeamId() {
		return identity.getTeamId();
	}

	public void setTeamId(String teamId) {
		this.identity.setTeamId(teamId);
	}

	public String getEmail() {
		return identity.getEmail();
	}

	public void setEmail(String email) {
		identity.setEmail(email);
	}

	public String getUserName() {
		return identity.getUsername();
	}

	public void setUserName(String userName) {
		identity.setUsername(userName);
	}

	public Integer getRole() {
		return identity.getRole();
	}

	public void setRole(Integer role) {
		identity.setRole(role);
	}

	public String getLastName() {
		return identity.getLastName();
	}

	public void setLastName(String lastName) {
		identity.setLastName(lastName);
	}

	public String getFirstName() {
		return identity.getFirstName();
	}

	public void setFirstName(String firstName) {
		identity.setFirstName(firstName);
	}

	public String getGenPos() {
		return identity.getPosition();
	}

	public void setGenPos(String genPos) {
		identity.setPosition(genPos);
	}

	public String getSide() {
		return identity.getSide();
	}

	public void setSide(String side) {
		identity.setSide(side);
	}

	/**
	 * Converts the stored birthdate to epoch milliseconds.
	 */
	public Long getC() {
		return identity.getBirthdate().getTime();
	}

	/**
	 * Null clears the birthdate; otherwise the value is epoch milliseconds, e.g. 0L becomes the
	 * Date at the epoch.
	 */
	public void setDateOfBirth(Long dateOfBirth) {
		identity.setBirthdate(dateOfBirth == null ? null : new Date(dateOfBirth));
	}

	public Integer getJerseyNumber() {
		return identity.getJerseyNumber();
	}

	public void setJerseyNumber(Integer jerseyNumber) {
		identity.setJerseyNumber(jerseyNumber);
	}

	public Long getPhoneNumber() {
		return identity.getPhoneNumber();
	}

	public void setPhoneNumber(long phoneNumber) {
		identity.setPhoneNumber(phoneNumber);
	}
	
	public boolean getActive() {
		return identity.isActive();
	}

	public void setActive(boolean active) {
		identity.setActive(active);
	}
	
	public void setPermissions(HashMap2<String, Object> permissions) {
		identity.setPermissions(permissions);
	}

	/**
	 * Parses the JSON text into a HashMap2 before storing it in the identity.
	 */
	public void setPermissions(String permissionsJson) {
		identity.setPermissions(Utils.fromJson(HashMap2.class, permissionsJson));
	}
	
	/**
	 * Only keys with non-null values are applied, so absent keys keep their current values; e.g.
	 * {side=left} changes only the side. dateOfBirth and jerseyNumber must be decimal text, or
	 * parsing throws NumberFormatException.
	 */
	public void update(Map<String, String> payload) {
		if (payload.get("genPos") != null)
			setGenPos(payload.get("genPos"));
		if (payload.get("firstName") != null)
			setFirstName(payload.get("firstName"));
		if (payload.get("lastName") != null)
			setLastName(payload.get("lastName"));
		if (payload.get("side") != null)
			setSide(payload.get("side"));
		if (payload.get("dateOfBirth") != null)
			setDateOfBirth(Long.parseLong(payload.get("dateOfBirth")));
		if (payload.get("jerseyNumber") != null)
			setJerseyNumber(Integer.parseInt(payload.get("jerseyNumber")));

	}

	/**
	 * Parses JSON object text into a HashMap through Utils.fromJson.
	 */
	public static Map<String, String> mapFromLambdaRaw(String payloadRaw) {
		return Utils.fromJson(HashMap.class, payloadRaw);
	}
	
	/**
	 * Overwrites every listed field from the map, so a missing key sets that field to null rather
	 * than keeping it; the email is read from the "userId" key. A missing or unparsable "active"
	 * becomes false.
	 */
	public static AuthenticationMessage populateFromMap(AuthenticationMessage response, Map<String, String> payload){

		response.setGenPos(payload.get("genPos"));
		response.setSide(payload.get("side"));
		response.setUserName(payload.get("userName"));
		response.setMessage(payload.get("message"));
		response.setEmail(payload.get("userId"));
		response.setFirstName(payload.get("firstName"));
		response.setLastName(payload.get("lastName"));
		response.setAccessKey(payload.get("accessKey"));
		response.setIdentityId(payload.get("identityId"));
		response.setTeamId(payload.get("teamId"));
		response.setOpenIdToken(payload.get("openIdToken"));
		response.setStatus(payload.get("status"));
		response.setActive(Boolean.parseBoolean(payload.get("active")));
		response.setPermissions(payload.get("permissions"));

		// Numeric fields are parsed from decimal text; a present but non-numeric value throws
		// NumberFormatException, while a missing key stores null.
		String dob = payload.get("dateOfBirth");
		if (Utils.nonNull(dob))
			response.setDateOfBirth(Long.parseLong(dob));
		else
			response.setDateOfBirth(null);
		String phoneNumberString = payload.get("phoneNumber");
		Utils.nonNull(phoneNumberString);
		String jNumber = payload.get("jerseyNumber");
		if (Utils.nonNull(jNumber))
			response.setJerseyNumber(Integer.parseInt(jNumber));
		else
			response.setJerseyNumber(null);

		// Role follows the same rule, e.g. "2" stores 2 and a missing key stores null.
		String roleString = payload.get("role");
		if (Utils.nonNull(roleString)) {
			response.setRole(Integer.parseInt(roleString));
		}
		else {
			response.setRole(null);
		}
		return response;
	}

	/**
	 * Finds the first occurrence of parmId anywhere in the raw text and returns null when it is
	 * absent.
	 */
	private String getParm(String parmId, String payloadRaw) {
		int start = payloadRaw.indexOf(parmId, 0);
		if (start < 0)
			return null;
		else
			return getParmAt(payloadRaw, start);
	}

	/**
	 * Returns the text from the '=' after start up to the parameter's end, with the '=' itself
	 * included; e.g. in "{a=1, b=2}" the key a gives "=1".
	 */
	private String getParmAt(String payloadRaw, int start) {
		int end;
		int colon = payloadRaw.indexOf('=', start);
		end = getEnd(payloadRaw, start);
		return payloadRaw.substring(colon, end);
	}

	// end of a parameter: the next comma, or the closing brace if there is none
	private int getEnd(String payloadRaw, int start) {
		// When neither a comma nor a closing brace follows, -1 is returned and the caller's
		// substring throws StringIndexOutOfBoundsException.
		int end = payloadRaw.indexOf(',', start);
		if (end >= 0)
			return end;
		else
			return payloadRaw.indexOf('}', start);
	}
	
	/**
	 * Maps each declared field name to its value's toString, skipping null fields; the nested
	 * identity is stored as its own toString text. Private fields are readable because the
	 * reflective access happens inside this class; an access failure is rethrown unchecked.
	 */
	public Map<String, String> toMap(){
		Map<String, String> map = new HashMap<>();
		Object obj;
		for(Field field : this.getClass().getDeclaredFields()){
			if(field!=null){
				try {
					obj = field.get(this);
                    if(obj!= null){
                    	map.put(field.getName(),obj.toString());
                    }
				} catch (IllegalArgumentException | IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}	
		}
		return map;	
	}
	
	@Override
	public String toString(){
		// Lists every declared field on its own tab-indented line, including null values as
		// [null], unlike toMap.
		String buffer = this.getClass().getSimpleName();
		for(Field field : this.getClass().getDeclaredFields()){
			if(field!=null){
				try {
					buffer = buffer + "\n" + "\t" + field.getName() + ": [" + field.get(this) + "]";
				} catch (IllegalArgumentException | IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}	
		}
		return buffer;	
	}

	
	
}
