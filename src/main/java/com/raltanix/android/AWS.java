/*
 * Bridges the shared Context_API contract to Android and AWS Lambda back ends. Most methods first
 * block on IONManager.awaitRefreshLatch and then build a plain request map whose
 * "tableName"/"method" or "action" keys select the operation. They hand that map to the Dynamo,
 * MySQL, authentication or JavaScript service and cast the untyped reply. Instance state is shared
 * across calls: autoFactory holds token expiry and duration, endpointARN holds the push endpoint,
 * and loginUtils holds the login helper. initializeServices must run before getExpirationDate or
 * setTokenDuration, because autoFactory stays null until then.
 */
package com.raltanix.android;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.services.lambda.AWSLambdaClient;
import com.badlogic.gdx.utils.TimeUtils;
import com.bugsnag.android.Bugsnag;
import com.raltanix.android.network.AndroidLoginUtils;
import com.raltanix.apigateway.NativeCognitoService_API;
import com.raltanix.global.IONManager;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IO_Native_Interface;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.netUtils.ColumnName;
import com.raltanix.netUtils.ConditionalCheckFailedException;
import com.raltanix.netUtils.Context_API;
import com.raltanix.netUtils.Expression;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.Mappable;
import com.raltanix.netUtils.NativeLoginUtils;
import com.raltanix.netUtils.NetManager;
import com.raltanix.netUtils.NetworkConnectionException;
import com.raltanix.netUtils.NotSignedInException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.updater.ProgressUpdater;
import com.raltanix.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.zip.DataFormatException;
import java.util.zip.ZipInputStream;

public class AWS implements Context_API {
    protected static Long nextNetCheck = 0L;
    private AuthenticationService service;
    private AWSCredentials awsCreds;
    private DynamoService dynamoService;
    private MySQLService mySQLService;
    private JavascriptService javascriptService;
    private AuthoFactory autoFactory;
    private String deviceToken, endpointARN;
    private Context context;
    private Map<String, String> updaterResponse;
    private AWSLambdaClient lambda = new AWSLambdaClient();
    private final NativeLoginUtils loginUtils;


    /**
     * endpointARN starts as an empty string, so getEndpointARN returns "" rather than null before
     * setEndpointARN runs; the login helper is built once here and never replaced.
     */
    public AWS(Context context) {
        endpointARN = "";
        this.loginUtils = new AndroidLoginUtils();
        this.context = context;
    }

    /**
     * A second call reuses the existing factory by clearing it instead of building a new one; only
     * the first construction can fail, and an AmazonClientException from it is rethrown as
     * NetworkConnectionException.
     */
    public void initializeServices() {
        if (Utils.nonNull(autoFactory)) autoFactory.clear();
        else try {
            autoFactory = new AuthoFactory();

        } catch (AmazonClientException m) {
            throw new NetworkConnectionException();
        }

        O.r(this.getClass().getSimpleName(), "Services initialized");
    }


    protected static boolean cachedNetValue = false;


    /**
     * Signed-in status is judged only by whether credentials are held once any pending refresh has
     * finished.
     */
    public boolean isSignedIn() {
        IONManager.awaitRefreshLatch();
        return awsCreds != null;
    }

    /**
     * The SDK's LambdaFunctionException is rewrapped as the netUtils type with the same localized
     * message, so callers never need the AWS SDK class.
     */
    public Object invokeLambda(Object request) {
        IONManager.awaitRefreshLatch();
        try {
            return service.authenticateString(request);
        } catch (LambdaFunctionException lfe) {
            throw new com.raltanix.netUtils.LambdaFunctionException(lfe.getLocalizedMessage());
        }
    }

    public Object invokeDynamoLambda(Object request) {

        IONManager.awaitRefreshLatch();

        return dynamoService.runDynamo(request);
    }

    public Object invokeMySqlLambda(Object request) {
        IONManager.awaitRefreshLatch();
        return mySQLService.runDynamo(request);
    }

    /**
     * Unlike the other invoke methods, this one does not wait on the refresh latch before calling
     * its service.
     */
    @Override
    public Object invokeJavascriptLambda(Object request) {
        return javascriptService.runJavascriptLambda(request);
    }

    public boolean isConnected() {
        IONManager.awaitRefreshLatch();
        return NetUtils.testConnection();
    }

