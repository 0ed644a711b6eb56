// Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService (play-services-gcm,
// served by no registry reachable here): only what com.raltanix.android extends.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service GCM messages are handed to; nothing binds to it.
 */
public abstract class GcmListenerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
