package stubs.server;

import stubs.server.StubServer.Caller;
import stubs.server.StubServer.In;
import stubs.server.StubServer.Reply;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user directory as the Android app's Cognito user-pool SDK speaks to it (the app's system
 * property mentalrep.cognito.url names this endpoint, http://127.0.0.1:PORT/prod/cognito-idp): AWS
 * JSON 1.1, a POST whose X-Amz-Target header names the operation. Sign-in uses the password flow
 * (USER_PASSWORD_AUTH), since the accounts keep salted hashes and no SRP verifiers; it and the
 * refresh (REFRESH_TOKEN_AUTH) go through the same accounts, statuses and tokens as the public
 * cognito endpoint. GetUser answers the attributes of the access token's account. A refusal is
 * HTTP 400 {"__type", "message"}, which the SDK turns into the exception of that name.
 */
final class CognitoIdp {

	/** Seconds a token lives, as Accounts signs them. */
	private static final int EXPIRES_IN = 60 * 60;

	private final Accounts accounts;

	CognitoIdp(Accounts accounts) {
		this.accounts = accounts;
	}

	void exchange(HttpExchange ex) throws IOException {
		String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
		String operation = target == null ? "" : target.substring(target.lastIndexOf('.') + 1);
		int code = 200;
		Map<String, Object> answer;
		try (InputStream body = ex.getRequestBody()) {
			Map<String, Object> request = StubServer.castMap(StubServer.JSON.readValue(body.readAllBytes(), Map.class));
			answer = call(operation, request);
		} catch (Refusal r) {
			code = 400;
			answer = new LinkedHashMap<>(Map.of("__type", r.type, "message", r.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = new LinkedHashMap<>(Map.of("__type", "InternalErrorException", "message", String.valueOf(e.getMessage())));
		}
		System.out.println("/cognito-idp " + operation + " -> " + (code == 200 ? "ok" : "refused: " + answer.get("message")));
		byte[] out = StubServer.JSON.writeValueAsBytes(answer);
		ex.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Map<String, Object> call(String operation, Map<String, Object> request) throws Exception {
		// Only InitiateAuth and GetUser are served here. Every other operation is refused with
		// InvalidParameterException, while the Cognito user-pool API has many more.
		switch (operation) {
			case "InitiateAuth":
				return initiateAuth(String.valueOf(request.get("AuthFlow")), StubServer.castMap(request.get("AuthParameters")));
			case "GetUser":
				return getUser((String) request.get("AccessToken"));
			default:
				throw new Refusal("InvalidParameterException", "Unsupported operation " + operation);
		}
	}

	private Map<String, Object> initiateAuth(String flow, Map<String, Object> parameters) throws Exception {
		Map<String, Object> input = new HashMap<>();
		String method;
		// USER_SRP_AUTH and the other flows Cognito accepts are refused in this stub. Only the
		// password flow and the refresh flow work.
		if ("USER_PASSWORD_AUTH".equals(flow)) {
			method = "authenticate";
			input.put("alias", parameters.get("USERNAME"));
			input.put("password", parameters.get("PASSWORD"));
		} else if ("REFRESH_TOKEN_AUTH".equals(flow) || "REFRESH_TOKEN".equals(flow)) {
			method = "refreshToken";
			input.put("refreshToken", parameters.get("REFRESH_TOKEN"));
		} else {
			throw new Refusal("InvalidParameterException", "Unsupported auth flow " + flow);
		}
		Reply reply = accounts.publicCall(method, new In(input));
		if (!reply.status()) {
			throw new Refusal(errorType(reply.message()), reply.message());
		}
		Map<String, Object> tokens = StubServer.castMap(reply.output());
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("AccessToken", tokens.get("accessToken"));
		result.put("IdToken", tokens.get("idToken"));
		if ("authenticate".equals(method)) {
			// a refresh keeps the refresh token the app already holds
			result.put("RefreshToken", tokens.get("refreshToken"));
		}
		result.put("ExpiresIn", EXPIRES_IN);
		result.put("TokenType", "Bearer");
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("AuthenticationResult", result);
		answer.put("ChallengeParameters", Map.of());
		return answer;
	}

	private Map<String, Object> getUser(String accessToken) throws Exception {
		Caller who = accounts.verify(accessToken);
		if (who == null) {
			throw new Refusal("NotAuthorizedException", "Invalid Access Token");
		}
		List<Map<String, String>> attributes = new ArrayList<>();
		accounts.attributes(accounts.find(who.username())).forEach((name, value) -> attributes.add(Map.of("Name", name, "Value", value)));
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("Username", who.username());
		answer.put("UserAttributes", attributes);
		answer.put("MFAOptions", List.of());
		return answer;
	}

	/** The user-pool error the account check's message stands for. */
	private static String errorType(String message) {
		switch (message) {
			case "User does not exist.":
				return "UserNotFoundException";
			case "User is not confirmed.":
				return "UserNotConfirmedException";
			case "Password reset required for the user.":
				return "PasswordResetRequiredException";
			default:
				return "NotAuthorizedException";
		}
	}

	private static final class Refusal extends Exception {

		private static final long serialVersionUID = 1L;
		final String type;

		Refusal(String type, String message) {
			super(message);
			this.type = type;
		}
	}
}
