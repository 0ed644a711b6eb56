// Stand-in for Google Play services' com.google.android.gms.iid.InstanceIDListenerService (play-services-iid,
// served by no registry reachable here): only what com.raltanix.android extends and overrides.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service told when the instance's tokens must be fetched again; nothing binds to it.
 */
public abstract class InstanceIDListenerService extends Service {

	/** Called when the tokens are refreshed; subclasses fetch new ones. */
	public void onTokenRefresh() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
