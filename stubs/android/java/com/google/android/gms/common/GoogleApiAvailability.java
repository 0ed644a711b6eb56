// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (play-services-base,
// served by no registry reachable here): only the members com.raltanix.android calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Tells whether Play services can be used. The stand-in is itself the Play services of the device,
 * so it always reports SUCCESS; an error code can therefore only come from elsewhere, and none is
 * one the user can resolve.
 */
public class GoogleApiAvailability {

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	GoogleApiAvailability() {
	}

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * Always false, unlike the library, which is true for fixable codes such as SERVICE_MISSING.
	 */
	public boolean isUserResolvableError(int errorCode) {
		return false;
	}

	/**
	 * A dialog that names the error; the request code would route the user's fix back to the
	 * activity, and with nothing to fix it goes unused.
	 */
	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services is unavailable (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