    /**
     * Sends one object with method "pushObj"; the reply is cast but not returned, so a failure
     * surfaces only as an exception from the service call.
     */
    public void push(String tableName, HashMap2<String, Object> obj) throws NotSignedInException {
        IONManager.awaitRefreshLatch();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("tableName", tableName);
        map.put("method", "pushObj");
        map.put("object", obj);

        Map<String, Object> pullResult = new HashMap<String, Object>();

        pullResult = (Map<String, Object>) this.invokeDynamoLambda(map);
    }

    /**
     * Batch form of push: the whole collection travels under "objects" with method "pushObjects"
     * in a single Lambda call.
     */
    public void push(String tableName, ArrayList2<HashMap2<String, Object>> collection) throws NotSignedInException {
        IONManager.awaitRefreshLatch();
        Map<String, Object> map = new HashMap<String, Object>();


        map.put("tableName", tableName);
        map.put("method", "pushObjects");
        map.put("objects", collection);

        Map<String, Object> pullResult = new HashMap<String, Object>();
        pullResult = (Map<String, Object>) this.invokeDynamoLambda(map);
    }

    /**
     * Wraps each raw item map in an IOObjectMap, keeping list order; toIoMaps is the inverse,
     * unwrapping through getItemMap.
     */
    public ArrayList2<Mappable> toIoObjMaps(ArrayList2<HashMap2<String, Object>> list) {
        ArrayList2<Mappable> objList = new ArrayList2<Mappable>();
        for (HashMap2<String, Object> item : list) {
            objList.add(new IOObjectMap(item));
        }

        return objList;
    }

    public ArrayList2<HashMap2<String, Object>> toIoMaps(ArrayList2<Mappable> objList) {
        ArrayList2<HashMap2<String, Object>> list = new ArrayList2<HashMap2<String, Object>>();

        for (Mappable item : objList) {
            list.add(item.getItemMap());
        }
        return list;
    }

    /**
     * Requests every ColumnName value, so each team row comes back with all known attributes.
     */
    public ArrayList2<HashMap2<String, Object>> pullTeams(String tableName) throws NotSignedInException {
        IONManager.awaitRefreshLatch();
        return this.fetchTeams(tableName, ColumnName.values());
    }

    /**
     * The whole reply map is cleaned and returned, not a "result" entry, unlike fetch, which
     * unwraps "result" first.
     */
    public HashMap2<String, Object> pull(String tableName, String uid) throws NotSignedInException {
        IONManager.awaitRefreshLatch();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", tableName);
        map.put("method", "pullObj");
        map.put("uid", uid);

        Map<String, Object> pullResult = new HashMap<String, Object>();

        pullResult = (Map<String, Object>) this.invokeDynamoLambda(map);
        return NetUtils.cleanMap(new HashMap2<String, Object>(pullResult));
    }

    public ArrayList2<HashMap2<String, Object>> pullGroup(String tableName, ArrayList2<String> selectionSet)
            throws NotSignedInException {
        IONManager.awaitRefreshLatch();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", tableName);
        map.put("method", "pullCollection");
        map.put("selectionSet", selectionSet);


        Map<String, Object> pullResult = new HashMap<String, Object>();

        pullResult = (Map<String, Object>) this.invokeDynamoLambda(map);

        // The reply's "result" must be an ArrayList of maps; a null result makes the loop below
        // throw NullPointerException, and any other type fails the cast.
        ArrayList<Map<String, Object>> mapList = (ArrayList<Map<String, Object>>) pullResult.get("result");

        ArrayList2<HashMap2<String, Object>> pulledMaps = new ArrayList2<HashMap2<String, Object>>();
        for (Map<String, Object> m : mapList) {
            pulledMaps.add(new HashMap2<String, Object>(m));
        }

        return pulledMaps;
    }

    /**
     * Batch delete touches only the Dynamo table; unlike the single-object delete it sends no
     * MySQL deleted-flag update.
     */
    public void delete(String tableName, ArrayList2<HashMap2<String, Object>> collection)
            throws NotSignedInException {
        IONManager.awaitRefreshLatch();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("tableName", tableName);
        map.put("method", "deleteObjects");
        map.put("objects", collection);

        Map<String, Object> pullResult = new HashMap<String, Object>();

        pullResult = (Map<String, Object>) this.invokeDynamoLambda(map);

    }

