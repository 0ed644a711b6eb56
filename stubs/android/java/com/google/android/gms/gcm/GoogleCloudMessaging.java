// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm,
// served by no registry reachable here): only the members com.raltanix.android calls.
package com.google.android.gms.gcm;

import android.content.Context;

/**
 * The device's one GCM client, shared by the whole process as in the library.
 */
public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}
}
