// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (play-services-base,
// served by no registry reachable here): only the listener type com.raltanix.android implements.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

	/** Told when a connection to Play services fails. */
	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