    /**
     * Runs two calls in order: the Dynamo "deleteObj", then a MySQL "updateDeleteField" on
     * PlayReport. If the first call throws, the deleted flag is never set.
     */
    public void delete(String tableName, HashMap2<String, Object> obj) throws NotSignedInException {
        IONManager.awaitRefreshLatch();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("tableName", tableName);
        map.put("method", "deleteObj");
        map.put("object", obj);

        Map<String, Object> pullResult = new HashMap<String, Object>();
        pullResult = (Map<String, Object>) this.invokeDynamoLambda(map);
        pullResult = new HashMap<String, Object>();

        map = new HashMap<String, Object>();

        // The creator ID used as the MySQL UUID is read by wrapping the same object in an
        // IOObjectMap.
        IOObjectMap delObject = new IOObjectMap(obj);
        map.put("dao", "PlayReport");
        map.put("method", "updateDeleteField");
        map.put("UUID", delObject.getCreatorIDActual().toString());
        map.put("isDel", true);

        pullResult = (Map<String, Object>) MentalRep.context.invokeMySqlLambda(map);

    }

    /**
     * Asks only for the Object_ID attribute, and unboxes "result" as a boolean; a missing result
     * throws NullPointerException.
     */
    public boolean exists(String tableName, String UItemID) throws NotSignedInException {
        IONManager.awaitRefreshLatch();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", tableName);
        map.put("method", "exists");
        map.put("uid", UItemID);
        map.put("attributeNames", "Object_ID");

        Map<String, Object> pullResult = new HashMap<String, Object>();
        pullResult = (Map<String, Object>) this.invokeDynamoLambda(map);
        return (boolean) pullResult.get("result");
    }

    /**
     * Column names go as a string array under "attributeNames", and the "result" entry of the
     * reply is cleaned into a HashMap2.
     */
    public HashMap2<String, Object> fetch(String tableName, String UItemID, ColumnName... columns) throws NotSignedInException {
        IONManager.awaitRefreshLatch();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", tableName);
        map.put("method", "fetchItem");
        map.put("uid", UItemID);
        map.put("attributeNames", NetManager.columnNamesToStrings(columns));

        O.e("ARRAY AS JSON  " + Utils.toJson(NetManager.columnNamesToStrings(columns)));

        Map<String, Object> fetchResult = new HashMap<String, Object>();
        fetchResult = (Map<String, Object>) this.invokeDynamoLambda(map);
        Map<String, Object> mapResult = (Map<String, Object>) fetchResult.get("result");
        return NetUtils.cleanMap(new HashMap2<String, Object>(mapResult));
    }

    public ArrayList2<HashMap2<String, Object>> fetchTeams(String tableName, ColumnName... columns) {
        IONManager.awaitRefreshLatch();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", tableName);
        map.put("method", "fetchTeams");
        // Unlike fetch, the column names are joined into one string by
        // ColumnName.StringArrayToString before sending.
        map.put("attributeNames", ColumnName.StringArrayToString(NetManager.columnNamesToStrings(columns)));

        Map<String, Object> fetchResult = new HashMap<String, Object>();
        fetchResult = (Map<String, Object>) this.invokeDynamoLambda(map);

        ArrayList<Map<String, Object>> mapList = (ArrayList<Map<String, Object>>) fetchResult.get("result");

        ArrayList2<HashMap2<String, Object>> fetchedMaps = new ArrayList2<HashMap2<String, Object>>();
        for (Map<String, Object> m : mapList) {
            // Each row passes through NetUtils.itemToMap and back out through getItemMap before it
            // is added.
            fetchedMaps.add(NetUtils.itemToMap(new HashMap2<String, Object>(m)).getItemMap());
        }
        return fetchedMaps;
    }

    public ArrayList2<HashMap2<String, Object>> queryColumn(String tableName, String column, Object value, Expression exp, ColumnName... outputColumns) {
        IONManager.awaitRefreshLatch();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tableName", tableName);
        map.put("method", "queryColumn");
        map.put("columnIn", column);
        map.put("value", value);
        // exp must be non-null, since its string field is read directly.
        map.put("exp", exp.string);
        map.put("columnOut", ColumnName.StringArrayToString(NetManager.columnNamesToStrings(outputColumns)));
        Map<String, Object> fetchResult = new HashMap<String, Object>();
        fetchResult = (Map<String, Object>) this.invokeDynamoLambda(map);
        // A result equal to the string "error" yields an empty list instead of an exception; any
        // other result is treated as a list of row maps.
        if (!fetchResult.get("result").equals("error")) {
            ArrayList<Map<String, Object>> mapList = (ArrayList<Map<String, Object>>) fetchResult.get("result");

            ArrayList2<HashMap2<String, Object>> fetchedMaps = new ArrayList2<HashMap2<String, Object>>();
            for (Map<String, Object> m : mapList) {
                fetchedMaps.add(NetUtils.itemToMap(new HashMap2<String, Object>(m)).getItemMap());
            }
            return fetchedMaps;
        }

        return new ArrayList2<HashMap2<String, Object>>();
    }

