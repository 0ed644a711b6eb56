/*
 * Subclasses the GCM listener service without overriding any message handling.
 */
package com.raltanix.android;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {
    public MyGcmListenerService()  {
        super(); }
}
