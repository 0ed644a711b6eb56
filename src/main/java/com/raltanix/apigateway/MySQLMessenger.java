/*
 * Builds request maps for a remote SQL service and wraps its replies. Each call puts a dao name, a
 * server method name and the call's arguments into an inner map, stores that map under "input",
 * and passes the request to the shared ServerMessengers.invokePrivateSQL with the verb "POST". The
 * reply map comes back wrapped in a MySQLResponse. The outer class holds one ServerMessengers and
 * builds every sub-messenger and DAO once, in its constructor, so every getter hands out the same
 * instances. The six inner messengers keep no fields of their own: they reach the enclosing
 * object's ServerMessengers at call time.
 */
package com.raltanix.apigateway;

import com.raltanix.mySQLManagment.RepsetInfoDAO;
import com.raltanix.mySQLManagment.SQLDeviceDAO;
import com.raltanix.mySQLManagment.SchemaDAO;
import com.raltanix.tutor.TeamDataRow;
import com.raltanix.tutor.User;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONObject;

/**
 * This class should be used to handle any request to the MySQL tables.
 * Each request is sent through the messenger as a JSON object of the form {"input": {"dao": ..., "method": ..., ...}}.
 */
public class MySQLMessenger {


    /**
     * Starts as false and changes only in the two-argument constructor. Code here reads it only
     * through isTest(); the collaborators never receive it.
     */
    private boolean isTest = false;


    /**
     * Hosts serverMessenger class for an API Request
     */
    private ServerMessengers messenger;

    /**
     * These six are non-static inner types, so each instance is bound to this MySQLMessenger and
     * sends through its messenger field. Only the enclosing object's ServerMessengers decides
     * where their requests go.
     */
    private MySQLAsgRepMessenger asgMessenger;
    private MySQLUserMessenger userMessenger;
    private MySQLPlayRepMessenger playMessenger;
    private MySQLTeamMessenger teamMessenger;
    private MySQLFeedbackMessenger feedbackMessenger;
    private MySQLSchemeReportMessenger schemeMessenger;
    /**
     * The messengers from here on are top-level types. Each is handed the ServerMessengers
     * directly instead of reaching it through an enclosing instance.
     */
    private MySQLKeyBumpMessenger keyBumpMessenger;
    private VersionTableMessenger versionTableMessenger;

    private RealRepMessenger realRepMessenger;

    private VirtualReportMessenger virtualRepMessenger;

    private LoginSessionMessenger loginSessionMessenger;

    private ActivitySessionMessenger activitySessionMessenger;

    private TeamConfigMessenger teamConfigMessenger;


    /**
     * The three DAOs are also built with the same ServerMessengers, so every request made through
     * this object shares one transport.
     */
    private SQLDeviceDAO deviceDAO;

    private RepsetInfoDAO repsetInfoDAO;

    private SchemaDAO schemaDAO;


    /**
     * Builds all sixteen collaborators at once: six inner messengers, seven standalone messengers
     * and three DAOs. Callers can therefore use any getter straight after construction without a
     * separate setup call.
     */
    public MySQLMessenger(ServerMessengers messengers){
        // The inner messengers read this field each time they send a request, not when they are
        // built. It must hold the transport before their first method call, which this first
        // assignment guarantees.
        this.messenger = messengers;
        // The "this.new" form ties each inner instance to this outer object, which is how their
        // methods can write MySQLMessenger.this.messenger.
        this.asgMessenger = this.new MySQLAsgRepMessenger();
        this.userMessenger = this.new MySQLUserMessenger();
        this.playMessenger = this.new MySQLPlayRepMessenger();
        this.teamMessenger = this.new MySQLTeamMessenger();
        this.feedbackMessenger = this.new MySQLFeedbackMessenger();
        this.schemeMessenger = this.new MySQLSchemeReportMessenger();
        // From here on the ServerMessengers is passed explicitly, because these types have no
        // enclosing instance to read it from.
        this.keyBumpMessenger = new MySQLKeyBumpMessenger(messengers);
        this.versionTableMessenger = new VersionTableMessenger(messengers);
        this.realRepMessenger = new RealRepMessenger(messengers);
        this.virtualRepMessenger = new VirtualReportMessenger(messengers);
        this.loginSessionMessenger = new LoginSessionMessenger(messengers);
        this.activitySessionMessenger = new ActivitySessionMessenger(messengers);
        this.teamConfigMessenger = new TeamConfigMessenger(messengers);
        this.deviceDAO = new SQLDeviceDAO(messengers);
        this.repsetInfoDAO = new RepsetInfoDAO(messengers);
        this.schemaDAO = new SchemaDAO(messengers);
    }

    /**
     * Runs the main constructor first, so every collaborator is already built when the flag is
     * set. The collaborators are built exactly as in the one-argument form, whatever isTest is.
     */
    public MySQLMessenger(ServerMessengers messengers, boolean isTest){
        this(messengers);
        this.isTest = isTest;
    }




