/*
 * Sends notification requests through ServerMessengers.invokePrivateNotification with POST. The
 * bodies are plain HashMaps with "method" and the message fields nested under "input", and each
 * reply is wrapped in a NotificationResponse<Boolean>. notifyUsers holds the static lock while it
 * builds and sends its request, so bulk sends from any instance go one at a time. notifyUser does
 * not take the lock.
 */
package com.raltanix.apigateway;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class NotificationMessenger {
	//MUTEX///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public final static ReentrantLock MESSENGER_LOCK = new ReentrantLock(false);
	 
	//INSTANCE VARIABLES/////////////////////////////////////////////////////////////////////////////
	private ServerMessengers messenger;
	 
	//CONSTRUCTORS///////////////////////////////////////////////////////////////////////////////////
	public NotificationMessenger(ServerMessengers messenger){
		this.messenger = messenger;
	}
	
	//NOTIFICATION FUNCTIONS//////////////////////////////////////////////////////////////////////////////////////////
	
	public NotificationResponse<Boolean> notifyUser(String user, String message, String subject){
		Map<Object, Object> jsonData = new HashMap<Object, Object>();
		Map<Object, Object> jsonInput = new HashMap<Object, Object>();

		// The single-user path calls "publishSQLNotification" with a "user" string. The bulk path
		// calls "publishNotification" with a "users" list.
		jsonInput.put("method", "publishSQLNotification");

		jsonInput.put("user", user);
		jsonInput.put("message", message);
		jsonInput.put("subject", subject);

		jsonData.put("input", jsonInput);

		return new NotificationResponse<Boolean>(messenger.invokePrivateNotification(jsonData, "POST"));
	}
	
	public NotificationResponse<Boolean> notifyUsers(List<String> users, String message, String subject){
		MESSENGER_LOCK.lock();
		try{
			HashMap<Object, Object> jsonData = new HashMap<Object, Object>();
			HashMap<Object, Object> jsonInput = new HashMap<Object, Object>();

			jsonInput.put("method", "publishNotification");

			// The list reference itself is placed in the body.
			jsonInput.put("users", users);
			jsonInput.put("message", message);
			jsonInput.put("subject", subject);

			jsonData.put("input", jsonInput);

			return new NotificationResponse<Boolean>(messenger.invokePrivateNotification(jsonData, "POST"));
		}
		finally{
			MESSENGER_LOCK.unlock();
		}
	}
	 
}
