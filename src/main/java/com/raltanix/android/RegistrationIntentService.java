/*
 * Fetches a push-messaging registration token in the background for the sender id held in string
 * resources, then passes it to the shared MentalRep context as its endpoint.
 */
package com.raltanix.android;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.raltanix.mentalrep.MentalRep;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "MentRepRegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Any exception is logged at debug level and swallowed, so setEndpointARN is not reached
        // when the token request throws.
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            Log.i(TAG, "GCM Registration Token: " + token);

            MentalRep.context.setEndpointARN(token);
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

}
