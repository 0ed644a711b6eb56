package stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the program's backend: the API gateway with its server functions (cognito,
 * sql, utilities, notification and general endpoints), the user directory with sign-in, and the
 * MySQL database behind them. It listens on 127.0.0.1 only, at the paths of urls/URLS, and answers
 * every POST {"input": {"method": ..., "dao": ...}} with HTTP 200 and
 * {status, output, message, exception: null}; a private call without a valid id token gets 401,
 * as from the real gateway, which makes the client refresh its token or show the sign-in page.
 * The tutorial video library the general endpoint serves is the database's tutorialVideo table
 * (category "ModeType:SubMode", title, url), which no client call writes.
 *
 * Start: stubs.server.StubServer [--port 8765] [--db file] [--coach email --password pw
 * --team name --side Offense|Defense [--name "First Last"] [--role 2]]. The port and database may
 * also be given as the system properties stub.server.port and stub.server.db.
 */
public final class StubServer {

	static final ObjectMapper JSON = new ObjectMapper();

	private final Accounts accounts;
	private final Playbook playbook;
	private final Reports reports;
	private final Records records;
	private final CognitoIdp cognitoIdp;

	private StubServer(Db db) {
		accounts = new Accounts(db);
		cognitoIdp = new CognitoIdp(accounts);
		playbook = new Playbook(db);
		reports = new Reports(db);
		records = new Records(db);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opt = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (!args[i].startsWith("--")) {
				throw new IllegalArgumentException("Expected an --option, got " + args[i]);
			}
			opt.put(args[i].substring(2), args[i + 1]);
		}
		int port = Integer.parseInt(opt.getOrDefault("port", System.getProperty("stub.server.port", "8765")));
		StubServer stub = new StubServer(new Db(opt.getOrDefault("db", System.getProperty("stub.server.db"))));

		if (opt.containsKey("coach")) {
			String teamID = stub.accounts.seedCoach(opt.get("coach"), opt.get("password"), opt.get("team"),
					opt.getOrDefault("side", "Offense"), opt.getOrDefault("name", "Head Coach"), opt.getOrDefault("role", "2"));
			System.out.println("Coach " + opt.get("coach") + " of team " + teamID + " can sign in");
		}

