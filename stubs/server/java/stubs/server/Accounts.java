package stubs.server;

import stubs.server.StubServer.Caller;
import stubs.server.StubServer.In;
import stubs.server.StubServer.Reply;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The user directory with sign-in: accounts with Cognito-style attributes and statuses
 * (UNCONFIRMED, CONFIRMED, FORCE_CHANGE_PASSWORD, RESET_REQUIRED), JWT-shaped tokens signed with
 * an HMAC key made for this run, and the mail it would send (codes, temporary passwords) printed
 * and kept in the notification table.
 */
final class Accounts {

	/** The public demo team; the client locks features for its members (User.isDemoUser). */
	static final String DEMO_TEAM = "lghf-kxsu-exum";
	private static final long TOKEN_LIFE = 60 * 60 * 1000L;

	private final Db db;
	private final SecureRandom random = new SecureRandom();
	private final byte[] key = new byte[32];

	Accounts(Db db) {
		this.db = db;
		random.nextBytes(key);
	}

	// region start-up

	/** Makes the command-line coach and team (with a copy of the template team) unless the coach exists; returns the team id. */
	String seedCoach(String email, String password, String teamName, String side, String fullName, String role) throws Exception {
		Map<String, Object> known = find(email);
		if (known != null) {
			return attributes(known).get("given_name");
		}
		if (password == null || teamName == null || !List.of("Offense", "Defense").contains(side)) {
			throw new IllegalArgumentException("--coach needs --password, --team and --side Offense or Defense");
		}
		Object teamID = db.value("SELECT teamID FROM team WHERE name=?", teamName);
		if (teamID == null) {
			teamID = newTeamID();
			new Playbook(db).copyTemplate(teamID.toString());
			db.update("INSERT INTO team(teamID, name, timeZone, productConfig) VALUES(?,?,?,?)", teamID, teamName,
					"America/New_York", "{}");
		}
		String[] names = fullName.trim().split("\\s+", 2);
		Map<String, String> attrs = new LinkedHashMap<>();
		attrs.put("email", email);
		attrs.put("email_verified", "true");
		attrs.put("given_name", teamID.toString());
		attrs.put("name", names[0]);
		attrs.put("family_name", names.length > 1 ? names[1] : "Coach");
		attrs.put("custom:side", side);
		attrs.put("custom:role", role);
		attrs.put("custom:position_group", "[\"All\"]");
		attrs.put("custom:permissions", "{\"edit_Permission\":true,\"create_Permission\":true,\"delete_Permission\":true}");
		create(attrs, password, "CONFIRMED");
		return teamID.toString();
	}

