/*
 * Wraps account operations against the remote authentication service as static calls that share
 * one messager. Each operation first checks NetManager.isConnected() and throws
 * NetworkConnectionException when offline, logs a tag through O.r, delegates to the messager, and
 * logs the returned message text. Most operations zero the caller's char[] passwords after the
 * request, so callers must not reuse those arrays. updateAccount also brings the local team and
 * user tables in line with a successful server update.
 */
package com.raltanix.netUtils;

import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mySQLManagment.TeamDAO;
import com.raltanix.mySQLManagment.UserDAO;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.tutor.TeamDataRow;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;

import java.util.Map;

@Deprecated
public class Authenticate {
	private static final String TAG = "Authenticate: ";
	/**
	 * Shared by every method, so all requests from this class go through this one instance.
	 */
	public static AuthenticationMessager messager = new AuthenticationMessager();

	/**
	 * The password array is zero-filled after registerUser returns, so a retry needs a fresh
	 * array.
	 */
	public static AuthenticationMessage signUp(String userName, char[] password, String userEmail){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Sign Up");
		AuthenticationMessage message = new AuthenticationMessage();
		message = messager.registerUser(userName, password, userEmail);
		scrubPassword(password);
		O.r("\t" + message.getMessage());
		return message;
	}

	//same as signUp but the password is passed as a plain string and is not scrubbed
	public static AuthenticationMessage registerDemoAccount(String userName, String password, String userEmail){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Sign Up");
		AuthenticationMessage message = new AuthenticationMessage();
		message = messager.registerDemoUser(userName, password, userEmail);
		O.r("\t" + message.getMessage());
		return message;	}

	/**
	 * Sends the whole account description, including team, side, numeric role, permission map and
	 * team subscriptions, in one createUser request; only the password is scrubbed.
	 */
	public static AuthenticationMessage createAccount(String userName,	char[] password, String email, 
			String teamId, String side, int role, Map<String, Object> permissions, ArrayList2<String> teamSubscriptions){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Create Account");
		AuthenticationMessage message = new AuthenticationMessage();
		message = messager.createUser(userName, password, email, teamId, side, role, permissions, teamSubscriptions);
		scrubPassword(password);
		O.r("\t" + message.getMessage());
		return message;	
	}
	
	/**
	 * Sends the identity's attribute map, with permissions and group added as JSON strings, under
	 * the current userName; the password array is left intact here.
	 */
	public static AuthenticationMessage updateAccount(String userName, char[] password, Identity identity){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Update Account");
		AuthenticationMessage message = new AuthenticationMessage();
		Map<String, String> updatePayload = identity.getAttributeMap();
		updatePayload.put("permissions", Utils.toJson(identity.getPermissions()));
		updatePayload.put("magic_Wand", Utils.toJson(identity.getGroup()));
		// When the identity's email differs from the userName used to authenticate, the new email
		// is sent as updateUserName; e.g. userName a@x with identity email b@x adds
		// updateUserName=b@x.
		if(!Utils.equals(userName, identity.getEmail())){
			updatePayload.put("updateUserName", identity.getEmail());
		}
		message = messager.updateAccount(userName, password, updatePayload);
		O.r("\t" + message.getMessage());
		
		// The local team and user tables are updated only when the server reports success.
		if(Boolean.parseBoolean(message.getStatus())){
			// Team and user rows are ensured first; the update that follows then writes the
			// identity's current email, team, names and side, so it applies whether the row was
			// just inserted or already present.
			addUserIfNotThere(identity);
			User user = new User(identity.getEmail(),identity.getTeamId(), identity.getFirstName(),identity.getLastName(), identity.getSide());
			MentalRep.getUserDAO().update(user);
			// The result is discarded, so this call has no effect.
			message.getIdentity();
		}
				
		return message;	
	}

	/**
	 * Both the old and the new password arrays are zeroed after the request.
	 */
	public static AuthenticationMessage changePassword(String userName, char[] password, char[] newPassword){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Change Password");
		AuthenticationMessage message = new AuthenticationMessage();
		message = messager.changePassword(userName, password, newPassword);
		scrubPassword(password);
		scrubPassword(newPassword);
		O.r("\t" + message.getMessage());
		return message;	
	}
	
