/*
 * Turns Cognito login data into app objects on Android. It copies tokens from a Cognito response
 * onto an Identity, and decodes the payload of a dot-separated JWT into a map of claims. It then
 * copies those claims onto a User, parsing numbers, JSON arrays and objects, dates and booleans
 * along the way.
 */
package com.raltanix.android.network;

import android.util.Base64;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.NativeLoginUtils;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.tutor.User;
import com.raltanix.utils.Utils;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AndroidLoginUtils implements NativeLoginUtils {
    @Override
    public void setCredentials(Identity identity, CognitoResponse<Map<String, String>> response) {
        // The id token fills the first three arguments and the access key fills the last two, so
        // the order must match the parameter order of setCredintials.
        identity.setCredintials(
                response.getIdTokenJWT(),
                response.getIdTokenJWT(),
                response.getIdTokenJWT(),
                response.androidGetExpiration(),
                response.getRefreshTokenJWT(),
                response.getAccessKeyJWT(),
                response.getAccessKeyJWT() );
    }

    @Override
    public void populateUserWithPayload(User user, Map<String, String> map) {
        user.setEmail(map.get("email"));
        user.setTeamId(map.get("given_name"));
        user.setFirstName(map.get("name"));
        user.setLastName(map.get("family_name"));
        user.setSide(map.get("custom:side"));
        user.setUsername(map.get("cognito:username"));
        // Integer.parseInt throws if custom:role is absent or not numeric, so this claim must be
        // present for the rest of the user to be filled.
        user.setRole(Integer.parseInt(map.get("custom:role")));
        user.setPosition(map.get("custom:position"));
        user.setStatus(map.get("UserStatus"));

        user.setDeviceARN(map.get("custom:deviceARN"));

        // A plain username claim overrides the cognito:username value set above; if neither is
        // present, the earlier value stays.
        if (Utils.nonNull(map.get("username"))){
            user.setUsername(map.get("username"));
        }
        else if (Utils.nonNull(map.get("cognito:username"))){
            user.setUsername(map.get("cognito:username"));
        }
        String pg = map.get("custom:position_group");
        if (Utils.nonNull(pg)) {
            // The claim is a JSON array of PositionalGroup constant names. A name that valueOf
            // rejects is logged and skipped, so the remaining names still load.
            ArrayList2<String> arr = Utils.fromJson(ArrayList2.class, pg);
            ArrayList2<PositionalGroup> positionalGroups = new ArrayList2<>();
            if (Utils.nonNull(arr)) {
                for (String s : arr) {
                    try {
                        if (Utils.nonNull(s)) {
                            positionalGroups.add(PositionalGroup.valueOf(s));
                        }
                    } catch (Exception e) {
                        MentalRep.log(e);
                    }
                }

            }
            // The group is replaced even when the array fails to parse, which leaves the user with
            // an empty list.
            user.setGroup(positionalGroups);
        }

        String permissionsJSON = map.get("custom:permissions");

        if(Utils.nonNull(permissionsJSON)){
            user.setPermissions( Utils.fromJson(HashMap2.class,permissionsJSON) );
        }

        String phoneNumber = map.get("phone_number");


        if (Utils.nonNull(phoneNumber)) {
            // Every character except digits and dots is stripped first, so "+1 (555) 010-2000"
            // becomes 15550102000.
            user.setPhoneNumber(Long.parseLong(phoneNumber.replaceAll("[^\\d.]", "")));
        }

        String jersey = map.get("custom:jersey_number");
        if (Utils.nonNull(jersey)) {
            jersey = jersey.replaceAll("[^\\d.]","");
            // The stripped digits are read as a JSON integer and clamped to 0..99, so "#123"
            // becomes 99.
            int jnum = MathUtils.clamp(Utils.fromJson(Integer.class, jersey ), 0,99 );
            user.setJerseyNumber(jnum);
        }

        String birthdate = map.get("birthdate");
        if (Utils.nonNull(birthdate)) {
            user.setBirthdate(Utils.fromJson(Date.class, birthdate));
        }
        String enabled = map.get("Enabled");
        // not all users have this field, so if it is blank we assume the user is active
        if (StringUtils.isNotBlank(enabled)) {
            user.setActive(Utils.fromJson(Boolean.class, enabled));
        } else {
            user.setActive(true);
        }
        user.setEmailVerified(User.VerificationStatus.parseStatus(map.get("email_verified")));
        user.setPhoneVerified(User.VerificationStatus.parseStatus(map.get("phone_verified")));
    }

    @Override
    public Map<String, String> processJWTToken(String JWTToken) {
        //split the token from the '.'
        String[] splitedToken = JWTToken.split("\\.");

        String header = splitedToken[0];
        String body = splitedToken[1];
        String signature = splitedToken[2];
        new String( Base64.decode(header,Base64.URL_SAFE) );
        // The body is URL-safe Base64 JSON and is parsed into a map of claims.
        String bodyStr = new String(Base64.decode(body,Base64.URL_SAFE));
        return Utils.fromJson(Map.class, bodyStr);
    }

}