    /**
     * Serializes then compresses; decompress reverses the two steps and always deserializes as
     * IOObject.
     */
    public byte[] compress(Object input) throws IOException {
        return NetUtils.compress(NetUtils.serialize(input));
    }

    public Object decompress(byte[] compressedData) throws IOException, ClassNotFoundException, DataFormatException {
        return NetUtils.deserialize(IOObject.class, NetUtils.decompress(compressedData));
    }

    public Object deserialize(byte[] data) throws ClassNotFoundException, IOException {
        return NetUtils.deserialize(IOObject.class, data);
    }

    public Map<String, String> isReprovisionNeeded(String teamId) {
        IONManager.awaitRefreshLatch();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("action", "is_reprovision");
        map.put("teamId", teamId);

        return (Map<String, String>) this.invokeLambda(map);
    }

    /**
     * The char[] password is turned into a String for the request map; after the reply, the map is
     * cleared so it holds no entries once this method returns.
     */
    public Map<String, String> reprovision(String username, char[] password, String teamId) {
        IONManager.awaitRefreshLatch();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("action", "reprovision_team");
        map.put("teamId", teamId);
        map.put("userName", username);
        String passString = new String(password);
        map.put("password", passString);

        Map<String, String> resultMap = (Map<String, String>) this.invokeLambda(map);
        map.clear();
        return resultMap;
    }

    public Map<String, String> updateMonetizationMetrics(String teamId) {
        IONManager.awaitRefreshLatch();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("action", "update_metrics");
        map.put("teamId", teamId);

        return (Map<String, String>) this.invokeLambda(map);
    }

    public Map<String, String> getMonetizationMetrics(String teamId) {
        IONManager.awaitRefreshLatch();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("action", "get_metrics");
        map.put("teamId", teamId);

        return (Map<String, String>) this.invokeLambda(map);
    }

    /**
     * Same request shape as reprovision, with the new name added under "newTeamName"; the map is
     * cleared after the call.
     */
    public Map<String, String> setTeamName(String username, char[] password, String newTeamName, String teamId) {
        IONManager.awaitRefreshLatch();

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("action", "change_team_name");
        map.put("teamId", teamId);
        map.put("newTeamName", newTeamName);
        map.put("userName", username);
        String passString = new String(password);
        map.put("password", passString);

        Map<String, String> resultMap = (Map<String, String>) this.invokeLambda(map);
        map.clear();
        return resultMap;
    }

