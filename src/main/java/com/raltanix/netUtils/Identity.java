package com.raltanix.netUtils;

import com.badlogic.gdx.Application;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.Loading;
import com.raltanix.bearing.DirID;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sharedCore.TeamUtils.Team;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * An Identity object represents the user signed in to the application.
 *
 */
public class Identity extends User {
	
	/**
	 * Token fields are volatile because refreshCredentials replaces them from a background
	 * completion callback while other threads read them.
	 */
	private volatile String 			idToken;
	private volatile String 			idToken_iss;
	private volatile String 			aud;
	private volatile String 			refreshToken;	
	private volatile String 			accessToken;
	private volatile String 			accessToken_iss;
	/**
	 * Expiry as epoch milliseconds, set locally to 59 minutes after the last credential update
	 * rather than taken from the response.
	 */
	private volatile long 				token_Expiration;
	
	
	private Team 						team;
	

	/**
	 * Builds a signed-in identity; the expiry starts 59 minutes from construction, and the
	 * expiration argument is ignored.
	 */
	public Identity(String idToken, String idToken_iss, String aud, long expiration, String refreshToken, String accessToken, String accessToken_iss){
		this.setCredintials(idToken, idToken_iss, aud, expiration, refreshToken, accessToken, accessToken_iss);
	}
	
	/**
	 * Replaces every token at once and restarts the 59 minute expiry; the expiration argument is
	 * not stored.
	 */
	public void setCredintials(String idToken, String idToken_iss, String aud, long expiration, String refreshToken, String accessToken, String accessToken_iss){
		this.idToken = idToken;
		this.idToken_iss = idToken_iss;
		this.aud = aud;
		this.refreshToken = refreshToken;
		this.accessToken = accessToken;
		this.accessToken_iss = accessToken_iss;
		resetToken_Expiration();
	}
	
	
	/**
	 * Empty identity with null tokens and a zero expiry, so isSignedIn is false until credentials
	 * are set.
	 */
	public Identity(){}
	
	/**
	 * Convert the string side into the DirID sides. Return null if side is null.
	 * @return The current side.
	 */
	public DirID getSideActual(){
		String side = super.getSide();
		if(Utils.isNull(side)){
			return null;
		}else{
			// Throws IllegalArgumentException if the stored side is not a DirID constant name.
			return DirID.valueOf(side);
		}
	}
	