		// Unlike the gateway it imitates, this answers plain HTTP, and only on the loopback
		// address, so only clients on the same machine can reach it.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", stub::exchange);
		server.createContext("/prod/builds/", Builds::exchange);
		// The client sends one request at a time; one worker keeps the check-then-write steps whole.
		server.setExecutor(Executors.newSingleThreadExecutor());
		server.start();
		System.out.println("Stub backend listening on http://127.0.0.1:" + port + "/prod");
	}

	private void exchange(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/prod(?=/)", "");
		if (path.startsWith("/cognito-idp")) {
			cognitoIdp.exchange(ex);
			return;
		}
		Map<String, Object> answer;
		int code = 200;
		try (InputStream body = ex.getRequestBody()) {
			Reply reply;
			Map<String, Object> input = null;
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
				reply = Reply.fail("Only POST requests are answered.");
			} else {
				Object request = JSON.readValue(body.readAllBytes(), Object.class);
				Object in = request instanceof Map ? ((Map<?, ?>) request).get("input") : null;
				input = in instanceof Map ? castMap(in) : null;
				reply = input == null ? Reply.fail("The request has no input.") : route(path, new In(input), ex);
			}
			if (reply == null) {
				code = 401;
				answer = new LinkedHashMap<>(Map.of("message", "Unauthorized"));
			} else {
				answer = reply.toMap();
			}
			if (reply == null || !reply.status()) {
				System.out.println(path + " " + (input == null ? "" : input.getOrDefault("dao", "") + " " + input.get("method"))
						+ " -> " + (reply == null ? "401 Unauthorized" : "refused: " + reply.message()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = Reply.fail(e.getClass().getSimpleName() + ": " + e.getMessage()).toMap();
		}
		byte[] out = JSON.writeValueAsBytes(answer);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Picks the handler for the endpoint; null means the private call lacks a valid token. */
	private Reply route(String path, In in, HttpExchange ex) throws Exception {
		String method = in.str("method");
		if (method == null) {
			return Reply.fail("The input names no method.");
		}
		switch (path) {
			case "/public/cognito-lambda":
				return accounts.publicCall(method, in);
			case "/public/utilities-lambda":
				return accounts.utilitiesCall(method, in);
			case "/public/general-lambda":
				return "getTutorialVideoLibrary".equals(method)
						? Reply.ok(records.videoLibrary())
						: Reply.fail("Unknown method " + method);
			case "/public/sql-lambda":
				return "versionTable".equals(in.str("dao")) && "isUpdateNecessary".equals(method)
						? Reply.ok(records.isUpdateNecessary(in.str("versionID")))
						: Reply.fail("Only versionTable/isUpdateNecessary is public.");
			default:
				break;
		}
		if (!path.startsWith("/private/")) {
			return Reply.fail("Unknown endpoint " + path);
		}
		Caller who = accounts.verify(ex.getRequestHeaders().getFirst("Authorization"));
		if (who == null) {
			return null;
		}
		switch (path) {
			case "/private/cognito-lambda":
				return accounts.privateCall(method, in, who);
			case "/private/notification-lambda":
				return accounts.notify(method, in, who);
			case "/private/sql-lambda":
				return sql(in.str("dao"), method, in, who);
			default:
				return Reply.fail("Unknown endpoint " + path);
		}
	}

	private Reply sql(String dao, String method, In in, Caller who) throws Exception {
		if (dao == null) {
			return Reply.fail("The input names no dao.");
		}
		switch (dao) {
			case "schemaDAO":
				return playbook.call(method, in, who);
			case "PlayReport":
			case "AssignmentReport":
			case "schemeReport":
			case "sqlKeyBump":
			case "realRepDao":
				return reports.call(dao, method, in, who);
			case "user":
				return "getTopXPlayersBetweenDates".equals(method) || "getPersonalizedSpeed".equals(method)
						? reports.call(dao, method, in, who) : records.call(dao, method, in, who);
			default:
				return records.call(dao, method, in, who);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> castMap(Object map) {
		return (Map<String, Object>) map;
	}

	/**
	 * Epoch milliseconds from the forms the client sends: numbers, Timestamp.toString(),
	 * yyyy-mm-dd, ISO-8601 and Date.toString(). A Date.toString() year past 9999 can only be the
	 * client's new Date(Long.MIN_VALUE) ("from the beginning"), which prints without its era.
	 */
	static Long time(Object value) {
		if (value == null || value.toString().isBlank()) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String s = value.toString().trim();
		if (s.matches("-?\\d+")) {
			return Long.parseLong(s);
		}
		try {
			return Timestamp.valueOf(s).getTime();
		} catch (IllegalArgumentException e) {
			// try the next form
		}
		try {
			return java.sql.Date.valueOf(s).getTime();
		} catch (IllegalArgumentException e) {
			// try the next form
		}
		try {
			return Instant.parse(s).toEpochMilli();
		} catch (DateTimeParseException e) {
			// try the next form
		}
		try {
			return LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (DateTimeParseException e) {
			// try the next form
		}
		if (s.matches("\\w{3} \\w{3} \\d{2} [\\d:]{8} \\S+ \\d{5,}")) {
			return Long.MIN_VALUE;
		}
		return ZonedDateTime.parse(s, DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)).toInstant().toEpochMilli();
	}

	/** An average rounded to decPoints places (3 when not given); 0 when there is nothing to average. */
	static double round(Object average, Integer decPoints) {
		if (average == null) {
			return 0;
		}
		return BigDecimal.valueOf(((Number) average).doubleValue())
				.setScale(decPoints == null ? 3 : Math.max(0, decPoints), RoundingMode.HALF_UP).doubleValue();
	}

	/** One answer: the gateway envelope the client's GatewayResponse reads. */
	record Reply(boolean status, Object output, String message) {

		static Reply ok(Object output) {
			return new Reply(true, output, "");
		}

		static Reply ok(Object output, String message) {
			return new Reply(true, output, message);
		}

		static Reply fail(String message) {
			return new Reply(false, null, message);
		}

		Map<String, Object> toMap() {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("status", status);
			map.put("output", clean(output));
			map.put("message", message);
			map.put("exception", null);
			return map;
		}

		/**
		 * Leaves out the null columns of rows: the client builds users and teams by applying
		 * every key it gets (User(boolean, Map), TeamDataRow(Map)), and a null there fails.
		 */
		private static Object clean(Object value) {
			if (value instanceof Map) {
				Map<String, Object> out = new LinkedHashMap<>();
				castMap(value).forEach((k, v) -> {
					if (v != null) {
						out.put(k, clean(v));
					}
				});
				return out;
			}
			if (value instanceof List) {
				List<Object> out = new ArrayList<>();
				((List<?>) value).forEach(v -> out.add(clean(v)));
				return out;
			}
			return value;
		}
	}

	/** The signed-in account behind a private call, read from its id token. */
	record Caller(String username, String email, String teamID, int role) {

		boolean isCoach() {
			return role > 0;
		}
	}

	/** Typed reads of the request's input map. */
	static final class In {

		final Map<String, Object> map;

		In(Map<String, Object> map) {
			this.map = map;
		}

		Object raw(String key) {
			return map.get(key);
		}

		boolean has(String key) {
			return map.get(key) != null;
		}

		String str(String key) {
			Object v = map.get(key);
			if (v == null || v instanceof String) {
				return (String) v;
			}
			if (v instanceof Map || v instanceof List) {
				try {
					return JSON.writeValueAsString(v);
				} catch (IOException e) {
					throw new IllegalArgumentException(e);
				}
			}
			return v.toString();
		}

		Integer integer(String key) {
			Object v = map.get(key);
			if (v == null || v.toString().isBlank()) {
				return null;
			}
			return v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(v.toString().trim());
		}

		Long lng(String key) {
			Object v = map.get(key);
			if (v == null || v.toString().isBlank()) {
				return null;
			}
			return v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(v.toString().trim());
		}

		Double dbl(String key) {
			Object v = map.get(key);
			if (v == null || v.toString().isBlank()) {
				return null;
			}
			return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
		}

		Boolean bool(String key) {
			Object v = map.get(key);
			if (v == null || v instanceof Boolean) {
				return (Boolean) v;
			}
			if (v instanceof Number) {
				return ((Number) v).intValue() != 0;
			}
			return "true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString());
		}

		/** A boolean flag as the 1 or 0 the report tables keep. */
		Integer flag(String key) {
			Boolean b = bool(key);
			return b == null ? null : b ? 1 : 0;
		}

		Long time(String key) {
			return StubServer.time(map.get(key));
		}

		@SuppressWarnings("unchecked")
		List<Object> list(String key) {
			Object v = map.get(key);
			return v instanceof List ? (List<Object>) v : null;
		}

		Map<String, Object> obj(String key) {
			Object v = map.get(key);
			return v instanceof Map ? castMap(v) : null;
		}
	}
}
