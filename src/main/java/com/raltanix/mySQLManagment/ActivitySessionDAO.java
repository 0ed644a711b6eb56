/*
 * Wraps an ActivitySessionMessenger so callers get plain booleans, ids and ActivitySession objects
 * instead of MySQLResponse wrappers. Each method forwards to the messenger call of the same name
 * and unwraps getOutput(). Only update catches failures, turning any exception or a null output
 * into false.
 */
package com.raltanix.mySQLManagment;

import com.raltanix.apigateway.ActivitySessionMessenger;
import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.controller.ActivitySession;
import com.raltanix.utils.Utils;

import java.util.Map;

public class ActivitySessionDAO {
	
	private ActivitySessionMessenger messenger;

	public ActivitySessionDAO(ActivitySessionMessenger messenger) {
		super();
		this.messenger = messenger;
	}
	
	public boolean update(ActivitySession activitySession) {
		try {
			MySQLResponse<?> response = messenger.update(activitySession);
			// A non-null output is cast to Boolean; any exception raised on the way, including a
			// ClassCastException from this cast, is caught below and yields false.
			if (Utils.nonNull(response.getOutput())) return (Boolean) response.getOutput();
			return false;
		} catch (Exception e) {
			//TODO: Handle Broken Update
			return false;
		}
	}
	
	public Integer insert(ActivitySession activitySession) {
		return messenger.insert(activitySession).getOutput();
	}
	
	public boolean remove(ActivitySession activitySession) {
		return messenger.remove(activitySession).getOutput();
	}
	
	public ActivitySession select(Integer sessionID) {
		@SuppressWarnings("unchecked")
		Map<String,Object> sessionRaw = messenger.select(sessionID).getOutput();
		// When no session comes back, the result is null rather than an empty ActivitySession.
		if (Utils.isNull(sessionRaw)) return null;
		return new ActivitySession(sessionRaw);
	}
	
	
	
	
}
