/*
 * AsyncTask that AndroidLauncher starts when no GCM token is stored, keeping the context and
 * messaging instance it is given. doInBackground prints a message and returns false, and
 * onPostExecute does nothing with that result.
 */
package com.raltanix.android;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMRegisterTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private GoogleCloudMessaging gcm;
    private String token;

    public GCMRegisterTask(Context context, GoogleCloudMessaging gcm)
    { this.context = context; this.gcm = gcm;
    }

    // Executed in the backgound thread
    @Override
    protected Boolean doInBackground(String... arg0) {

        System.out.println("Do in background has occurred!");
        return false;
    }

    // Executed on main thread when doInBackground() method finishes
    @Override
    protected void onPostExecute(Boolean result) {
    }
}
