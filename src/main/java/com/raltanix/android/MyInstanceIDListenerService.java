/*
 * Handles instance ID refreshes by starting RegistrationIntentService and then writing the
 * device's current instance ID as the endpoint value on the shared MentalRep context.
 */
package com.raltanix.android;

import android.content.Intent;

import com.raltanix.mentalrep.MentalRep;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    public MyInstanceIDListenerService()  {
        super();}

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
        // startService is asynchronous, so this runs without waiting for the registration service
        // to finish.
        sendNewToken();
    }


    //TODO: ensure that this Endpoint update logic works
    private void sendNewToken() {
        // Uses AndroidLauncher's static context rather than this service's own.
        InstanceID instanceID = InstanceID.getInstance(AndroidLauncher.context);
        String token = instanceID.getId();
        MentalRep.context.setEndpointARN(token);
    }
}
