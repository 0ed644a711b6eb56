/*
 * Registers a device push token with Amazon SNS on a background thread and records the endpoint
 * ARN it creates. The parameters arrive as the application ARN followed by the token, and the SNS
 * client comes from AndroidLauncher.AWSManager. onPostExecute runs on the main thread and passes a
 * non-null result to MentalRep.context.setEndpointARN.
 */
package com.raltanix.android;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.raltanix.mentalrep.MentalRep;

public class AWSCreateEndpointTask extends AsyncTask<String, Void, CreatePlatformEndpointResult> {

    Context context;

    public AWSCreateEndpointTask(Context context){
        this.context = context;
    }

    @Override
    protected CreatePlatformEndpointResult doInBackground(String[] tokenAppARN) {

        // With fewer than two parameters no request is sent, and the null result leaves the stored
        // ARN unchanged.
        if (tokenAppARN.length < 2){
            return null;
        }
        String applicationArn = tokenAppARN[0];
        String token = tokenAppARN[1];

        try {
            CreatePlatformEndpointRequest createEndpointRequest =
                    new CreatePlatformEndpointRequest();
            createEndpointRequest.setPlatformApplicationArn(applicationArn);
            createEndpointRequest.setToken(token);
            return AndroidLauncher.AWSManager.getSnsClient().createPlatformEndpoint(createEndpointRequest);
        }catch(Exception e){
            MentalRep.log(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(CreatePlatformEndpointResult createPlatformEndPointResult){
        if(createPlatformEndPointResult != null ) {

            String endpointArn = createPlatformEndPointResult.getEndpointArn();
            MentalRep.context.setEndpointARN(endpointArn);

        }
    }


}
