package com.raltanix.apigateway;

import com.raltanix.urls.URLS;

import java.util.Map;

/**
 * Posts request maps to the backend endpoints named in URLS. One instance is shared by every
 * messenger (see Gateways), so the token set here authorizes all private calls.
 */
public class ServerMessengers {

	/**
	 * The id token sent as the Authorization header on private calls; blank while signed out.
	 */
	private volatile String token = "";

	public ServerMessengers() {
	}

	/**
	 * Volatile so a token set on one thread is sent by calls made on any other.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	/**
	 * The response is a raw Map; the private endpoints get the token.
	 */
	public Map invokePrivateSQL(Map<?, ?> input, String requestMethod) {
		return send(URLS.PRIVATE_SQL, input, requestMethod, true);
	}

	/**
	 * The public endpoints are sent with isAuthRequired false.
	 */
	public Map invokePublicSQL(Map<?, ?> input, String requestMethod) {
		return send(URLS.PUBLIC_SQL, input, requestMethod, false);
	}

	public Map invokePublicCognito(Map<?, ?> input, String requestMethod) {
		return send(URLS.PUBLIC_COGNITO, input, requestMethod, false);
	}

	public Map invokePrivateCognito(Map<?, ?> input, String requestMethod) {
		return send(URLS.PRIVATE_COGNITO, input, requestMethod, true);
	}

	public Map invokePublicUtilities(Map<?, ?> input, String requestMethod) {
		return send(URLS.PUBLIC_UTILS, input, requestMethod, false);
	}

	public Map invokePrivateNotification(Map<?, ?> input, String requestMethod) {
		return send(URLS.PRIVATE_NOTIFICATION, input, requestMethod, true);
	}

	public Map invokeGeneralPublic(Map<?, ?> input, String requestMethod) {
		return send(URLS.PUBLIC_GENERAL, input, requestMethod, false);
	}

	/**
	 * Failures come back as a failed GatewayResponse map; only a lasting loss of connection
	 * throws (NetworkConnectionException).
	 */
	private Map send(String url, Map<?, ?> input, String requestMethod, boolean isAuthRequired) {
		// isAuthRequired decides whether the token goes into the Authorization header. The blank
		// token of a signed-out user is passed along as it stands.
		return HttpURLConnectionWrapper.sendHTTPRequest(url, token, input, requestMethod, isAuthRequired);
	}
}
