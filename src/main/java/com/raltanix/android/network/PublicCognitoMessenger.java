/*
 * Signs users in and out of a Cognito user pool and runs its password-reset, password-change and
 * session-refresh flows, returning each outcome as a CognitoResponse. Every flow looks up a
 * CognitoUser from one shared pool and hands the SDK an anonymous handler; the handler writes
 * "status", "output", "message" and "exception" into a response object captured from the enclosing
 * method. The SDK calls used are the blocking variants, so the handlers have run before each
 * method returns its response. Sign-in and refresh both first check the version table and build
 * nested token maps, whose tokens are also cached through AuthenticationFunctions.
 * getNewIdentityId instead posts to a public HTTP endpoint.
 */
package com.raltanix.android.network;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.util.CognitoServiceConstants;
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.HttpURLConnectionWrapper;
import com.raltanix.apigateway.NativeCognitoService_API;
import com.raltanix.apigateway.UserStatus;
import com.raltanix.global.Global;
import com.raltanix.login.AuthenticationFunctions;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.Identity;
import com.raltanix.urls.URLS;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PublicCognitoMessenger implements NativeCognitoService_API {

    private final String baseURL                = "https://api.service.example/prod";
    private final String publicUtilsURL         = "https://api.service.example/prod/public/utilities-lambda";
    /**
     * Endpoint that getNewIdentityId posts its request to.
     */
    private final String publicCognitoURL       = URLS.PUBLIC_COGNITO;
    private final String publicSQLURL           = "https://api.service.example/prod/public/sql-lambda";

    /**
     * Reassigned by every method that touches the pool before it is used, so no method relies on a
     * user set by an earlier call; the last caller's user stays here.
     */
    CognitoUser cognitoUser;
    private CognitoUserPool userPool;
    private Context context;

    /**
     * Shared by both pool set-ups in the constructor, so any client settings apply whether or not
     * a custom endpoint is used.
     */
    ClientConfiguration clientConfiguration=new ClientConfiguration();
    String poolId = "YOUR_USER_POOL_ID";
    String clientId = "YOUR_CLIENT_ID";
    String clientSecret = null;
    // The user directory's address when a run points it at another server (the system property
    // mentalrep.cognito.url); unset, the SDK's own endpoint for the pool is used.
    private static final String userPoolURL = System.getProperty("mentalrep.cognito.url");

    public PublicCognitoMessenger(Context context){
        this.context = context;
       // With no override the pool builds its own client from clientConfiguration; with one it is
       // given a client aimed at the override address.
       userPool = userPoolURL == null ? new CognitoUserPool(this.context, this.poolId, this.clientId, this.clientSecret, this.clientConfiguration)
               : new CognitoUserPool(this.context, this.poolId, this.clientId, this.clientSecret, userPoolClient());
    }

    /**
     * Anonymous credentials are used because the pool is reached as an app client, not with signed
     * AWS credentials; the endpoint set here takes the place of the pool's regional address.
     */
    private AmazonCognitoIdentityProviderClient userPoolClient() {
        AmazonCognitoIdentityProviderClient client = new AmazonCognitoIdentityProviderClient(new AnonymousAWSCredentials(), clientConfiguration);
        client.setEndpoint(userPoolURL);
        return client;
    }

    /**
     * Runs sign-in, then a second user-details lookup, both against the same response object. On
     * success the output becomes the map from generateUserSessionMap; on any failure status is
     * false and output is null.
     */
    @Override
    public CognitoResponse<Map<String, String>> authenticate(String username, String password) {
        // Anonymous handlers can only capture effectively final locals, so this map carries the
        // session from the sign-in handler to the details handler.
        final Map<String, Object> holder = new HashMap<String, Object>();
        final CognitoResponse<Map<String, String>> result = new CognitoResponse(new HashMap<String, String>());

        //Refuse to log in while the installed version is outdated.
        if(!MentalRep.getVersionTableDAO().isUpdateNecessary(MentalRep.VERSION)){
            // Cognito is addressed by the name this lookup returns, not by the name the caller
            // typed; that resolved name is also written into the payload later.
            final String trueUserName = MentalRep.getGateways().getPublicCognitoMessenger().
                    getUserName(username).getOutput();
            // The user object must exist before the handlers run, because sign-in and the details
            // step below both go through this field.
            this.cognitoUser = userPool.getUser(trueUserName);
            //1. Attempt signon into cognito
            AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
                @Override
                public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                    // Kept for the details step, which needs the session but receives only the
                    // user details.
                    holder.put("userSession", userSession);
                    result.put("status", true);
                    result.put("output", userSession);
                    result.put("message","success");
                    result.put("exception", null);
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
                    DevLog.printError("GET AUTH DETAILS");
                    // Reached only if the SDK asks again for credentials; it uses the name the SDK
                    // passes in, together with the caller's password, and continues the flow on
                    // this thread.
                    AuthenticationDetails authenticationDetails = new AuthenticationDetails(username, password, null);
                    authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                    authenticationContinuation.continueTask();
                }

                @Override
                public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
                    // No continuation is resumed here, so the flow stops and result keeps whatever
                    // state it had, without a status from any handler.
                    DevLog.printError("MFA CODE"); DevLog.printError(result);
                }

                @Override
                public void authenticationChallenge(ChallengeContinuation challengeContinuation) {
                    // Like an MFA challenge, any other challenge is never answered.
                    DevLog.printError("CHALLENGE " + challengeContinuation.getChallengeName()); DevLog.printError(result);
                }

                @Override
                public void onFailure(Exception e) {
                    DevLog.printError("FAILURE");
                    result.put("status", false);
                    result.put("output", null);
                    result.put("message", "Incorrect username or password.");
                    result.put("exception", e);

                    // Matching is case-insensitive, so a service message such as "User is
                    // disabled." becomes "USER IS DISABLED." and gets the account-disabled text
                    // instead of the credentials message.
                    if (e.getMessage().toUpperCase().contains("DISABLED")) {
                            result.put("message", "Your account has been disabled. Please speak to your Coaching Staff or a representative of MentalRep for more details.");

                    }
                }
            };

            //2. Get rest of details.
            GetDetailsHandler getDetailsHandler = new  GetDetailsHandler() {
                @Override
                public void onSuccess(CognitoUserDetails cognitoUserDetails) {
                    // Status stays true from the sign-in handler; only the output is swapped from
                    // the raw session to the nested token map.
                    Map<String,Object> idTokenMap = generateUserSessionMap(trueUserName,(CognitoUserSession)holder.get("userSession"),cognitoUserDetails);
                    result.put("output",idTokenMap);
                }

                @Override
                public void onFailure(Exception e) {
                    // A details failure turns the whole sign-in into a failure even though the
                    // sign-in itself succeeded.
                    result.put("status", false);
                    result.put("output", null);
                    result.put("message", "Error getting user information. Please try again.");
                    result.put("exception", e);
                }
            };


            // Built from the resolved name, not the typed one, so the SDK signs in the same user
            // that the field above holds.
            AuthenticationDetails authenticationDetails = new AuthenticationDetails(trueUserName, password, null);
            // A directory at another address keeps no SRP verifiers, so it is sent the password
            // (Cognito's USER_PASSWORD_AUTH flow) instead of SRP proof of it.
            if(userPoolURL != null) authenticationDetails.setAuthenticationType(CognitoServiceConstants.CHLG_TYPE_USER_PASSWORD);
            // Not run in the background: the handler is called on this thread by run().
            this.cognitoUser.initiateUserAuthentication(authenticationDetails, authenticationHandler, false).run();
            // The details step is skipped unless a sign-in handler set a true status, which keeps
            // the session lookup in holder from being read while it is missing.
            if(result.getStatus()){
                this.cognitoUser.getDetails(getDetailsHandler);
            }
        }
        else{
            // Nothing is sent to Cognito in this branch; the caller receives only the status and
            // message.
            result.setStatus(false);
            result.setMessage("Update necessary to run MentalRep. Please update then try again.");
        }

        return result;

    }

    /**
     * Starts a reset that has Cognito send a code to the user; on success the output holds a fixed
     * text rather than delivery details.
     */
    @Override
    public CognitoResponse<Map<String, String>> forgotPassword(String username) {
        CognitoResponse<Map<String, String>> result = new CognitoResponse<Map<String, String>>(new HashMap<String, String>());

        ForgotPasswordHandler handler = new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                result.put("status",true);
                result.put("output", "Successfully sent to email");
                result.put("message","success");
                result.put("exception",null);
            }

            @Override
            public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
                // A reset code being requested counts as success, because the code is entered
                // later through confirmForgotPassword, not through this continuation.
                onSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                result.put("status",false);
                result.put("output",e);
                result.put("message","error");
                result.put("exception",e);
            }
        };

        this.cognitoUser = userPool.getUser(username);
        // Blocking call, so the handler has set the response before it is returned below.
        this.cognitoUser.forgotPassword(handler);

        return result;
    }

    /**
     * Changes the password of the named user; the SDK needs that user to hold a valid signed-in
     * session, otherwise onFailure receives the error.
     */
    @Override
    public CognitoResponse<Map<String, String>> changePassword(String username, String oldPassword, String newPassword) {
        CognitoResponse<Map<String, String>> result = new CognitoResponse<Map<String, String>>(new HashMap<String, String>());

        GenericHandler changePasswordHandler = new GenericHandler() {
            @Override
            public void onSuccess() {
                result.put("status",true);
                result.put("output","success");
                result.put("exception",null);
                result.put("message","success");
            }

            @Override
            public void onFailure(Exception exception) {
                result.put("status",false);
                result.put("output", null);
                result.put("exception",exception);
                result.put("message","error");
            }
        };

            this.cognitoUser = userPool.getUser(username);
            // Blocking call; the handler fills result before this method returns it.
            this.cognitoUser.changePassword(oldPassword, newPassword, changePasswordHandler);

        return result;
    }

    //Last step in forgot password workflow
    @Override
    public CognitoResponse<Map<String, String>> confirmForgotPassword(String username, String verificationCode, String newPassword) {
        // Finishes a reset begun by forgotPassword, using the emailed code and the new password.
        this.cognitoUser = userPool.getUser(username);
        CognitoResponse<Map<String, String>> result = new CognitoResponse<Map<String, String>>(new HashMap<String, String>());

        ForgotPasswordHandler handler = new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                    result.put("status",true);
                    result.put("exception",null);
                    result.put("output", "success");
                    result.put("message", "success");
            }

            // Not used in this step, since the code is already supplied to confirmPassword.
            @Override
            public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
            }

            @Override
            public void onFailure(Exception e) {
                result.put("status",false);
                result.put("exception",e);
                result.put("output",null);
                result.put("message","error");
            }
        };

        // Blocking call that runs one of the handler's callbacks before the response is returned.
        this.cognitoUser.confirmPassword(verificationCode, newPassword, handler);
        return result;
    }


    @Override
    public CognitoResponse<Map<String, String>> confirmRegistration(String username, String verificationCode) {
        this.cognitoUser = userPool.getUser(username);
        return new CognitoResponse<Map<String, String>>(new HashMap<String, String>());
    }

    //Refreshes the cognito session of the given user
    @Override
    public CognitoResponse<Map<String, String>> refreshToken(String username) {
        // Produces the same three-part session map as sign-in, but from the SDK's cached tokens,
        // with exp added to the ID token and its payload decoded from the JWT.
        final CognitoResponse<Map<String, String>> result = new CognitoResponse(new HashMap<String, String>());
        //Refuse to refresh while the installed version is outdated.
        if(!MentalRep.getVersionTableDAO().isUpdateNecessary(MentalRep.VERSION)){
            // Resolved the same way as in authenticate, so the cached session that is looked up
            // belongs to the same pool user.
            String trueUserName = MentalRep.getGateways().getPublicCognitoMessenger().
                    getUserName(username).getOutput();
            this.cognitoUser = userPool.getUser(trueUserName);
            AuthenticationHandler authenticationHandler = new AuthenticationHandler() {

                @Override
                public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                    Map<String,Object> sessionData = new HashMap<String,Object>();
                    Map<String,Object> idTokenData = new HashMap<String,Object>();
                    Map<String,Object> refreshTokenData = new HashMap<String,Object>();
                    Map<String,Object> accessTokenData = new HashMap<String,Object>();

                    // Without an ID token no session map is built; the output is an empty map, not
                    // null, and the message tells the user to sign in again.
                    if(Utils.isNull(userSession.getIdToken())){
                        result.put("status",false);
                        result.put("output",sessionData);
                        result.put("message","Error logging in. Please login with your username and password.");
                        result.put("exception", null);
                    }
                    else{
                        String idToken = userSession.getIdToken().getJWTToken();
                        String accessToken = "";
                        String refreshToken = "";

                        // When the session lacks an access token JWT, the copy saved in
                        // preferences is used instead.
                        if(Utils.isNull(userSession.getAccessToken().getJWTToken())){
                            accessToken = MentalRep.getPrefs().getAccessToken();
                        }
                        else{
                            accessToken = userSession.getAccessToken().getJWTToken();
                        }

                        // The refresh token falls back the same way; the session may omit it after
                        // a refresh.
                        if(Utils.isNull(userSession.getRefreshToken().getToken())){
                            refreshToken = MentalRep.getPrefs().getRefreshToken();
                        }
                        else{
                            refreshToken = userSession.getRefreshToken().getToken();
                        }

                        // The three tokens are cached in the order refresh, access, ID, which is
                        // the parameter order of cacheCognitoTokens.
                        AuthenticationFunctions.cacheCognitoTokens(refreshToken,accessToken,idToken);

                        //CREATE SESSION DATA
                        idTokenData.put("jwtToken",idToken);
                        idTokenData.put("exp",userSession.getIdToken().getExpiration().getTime());
                        // The payload is decoded from the JWT here, while the sign-in path builds
                        // it from the user's attributes.
                        idTokenData.put("payload", Utils.parseJWTToken(userSession.getIdToken().getJWTToken()));
                        refreshTokenData.put("token",refreshToken);
                        accessTokenData.put("jwtToken",accessToken);
                        // The expiry is read from the session's access token even when the JWT
                        // came from preferences.
                        accessTokenData.put("exp",userSession.getAccessToken().getExpiration().getTime());

                        sessionData.put("refreshToken",refreshTokenData);
                        sessionData.put("accessToken",accessTokenData);
                        sessionData.put("idToken",idTokenData);

                        result.put("status",true);
                        result.put("output", sessionData);
                        result.put("message","success");
                        result.put("exception",null);
                    }
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
                    DevLog.printError("GET AUTH DETAILS");
                    // getSession asks for credentials only when no usable cached session exists;
                    // this handler never continues the flow, so the refresh ends as a failure and
                    // a full sign-in is needed.
                    result.put("status",false);
                    result.put("output",null);
                    result.put("message","Failure refreshing token.");
                    result.put("exception",null);
                }

                @Override
                public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
                    // Challenges are left unanswered, so the response keeps its starting state.
                    DevLog.printError("MFA CODE");
                }

                @Override
                public void authenticationChallenge(ChallengeContinuation challengeContinuation) {
                    DevLog.printError("CHALLENGE " + challengeContinuation.getChallengeName());
                }

                @Override
                public void onFailure(Exception e) {
                    DevLog.printError("FAILURE"); MentalRep.log(e);
                    result.put("status",false);
                    result.put("output",null);
                    result.put("message","Failure refreshing user session.");
                    result.put("exception",e);
                    // Same case-insensitive check as in authenticate, giving the account-disabled
                    // text for a disabled user.
                    if (e.getMessage().toUpperCase().contains("DISABLED")) {
                        result.put("message", "Your account has been disabled. Please speak to your Coaching Staff or a representative of MentalRep for more details.");
                    }
                }
            };
            // Blocking call; one of the handler's callbacks runs before the response below is
            // returned.
            this.cognitoUser.getSession(authenticationHandler);
        }
        else{
            result.setStatus(false);
            result.setMessage("Update necessary to run MentalRep. Please update then try again.");
        }

        return result;
    }

    /**
     * Builds the sign-in output: accessToken with jwtToken and exp, refreshToken with token, and
     * idToken with jwtToken and a payload. The ID token entry has no exp, unlike the map from
     * refreshToken.
     */
    public Map<String,Object> generateUserSessionMap(String username, CognitoUserSession userSession, CognitoUserDetails userDetails){
        Map<String,Object> result = new HashMap<String,Object>();
        CognitoAccessToken accessToken = userSession.getAccessToken();
        CognitoIdToken idToken = userSession.getIdToken();
        CognitoRefreshToken refreshToken = userSession.getRefreshToken();
        Map<String,Object> tempMap1 = new HashMap<String,Object>();
        Map<String,Object> tempMap2 = new HashMap<String,Object>();
        Map<String,Object> tempMap3 = new HashMap<String,Object>();
        Map<String,String> tempMap4;

            // Caches the new tokens as a side effect, so after a sign-in the stored tokens match
            // the map returned.
            AuthenticationFunctions.cacheCognitoTokens(refreshToken.getToken(), accessToken.getJWTToken(), idToken.getJWTToken());

            tempMap1.put("jwtToken", accessToken.getJWTToken());
            tempMap1.put("exp", accessToken.getExpiration().getTime());

            tempMap2.put("token", refreshToken.getToken());

            tempMap3.put("jwtToken", idToken.getJWTToken());
            // The payload is the user's attribute map rather than a decoded token.
            tempMap4 = userDetails.getAttributes().getAttributes();
            // Adds the resolved pool name under the key an ID token payload uses for the user
            // name, so readers of the payload find it in the same place as in decoded tokens.
            tempMap4.put("cognito:username",username);
            tempMap3.put("payload", tempMap4);

            result.put("idToken", tempMap3);
            result.put("refreshToken", tempMap2);
            result.put("accessToken", tempMap1);

        return result;
    }

    @Override
    public CognitoResponse<Boolean> signOut() {
        // The user to sign out comes from the app-wide identity, not from a parameter, so there is
        // nothing to sign out while Global.ion or its identity is null.
        Identity id = null;
        if(Utils.nonNull(Global.ion)) { id = Global.ion.getIdentity();}

        // The response starts with a null output; each branch below sets it to true or false.
        CognitoResponse<Boolean> result = new CognitoResponse<Boolean>(null);
        if(Utils.nonNull(id)) {
            String username = id.getUsername();
            this.cognitoUser = userPool.getUser(username);

            try {
                // The SDK's signOut clears the tokens it cached on the device for this user; any
                // exception it throws becomes a failed response carrying that exception's message.
                cognitoUser.signOut();
                result.setOutput(true);
                result.setStatus(true);
            }
            catch(Exception e){
                result.setOutput(false);
                result.setStatus(false);
                result.setException(e);
                result.setMessage(e.getMessage());
            }
        }
        else{
            // Reached when there is no identity, so no Cognito call is made.
            result.setOutput(false);
            result.setStatus(false);
            result.setMessage("Unable to signout user.");
        }

        return result;
    }

    @Override
    public CognitoResponse<Boolean> checkExistance(String username) {
        return null;
    }

    @Override
    public CognitoResponse<Map<String, String>> register(String name, String username, String password) {
        return null;
    }

    @Override
    public CognitoResponse resendConfirmationCode(String username) {
        return null;
    }

    @Override
    public CognitoResponse<Map<String, String>> createDemoAccount(String id, Map<String, String> map) {
        return null;
    }

    @Override
    public CognitoResponse<UserStatus> getUserStatus(String username) {
        return null;
    }

    //Requests a new identity id from the public cognito lambda
    @Override
    public CognitoResponse <String> getNewIdentityId(){

        // The request body is {"input": {"method": "getNewIdentityId"}}, which names the operation
        // for the public endpoint.
        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String,Object> input = new HashMap<String,Object>();
        input.put("method","getNewIdentityId");
        params.put("input",input);

        String requestMethod = "POST";
        String apiLoc = publicCognitoURL;
        String data = "";

        // The raw HTTP result is wrapped unchanged in a CognitoResponse, so its status and content
        // are whatever sendHTTPRequest returned for this POST.
        return new CognitoResponse<>(HttpURLConnectionWrapper.sendHTTPRequest( apiLoc, data, params, requestMethod, false));
    }

}