    /**
     * Every getter returns a field set once in the constructor, so repeated calls give back the
     * same object rather than a new one.
     */
    public ServerMessengers getMessenger() {
        return this.messenger;
    }

    public MySQLTeamMessenger getTeamMessenger(){
        return this.teamMessenger;
    }

    public MySQLUserMessenger getUserMessenger(){
        return this.userMessenger;
    }

    public MySQLKeyBumpMessenger getKeyBumpMessenger() {
        return keyBumpMessenger;
    }

    public LoginSessionMessenger getLoginSessionMessenger() {
        return loginSessionMessenger;
    }

    public MySQLPlayRepMessenger getPlayMessenger() {
        return playMessenger;
    }

    public MySQLAsgRepMessenger getAsgMessenger() {
        return asgMessenger;
    }

    public MySQLFeedbackMessenger getFeedbackMessenger() { return feedbackMessenger; }

    public MySQLSchemeReportMessenger getSchemeMessenger() { return schemeMessenger; }

    public SchemaDAO getSchemaDoa() { return schemaDAO; }

    public VersionTableMessenger getVersionTableMessenger() { return versionTableMessenger; }

    public SQLDeviceDAO getDeviceDAO() { return deviceDAO; }

    /**
     * Reports the flag set by the two-argument constructor; it is false for objects built with the
     * one-argument constructor.
     */
    public boolean isTest() {
        return isTest;
    }

    public RealRepMessenger getRealRepMessenger() {
        return realRepMessenger;
    }

    public VirtualReportMessenger getVirtualRepMessenger(){
        return virtualRepMessenger;
    }

    public ActivitySessionMessenger getActivitySessionMessenger() {
        return activitySessionMessenger;
    }

    public RepsetInfoDAO getRepsetInfoDAO() {
        return repsetInfoDAO;
    }

    public TeamConfigMessenger getTeamConfigMessenger(){
        return teamConfigMessenger;
    }

    public void checkPracticePlanUUID(String practicePlan, JSONObject input){
    }


    /**
     * Sends requests to the "schemeReport" DAO. Unlike the other inner messengers, its methods
     * declare concrete response types, such as a list of string maps or an Integer.
     */
    public class MySQLSchemeReportMessenger{

        /**
         * Has no state to set up. The enclosing instance supplies the transport when a method
         * runs.
         */
        public MySQLSchemeReportMessenger(){
            //does nothing for now
        }


        /**
         * Produces {"input":{"dao":"schemeReport","method":"selectAll"}}. No filter is sent, so
         * any row limit is up to the server side.
         */
        public MySQLResponse<ArrayList<LinkedHashMap<String,String>>> selectAll(){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "schemeReport");
            input.put("method", "selectAll");
            request.put("input",input);

            // The type argument only states what the caller expects. The value is whatever map
            // invokePrivateSQL returns, passed unchanged to the MySQLResponse constructor.
            return new MySQLResponse<ArrayList<LinkedHashMap<String,String>>>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * The Integer is stored as given, so a null ID is sent as a null "schemeRepID" entry
         * rather than being rejected here.
         */
        public MySQLResponse<LinkedHashMap<String,String>> selectSpecificSchemeReport(Integer schemeRepID){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "schemeReport");
            input.put("method", "select");
            input.put("schemeRepID", schemeRepID );
            request.put("input",input);

            return new MySQLResponse<LinkedHashMap<String,String>>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Uses the same "schemeRepID" key as the select above, so an ID read from one call can be
         * passed straight to the other.
         */
        public MySQLResponse<Boolean> delete(Integer schemeRepID){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "schemeReport");
            input.put("method", "delete");
            input.put("schemeRepID",schemeRepID);
            request.put("input",input);

            return new MySQLResponse<Boolean>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Copies every map entry into the input, after "dao" and "method". A key named "dao" or
         * "method" in values therefore replaces the routing entry, because JSONObject keeps one
         * value per key and the later put wins.
         */
        public MySQLResponse<Integer> insertSchemeReport(Map<String, Object> values){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "schemeReport");
            input.put("method", "insert");

            // Looks up each value by key instead of iterating entrySet. The result is the same,
            // but there is one extra lookup per column. An empty map sends just the two routing
            // keys.
            for(String key : values.keySet()){
                input.put(key,values.get(key));
            }
            request.put("input",input);

            return new MySQLResponse<Integer>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * The int is autoboxed to Integer when stored, so this method, unlike the Integer-taking
         * ones, can never send a null play ID.
         */
        public MySQLResponse<ArrayList<LinkedHashMap<String,String>>> getSchemeRepsForPlay(int playID){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "schemeReport");
            input.put("method", "selectForPlay");
            input.put("playID",playID);
            request.put("input",input);

            return new MySQLResponse<ArrayList<LinkedHashMap<String,String>>>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

    }




    /**
     * Implementation for AsgReport methods
     */
    public class MySQLAsgRepMessenger{