    /**
     * Process.exitValue throws IllegalThreadStateException while the process is still running, so
     * that exception means alive and a returned value means exited.
     */
    private boolean isAlive(Process p) {
        try {
            p.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    /**
     * Copies only the current zip entry, because ZipInputStream.read returns -1 at the end of each
     * entry; data moves in 4096-byte chunks to the given path, overwriting any existing file.
     */
    private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        byte[] bytesIn = new byte[4096];
        int read = 0;
        while ((read = zipIn.read(bytesIn)) != -1) {
            bos.write(bytesIn, 0, read);
        }
        bos.close();
    }

    /**
     * The argument is ignored; the result is NECESSARY when the version table reports
     * MentalRep.VERSION as outdated, otherwise UNAVAILABLE, and no other status is returned.
     */
    @Override
    public UpdateStatus checkForUpdate(String s) {
        IONManager.awaitRefreshLatch();
        if(MentalRep.getVersionTableDAO().isUpdateNecessary(MentalRep.VERSION)){
            return UpdateStatus.NECESSARY;
        }
        return UpdateStatus.UNAVAILABLE;
    }

    public Map<String, String> getUpdateResponse() {
        IONManager.awaitRefreshLatch();
        return this.updaterResponse;
    }

    /**
     * Waits for the latch, then returns null instead of a progress updater.
     */
    @Override
    public ProgressUpdater update() {
        IONManager.awaitRefreshLatch();
        return null;
    }

    /**
     * Returns the first name containing fileType as a substring, so for ["a.zip","b.txt"] and
     * "txt" the result is "b.txt"; if no name matches, it throws RuntimeException.
     */
    private String getFileType(List<String> fileList, String fileType) {
        for (String file : fileList) {
            if (file.contains(fileType)) return file;
        }
        throw new RuntimeException("No " + fileType + " file name found");
    }

    /**
     * The command is the plain concatenation of terminalCode and fileName, run with path as its
     * working directory; the launched process is not waited on.
     */
    public void executeTerminalCode(String terminalCode, String path, String fileName) throws IOException {

        String exe = terminalCode + fileName;

        Runtime.getRuntime().exec(exe, null, new File(path));
    }

    /**
     * Needs initializeServices to have run, otherwise autoFactory is null.
     */
    public Date getExpirationDate() {
        return autoFactory.getExpirationDate();
    }

    public String getOperatingSystem() {
        return "android";
    }

    /**
     * Reports 0 regardless of any value passed to setTokenDuration.
     */
    @Override
    public int getTokenDuration() {return 0;}

    /**
     * Stores nothing and always returns an empty string.
     */
    @Override
    public String setUserCredentials(String username, String password) {
        return "";
    }

    public void setTokenDuration(int tokenDuration) {
        autoFactory.setTokenDuration(tokenDuration);
    }

    @Override
    public void signOut(String reason) {
    }

    @Override
    public void generateTopic(String topic) {

        IONManager.awaitRefreshLatch();

    }

    @Override
    public String getEndpointARN() {
        IONManager.awaitRefreshLatch();
        return this.endpointARN;
    }

    @Override
    public void setEndpointARN(String arn) {
        IONManager.awaitRefreshLatch();
        this.endpointARN = arn;
    }


    /**
     * Returns the device clock through libGDX TimeUtils, not a time fetched from a server.
     */
    @Override
    public long getServerTime() {
        IONManager.awaitRefreshLatch();
        return TimeUtils.millis();
    }


    @Override
    public void test() {
        AndroidLauncher.strictTestMode();
    }

    /**
     * Reports only in production builds, and only the throwable is sent; Severity and message are
     * not passed on.
     */
    @Override
    public void bugSnagLog(Level Severity, String message, Throwable exception) {
        if(MentalRep.PRODUCTION) {
            Bugsnag.notify(exception);
        }
    }

    @Override
    public void setBugSnagAppVersion(String s) {
        Bugsnag.setAppVersion(s);
    }

    /**
     * The email serves as both user ID and email; the name is first plus last with nulls as "" and
     * no separator, so "Ann" and "Lee" give "AnnLee".
     */
    @Override
    public void initBugSnagUser(Identity identity) {
        if(MentalRep.PRODUCTION) {
            Bugsnag.setUser(identity.getEmail(), identity.getEmail(), org.apache.commons.lang3.ObjectUtils.defaultIfNull(identity.getFirstName(), "") + org.apache.commons.lang3.ObjectUtils.defaultIfNull(identity.getLastName(), ""));
        }
    }

    @Override
    public void gc() {
        System.gc();
    }

    /**
     * Only waits on the latch; nothing is pushed, and behavioralPull likewise returns null.
     */
    @Override
    public void behavioralPush(String tableName, boolean grade, HashMap2<String, Object> obj) throws NotSignedInException, ConditionalCheckFailedException
    {
        IONManager.awaitRefreshLatch();
    }

    @Override
    public HashMap2<String, Object> behavioralPull(String tableName, boolean isGoodBehavior, String UItemID) throws NotSignedInException {
        IONManager.awaitRefreshLatch();
        return null;
    }

    @Override
    public void initializeDeviceToken(Object token) {
        IONManager.awaitRefreshLatch();
    }

    /**
     * No manager is created for any table or class.
     */
    @Override
    public <T extends Mappable> void createDynamoManager(String tableName, Class<T> clazz) { }

    @Override
    public NativeCognitoService_API getNativeCognitoInf() {
        return AndroidLauncher.cognito;
    }

    @Override
    public NativeLoginUtils getLoginUtils() {
        return this.loginUtils;
    }

    /**
     * Returns null rather than an IO interface.
     */
    @Override
    public IO_Native_Interface getIONativeInf() {
        return null;
    }

}
