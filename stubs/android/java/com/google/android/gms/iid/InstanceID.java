// Stand-in for Google Play services' com.google.android.gms.iid.InstanceID (play-services-iid, served by
// no registry reachable here): only the members com.raltanix.android calls.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * The app instance's identity. The id is made once and kept in the app's preferences, so it
 * stays the same until the app's data is cleared; a token names the instance, the sender it is
 * for and the scope, as a token from the GCM server would.
 */
public class InstanceID {

	private static final String PREFS = "com.google.android.gms.iid";
	private static final String ID_KEY = "instance_id";
	private static InstanceID instance;

	private final String id;

	private InstanceID(String id) {
		this.id = id;
	}

	public static synchronized InstanceID getInstance(Context context) {
		if (instance == null) {
			SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String id = prefs.getString(ID_KEY, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(ID_KEY, id).apply();
			}
			instance = new InstanceID(id);
		}
		return instance;
	}

	public String getId() {
		return id;
	}

	/**
	 * Made locally and never throws; the library asks the GCM server and throws IOException on
	 * failure.
	 */
	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		return scope + ":" + authorizedEntity + ":" + id;
	}
}
