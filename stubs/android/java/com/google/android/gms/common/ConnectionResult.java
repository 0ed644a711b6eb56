// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-base,
// served by no registry reachable here): only the members com.raltanix.android uses.
package com.google.android.gms.common;

/**
 * The outcome of a Play services check or connection; SUCCESS is 0 as in the library.
 */
public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
