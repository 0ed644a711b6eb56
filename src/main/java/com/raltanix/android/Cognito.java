/*
 * Holds session credentials for a Cognito identity: the constructor puts the OpenID token under
 * the Cognito identity provider key and builds a GetCredentialsForIdentityRequest for that
 * identity, and getBasicSessionCreds returns the sessionCredentials field as it stands.
 */
package com.raltanix.android;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.cognitoidentity.model.GetCredentialsForIdentityRequest;

import java.util.HashMap;
import java.util.Map;

public class Cognito {
	private BasicSessionCredentials sessionCredentials;
	
	public Cognito(String identityId,String openIdToken) {		     
		 // Create login map
        Map<String, String> customLogins = new HashMap<String, String>();
        customLogins.put("cognito-identity.amazonaws.com", openIdToken);
        // Create request
        GetCredentialsForIdentityRequest credentialsForIdentityRequest = new GetCredentialsForIdentityRequest();
        credentialsForIdentityRequest.withIdentityId(identityId).withLogins(customLogins);
	}
	
	public BasicSessionCredentials getBasicSessionCreds() {
		return sessionCredentials;
	}
}
