/*
 * Calls the Dynamo lambda through MentalRep.context with a table name, method name and attribute
 * list, then checks that the returned map is not empty. Settings.BreakAwayTime is shortened once
 * before any test runs, and MentalRep.exit runs once after all tests finish.
 */
package com.raltanix.android.tests;

import com.raltanix.Settings.Settings;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AndroidLambdaTest {

    /**
     * Initialized for each test instance, so Global.manager must be non-null when JUnit constructs
     * the class, or construction fails.
     */
    private ArrayList2<ActivePlayer> players = Global.manager.postSnapMng.getAllPlayers();

    private static MentalRep mentalRep;

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
        // Static setting changed once for the whole class and not restored afterwards.
        Settings.BreakAwayTime = 1L;
    }

    @AfterClass
    public static void tearDownAfterClass() throws Exception {
        MentalRep.exit();
    }


    @Test
    public void AndroidFetchteamsTest() {
        Map input = new HashMap();

        try {
            input.put("tableName", "acme_Sample");
            input.put("method", "fetchTeams");
            input.put("attributeNames", "Team_ID, Object_ID, Contract_Creation_Date, Expiration_Date, Package_Size, Team_Creation_Date, Team_Name, Total_Plays");
        }catch (Exception ex){

        }
        Map output = new HashMap();
        // Replaces the empty map built just above. The cast throws ClassCastException if
        // invokeDynamoLambda returns something other than a Map.
        output = (Map) MentalRep.context.invokeDynamoLambda(input);
        // Passes when the result holds at least one entry, whatever its content.
        TestCase.assertTrue(output.size()>=1);
        System.out.println(output.toString());
    }



}
