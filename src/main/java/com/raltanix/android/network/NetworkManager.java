/*
 * Supplies the network layer's Cognito messenger: one PublicCognitoMessenger is built from the
 * Android context at construction, and getCognitoMessenger returns that same instance on every
 * call.
 */
package com.raltanix.android.network;

import android.content.Context;

import com.raltanix.apigateway.NativeCognitoService_API;
import com.raltanix.netUtils.Network_API;

public class NetworkManager implements Network_API {

    private PublicCognitoMessenger publicCognitoMessenger;

    public NetworkManager(Context context){
        publicCognitoMessenger = new PublicCognitoMessenger(context);
    }


    @Override
    public NativeCognitoService_API getCognitoMessenger() {
        return publicCognitoMessenger;
    }
}
