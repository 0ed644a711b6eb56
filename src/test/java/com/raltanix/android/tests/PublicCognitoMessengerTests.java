package com.raltanix.android.tests;

import android.content.Context;

import com.raltanix.android.StandIn;
import com.raltanix.android.network.PublicCognitoMessenger;
import com.raltanix.mentalrep.DevLog;

import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Test to make sure that the public messenger is working as intended, against the stand-in
 * backend and its coach.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCognitoMessengerTests {

    private static Context context;
    private static PublicCognitoMessenger messenger;

    // Robolectric has an application only per test, so this runs before each one.
    @Before
    public void setUp() throws Exception{
        StandIn.start();
        StandIn.setUpGateways();
        context = RuntimeEnvironment.getApplication();
        messenger = new PublicCognitoMessenger(context);
        DevLog.printError(context);
        Assert.assertNotNull(context);
    }

    @Test
    public void androidAuthenticateTest(){
        Map<String, String> response = messenger.authenticate(StandIn.EMAIL, StandIn.PASSWORD);
        DevLog.printError(response);
        // Fails with a NullPointerException rather than an assertion error if the response has no
        // "message" key.
        Assert.assertTrue(response.get("message").equals("success"));
    }

}