        /**
         * Stateless; every method builds a fresh request, so calls do not affect one another.
         */
        public MySQLAsgRepMessenger(){
            //does nothing for now
        }

        /**
         * SelectAll from the asgReport Table in the database.
         * @return every assignment report row
         */
        public MySQLResponse<?> selectAll(){
            // A new pair of maps per call keeps concurrent or repeated calls from sharing request
            // state.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "selectAll");
            request.put("input",input);

            // The diamond operator here infers the type argument from the declared return type, so
            // the reply is handed back with an unknown element type.
            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Selects a single assignment report.
         * @param asgID ID of the assignment report
         * @return the matching assignment report
         */
        public MySQLResponse<?> selectSpecificAsgRep(Integer asgID){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            // The server method name differs from the Java method name. Only the "method" string
            // decides which server routine runs.
            input.put("method", "selectSpecificAsgReport");
            input.put("asgID",asgID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Sends the same "asgID" key as selectSpecificAsgRep but asks for the grade routine, so
         * both can be called with one ID.
         */
        public MySQLResponse<?> selectAsgRepGrade(Integer asgID){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "selectAsgRepGrade");
            input.put("asgID",asgID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * Queries the database for all asg reports associated with the play ID.
         * @param playID the play ID in question
         * @return the asg reports associated with the play
         */
        public MySQLResponse<?> getAsgRepsForPlay(Integer playID){
            // Filters on "playID", the same key that the play report messenger uses, so one play
            // ID links the two reports.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getAsgRepsForPlay");
            input.put("playID",playID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Deletes an assignment report.
         * @param asgID  assignment ID to be deleted
         */
        public MySQLResponse<?> delete(Integer asgID){
            // Sends the same key as the single select, so deleting a report that was just read
            // needs only the ID from that read.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "delete");
            input.put("asgID", asgID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Inserts an assignment report built from the given map.
         * @param values      HashMap of the form <{@code String},Object> where column is map's key and where value is map's value.
         */
        public MySQLResponse<?> insertAsgReport(Map<String, Object> values){
            // The server method is "insertAsgRep", not "insert" as in the scheme report messenger,
            // so the name has to match the DAO exactly.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "insertAsgRep");

            // Every column in values is sent as its own top-level input entry. An entry keyed
            // "dao" or "method" would overwrite the routing set above, since these puts come
            // later.
            for(String key: values.keySet()){
                input.put(key,values.get(key));
            }

            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * decPoints travels as its own entry; per the play report docs it is the number of decimal
         * places to round to, for example 2 for two places.
         */
        public MySQLResponse<?> getAvgAsgTypeGradeForUser(String userID, String asgType, Integer decPoints){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getAvgAsgTypeGradeForUser");
            input.put("userID", userID);
            input.put("asgType", asgType);
            input.put("decPoints",decPoints);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Same as the type-specific average above, minus "asgType", so the server is asked for an
         * average over every assignment type.
         */
        public MySQLResponse<?> getAvgAsgGradeForUser(String userID, Integer decPoints){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getAvgAsgGradeForUser");
            input.put("userID", userID);
            input.put("decPoints",decPoints);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Sends the same dao, method and keys as selectAllAsgNames further down, so the two
         * produce identical requests.
         */
        public MySQLResponse<?> getAllAsgNames(String teamID, String date){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "selectAllAsgNames");
            input.put("teamID", teamID);
            input.put("date", date);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * The server method string is "getAvgAsgGradeAndCountResSetForUser", shorter than this
         * Java name. Renaming the Java method does not change the routing.
         */
        public MySQLResponse<?> getAvgAsgGradeAndCountResultSetForUser(String userID, String date){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getAvgAsgGradeAndCountResSetForUser");
            input.put("userID", userID);
            input.put("date", date);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * The date is passed as a String with no parsing here, so its format must match whatever
         * the server routine compares against.
         */
        public MySQLResponse<?> getAvgAsgGradeForUserAsgAfterDate(String userID, String date, String asgType){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getAvgAsgGradeForUserAsgAfterDate");
            input.put("userID", userID);
            input.put("date", date);
            input.put("asgType", asgType);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Retrieves the count of assignment reports for a user and assignment type relative to a date.
         *
         * @param userID      The ID of the user for whom to count the assignment reports.
         * @param date        The date to filter by.
         * @param asgType     The type of the assignment to filter by.
         * @return            A {@code MySQLResponse} containing the count.
         */
        public MySQLResponse<?> getAsgRepCountForUserAsg(String userID, String date, String asgType){
            // The three filters are sent as separate keys, and a null for any of them is sent as a
            // null entry rather than left out.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getAsgRepCountForUserAsg");
            input.put("userID", userID);
            input.put("date", date);
            input.put("asgType", asgType);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Mirrors the after-date average: same keys, different server method, so swapping between
         * them is only a change of method string.
         */
        public MySQLResponse<?> getAvgAsgGradeForUserAsgBeforeDate(String userID, String date, String asgType){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getAvgAsgGradeForUserAsgBeforeDate");
            input.put("userID", userID);
            input.put("date", date);
            input.put("asgType", asgType);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Produces the same request as getAllAsgNames, with "teamID" and "date" as its only
         * filters.
         */
        public MySQLResponse selectAllAsgNames(String teamID, String date){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "selectAllAsgNames");
            input.put("teamID",teamID);
            input.put("date", date);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Differs from selectAllAsgNames only in the server method string, so the server decides
         * what "graded" filters on.
         */
        public MySQLResponse<?> selectAllGradedAsgNames(String teamID, String date){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "selectAllGradedAsgNames");
            input.put("teamID",teamID);
            input.put("date", date);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Keys match getAsgRepCountForUserAsg, so the graded and total counts for one user, date
         * and type can come from the same arguments.
         */
        public MySQLResponse<?> getGradedAsgRepCountForUserAsg(String userID, String date, String asgType){

            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getGradedAsgRepCountForUserAsg");
            input.put("userID", userID);
            input.put("date", date);
            input.put("asgType",asgType);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Adds "practicePlan" to the after-date request; the other three keys are unchanged from
         * the version without a plan.
         */
        public MySQLResponse<?> getAvgAsgGradeForUserAsgAfterDateWithPracPlan(String userID, String date, String asgType, String practicePlan){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getAvgAsgGradeForUserAsgAfterDateWithPracPlan");
            input.put("userID", userID);
            input.put("date", date);
            input.put("asgType", asgType);
            input.put("practicePlan", practicePlan);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * The before-date counterpart of the method above, with the same four keys.
         */
        public MySQLResponse<?> getAvgAsgGradeForUserAsgBeforeDateWithPracPlan(String userID, String date, String asgType, String practicePlan){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getAvgAsgGradeForUserAsgBeforeDateWithPracPlan");
            input.put("userID", userID);
            input.put("date", date);
            input.put("asgType", asgType);
            input.put("practicePlan", practicePlan);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        public MySQLResponse<?> getAsgRepCountForUserAsgWithPracplan(String userID, String date, String asgType, String practicePlan){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getGradedAsgRepCountForUserAsg");
            input.put("userID", userID);
            input.put("date", date);
            input.put("asgType", asgType);
            input.put("practicePlan", practicePlan);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Sends all four filters, including the practice plan, to the graded-count routine.
         */
        public MySQLResponse<?> getGradedAsgRepCountForUserAsgWithPracPlan(String userID, String date, String asgType, String practicePlan){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getGradedAsgRepCountForUserAsgWithPracPlan");
            input.put("userID", userID);
            input.put("date", date);
            input.put("asgType",asgType);
            input.put("practicePlan", practicePlan);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * The server method is "getCompleteAsgInfo". The return type promises a list of column
         * maps, but no conversion happens here; the reply map is wrapped as returned.
         */
        public MySQLResponse<List<Map<String,Object>>> getCompleteAsgBreakdown(String userID, String date){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "AssignmentReport");
            input.put("method", "getCompleteAsgInfo");
            input.put("userID", userID);
            input.put("date", date);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }



    }




    /**
     * Requests against the PlayReport DAO.
     *
     * To instantiate:
     * mySQLMessenger.getPlayMessenger();
     */
    public class MySQLPlayRepMessenger {

        //Constructor
        //Currently empty.
        public MySQLPlayRepMessenger(){

        }

        /**
         * @return every play report row
         */
        public MySQLResponse<?> selectAll(){
            // Every method in this class uses the "PlayReport" DAO, so only the "method" string
            // and the argument keys tell the requests apart.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "selectAll");
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        public MySQLResponse<?> generic(String query){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "generic");
            input.put("query", query);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Sends the user, the rounding precision and the practice plan as three separate keys.
         * Null values are sent as null entries.
         */
        public MySQLResponse<?> getAvgPlayGradeForPlayer(String userID, Integer decPoints, String practicePlan){

            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getAvgPlayGradeForPlayer");
            input.put("userID", userID);
            input.put("decPoints", decPoints);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);
            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));


        }

        //Method to grab number of grades a player has after a specified date.
        public MySQLResponse<?> getGradedUserEntryCountAfterDate(String userID, String date, String practicePlan){
            // A single "date" key serves as the lower bound; the server routine decides whether
            // the bound is inclusive.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getGradedUserEntryCountAfterDate");
            input.put("userID", userID);
            input.put("date", date);
            input.put("practicePlan",practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan, input);
            request.put("input",input);


            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        //Method to grab number of grades a player has between two dates.
        public MySQLResponse<?> getGradedUserEntryCountBetweenDates(String userID, String earlyDate, String laterDate,
                                                                    String practicePlan){

            // The range is sent as "earlyDate" and "laterDate". Their order is not checked here,
            // so passing them swapped sends them swapped.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getGradedUserEntryCountBetweenDates");
            input.put("userID", userID);
            input.put("earlyDate", earlyDate);
            input.put("laterDate", laterDate);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        //Method to grab number of grades a player has before a specified date.
        public MySQLResponse<?> getGradedUserEntryCountBeforeDate(String userID, String date, String practicePlan){
            // Same three keys as the after-date count, so only the method string sets the
            // direction of the date filter.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getGradedUserEntryCountBeforeDate");
            input.put("userID", userID);
            input.put("date", date);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);
            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }



        /**
         * Reports the average grade for an individual user after a particular date.
         * @param userID    UserID to search for
         * @param date      date (and time) to start search
         * @param decPoints # of decimal points to round to
         * @return Average grade for a userID after a certain date
         */
        public MySQLResponse<?> getGradeForUserAfterDate(String userID, String date, Integer decPoints, String practicePlan){

            // Unlike the counting methods, this one also sends "decPoints", for example 1 to round
            // an average to one decimal place.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getGradeForUserAfterDate");
            input.put("userID", userID);
            input.put("date", date);
            input.put("decPoints", decPoints);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * Reports the average grade for an individual user before a particular date.
         * @param userID    UserID to search for
         * @param date       date (and time) to finish search
         * @param decPoints # of decimal points to round to
         * @return Average grade for a userID before a certain date
         */
        public MySQLResponse<?> getGradeForUserBeforeDate(String userID, String date, Integer decPoints, String practicePlan){
            // The before-date twin of getGradeForUserAfterDate, with the same four keys.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getGradeForUserBeforeDate");
            input.put("userID", userID);
            input.put("date", date);
            input.put("decPoints", decPoints);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * Reports the average grade for an individual user between two dates
         * @param userID    UserID to search for
         * @param earlyDate date (and time) to start with
         * @param laterDate date (and time) to conclude
         * @return Average grade for a userID between the two dates
         */
        public MySQLResponse<?> getGradeForUserBetweenDates(String userID, String earlyDate, String laterDate, Integer decPoints, String practicePlan){
            // The server method string is singular, "getGradeForUserBetweenDate", even though this
            // Java name is plural, and it must stay that way for the request to route as it does
            // now.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getGradeForUserBetweenDate");
            input.put("userID", userID);
            input.put("earlyDate", earlyDate);
            input.put("laterDate", laterDate);
            input.put("decPoints", decPoints);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * Reports the player ranking for an individual user on their team.
         *
         * @param userID    UserID to search for
         * @return rank of the player on the team
         */
        public MySQLResponse<?> getPlayerRank(String userID, String teamID, String practicePlan){
            // Sends both "userID" and "teamID", so the rank is computed within the given team and
            // not across all users.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getPlayerRank");
            input.put("userID", userID);
            input.put("teamID", teamID);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * Reports the team's average grade on a particular date and side of ball.
         *
         * @param teamID    TeamID to search for
         * @param date      for querying team entry on a specific date.
         * @param sideOfBall to report grade for.
         * @param operator  comparison operator passed to the server
         * @return team grade on this day for given side of ball
         */
        public MySQLResponse<?> getTeamAvgGrade(String teamID, String date, String sideOfBall, String operator, int decPoints, String practicePlan){
            // "operator" is forwarded as a plain string next to "date", so the caller picks how
            // the server compares dates. decPoints is a primitive int, so it can never be null.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getTeamAvgGrade");
            input.put("teamID", teamID);
            input.put("date", date);
            input.put("sideOfBall", sideOfBall);
            input.put("decPoints", decPoints);
            input.put("operator", operator);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));


        }

        /**
         * Counts the team's play report entries after a date.
         * @param teamID    TeamID to count for
         * @param sideOfBall to count by
         * @param date      start date
         */
        public MySQLResponse<?> getTeamEntryCountAfterDate(String teamID, String date, String sideOfBall, String practicePlan){

            // Sends "practicePlan" with the team, date and side of ball, so counts are limited to
            // that plan.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getTeamEntryCountAfterDate");
            input.put("teamID", teamID);
            input.put("date", date);
            input.put("sideOfBall", sideOfBall);
            input.put("practicePlan", practicePlan);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Selects the play report entry count for a user.
         */
        public MySQLResponse<?> getUserEntryCount(String userID){
            // The only filter is the user; no date or practice plan is sent, so this asks for the
            // user's whole history.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getUserEntryCount");
            input.put("userID", userID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Selects the play report entry count for a user before a date.
         */
        public MySQLResponse<?> getUserEntryCountBeforeDate(String userID, String date, String practicePlan){
            // Adds a date bound and a practice plan to the user count above.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getUserEntryCountBeforeDate");
            input.put("userID", userID);
            input.put("date", date);
            input.put("practicePlan", practicePlan);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Selects the play reports with the lowest player grades.
         *
         * @param teamID    TeamID to search for
         * @param num maximum number of rows to return
         * @param date the date of the request for server
         */
        public MySQLResponse<?> selectLowestPlayerGradePlayReports(String teamID, String userID, String date, Integer num, Integer decPoints, String practicePlan){
            // The caller's num is sent under the key "maxRows", not "num". Both "teamID" and
            // "userID" are sent, so the server gets team and player scope together.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "selectLowestPlayerGradePlayReports");
            input.put("teamID", teamID);
            input.put("userID", userID);
            input.put("maxRows", num);
            input.put("decPoints",decPoints);
            input.put("date", date);
            input.put("practicePlan", practicePlan);

            request.put("input",input);


            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Selects the scenarios with the lowest grades for a user.
         *
         * @return the player's average grade data for the scenarios
         */
        public MySQLResponse<ArrayList<LinkedHashMap<String,Object>>> selectLowestPlayerGradeScenarios(String teamID, String userID, String date,
                                                                      Integer num, Integer decPoints, int minimumAmount, String practicePlan){
            // minimumAmount is a primitive int, so it always has a value, while num and decPoints
            // are Integers that may arrive as null.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "selectLowestPlayerGradeScenarios");
            input.put("teamID", teamID);
            input.put("userID", userID);
            input.put("maxRows", num);
            input.put("decPoints", decPoints);
            input.put("minimumAmount", minimumAmount);
            input.put("date", date);
            input.put("practicePlan", practicePlan);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * Used for scenario report. Selects the play reports with the lowest team grades.
         *
         * @param teamID         team to search for.
         * @param sideOfBall      which side of ball.
         * @param decimalPoints  number to round to
         */
        public MySQLResponse<?> selectLowestTeamGradePlayReports(String teamID, String sideOfBall, String date, Integer num, Integer decimalPoints, String practicePlan){
            // Uses the same "maxRows" and "decPoints" keys as the player version, but adds
            // "sideOfBall" and leaves out "userID".
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "selectLowestTeamGradePlayReports");
            input.put("teamID", teamID);
            input.put("sideOfBall",sideOfBall);
            input.put("maxRows", num);
            input.put("decPoints", decimalPoints);
            input.put("date", date);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * Selects positions ordered by lowest grade for a scenario; every entry of the context map is sent along.
         */
        public MySQLResponse<?> selectPositionByLowestGradeForScenario(Map<String, String> userContext, Integer decPoints, String practicePlan){
            // Copies the caller's context first, then writes "decPoints" and "practicePlan". Those
            // two therefore win over same-named context entries: a context holding "decPoints" as
            // "3" and an argument of 2 sends 2.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "selectPositionByLowestGradeForScenario");
            // Each context entry becomes a top-level input key; an empty context sends only the
            // routing keys and the two explicit arguments.
            for(String key: userContext.keySet()){
                input.put(key, userContext.get(key));
            }
            input.put("decPoints", decPoints);
            input.put("practicePlan", practicePlan);
            MySQLMessenger.this.checkPracticePlanUUID(practicePlan,input);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * Retrieves a specific play report based on its PK from the database
         * @param   PK  The PlayReportID
         */
        public MySQLResponse<?> selectSpecificPlayReport(int PK){
            // The primary key goes out under "playID", the same key that getSchemeRepsForPlay and
            // getAsgRepsForPlay use.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "selectSpecificPlayReport");
            input.put("playID", PK);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * Deletes a play report.
         * @param PK    PlayID of requested record
         */
        public MySQLResponse<?> delete(int PK){
            // Sends the same "playID" key as selectSpecificPlayReport; the int parameter means a
            // null ID can't be sent.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "delete");
            input.put("playID", PK);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * The identifier is typed Object and sent under the key "UUID" without conversion, so its
         * form on the wire depends on how invokePrivateSQL encodes that object.
         */
        public MySQLResponse<?> updateDeleteField(Object UUID, boolean isDel){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "updateDeleteField");
            input.put("UUID", UUID);
            input.put("isDel", isDel);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }



        /**
         * Inserts a play report built from the given map.
         * @param values      HashMap of the form <{@code String},Object> where column is map's key and where value is map's value.
         */
        public MySQLResponse<?> insertPlayReport(Map<String, Object> values){
            // Server method "insertPlayRep". Every entry of values is copied after the routing
            // keys, so a "dao" or "method" entry in values would replace them.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "insertPlayRep");
            for(String key : values.keySet()){
                input.put(key,values.get(key));
            }
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * Selects the scenarios with the lowest team grades.
         */
        public MySQLResponse<ArrayList<LinkedHashMap<String,Object>>> selectLowestTeamGradeScenarios(String teamID, String date, Integer num, int decimalPoints, int minAmountNeeded, String practicePlan){
            // Like the team play-report selector, but with a "minimumAmount" floor; decimalPoints
            // and minAmountNeeded are primitives, so they are always sent with a value.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "selectLowestTeamGradeScenarios");
            input.put("teamID", teamID);
            input.put("date", date);
            input.put("maxRows", num);
            input.put("decPoints", decimalPoints);
            input.put("practicePlan", practicePlan);
            input.put("minimumAmount", minAmountNeeded);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * Gets the complete play report info for a user after a certain date.
         */
        public MySQLResponse<Map<String,Object>> getCompletePlayerInfo(String userID, Timestamp time, String practicePlan){
            // Converts the Timestamp with toString, which gives the JDBC escape form yyyy-mm-dd
            // hh:mm:ss.fffffffff. A null time throws NullPointerException here, before any request
            // is sent.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getCompletePlayerInfo");
            input.put("userID", userID);
            input.put("date", time.toString());
            input.put("practicePlan", practicePlan);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));


        }

        /**
         * Gets the complete play report info for a side of ball after a certain date.
         */
        public MySQLResponse<Map<String,Object>> getCompleteTeamInfo(Timestamp time, String practicePlan, String sideOfBall){
            // Sends no team or user ID, only the date, side of ball and practice plan. A null
            // Timestamp fails on toString, as in getCompletePlayerInfo.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "PlayReport");
            input.put("method", "getCompleteTeamInfo");
            input.put("date", time.toString());
            input.put("sideOfBall", sideOfBall);
            input.put("practicePlan", practicePlan);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));


        }



    }


    /**
     * Requests against the user DAO.
     */
    public class MySQLUserMessenger{

        //Constructor
        public MySQLUserMessenger(){

        }


        /**
         * Selects the top players of a team between two dates.
         * @param num number of players
         * @param earlyDate start date
         * @param laterDate end date
         */
        public MySQLResponse<?> getTopXPlayersBetweenDates(Integer num, String earlyDate, String laterDate, String teamID, Integer decPoints){
            // num sets how many top players are requested and goes out as "num", not "maxRows" as
            // in the play report methods.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "user");
            input.put("method", "getTopXPlayersBetweenDates");
            input.put("teamID", teamID);
            input.put("num", num);
            input.put("decPoints", decPoints);
            input.put("earlyDate", earlyDate);
            input.put("laterDate", laterDate);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * SelectAll from the team Table in the database.
         */
        public MySQLResponse<?> selectAll(){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "team");
            input.put("method", "selectAll");
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));


        }



        /**
         * Server method "update". Every attribute of the User is merged into the input after the
         * routing keys, so an attribute named "dao" or "method" would replace them.
         */
        public MySQLResponse<?> userUpdate(User newUser){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "user");
            input.put("method", "update");
            // putAll flattens the attributes into top-level keys. The server reads columns
            // directly from "input" and not from a nested object.
            input.putAll(newUser.getAttributes());
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * Selects all users in a team.
         * @param teamID    teamID to search for
         */
        public MySQLResponse<?> selectAllUsersInTeam(String teamID){
            // The team is the only filter; no side of ball is sent, in contrast to
            // selectUsersInTeamOnSide.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "user");
            input.put("method", "selectAllUsersInTeam");
            input.put("teamID", teamID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Selects a specific user by ID.
         */
        public MySQLResponse<?> selectSpecificUser(String userID){
            // Returns the full user row, while selectUserName below uses the same "userID" key to
            // ask only for the name.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "user");
            input.put("method", "selectSpecificUser");
            input.put("userID", userID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Selects the name of a user by ID.
         */
        public MySQLResponse<?> selectUserName(String userID){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "user");
            input.put("method", "selectUserName");
            input.put("userID", userID);
            request.put("input",input);
            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * Selects the users of a team on a given side of ball.
         * @param teamID    String form of the team to select from
         */
        public MySQLResponse<?> selectUsersInTeamOnSide(String teamID, String sideOfBall){
            // Both filters are sent as given; a null sideOfBall is sent as a null entry.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "user");
            input.put("method", "selectUsersInTeamOnSide");
            input.put("teamID", teamID);
            input.put("sideOfBall", sideOfBall);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Uses the server method "delete", keyed by "userID", the same key as the user selects.
         */
        public MySQLResponse<?> deleteUser(String userID) {
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "user");
            input.put("method", "delete");
            input.put("userID", userID);
            request.put("input",input);
            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * Uses "populatedUserInsert" and flattens the User's attributes exactly as userUpdate
         * does, so one attribute map works for insert and update.
         */
        public MySQLResponse<?> insertUser(User user){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "user");
            input.put("method", "populatedUserInsert");
            input.putAll(user.getAttributes());
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * The Java name says "generate", but the request asks the server for
         * "getPersonalizedSpeed". The float is boxed to Float when stored.
         */
        public MySQLResponse<?> generatePersonalizedSpeed(float preferredSpeed, String userID, ArrayList<UUID> playInfo) {
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "user");
            input.put("method", "getPersonalizedSpeed");
            input.put("preferredSpeed", preferredSpeed);
            input.put("userID", userID);
            // The list of play UUIDs is placed in the map as a Java object; how it is serialized
            // is left to invokePrivateSQL.
            input.put("playInfo", playInfo);

            request.put("input", input);


            // Assigned to a raw Map before wrapping, which has the same effect as passing the
            // result straight to the MySQLResponse constructor as the other methods do.
            Map map = MySQLMessenger.this.messenger.invokePrivateSQL(request, "POST");
            return new MySQLResponse<>(map);
        }
    }


    /**
     * All communication with the team table.
     */
    public class MySQLTeamMessenger{


        //Constructor
        public MySQLTeamMessenger(){

        }


        /**
         * SelectAll from the team Table in the database.
         */
        public MySQLResponse<?> selectAllTeams(){
            // Produces {"input":{"dao":"team","method":"selectAll"}}, with no filter keys.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "team");
            input.put("method", "selectAll");
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }


        /**
         * Selects the data of a specific team.
         * @param teamID teamID to find
         */
        public MySQLResponse<?> selectSpecificTeam(String teamID){
            // The server method is "selectSpecificTeam", keyed by "teamID".
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "team");
            input.put("method", "selectSpecificTeam");
            input.put("teamID", teamID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));


        }

        /**
         * Selects a team by its name.
         */
        public MySQLResponse<?> selectTeamByName(String name){
            // Looks up by name and not by ID; the server method string is "selectByTeamName", and
            // the name goes out under "name".
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "team");
            input.put("method", "selectByTeamName");
            input.put("name", name);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }



        /**
         * Selects the name of a team by ID.
         */
        public MySQLResponse<?> getTeamName(String teamID){
            // Sends only "teamID" and asks the "selectTeamName" routine, so the reply carries just
            // the name.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "team");
            input.put("method", "selectTeamName");
            input.put("teamID", teamID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * Inserts a team with the given name and ID.
         * @param name      name of the team
         * @param teamID    unique ID of team
         */
        @Deprecated
        public MySQLResponse<?> insertTeam(String name, String teamID){

            // This older insert nests the team fields inside a "newTeam" object, while the
            // TeamDataRow version below flattens them into "input".
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            // Only two fields, teamID and name, go into the nested object; nothing else about the
            // team is sent.
            JSONObject newTeam = new JSONObject();

            newTeam.put("teamID", teamID);
            newTeam.put("name",name);

            input.put("dao", "team");
            input.put("method", "insert");
            input.put("newTeam", newTeam);;
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }


        /**
         * Inserts a team from all fields of the given row.
         */
        public MySQLResponse<Boolean> insertTeam(final TeamDataRow newTeam){

            // Flattened form: all team fields go straight into "input" next to "dao" and "method".
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();

            // convertToJson is called once and its map is merged whole, so whatever it contains is
            // sent.
            Map<String,Object> json = newTeam.convertToJson();

            input.put("dao", "team");
            input.put("method", "populatedTeamInsert");
            // Merged after the routing keys, so a "dao" or "method" entry in the converted map
            // would replace them.
            input.putAll(json);

            request.put("input", input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }

        /**
         * Unlike the populated insert, the update keeps the team fields nested under "newTeam" and
         * sends the ID separately at top level.
         */
        public MySQLResponse<Boolean> updateTeam(final TeamDataRow team){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();

            Map<String,Object> json = team.convertToJson();

            input.put("dao", "team");
            input.put("method", "update");
            // The ID comes from getTeamId, so the server sees it as a top-level key even if the
            // converted map holds it too.
            input.put("teamID", team.getTeamId());
            input.put("newTeam", json);;
            request.put("input", input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));

        }

        /**
         * Deletes a team.
         * @param teamID teamID to delete team for
         */
        public MySQLResponse<?> delete(String teamID){
            // Keyed by "teamID", the same key as selectSpecificTeam, so one ID serves both calls.
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "team");
            input.put("method", "delete");
            input.put("teamID", teamID);
            request.put("input",input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));
        }




    }



    /**
     * Sends requests to the "feedback" DAO. Its one insert copies a fixed set of keys and not the
     * whole map.
     */
    public class MySQLFeedbackMessenger{

        public MySQLFeedbackMessenger(){

        }


        /**
         * Reads six known keys from values. Extra entries are ignored, and a missing key is sent
         * as null because Map.get returns null for an absent key.
         */
        public MySQLResponse<Integer> insertFeedback(Map<String, Object> values){
            JSONObject request = new JSONObject();
            JSONObject input = new JSONObject();
            input.put("dao", "feedback");
            input.put("method", "insert");
            input.put("feedback", values.get("feedback"));
            input.put("platform", values.get("platform"));
            input.put("qualitative", values.get("qualitative"));
            input.put("prompt", values.get("prompt"));
            // The value is read from "userName" but sent as "username", so callers must use the
            // camel-case key for it to reach the server.
            input.put("username", values.get("userName"));
            // "version" is copied as whatever object the caller stored; no type or format is
            // checked here.
            input.put("version" , values.get("version"));
            request.put("input", input);

            return new MySQLResponse<>(MySQLMessenger.this.messenger.invokePrivateSQL(request,"POST"));


        }

    }




}
