package com.raltanix.apigateway;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This response is used for AmazonAuthentication, values will/can be null depending on different response type return.
 *
 */
public class CognitoResponse<T> extends GatewayResponse<T> {

    private static final long serialVersionUID = 7179878514444380490L;

    public CognitoResponse(Map<? extends Object, ? extends Object> map) {
        super(map);
    }

    /**
     * Generic helper method to create a new identity based on the credentials sent back from the api gateway.
     *
     * @return the newly created identity.
     */
    public Identity createIdentity() {
        // Passing null makes the next method create a fresh Identity.
        return setIdentityCredintials(null);
    }

    /**
     * Creates a new identity credentials based on the MentalRep.getApplicationType();
     *
     * @param identity The identity we wish to set the credentials too.
     * @return the modified identity with the users credentials set.
     */
    public Identity setIdentityCredintials(Identity identity) {

        if (Utils.isNull(identity)) {
            identity = new Identity();
        }

        if (Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.iOS)) {

            // On iOS the response holds flat strings, so the id token also fills the issuer and
            // audience slots, and the access token fills both access slots.
            identity.setCredintials(iOSGetIDToken(),
                    iOSGetIDToken(),
                    iOSGetIDToken(),
                    iOSGetExpiration(),
                    iOSRefreshToken(),
                    iOSAccessToken(),
                    iOSAccessToken());

        } else if (Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.Android)) {

            // On Android the tokens are nested maps, so the JWT strings and the payload claims are
            // read separately.
            identity.setCredintials(getIdTokenJWT(),
                    getIDToken_iss(),
                    getAud(),
                    androidGetExpiration(),
                    getRefreshTokenJWT(),
                    getAccessKeyJWT(),
                    getAccessKeyJWT());

        } else {//If desktop environment

            // The desktop branch uses the iOS string getters but parses the expiration as epoch
            // digits instead of as a date.
            identity.setCredintials(iOSGetIDToken(),
                    iOSGetIDToken(),
                    iOSGetIDToken(),
                    desktopGetExpiration(),
                    iOSRefreshToken(),
                    iOSAccessToken(),
                    iOSAccessToken());
        }

        return identity;
    }

    /**
     * @return the expiration time of the token
     */
    public int androidGetExpiration() {
        // Expects "exp" to be a Long, for example 1700000000L; a value past Integer.MAX_VALUE
        // wraps around when narrowed to int.
        return (int) ((Long) getAccessToken().get("exp")).longValue();
    }

    //region iOS Specific Response Methods

    /**
     * This returns the exact accessToken as a String, this is similar to the Array JSON Representation object.
     *
     * @return The accessToken as a single string.
     */
    public String iOSAccessToken() {
        return (String) ((Map) getOutput()).get("accessToken");
    }

    /**
     * @return the exp or expiration of the accesskey UTC Epoch time needs to be converted
     */
    public long iOSGetExpiration() {
        // Only the first 19 characters are parsed, for example "2024-01-02 03:04:05" taken from a
        // longer timestamp. The string is parsed in the default time zone, and a string shorter
        // than 19 characters throws.
        String time = ((Map) getOutput()).get("expirationTime").toString();
        DevLog.printError(time.substring(0, 19));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date returnTime = simpleDateFormat.parse(time.substring(0, 19));
            return returnTime.getTime();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * This method returns the access token timeout expiration for desktop (NOT iOS), this method has a separate implementation
     * because of the differences in api gateway desktop vs. responses from iOS.
     */
    public long desktopGetExpiration() {
        String time = ((Map) getOutput()).get("expirationTime").toString();
        // Throws NumberFormatException unless the value is plain digits.
        return Long.parseLong(time);
    }

    /**
     * @return The refreshToken as a single string.
     */
    public String iOSRefreshToken() {
        return (String) ((Map) getOutput()).get("refreshToken");
    }

    //endregion

    //region util methods

    private Map<String, Object> getRefreshToken() {
        return (Map<String, Object>) ((Map) getOutput()).get("refreshToken");
    }

    public Map<String, Object> getAccessToken() {
        return (Map<String, Object>) ((Map) getOutput()).get("accessToken");
    }

    public Map<String, Object> getIdToken() {
        return (Map<String, Object>) ((Map) getOutput()).get("idToken");
    }

    public String desktopGetIdToken() {
        return (String) ((Map) getOutput()).get("idToken");
    }

    public String iOSGetIDToken() {
        return (String) ((Map) getOutput()).get("idToken");
    }

    public long getAccessToken_exp() {
        // Unboxing throws a NullPointerException if "exp" is missing, and a ClassCastException if
        // it is not a Long.
        return (long) ((Map) getAccessToken().get("payload")).get("exp");
    }

    public String getAccessToken_iss() {
        return (String) ((Map) getAccessToken().get("payload")).get("iss");
    }

    public String getAccessKeyJWT() {
        return (String) getAccessToken().get("jwtToken");
    }

    public String getRefreshTokenJWT() {
        return (String) getRefreshToken().get("token");
    }

    public String getIdTokenJWT() {
        return (String) getIdToken().get("jwtToken");
    }

    public String getIDToken_iss() {
        return (String) ((Map) getIdToken().get("payload")).get("iss");
    }

    public int getIdTokenExp() {
        // Casting to int throws a ClassCastException if the JSON layer stored "exp" as a Long.
        return (int) ((Map) getIdToken().get("payload")).get("exp");
    }

    public String getAud() {
        return (String) ((Map) getIdToken().get("payload")).get("aud");
    }

    /**
     * Method that is used to fetch the payload depending on which instance of the class is being used.
     *
     * @return the map that contains the payload information for either an android or iOS instance when using the API
     * Gateway.
     */
    public Map<String, String> getPayload() {

        // Without a running Gdx app, the Android-style payload is always used.
        if (Utils.nonNull(Gdx.app)) {
            if (Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.iOS)) {
                return getiOSPayload();
            } else if (Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.Android)) {
                return (Map<String, String>) getIdToken().get("payload");
            } else if (Utils.equals(MentalRep.getApplicationType(), Application.ApplicationType.Desktop)) {
                String payload = (String) ((Map) getOutput()).get("payload");
                // On desktop the payload arrives as a JSON string, so it has to be parsed again.
                return Utils.fromJson(Map.class, payload);
            }
        }

        //Return Android Style Payload by default.
        return (Map<String, String>) getIdToken().get("payload");
    }

    private Map<String, String> getiOSPayload() {
        return (Map<String, String>) ((Map) getOutput()).get("payload");
    }

    /**
     * This creates a map from the pre-tokenized token response from the token api gateway.
     *
     * @param userResponse Is the standardized raw getUser response.
     * @return The map response from the user get response call.
     */
    public Map<String, String> generateAttributesWithUser(Map<String, Object> userResponse) {

        Map<String, String> attributes = new HashMap<>();
        // Reads "Attributes" first and falls back to "UserAttributes". If both keys are missing,
        // the loop below throws a NullPointerException.
        ArrayList<LinkedHashMap> response = (ArrayList<LinkedHashMap>) userResponse.get("Attributes");

        if (response == null) {
            //If the response is a getUser object, rather than the expected object/
            response = (ArrayList<LinkedHashMap>) userResponse.get("UserAttributes");
        }

        for (LinkedHashMap map : response) {
            // When a Name appears twice, the later Value wins.
            attributes.put((String) map.get("Name"), (String) map.get("Value"));
        }

        if (userResponse.get("Enabled") != null) {
            attributes.put("Enabled", userResponse.get("Enabled").toString());
        }

        if (userResponse.get("UserStatus") != null) {
            attributes.put("UserStatus", userResponse.get("UserStatus").toString());
        }

        if (userResponse.get("Username") != null) {
            // Stored under a lower-case "username", unlike the server's "Username" key.
            attributes.put("username", userResponse.get("Username").toString());
        }

        return attributes;
    }

    /**
     * Generates a user object from the response of a new user add from cognito.
     * @param userResponse The raw response object the server gives back when successfully adding a
     *                     user through a lambda expression.
     * @return the newly populated instance of a user object.
     */
    public User generateUserPostUserAdd(Map<String, Object> userResponse) {
        Map<String, String> attributes = generateAttributesWithUser(userResponse);
        User user = new User();

        // Unit tests fill the user locally; otherwise the platform login utils do it.
        if (MentalRep.IS_UNIT_TEST) {
            DesktopPopulateUserWithPayload(user, attributes);
        } else {
            MentalRep.context.getLoginUtils().populateUserWithPayload(user, attributes);
        }

        return user;
    }

    /**
     * This method populates the user's fields based on the attribute map that is sent back from cognito upon success.
     *
     * @param attributes Is the list of attributes that the user has.
     */
    private void DesktopPopulateUserWithPayload(User user, Map<String, String> attributes) {
        /**Define user general attributes*/
        user.setEmail(attributes.get("email"));
        user.setTeamId(attributes.get("given_name"));
        user.setFirstName(attributes.get("name"));
        user.setLastName(attributes.get("family_name"));
        user.setSide(attributes.get("custom:side"));
        user.setUsername(attributes.get("cognito:username"));
        // Throws if "custom:role" is missing or not numeric.
        user.setRole(Integer.parseInt(attributes.get("custom:role")));
        user.setPosition(attributes.get("custom:position"));
        user.setDeviceARN(attributes.get("custom:deviceARN"));
        user.setStatus(attributes.get("UserStatus"));

        /**Attempt to fetch the positional group value*/
        String positionalGroupsJSON = attributes.get("custom:position_group");

        if (Utils.nonNull(positionalGroupsJSON)) {
            ArrayList2<String> groups = Utils.fromJson(ArrayList2.class, positionalGroupsJSON);
            final ArrayList2<PositionalGroup> positionalGroups = new ArrayList2<>();

            if (Utils.nonNull(groups)) {
                for (String group : groups) {
                    try {
                        if (Utils.nonNull(group)) {
                            // Unknown group names are logged and skipped, so one bad entry does
                            // not drop the rest.
                            positionalGroups.add(PositionalGroup.valueOf(group));
                        }
                    } catch (Exception e) {
                        MentalRep.log(e);
                    }
                }
            }

            user.setGroup(positionalGroups);
        }

        /**Fetch the user's permissions*/
        String permissions = attributes.get("custom:permissions");
        if (Utils.nonNull(permissions)) {
            user.setPermissions(Utils.fromJson(HashMap2.class, permissions));
        }

        /**fetch the phone number from the account*/
        String phoneNumber = attributes.get("phone_number");


        if (Utils.nonNull(phoneNumber)) {
            // Strips everything except digits and dots, so "+1 (555) 123-4567" becomes
            // "15551234567".
            phoneNumber = phoneNumber.replaceAll("[^\\d.]", "");
            user.setPhoneNumber(Long.parseLong(phoneNumber));
        }

        /**fetch the user jersey number*/
        String jerseyNumberString = attributes.get("custom:jersey_number");

        if (Utils.nonNull(jerseyNumberString)) {
            jerseyNumberString = jerseyNumberString.replaceAll("[^\\d.]", "");
            Integer number = Utils.fromJson(Integer.class, jerseyNumberString);
            // Clamped to 0–99, so "123" becomes 99. An input left empty after stripping may
            // produce a null number, which fails when clamped.
            number = MathUtils.clamp(number, 0, 99);
            user.setJerseyNumber(number);
        }

        /**fetch the users birthhdate*/
        String DOB = attributes.get("birthdate");
        if (Utils.nonNull(DOB)) {
            user.setBirthdate(Utils.fromJson(Date.class, DOB));
        }

        /**Check for the user enabled attribute*/
        String enabled = attributes.get("Enabled");
        if (StringUtils.isNotBlank(enabled)) {
            user.setActive(Utils.fromJson(Boolean.class, enabled));
        } else {
            // A missing or blank "Enabled" value means the user is treated as active.
            user.setActive(true);
        }

        /**Fetch the users email verification status*/
        user.setEmailVerified(User.VerificationStatus.parseStatus(attributes.get("email_verified")));

        /**Fetch the users phone number verification status*/
        user.setPhoneVerified(User.VerificationStatus.parseStatus(attributes.get("phone_verified")));
    }

    /**
     * generate an identity object from the result of cognito's getUser method
     *
     * @return The identity object
     */
    public Identity generateIdentityFromGetUser(LinkedHashMap<String, Object> response) {
        Identity identity = new Identity();
        ArrayList<LinkedHashMap> attributesArr = (ArrayList<LinkedHashMap>) response.get("UserAttributes");
        Map<String, String> attributes = new HashMap<>();

        // Unlike generateAttributesWithUser, there is no fallback key here, so the response must
        // contain "UserAttributes".
        for (LinkedHashMap map : attributesArr) {
            attributes.put((String) map.get("Name"), (String) map.get("Value"));
        }

        if (response.get("Enabled") != null) {
            attributes.put("Enabled", response.get("Enabled").toString());
        }

        if (response.get("UserStatus") != null) {
            attributes.put("UserStatus", response.get("UserStatus").toString());
        }

        if (response.get("Username") != null) {
            attributes.put("username", response.get("Username").toString());
        }

        MentalRep.context.getLoginUtils().populateUserWithPayload(identity, attributes);
        return identity;
    }

    //endregion

}
