/*
 * Gives the desktop client its account-service calls. Sign-in and user status are forwarded to the
 * public Cognito messenger taken from MentalRep's gateways. Token refresh and new identity ids are
 * built here as nested request maps, POSTed through HttpURLConnectionWrapper to
 * URLS.PUBLIC_COGNITO, and the raw reply is wrapped in a CognitoResponse. Sign-out only clears the
 * refresh token held by Global.ion's identity, which is also the first place refreshToken looks.
 * The remaining account calls return null.
 */
package com.raltanix.netUtils;

import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.HttpURLConnectionWrapper;
import com.raltanix.apigateway.NativeCognitoService_API;
import com.raltanix.apigateway.UserStatus;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.urls.URLS;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class TestNativeInf implements NativeCognitoService_API
{
	// Instance Variables and Constructor
	//==========================================================================
	private final String baseURL = "https://api.service.example/prod";

	/**
	 * Both paths are built from baseURL when the object is constructed, so changing baseURL moves
	 * them together.
	 */
	private final String publicUtilsURL = baseURL + "/public/utilities-lambda";
	private final String publicCognitoURL = URLS.PUBLIC_COGNITO;
	private final String publicSQLURL = baseURL + "/public/sql-lambda";

	public TestNativeInf()
	{

	}

	/**
	 * Signs in through the backend's public authenticate call; the answer carries the desktop
	 * output (idToken, accessToken, refreshToken, expirationTime, payload as a JSON string).
	 */
	@Override
	public CognitoResponse<Map<String, String>> authenticate(String username, String password)
	{
		// The call actually made is the messenger's register, with a null third argument, and its
		// answer is returned as is.
		return MentalRep.getGateways().getPublicCognitoMessenger().register(username, password, null);
	}

	@Override
	public CognitoResponse<UserStatus> getUserStatus(String user)
	{
		return MentalRep.getGateways().getPublicCognitoMessenger().getUserStatus(user);
	}

	//==========================================================================
	/**
	 * Trades the signed-in identity's refresh token (else the one cached in the preferences) for
	 * new tokens. The answer has the same desktop output as authenticate.
	 * 
	 * @param username The user name or e-mail of the user.
	 */
	@Override
	public CognitoResponse<Map<String, String>> refreshToken(String username)
	{
		HashMap<String, Object> request = new HashMap<String, Object>();
		HashMap<String, Object> input = new HashMap<String, Object>();
		// The fields are nested under an input key, the same shape that getNewIdentityId sends,
		// and the method key names the operation.
		input.put("method", "refreshToken");
		input.put("alias", username);
		// Global.ion may be null, so the identity lookup is guarded. If the identity or its token
		// is missing, the refresh token stored in MentalRep's preferences is sent instead.
		Identity identity = Utils.nonNull(Global.ion) ? Global.ion.getIdentity() : null;
		input.put("refreshToken", Utils.nonNull(identity) && Utils.nonNull(identity.getRefreshToken())
				? identity.getRefreshToken() : MentalRep.getPrefs().getRefreshToken());
		request.put("input", input);
		// The empty string and false are passed unchanged to sendHTTPRequest, and its reply
		// becomes the CognitoResponse.
		return new CognitoResponse<Map<String, String>>(HttpURLConnectionWrapper.sendHTTPRequest(
				publicCognitoURL, "", request, "POST", false));
	}

	/**
	 * Signs out on this device: the identity's refresh token is dropped, so the session can no
	 * longer be resumed from it.
	 */
	@Override
	public CognitoResponse<Boolean> signOut()
	{
		if (Utils.nonNull(Global.ion) && Utils.nonNull(Global.ion.getIdentity()))
		{
			// No request is sent: only the in-memory identity changes, and the token held in
			// MentalRep's preferences is not touched here.
			Global.ion.getIdentity().setRefreshToken(null);
		}
		// The response wraps null, so sign-out gives callers no server result to read.
		return new CognitoResponse<Boolean>(null);
	}

	//==========================================================================
	/**
	 * Fetches a new string that can be used as the user identity's identity id.
	 * 
	 * @return New identity id.
	 */
	@SuppressWarnings("unused")
	@Override
	public CognitoResponse<String> getNewIdentityId()
	{
		HashMap<String, Object> request = new HashMap<String, Object>();
		HashMap<String, Object> input = new HashMap<String, Object>();
		input.put("method", "getNewIdentityId");
		// Only the method key is sent; the new id comes back inside the wrapped reply.
		request.put("input", input);
		return new CognitoResponse<String>(HttpURLConnectionWrapper.sendHTTPRequest(
				publicCognitoURL, "", request, "POST", false));
	}

	
	@Override
	public CognitoResponse<Map<String, String>> changePassword(String user, String oldPassword, String newPassword) 
	{
		// Returns null rather than a response, as do the account calls below, so callers must
		// check for null before reading.
		return null;
	}

	//==========================================================================
	@Override
	public CognitoResponse<Boolean> checkExistance(String user) 
	{
		return null;
	}

	//==========================================================================
	@Override
	public CognitoResponse<Map<String, String>> confirmForgotPassword(String user, String resetCode,
			String newPassword)
	{
		return null;
	}

	//==========================================================================
	@Override
	public CognitoResponse<Map<String, String>> confirmRegistration(String user, String confirmationCode)
	{
		return null;
	}

	//==========================================================================
	@Override
	public CognitoResponse<Map<String, String>> createDemoAccount(String user, Map<String, String> attributes)
	{
		return null;
	}

	//==========================================================================
	@Override
	public CognitoResponse<Map<String, String>> forgotPassword(String user)
	{
		return null;
	}

	//==========================================================================
	@SuppressWarnings("unused")
	@Override
	public CognitoResponse<Map<String, String>> register(String user, String password, String confirmPassword)
	{
		return null;
	}

	@Override
	public CognitoResponse<Map<String, String>> resendConfirmationCode(
			String userName)
	{
		return null;
	}

}