	/**
	 * Returns the messager's map after logging each entry as key -> value; the password is
	 * scrubbed before logging.
	 */
	public static HashMap2<String, String> getAllUsers(String userName, char[] password){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Get All Users");
		HashMap2<String, String> message = messager.getAllUsers(userName, password);
		scrubPassword(password);
		message.forEach(new BiConsumer2<String, String>() {
			@Override
			public void accept(String t, String u) {
				O.r("\tUsername: " + t + " -> " + u);
			}
		});
		return message;	
	}
	
	public static AuthenticationMessage getUser(String userName, char[] password, String userToFindEmail){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Get User");
		AuthenticationMessage message = new AuthenticationMessage();
		message = messager.getUser(userName, password, userToFindEmail);
		scrubPassword(password);
		O.r("\t" + message.getMessage());
		return message;	
	}
	
	public static AuthenticationMessage changeUserName(String userName, char[] password, String newUserName){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Change User Name");
		AuthenticationMessage message = new AuthenticationMessage();
		message = messager.changeUserName(userName, password, newUserName);
		scrubPassword(password);
		O.r("\t" + message.getMessage());
		return message;	
	}
	
	public static AuthenticationMessage deactivate(String userName, char[] password, String userToChange, boolean deactivate){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Change User Name");
		AuthenticationMessage message = new AuthenticationMessage();
		// The flag travels as the string "true" or "false".
		message = messager.deactivate(userName, password, userToChange, Boolean.toString(deactivate));
		scrubPassword(password);
		O.r("\t" + message.getMessage());
		return message;	
	}
	
	public static AuthenticationMessage changeRole(String userName, char[] password, String userToChange, int role){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Change User Name");
		AuthenticationMessage message = new AuthenticationMessage();
		// The role is sent as its decimal text, e.g. 3 becomes "3".
		message = messager.changeRole(userName, password, userToChange, ""+role);
		scrubPassword(password);
		O.r("\t" + message.getMessage());
		return message;	
	}
	
	public static AuthenticationMessage resendWelcomeMessage(String userMakingRequest, char[] password, String userGettingWelcome){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Resend Password");
		AuthenticationMessage message = new AuthenticationMessage();
		message = messager.resendWelcomeMessage(userMakingRequest, password, userGettingWelcome);
		scrubPassword(password);
		O.r("\t" + message.getMessage());
		return message;	
	}		
	/**
	 * As in resendWelcomeMessage, the first two arguments identify the requester and the third
	 * names the target account; only the requester's password is scrubbed.
	 */
	public static AuthenticationMessage resetPassword(String userMakingRequest, char[] password, String userGettingReset){
		if(!NetManager.isConnected()){throw new NetworkConnectionException();}	
		O.r(TAG + "Password Reset");
		AuthenticationMessage message = new AuthenticationMessage();
		message = messager.resetPassword(userMakingRequest, password, userGettingReset);
		scrubPassword(password);
		O.r("\t" + message.getMessage());
		return message;	
	}

	/**
	 * Overwrites every element with the zero char in place, so the caller's array no longer holds
	 * the password; a null array is ignored. Being static synchronized, concurrent scrubs take
	 * turns on the Authenticate class lock.
	 */
	public static synchronized void scrubPassword(char[] password){
		if(Utils.nonNull(password)){
			for(int i = 0; i< password.length; i++){
				password[i] = 0;
			}
		}
	}
		
	/**
	 * Inserts the identity's team when no local row has its team id, then inserts a user row when
	 * none has its email; existing rows are left untouched. The team check comes first so the team
	 * row exists before the user row that carries its id.
	 */
	public static void addUserIfNotThere(Identity identity){
		TeamDAO teamDao = MentalRep.getTeamDAO();
		if(Utils.isNull(teamDao.selectSpecificTeam(identity.getTeamId()))){
			teamDao.insertTeam(new TeamDataRow(identity.getTeamId(),identity.getTeamName()));			
		}
			User user = new User(identity.getEmail(), identity.getTeamId(), identity.getFirstName(), identity.getLastName(), identity.getSide());
		UserDAO userDao = MentalRep.getUserDAO();
		if(Utils.isNull(userDao.selectSpecificUser(user.getEmail()))){
			userDao.insert(user);
		}	
	}	

}
