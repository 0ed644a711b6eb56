/*
 * Deletes one Amazon SNS push endpoint on a background thread, using the ARN passed as the first
 * parameter and the shared client from AndroidLauncher.AWSManager. It returns true only when the
 * delete call completes without throwing.
 */
package com.raltanix.android;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amazonaws.services.sns.model.DeleteEndpointRequest;

public class AWSRemoveEndpointTask extends AsyncTask<String, Void, Boolean> {

    Context context;

    public AWSRemoveEndpointTask(Context context){
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String[] endpoints) {

        if (endpoints.length < 1) {
            return false;
        }

        String endpointArn = endpoints[0];

        // TextUtils.isEmpty treats null and "" alike, so both return false without calling SNS.
        if (TextUtils.isEmpty(endpointArn)) {
            return false;
        }

        try {
            // Delete the given endpoint
            DeleteEndpointRequest deleteEndpointRequest = new DeleteEndpointRequest();
            deleteEndpointRequest.setEndpointArn(endpointArn);
            AndroidLauncher.AWSManager.getSnsClient().deleteEndpoint(deleteEndpointRequest);
            return true;
        }catch(Exception e){
        }
        return false;
    }

}