	private String newTeamID() {
		String letters = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 14; i++) {
			id.append(i == 4 || i == 9 ? '-' : letters.charAt(random.nextInt(letters.length())));
		}
		return id.toString();
	}

	// endregion

	// region public endpoint

	Reply publicCall(String method, In in) throws Exception {
		String alias = in.str("alias");
		Map<String, Object> acct = alias == null ? null : find(alias);
		switch (method) {
			case "checkExistance":
				return Reply.ok(acct != null);
			case "getUserStatus":
				return acct == null ? Reply.fail("User does not exist.") : Reply.ok(acct.get("status"));
			case "getUserName":
				return acct == null ? Reply.fail("User does not exist.") : Reply.ok(acct.get("username"));
			case "getNewIdentityId":
				return Reply.ok("local:" + UUID.randomUUID());
			case "authenticate":
				return authenticate(acct, in.str("password"), in.str("newPW"));
			case "refreshToken":
				return refresh(in.str("refreshToken"), acct);
			case "signUpUser": {
				Map<String, String> attrs = strings(in.map);
				attrs.keySet().removeAll(List.of("method", "alias", "password"));
				attrs.putIfAbsent("email", alias);
				if (db.value("SELECT teamID FROM team WHERE teamID=?", attrs.get("given_name")) == null) {
					return Reply.fail("The team given in given_name does not exist.");
				}
				return signUp(attrs, in.str("password"));
			}
			case "createDemoAccount": {
				Map<String, String> attrs = strings(in.obj("attribute_map"));
				if (db.value("SELECT teamID FROM team WHERE teamID=?", DEMO_TEAM) == null) {
					new Playbook(db).copyTemplate(DEMO_TEAM);
					db.update("INSERT INTO team(teamID, name, timeZone, productConfig) VALUES(?,?,?,?)", DEMO_TEAM,
							"Demo Team", "America/New_York", "{}");
				}
				attrs.put("given_name", DEMO_TEAM);
				attrs.putIfAbsent("custom:role", "0");
				attrs.putIfAbsent("custom:position_group", "[\"All\"]");
				return signUp(attrs, in.str("password"));
			}
			default:
				break;
		}
		if (acct == null) {
			return Reply.fail("User does not exist.");
		}
		String email = (String) acct.get("email");
		switch (method) {
			case "changePassword":
				if (!passwordMatches(acct, in.str("oldPW"))) {
					return Reply.fail("Incorrect username or password.");
				}
				if (blank(in.str("newPW"))) {
					return Reply.fail("The new password is empty.");
				}
				setPassword(acct, in.str("newPW"), (String) acct.get("status"));
				return Reply.ok(Map.of(), "Your password has been changed.");
			case "forgotPassword":
				mail(null, email, "Your verification code", "Your verification code is " + newCode(acct));
				return Reply.ok(Map.of("DeliveryMedium", "EMAIL", "Destination", masked(email)),
						"A verification code has been sent to " + masked(email) + ".");
			case "confirmForgotPassword": {
				if (acct.get("code") == null || !acct.get("code").equals(in.str("confirmationCode"))) {
					return Reply.fail("Invalid verification code provided, please try again.");
				}
				if (blank(in.str("password"))) {
					return Reply.fail("The new password is empty.");
				}
				String status = (String) acct.get("status");
				setPassword(acct, in.str("password"),
						"RESET_REQUIRED".equals(status) || "FORCE_CHANGE_PASSWORD".equals(status) ? "CONFIRMED" : status);
				return Reply.ok(Map.of(), "Your password has been reset.");
			}
			case "confirmRegistration":
				if (acct.get("code") == null || !acct.get("code").equals(in.str("registrationID"))) {
					return Reply.fail("Invalid verification code provided, please try again.");
				}
				db.update("UPDATE account SET status='CONFIRMED', code=NULL, modified=? WHERE username=?", now(), acct.get("username"));
				return Reply.ok(Map.of(), "Your account has been confirmed.");
			case "resendConfirmationCode":
				if (!"UNCONFIRMED".equals(acct.get("status"))) {
					return Reply.fail("User is already confirmed.");
				}
				mail(null, email, "Your confirmation code", "Your confirmation code is " + newCode(acct));
				return Reply.ok(Map.of("DeliveryMedium", "EMAIL", "Destination", masked(email)),
						"A confirmation code has been sent to " + masked(email) + ".");
			default:
				return Reply.fail("Unknown method " + method);
		}
	}

	/** The public utilities endpoint: its sign-in and account check, and version questions. */
	Reply utilitiesCall(String method, In in) throws Exception {
		switch (method) {
			case "authenticate": {
				String user = in.str("username");
				return authenticate(user == null ? null : find(user), in.str("password"), null);
			}
			case "checkExistance": {
				String user = in.str("username");
				return Reply.ok(user != null && find(user) != null);
			}
			case "get_current_version": {
				Map<String, Object> newest = db.row("SELECT versionID FROM version ORDER BY major DESC, minor DESC, build DESC LIMIT 1");
				return Reply.ok(newest == null ? in.str("version") : newest.get("versionID"));
			}
			case "check_version":
				return Reply.ok(Records.isUpdateNecessary(db, in.str("version")));
			case "is_reprovision": {
				// a team needs provisioning while it has no file system yet
				String teamID = in.str("teamId");
				boolean known = db.value("SELECT teamID FROM team WHERE teamID=?", teamID) != null;
				return Reply.ok(known && db.value("SELECT schemaID FROM schemas WHERE teamID=? AND objectType=?", teamID,
						Playbook.FILE_SYSTEM) == null);
			}
			default:
				return Reply.fail("Unknown method " + method);
		}
	}

	private Reply signUp(Map<String, String> attrs, String password) throws Exception {
		if (attrs.get("email") == null || blank(password)) {
			return Reply.fail("An email and a password are required.");
		}
		if (find(attrs.get("email")) != null) {
			return Reply.fail("An account with the given email already exists.");
		}
		attrs.putIfAbsent("custom:role", "0");
		Map<String, Object> acct = find(create(attrs, password, "UNCONFIRMED"));
		mail(null, attrs.get("email"), "Your confirmation code", "Your confirmation code is " + newCode(acct));
		return Reply.ok(Map.of("UserConfirmed", false, "UserSub", acct.get("username")),
				"A confirmation code has been sent to " + masked(attrs.get("email")) + ".");
	}

	private Reply authenticate(Map<String, Object> acct, String password, String newPassword) throws Exception {
		if (acct == null) {
			return Reply.fail("User does not exist.");
		}
		if (!Boolean.TRUE.equals(acct.get("enabled"))) {
			return Reply.fail("User is disabled.");
		}
		if (!passwordMatches(acct, password)) {
			return Reply.fail("Incorrect username or password.");
		}
		switch ((String) acct.get("status")) {
			case "UNCONFIRMED":
				return Reply.fail("User is not confirmed.");
			case "RESET_REQUIRED":
				return Reply.fail("Password reset required for the user.");
			case "FORCE_CHANGE_PASSWORD":
				if (blank(newPassword)) {
					return Reply.fail("A new password is required for this account.");
				}
				setPassword(acct, newPassword, "CONFIRMED");
				break;
			default:
				break;
		}
		String refreshToken = token(32);
		db.update("INSERT INTO refreshToken(token, username) VALUES(?,?)", refreshToken, acct.get("username"));
		return tokens(acct, refreshToken);
	}

	/** New id and access tokens for a refresh token from authenticate; an alias sent with it must name the same account. */
	private Reply refresh(String refreshToken, Map<String, Object> named) throws Exception {
		// Refresh tokens here carry no expiry and stay valid until signOut deletes them, unlike
		// Cognito, where a refresh token lapses after the app client's refresh-token validity (30
		// days by default).
		Object username = refreshToken == null ? null
				: db.value("SELECT username FROM refreshToken WHERE token=?", refreshToken);
		Map<String, Object> acct = username == null ? null : find(username.toString());
		if (acct == null || !Boolean.TRUE.equals(acct.get("enabled"))
				|| named != null && !named.get("username").equals(acct.get("username"))) {
			return Reply.fail("Invalid Refresh Token");
		}
		return tokens(acct, refreshToken);
	}

	/** The desktop sign-in output: id, access and refresh tokens, expiry and the payload as a JSON string. */
	private Reply tokens(Map<String, Object> acct, String refreshToken) throws Exception {
		long now = now();
		Map<String, String> payload = attributes(acct);
		payload.put("cognito:username", (String) acct.get("username"));
		payload.put("username", (String) acct.get("username"));
		Map<String, Object> claims = new LinkedHashMap<>(payload);
		claims.put("token_use", "id");
		claims.put("aud", "stub-client");
		claims.put("iss", "stub-server");
		claims.put("iat", now / 1000);
		claims.put("exp", (now + TOKEN_LIFE) / 1000);
		Map<String, Object> access = new LinkedHashMap<>();
		access.put("username", acct.get("username"));
		access.put("token_use", "access");
		access.put("iat", now / 1000);
		access.put("exp", (now + TOKEN_LIFE) / 1000);

		Map<String, Object> out = new LinkedHashMap<>();
		out.put("idToken", sign(claims));
		out.put("accessToken", sign(access));
		out.put("refreshToken", refreshToken);
		out.put("expirationTime", now + TOKEN_LIFE);
		out.put("payload", StubServer.JSON.writeValueAsString(payload));
		return Reply.ok(out, "Account sign-in successful.");
	}

	// endregion

	// region private endpoints

	/** The account behind an id token, or null when the token is missing, forged, expired or its account is off. */
	Caller verify(String token) throws Exception {
		if (token == null) {
			return null;
		}
		String[] parts = token.replaceFirst("^Bearer ", "").split("\\.");
		if (parts.length != 3 || !MessageDigest.isEqual(parts[2].getBytes(StandardCharsets.US_ASCII),
				hmac(parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII))) {
			return null;
		}
		Map<String, Object> claims = StubServer.castMap(StubServer.JSON.readValue(Base64.getUrlDecoder().decode(parts[1]), Map.class));
		Map<String, Object> acct = find(String.valueOf(claims.get("username")));
		if (!(claims.get("exp") instanceof Number) || ((Number) claims.get("exp")).longValue() * 1000 < now() || acct == null
				|| !Boolean.TRUE.equals(acct.get("enabled"))) {
			return null;
		}
		Map<String, String> attrs = attributes(acct);
		return new Caller((String) acct.get("username"), (String) acct.get("email"), attrs.get("given_name"), role(attrs));
	}

	Reply privateCall(String method, In in, Caller who) throws Exception {
		switch (method) {
			case "adminCreateUser":
				return adminCreate(strings(in.obj("attribute_map")), who);
			case "getTeamsUsers": {
				String teamID = in.str("team_id");
				if (!who.teamID().equals(teamID) && who.role() <= 2) {
					return Reply.fail("Your account may only list its own team.");
				}
				return Reply.ok(users(teamID));
			}
			case "getAllUsers":
				return Reply.ok(users(who.role() > 2 ? null : who.teamID()));
			default:
				break;
		}
		String alias = in.str("alias");
		Map<String, Object> acct = alias == null ? null : find(alias);
		if (acct == null) {
			return Reply.fail("User does not exist.");
		}
		Map<String, String> attrs = attributes(acct);
		boolean self = who.username().equals(acct.get("username"));
		boolean sameTeam = who.teamID().equals(attrs.get("given_name"));
		boolean admin = who.isCoach() && sameTeam || who.role() > 2;
		String email = (String) acct.get("email");
		switch (method) {
			case "adminGetUser":
				return sameTeam || who.role() > 2 ? Reply.ok(cognitoUser(acct, "UserAttributes"))
						: Reply.fail("Your account may only read its own team.");
			case "updateUser": {
				if (!self && !admin) {
					return Reply.fail("Your account does not have the privileges for this change.");
				}
				Map<String, Object> changes = in.obj("newAttributes");
				if (!admin && changes != null && changes.keySet().stream().anyMatch(k -> List.of("custom:role", "given_name",
						"custom:permissions").contains(k) && !String.valueOf(changes.get(k)).equals(attrs.get(k)))) {
					return Reply.fail("Only a coach may change a role, team or permissions.");
				}
				if (changes != null) {
					changes.forEach((k, v) -> {
						if (v == null) {
							attrs.remove(k);
						} else {
							attrs.put(k, v instanceof String ? (String) v : StubServer.JSON.valueToTree(v).toString());
						}
					});
				}
				String newEmail = attrs.getOrDefault("email", email);
				if (!newEmail.equalsIgnoreCase(email) && find(newEmail) != null) {
					return Reply.fail("An account with the given email already exists.");
				}
				db.update("UPDATE account SET attributes=?, email=?, modified=? WHERE username=?",
						StubServer.JSON.writeValueAsString(attrs), newEmail.toLowerCase(), now(), acct.get("username"));
				return Reply.ok(true, "The account has been updated.");
			}
			case "signOut":
				if (!self && !admin) {
					return Reply.fail("Your account does not have the privileges for this change.");
				}
				db.update("DELETE FROM refreshToken WHERE username=?", acct.get("username"));
				return Reply.ok(true);
			default:
				break;
		}
		if (!admin) {
			return Reply.fail("Your account does not have the privileges for this change.");
		}
		switch (method) {
			case "resendTempPW": {
				if (!"FORCE_CHANGE_PASSWORD".equals(acct.get("status"))) {
					return Reply.fail("The user has already set a password.");
				}
				// The temporary password has no expiry here; Cognito rejects one that has not been
				// used within the pool's temporary-password validity (7 days by default).
				String temporary = token(6);
				setPassword(acct, temporary, "FORCE_CHANGE_PASSWORD");
				mail(who.email(), email, "Welcome", "Your temporary password is " + temporary);
				return Reply.ok(true, "The temporary password has been sent again.");
			}
			case "adminResetPassword":
				db.update("UPDATE account SET status='RESET_REQUIRED', modified=? WHERE username=?", now(), acct.get("username"));
				mail(who.email(), email, "Your password was reset", "Your verification code is " + newCode(find(alias)));
				return Reply.ok(true, "The password has been reset.");
			case "disableUser":
			case "enableUser":
				db.update("UPDATE account SET enabled=?, modified=? WHERE username=?", method.equals("enableUser"), now(),
						acct.get("username"));
				return Reply.ok(true);
			default:
				return Reply.fail("Unknown method " + method);
		}
	}

	private Reply adminCreate(Map<String, String> attrs, Caller who) throws Exception {
		if (!who.isCoach()) {
			return Reply.fail("Your account does not have the privileges to create accounts.");
		}
		String temporary = attrs.remove("temporyToken");
		if (blank(temporary)) {
			temporary = token(6);
		}
		attrs.putIfAbsent("given_name", who.teamID());
		attrs.putIfAbsent("custom:role", "0");
		if (!who.teamID().equals(attrs.get("given_name")) && who.role() <= 2) {
			return Reply.fail("Your account may only create accounts for its own team.");
		}
		if (attrs.get("email") == null) {
			return Reply.fail("An email is required.");
		}
		if (find(attrs.get("email")) != null) {
			return Reply.fail("An account with the given email already exists.");
		}
		Map<String, Object> acct = find(create(attrs, temporary, "FORCE_CHANGE_PASSWORD"));
		mail(who.email(), attrs.get("email"), "Welcome", "Your temporary password is " + temporary);
		return Reply.ok(Map.of("User", cognitoUser(acct, "Attributes")), "The account has been created.");
	}

	/** Cognito-style user maps of one team (or of all teams for a null team). */
	private List<Map<String, Object>> users(String teamID) throws Exception {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> acct : db.rows("SELECT * FROM account ORDER BY email")) {
			if (teamID == null || teamID.equals(attributes(acct).get("given_name"))) {
				out.add(cognitoUser(acct, "Attributes"));
			}
		}
		return out;
	}

	private Map<String, Object> cognitoUser(Map<String, Object> acct, String attributesKey) throws Exception {
		List<Map<String, String>> list = new ArrayList<>();
		list.add(Map.of("Name", "sub", "Value", (String) acct.get("username")));
		attributes(acct).forEach((k, v) -> list.add(Map.of("Name", k, "Value", v)));
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("Username", acct.get("username"));
		user.put(attributesKey, list);
		user.put("Enabled", acct.get("enabled"));
		user.put("UserStatus", acct.get("status"));
		user.put("UserCreateDate", acct.get("created"));
		user.put("UserLastModifiedDate", acct.get("modified"));
		return user;
	}

	/** The notification endpoint: each message is kept and printed, as a stand-in for delivery. */
	Reply notify(String method, In in, Caller who) throws Exception {
		List<Object> users;
		if ("publishSQLNotification".equals(method)) {
			users = List.of(String.valueOf(in.raw("user")));
		} else if ("publishNotification".equals(method)) {
			users = in.list("users") == null ? List.of() : in.list("users");
		} else {
			return Reply.fail("Unknown method " + method);
		}
		for (Object user : users) {
			mail(who.email(), String.valueOf(user), in.str("subject"), in.str("message"));
		}
		return Reply.ok(true);
	}

	// endregion

	// region helpers

	/** The account whose email or user name is the alias. */
	Map<String, Object> find(String alias) throws Exception {
		return db.row("SELECT * FROM account WHERE username=? OR email=?", alias, alias.toLowerCase());
	}

	Map<String, String> attributes(Map<String, Object> acct) throws Exception {
		return strings(StubServer.castMap(StubServer.JSON.readValue((String) acct.get("attributes"), Map.class)));
	}

	private static Map<String, String> strings(Map<String, Object> map) {
		Map<String, String> out = new LinkedHashMap<>();
		if (map != null) {
			map.forEach((k, v) -> {
				if (v != null) {
					out.put(k, v instanceof String ? (String) v : StubServer.JSON.valueToTree(v).toString());
				}
			});
		}
		return out;
	}

	private static int role(Map<String, String> attrs) {
		try {
			return Integer.parseInt(attrs.getOrDefault("custom:role", "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Stores a new account and returns its user name. */
	private String create(Map<String, String> attrs, String password, String status) throws Exception {
		String username = UUID.randomUUID().toString();
		String salt = token(12);
		db.update("INSERT INTO account(username, email, salt, hash, status, enabled, attributes, created, modified)"
				+ " VALUES(?,?,?,?,?,TRUE,?,?,?)", username, attrs.get("email").toLowerCase(), salt, hash(salt, password),
				status, StubServer.JSON.writeValueAsString(attrs), now(), now());
		return username;
	}

	private void setPassword(Map<String, Object> acct, String password, String status) throws Exception {
		String salt = token(12);
		db.update("UPDATE account SET salt=?, hash=?, status=?, code=NULL, modified=? WHERE username=?", salt,
				hash(salt, password), status, now(), acct.get("username"));
	}

	private boolean passwordMatches(Map<String, Object> acct, String password) throws Exception {
		return password != null && hash((String) acct.get("salt"), password).equals(acct.get("hash"));
	}

	private static String hash(String salt, String password) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
				.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
	}

	private String newCode(Map<String, Object> acct) throws Exception {
		String code = String.format("%06d", random.nextInt(1_000_000));
		db.update("UPDATE account SET code=? WHERE username=?", code, acct.get("username"));
		return code;
	}

	/** Keeps and prints a message in place of sending it. */
	private void mail(String from, String to, String subject, String text) throws Exception {
		db.update("INSERT INTO notification(sender, recipient, subject, message, sentAt) VALUES(?,?,?,?,?)", from, to,
				subject, text, now());
		System.out.println("[mail to " + to + "] " + subject + ": " + text);
	}

	private static boolean blank(String text) {
		return text == null || text.isBlank();
	}

	private static String masked(String email) {
		int at = email.indexOf('@');
		return at < 1 ? email : email.charAt(0) + "***" + email.substring(at);
	}

	private String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	/**
	 * The tokens are signed with HS256 and a key that never leaves this process, unlike Cognito,
	 * which signs its id and access tokens with RS256 keys it publishes, so here only verify() can
	 * check a signature.
	 */
	private String sign(Map<String, Object> claims) throws Exception {
		Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
		String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
				+ "." + b64.encodeToString(StubServer.JSON.writeValueAsBytes(claims));
		return head + "." + hmac(head);
	}

	private String hmac(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.US_ASCII)));
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	// endregion
}
