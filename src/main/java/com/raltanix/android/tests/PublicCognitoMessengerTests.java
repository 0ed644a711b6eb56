package com.raltanix.android.tests;

import android.content.Context;
import android.test.mock.MockContext;

import com.raltanix.android.network.PublicCognitoMessenger;
import com.raltanix.mentalrep.DevLog;

import java.util.Map;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test to make sure that the public messenger is working as intended.
 */
public class PublicCognitoMessengerTests {

    private static Context context;
    private static PublicCognitoMessenger messenger;

    @BeforeClass
    public static void setUp() throws Exception{
        context = new MockContext();
        messenger = new PublicCognitoMessenger(context);
        DevLog.printError(context);
        Assert.assertNotNull(context);
    }

    @Test
    public void androidAuthenticateTest(){
        Map<String, String> response = messenger.authenticate("testUser9", "TEST_PASSWORD");
        DevLog.printError(response);
        // Fails with a NullPointerException rather than an assertion error if the response has no
        // "status" key.
        Assert.assertTrue(response.get("status").equals("success"));
    }

}