	/**
	 * Refresh the credentials to keep the session alive.
	 * @return The Cognito response of the refresh.
	 * @throws CredentialRefreshException
	 */
	public CognitoResponse<Map<String, String>> sycnRefreshCredentials() throws CredentialRefreshException {
		// Blocks the calling thread until Cognito answers; a failed status is raised as
		// CredentialRefreshException and leaves the tokens unchanged.
		CognitoResponse<Map<String, String>> response = MentalRep.getGateways().getPublicCognitoMessenger().refreshToken(this.getUsername());
		if(!response.getStatus()){
			throw new CredentialRefreshException(response.getMessage());
		}
		MentalRep.context.getLoginUtils().setCredentials(this, response);
		return response;
	}
	
	
	/**
	 * Refresh the credentials on a separate thread.
	 * @param completionListener A callback that runs when the refresh is done.
	 */
	public void refreshCredentials(Consumer2<CognitoResponse<Map<String, String>>> completionListener){
		// Desktop and mobile responses expose tokens through different getters, so each branch
		// maps them separately.
		if(!MentalRep.isMobile()) {
			new Loading<CognitoResponse<Map<String, String>>>() {
	
				@Override
				public Future<CognitoResponse<Map<String, String>>> gatewayAction() {
					return MentalRep.getGateways().getPublicCognitoMessenger_Async().refreshToken(Identity.this.getUsername());
				}
	
				@Override
				public void completedProcess(CognitoResponse<Map<String, String>> response) {
					if(Utils.nonNull(response) && response.getStatus()){
						// The id token also fills the issuer and audience slots, and the access
						// token fills its issuer slot.
						setCredintials(
							response.iOSGetIDToken(), response.iOSGetIDToken(), response.iOSGetIDToken(), 
							response.desktopGetExpiration(), 
							response.iOSRefreshToken(), response.iOSAccessToken(), response.iOSAccessToken()
						);
					}					
					// The listener runs even on failure or a null response, so it must check the
					// status itself.
					completionListener.accept(response);
				}
	
			}.start();
		}else {
			new Loading<CognitoResponse<Map<String, String>>>() {
	
				@Override
				public Future<CognitoResponse<Map<String, String>>> gatewayAction() {
					return MentalRep.getGateways().getPublicCognitoMessenger_Async().refreshToken(Identity.this.getUsername());
				}
	
				@Override
				public void completedProcess(CognitoResponse<Map<String, String>> response) {
					if(Utils.nonNull(response) && response.getStatus()){
						// A mobile type other than iOS or Android keeps the old tokens but still
						// notifies the listener.
						if(Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.iOS)) {
							setCredintials(
								response.iOSGetIDToken(), response.iOSGetIDToken(), response.iOSGetIDToken(), 
								response.iOSGetExpiration(), 
								response.iOSRefreshToken(), response.iOSAccessToken(), response.iOSAccessToken()
							);
						}else if(Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.Android)) {
							setCredintials(
								response.getIdTokenJWT(), response.getIdTokenJWT(), response.getIdTokenJWT(), 
								response.androidGetExpiration(), 
								response.getRefreshTokenJWT(), response.getAccessKeyJWT(), response.getAccessKeyJWT()
							);
						}
					}					
					completionListener.accept(response);
				}
	
			}.start();
		}
	}
	
	/**
	 * Convert the strings in the groups array into PostionalGroups and return them.
	 * @return An array of the current user's positional groups.
	 */
	public ArrayList2<PositionalGroup> getGroupsActual(){
		ArrayList2<String> group = super.getGroup();
		ArrayList2<PositionalGroup> list = new ArrayList2<PositionalGroup>();
		for(String s: group){
			// Throws if any group string is not a PositionalGroup name; the order of the stored
			// groups is kept.
			list.add(PositionalGroup.valueOf(s));
		}
		return list;
	}
	
	public String getTeamName(){
		// Triggers a lazy team lookup on first use and fails if no team is found for the team id.
		return this.getTeam().getName();
	}
	
	public String getTeamNickName(){
		return this.getTeam().getNickName();
	}

	
	public boolean isPlayer(){
		// Role 0 or below counts as player and above 0 as coach, so every role is exactly one of
		// the two.
		return this.getRole() < 1;
	}
	
	public boolean isCoach(){
		return this.getRole() > 0;
	}

	/**
	 * @return the idToken
	 */
	public String getIdToken() {
		return idToken;
	}

	/**
	 * @param idToken the idToken to set
	 */
	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}

	/**
	 * @return the idToken_iss
	 */
	public String getIdToken_iss() {
		return idToken_iss;
	}

	/**
	 * @param idToken_iss the idToken_iss to set
	 */
	public void setIdToken_iss(String idToken_iss) {
		this.idToken_iss = idToken_iss;
	}

	/**
	 * @return the aud
	 */
	public String getAud() {
		return aud;
	}

	/**
	 * @param aud the aud to set
	 */
	public void setAud(String aud) {
		this.aud = aud;
	}

	/**
	 * @return the refreshToken
	 */
	public String getRefreshToken() {
		return refreshToken;
	}

	/**
	 * @param refreshToken the refreshToken to set
	 */
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	/**
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * @return the accessToken_iss
	 */
	public String getAccessToken_iss() {
		return accessToken_iss;
	}

	/**
	 * @param accessToken_iss the accessToken_iss to set
	 */
	public void setAccessToken_iss(String accessToken_iss) {
		this.accessToken_iss = accessToken_iss;
	}

	/**
	 * @return true if the token expires before the given duration from now has passed.
	 */
	public boolean isTokenExpiringWithin(long duration, TimeUnit unit) {
		// Example: 5 minutes gives now + 300000 ms; the token counts as expiring if its expiry
		// falls before that.
		long expiresBy = System.currentTimeMillis() + unit.toMillis(duration);
		return token_Expiration < expiresBy;
	}
	
	
	/**
	 * @return the tokenExpiration
	 */
	public long getToken_Expiration() {
		return token_Expiration;
	}
	
	
	public void resetToken_Expiration() {
		// 59 minutes is 3540000 ms after now.
		token_Expiration = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(59);
	}

	public boolean isSignedIn() {		
		// A duration of zero only checks whether the expiry has already passed; the gateway must
		// also hold a non-blank token.
		return !this.isTokenExpiringWithin(0, TimeUnit.NANOSECONDS) && StringUtils.isNotBlank(MentalRep.getGateways().getToken());
	}
	
	public String getFullName() {
		return getFirstName()+ " " + getLastName();
	}
	
	
	public String toString(){
		String simpleName = this.getClass().getSimpleName();
		// Reflection lists only fields declared in this class, including the tokens, and leaves
		// out inherited User fields.
		for(Field field: this.getClass().getDeclaredFields()){
			if(field==null){
				continue;
			}
			try {
				simpleName+="\n\t"+field.getName()+": ["+field.get(this)+"]";
			} catch (IllegalArgumentException | IllegalAccessException e) {
				// Reflection access failures are rethrown unchecked, so toString can throw.
				throw new RuntimeException(e);
			}
		}
		return simpleName;
	}


	public Object getPermission(String string) {
		return getPermissions().get(string);
	}


	public Team getTeam() {
		if(Utils.isNull(team)) {
			// Cached after the first non-null lookup; a null result is queried again on the next
			// call.
			team = MentalRep.getTeamDAO().selectSpecificTeam(getTeamId());
		}
		
		return team;
	}

}
