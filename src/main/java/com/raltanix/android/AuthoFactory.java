/*
 * Obtains and renews AWS session credentials from Cognito identities and STS web-identity role
 * assumption. getIdentityId must run first, since it creates the Cognito client used by
 * GetOpenIdToken and AssumeAuthoRole; it reuses an identity ID saved in preferences or requests
 * and saves a new one. Unauthenticated sessions come from AssumeUnauthoRole with an OpenID token.
 * Authenticated ones come from AssumeAuthoRole, which gets Cognito credentials and exchanges them
 * for a role session. The last token and credentials stay in fields so refresh can repeat
 * whichever path was taken, and clear drops them.
 */
package com.raltanix.android;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentity;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.cognitoidentity.model.GetCredentialsForIdentityRequest;
import com.amazonaws.services.cognitoidentity.model.GetCredentialsForIdentityResult;
import com.amazonaws.services.cognitoidentity.model.GetOpenIdTokenRequest;
import com.amazonaws.services.cognitoidentity.model.GetOpenIdTokenResult;
import com.amazonaws.services.securitytoken.AWSSecurityTokenService;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityRequest;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityResult;
import com.amazonaws.services.securitytoken.model.Credentials;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.netUtils.CredentialsExpiredException;
import com.raltanix.netUtils.ExpBackOffHandler;
import com.raltanix.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class AuthoFactory {
	/**
	 * Last credentials handed out; on the authenticated path refresh uses them to sign the next
	 * STS call.
	 */
	private AWSSessionCredentials currentCreds;
	private static final String tag = "AuthoFactory";
	/**
	 * Set by AssumeAuthoRole and reused by getCreds as the web identity token on every
	 * authenticated renewal.
	 */
	private String openIDToken;
	/**
	 * Non-null marks the unauthenticated path for refresh; AssumeAuthoRole and clear reset it.
	 */
	private String unauthIdToken;
	
	/**
	 * Static, so setTokenDuration changes it for every instance; it applies only to the
	 * authenticated role session, while the unauthenticated one always asks for 3600 seconds.
	 */
	private static int TOKEN_DURATION = 900; // Seconds
    /**
     * Null until the first role assumption; getExpirationDate then assumes one day from now.
     */
    private Date sessionCredentialsExpiration = null;
	private AmazonCognitoIdentity identityClient;

    public enum cacheType {
        AUTHO_ID_ANONYMOUS,
        AUTHO_ID_ACTUAL,
        USER_NAME
    }

    public AuthoFactory() {

    }


	public String getIdentityId() {
        String identityId = MentalRep.getPrefs().getSystemIdentityID();
    	// A new client is created on every call, whether or not the ID is already stored.
    	identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
        if(Utils.isNull(identityId)) {
            O.r(tag, "Requesting new system identity ID from Cognito");
            CognitoResponse<String> resp = MentalRep.context.getNativeCognitoInf().getNewIdentityId();
            // On a failed response nothing is saved and the missing stored ID is returned
            // unchanged.
            if(resp.getStatus()) {
                identityId = resp.getOutput();
                MentalRep.getPrefs().setSystemIdentityID(identityId);
                O.r(tag, "System identity ID saved");
            }
        } else {
            O.r(tag, "Retrieved system identity ID from preferences");
        }
        return identityId;
	}

    public String GetOpenIdToken(final String identityId) {
        final AtomicReference<GetOpenIdTokenResult> result = new AtomicReference<GetOpenIdTokenResult>();
        ExpBackOffHandler eboh = new ExpBackOffHandler(10000,4) {

            @Override
            public void action() throws Exception {
                GetOpenIdTokenRequest getOpenIdTokenRequest = new GetOpenIdTokenRequest();
                getOpenIdTokenRequest.setIdentityId(identityId);
                // Needs identityClient from an earlier getIdentityId call.
                GetOpenIdTokenResult res = identityClient.getOpenIdToken(getOpenIdTokenRequest);
                result.set(res);
            }
        };
        try {
            eboh.tryAction();
        } catch (Exception e) {
            // Failures from the back-off handler reach the caller as an unchecked RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        }
        return result.get().getToken();
    }

    /**
     * Records the expiration and keeps the token, so refresh can repeat this same exchange; the
     * returned session is also kept as currentCreds.
     */
    public AWSSessionCredentials AssumeUnauthoRole(String idToken) {
        AWSSecurityTokenService stsClient = new AWSSecurityTokenServiceClient(new AnonymousAWSCredentials());

        String roleName = "arn:aws:iam::000000000000:role/Cognito_MentalRepUnauth_Role";
        AssumeRoleWithWebIdentityRequest assumeRoleWithWebIdentityRequest = new AssumeRoleWithWebIdentityRequest();
        assumeRoleWithWebIdentityRequest.setDurationSeconds(3600);
        assumeRoleWithWebIdentityRequest.setRoleArn(roleName);
        assumeRoleWithWebIdentityRequest.setWebIdentityToken(idToken);
        assumeRoleWithWebIdentityRequest.setRoleSessionName("MentalRep_Desktop_Session");
        AssumeRoleWithWebIdentityResult assumeRoleWithWebIdentityResult = stsClient.assumeRoleWithWebIdentity(assumeRoleWithWebIdentityRequest);
        Credentials credentials = assumeRoleWithWebIdentityResult.getCredentials();
        AWSSessionCredentials sCreds = new BasicSessionCredentials(credentials.getAccessKeyId(),
                credentials.getSecretAccessKey(),
                credentials.getSessionToken());
        this.sessionCredentialsExpiration = credentials.getExpiration();
        unauthIdToken = idToken;
        return  this.currentCreds = sCreds;
    }

	public AWSSessionCredentials AssumeAuthoRole(String identityId, String IDToken) {
		 // Create login map
		Map<String, String> customLogins = new HashMap<String, String>();
		openIDToken = IDToken;
		// Clearing the unauthenticated token moves refresh onto the authenticated path.
		unauthIdToken = null;
		customLogins.put("cognito-identity.amazonaws.com", IDToken);
		// Create request
        GetCredentialsForIdentityRequest credentialsForIdentityRequest = new GetCredentialsForIdentityRequest();
        credentialsForIdentityRequest.withIdentityId(identityId).withLogins(customLogins);

        // Get credentials from Cognito
        GetCredentialsForIdentityResult credentialsForIdentityResult = identityClient.getCredentialsForIdentity(credentialsForIdentityRequest);
        com.amazonaws.services.cognitoidentity.model.Credentials credentials = credentialsForIdentityResult.getCredentials();

        // Create a BasicSessionCredentials object that contains the credentials you just retrieved.
        AWSSessionCredentials sessionCredentials = new BasicSessionCredentials(credentials.getAccessKeyId(),
                credentials.getSecretKey(),
                credentials.getSessionToken());
        // The Cognito credentials only sign the STS call in getCreds; what is stored and returned
        // is the role session lasting TOKEN_DURATION seconds.
        return currentCreds = getCreds(sessionCredentials);
	}
	
	/**
	 * Does not store its result itself; each caller assigns it to currentCreds.
	 */
	private AWSSessionCredentials getCreds(AWSCredentials creds) {
		AWSSecurityTokenService sts = new AWSSecurityTokenServiceClient(creds);
    	AssumeRoleWithWebIdentityRequest assumeRoleWebIDReq = new AssumeRoleWithWebIdentityRequest();
    	assumeRoleWebIDReq.setDurationSeconds(TOKEN_DURATION); 
    	assumeRoleWebIDReq.setRoleArn("arn:aws:iam::000000000000:role/Cognito_MentalRepAuth_Role"); 
    	assumeRoleWebIDReq.setWebIdentityToken(openIDToken);
    	assumeRoleWebIDReq.setRoleSessionName("MentalRep_Desktop_Session");
    	AssumeRoleWithWebIdentityResult assumeRoleWithWebIdentityResult = sts.assumeRoleWithWebIdentity(assumeRoleWebIDReq);
    	Credentials cred = assumeRoleWithWebIdentityResult.getCredentials();
    	AWSSessionCredentials assumedSessionCredentials = new BasicSessionCredentials(cred.getAccessKeyId(), 
    			cred.getSecretAccessKey(), 
    			cred.getSessionToken());
    	this.sessionCredentialsExpiration = cred.getExpiration();
		return assumedSessionCredentials;
	}
	
	/**
	 * Renews only while the recorded expiration is still ahead: credentials due in five minutes
	 * are renewed, ones that ran out a minute ago throw CredentialsExpiredException. With no
	 * expiration recorded, the assumed one-day date lets renewal go ahead.
	 */
	public AWSSessionCredentials refresh() throws CredentialsExpiredException {
        // If expiration is after the current timestamp then renew
        if(getExpirationDate().after(new Date())) {
            O.r(tag, "Refreshing security credentials");
            if(Utils.nonNull(unauthIdToken)) {
                return AssumeUnauthoRole(unauthIdToken);
            }
            // Authenticated path: the current session signs the STS call, which reuses the stored
            // openIDToken.
            return currentCreds = getCreds(currentCreds);
        } else {
            O.r(tag, "Security credentials expired");
            throw new CredentialsExpiredException();
        }
	}
	
	/**
	 * The recorded expiration is kept, so getExpirationDate still reports it after clearing.
	 */
	public void clear() {
		if(Utils.nonNull(identityClient)) {
			identityClient.shutdown();
		}
		openIDToken = null;
		unauthIdToken = null;
		currentCreds = null;
	}

    public Date getExpirationDate() {
        if(sessionCredentialsExpiration != null) {
            // Returns a copy, so callers cannot change the stored expiration through the result.
            return new Date(sessionCredentialsExpiration.getTime());
        }

        // No expiration known yet: assume one day from now
        Date expirationDate = new Date(System.currentTimeMillis() +
                TimeUnit.DAYS.toMillis(1));

        return expirationDate;
    }

    public long getExpirationTime() {
        // Unlike getExpirationDate, throws NullPointerException when no expiration has been
        // recorded yet.
        return this.sessionCredentialsExpiration.getTime();
    }

	public void setExpirationTime(Date time) {
		sessionCredentialsExpiration = time;
	}

	public int getTokenDuration() {
		return TOKEN_DURATION;
	}

    public void setTokenDuration(int duration) {
		TOKEN_DURATION = duration;
	}
}
