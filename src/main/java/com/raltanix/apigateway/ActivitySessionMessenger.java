/*
 * Builds JSON requests for the activitySessionDAO and hands them to
 * ServerMessengers.invokePrivateSQL as POST calls, wrapping each reply in a MySQLResponse. Every
 * public method creates an inner input object that names the DAO and the method. update, insert
 * and remove copy the session's six fields into it through populateMapWithFeatures, while select
 * adds only the id. The input object is then nested under the key "input" of the outer request.
 */
package com.raltanix.apigateway;

import com.raltanix.controller.ActivitySession;

import java.util.Map;

import org.json.simple.JSONObject;

public class ActivitySessionMessenger {

    /**
     * Shared transport used by all four calls. It is set once by the constructor, and this class
     * keeps no other state.
     */
    private ServerMessengers messenger;

    public ActivitySessionMessenger(ServerMessengers messenger) {
        this.messenger = messenger;
    }

    /**
     * @return true if the activity session has been updated.
     */
    public MySQLResponse<Boolean> update(ActivitySession activitySession) {

        JSONObject json = new JSONObject();
        JSONObject input = new JSONObject();

        input.put("dao", "activitySessionDAO");
        input.put("method", "update");

        // Calls toString on the mode and submode types, so a session where either is null throws a
        // NullPointerException before any request is sent.
        populateMapWithFeatures(input, activitySession);

        json.put("input", input);
        return new MySQLResponse<Boolean>(messenger.invokePrivateSQL(json, "POST"));
    }

    /**
     * @return the newly generated id of the inserted activity session.
     */
    public MySQLResponse<Integer> insert(ActivitySession activitySession) {

        JSONObject json = new JSONObject();
        JSONObject input = new JSONObject();

        input.put("dao", "activitySessionDAO");
        input.put("method", "insert");

        // insert sends the same six fields as update, including the session's current id.
        populateMapWithFeatures(input, activitySession);

        json.put("input", input);
        return new MySQLResponse(messenger.invokePrivateSQL(json, "POST"));
    }

    public MySQLResponse<Boolean> remove(ActivitySession activitySession) {

        JSONObject json = new JSONObject();
        JSONObject input = new JSONObject();

        input.put("dao", "activitySessionDAO");
        input.put("method", "remove");

        populateMapWithFeatures(input, activitySession);

        json.put("input", input);
        return new MySQLResponse(messenger.invokePrivateSQL(json, "POST"));
    }

    public MySQLResponse<Map<String, Object>> select(Integer id) {

        JSONObject json = new JSONObject();
        JSONObject input = new JSONObject();

        input.put("dao", "activitySessionDAO");
        input.put("method", "select");
        // Only the id is sent, so a lookup needs no ActivitySession object.
        input.put("id", id);

        json.put("input", input);
        return new MySQLResponse<Map<String, Object>>(messenger.invokePrivateSQL(json, "POST"));
    }

    private void populateMapWithFeatures(JSONObject mapToPopulate, ActivitySession activitySession){
        mapToPopulate.put(MySQLActivitySessionKeys.MODE_TYPE, activitySession.getModeType().toString());
        mapToPopulate.put(MySQLActivitySessionKeys.SUBMODE_TYPE, activitySession.getSubModeType().toString());
        mapToPopulate.put(MySQLActivitySessionKeys.TIME_SPENT, activitySession.getTimeSpent());
        mapToPopulate.put(MySQLActivitySessionKeys.NUM_VISITS, activitySession.getNumVisits());
        mapToPopulate.put(MySQLActivitySessionKeys.LOGIN_SESSION_ID, activitySession.getLoginSessionID());
        // The key names come from MySQLActivitySessionKeys, so renaming a constant changes the
        // field name the DAO receives.
        mapToPopulate.put(MySQLActivitySessionKeys.ID, activitySession.getID());
    }

    /**
     * Key names under which populateMapWithFeatures stores the session fields. The four
     * method-name constants have the same values as the literal method strings the public methods
     * send.
     */
    public class MySQLActivitySessionKeys{
        public static final String UPDATE = "update";
        public static final String INSERT = "insert";
        public static final String REMOVE = "remove";
        public static final String SELECT = "select";
        public static final String MODE_TYPE = "modeType";
        public static final String NUM_VISITS = "numVisits";
        public static final String SUBMODE_TYPE = "subModeType";
        public static final String ID = "id";
        public static final String LOGIN_SESSION_ID = "loginSessionID";
        public static final String TIME_SPENT = "timeSpent";

    }
}
