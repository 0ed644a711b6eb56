/*
 * Builds request payloads for a public utility endpoint and sends them through the shared
 * ServerMessengers instance. Every call builds a two-level map: an inner map holds the operation
 * name under "method" plus that operation's arguments, and it is nested under the key "input" and
 * POSTed by invokePublicUtilities. The reply map is wrapped in a UtilsResponse whose type
 * parameter the caller picks, so nothing here checks that T matches what the server returned. The
 * only state is the messenger, and the calls can be made in any order.
 */
package com.raltanix.apigateway;

import com.raltanix.mentalrep.MentalRep;

import java.util.HashMap;
import java.util.Map;

public class PublicUtilsMessenger {

    private final ServerMessengers MESSENGER;

    /**
     * Keys of the inner request map; these spellings, including the mixed-case device key, are
     * exactly what goes on the wire, so renaming one changes the request format.
     */
    public static final String METHOD = "method";
    public static final String TEAM_ID = "teamId";
    public static final String OS = "os";
    public static final String VERSION = "version";
    public static final String DEVICE_TYPE = "device_Type";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    /**
     * Values sent under "method" to select the server-side operation.
     */
    public static final String IS_REPROVISION = "is_reprovision";
    public static final String CHECK_VERSION = "check_version";
    public static final String GET_CURRENT_VERSION = "get_current_version";
    public static final String CHECK_EXISTANCE = "checkExistance";
    public static final String AUTHENTICATE = "authenticate";

    public PublicUtilsMessenger(ServerMessengers messenger)
    {
        MESSENGER = messenger;
    }

    @SuppressWarnings("unchecked")
    public <T>  UtilsResponse<T> authenticate(String userName, String password)
    {
        Map<Object, Object> input = new HashMap<>();
        Map<Object, Object> data = new HashMap<>();
        data.put(METHOD, AUTHENTICATE);
        data.put(USERNAME, userName);
        data.put(PASSWORD, password);
        data.put(VERSION,MentalRep.VERSION);
        // Sends the enum constant's name() for the application type, not a display label.
        data.put(DEVICE_TYPE,MentalRep.getApplicationType().name());
        input.put("input", data);

        Map<Object, Object> out = MESSENGER.invokePublicUtilities(input, "POST");
        return new UtilsResponse<>(out);
    }

    /**
     * Builds the same payload as checkVersion except for the method value; both report the
     * client's operating system and the version constant from MentalRep.
     */
    @SuppressWarnings("unchecked")
    public <T> UtilsResponse<T> getCurrentVersion()
    {
        Map<Object, Object> input = new HashMap<>();
        Map<Object, Object> data = new HashMap<>();
        data.put(METHOD, GET_CURRENT_VERSION);
        data.put(OS, MentalRep.context.getOperatingSystem());
        data.put(VERSION, MentalRep.VERSION);
        input.put("input", data);

        Map<Object, Object> out = MESSENGER.invokePublicUtilities(input, "POST");
        return new UtilsResponse<>(out);
    }

    @SuppressWarnings("unchecked")
    public <T> UtilsResponse<T> checkVersion()
    {
        Map<Object, Object> input = new HashMap<>();
        Map<Object, Object> data = new HashMap<>();
        data.put(METHOD, CHECK_VERSION);
        data.put(OS, MentalRep.context.getOperatingSystem());
        data.put(VERSION, MentalRep.VERSION);
        input.put("input", data);

        Map<Object, Object> out = MESSENGER.invokePublicUtilities(input, "POST");
        return new UtilsResponse<>(out);
    }

    @SuppressWarnings("unchecked")
    public <T> UtilsResponse<T> isReprovisionNeeded(String teamId)
    {
        Map<Object, Object> input = new HashMap<>();
        Map<Object, Object> data = new HashMap<>();
        // Carries only the team ID; no version or device information is sent for this operation.
        data.put(METHOD, IS_REPROVISION);
        data.put(TEAM_ID, teamId);
        input.put("input", data);

        Map<Object, Object> out = MESSENGER.invokePublicUtilities(input, "POST");
        return new UtilsResponse<>(out);
    }

    @SuppressWarnings("unchecked")
    public <T> UtilsResponse<T> checkExistance(String userName)
    {
        Map<Object, Object> input = new HashMap<>();
        Map<Object, Object> data = new HashMap<>();
        data.put(METHOD, CHECK_EXISTANCE);
        data.put(USERNAME, userName);
        input.put("input", data);

        Map<Object, Object> out = MESSENGER.invokePublicUtilities(input, "POST");
        return new UtilsResponse<>(out);
    }

}
