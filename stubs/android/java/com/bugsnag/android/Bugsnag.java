// Stand-in for com.bugsnag.android.Bugsnag (bugsnag-android, which Maven Central serves only as .aar files,
// unusable on a plain Maven classpath): only the members com.raltanix.android calls.
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

/**
 * Error reporting. Reports go to the device log, tagged with the app version and the user set
 * here, in place of the Bugsnag service.
 */
public final class Bugsnag {

	private static final String TAG = "Bugsnag";
	private static Context context;
	private static String appVersion;
	private static String user;

	private Bugsnag() {
	}

	public static synchronized void init(Context androidContext) {
		context = androidContext.getApplicationContext();
	}

	public static synchronized void notify(Throwable exception) {
		Log.e(TAG, "Error in version " + appVersion + " for user " + user, exception);
	}

	public static synchronized void setAppVersion(String version) {
		appVersion = version;
	}

	public static synchronized void setUser(String id, String email, String name) {
		user = id + " <" + email + "> " + name;
	}
}
