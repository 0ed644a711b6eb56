/*
 * Answers the client's report calls over an SQL database, keeping graded reps and the stats
 * counted from them. `call` picks a handler by DAO name, and any unlisted name falls through to
 * the user-stats handler. Each handler fills a statement from the request fields and the caller's
 * team, then wraps the result in a Reply. Stats methods build a `Where` step by step: each `and`,
 * `after`, `before`, `plan` and `group` returns a new `Where` whose SQL text and parameter list
 * grow together. That way the placeholders and values stay in the same order. Scenario stats read
 * each rep's JSON list of key-bump ids and map them to UUIDs through the team's `keyBump` rows.
 */
package stubs.server;

import stubs.server.StubServer.Caller;
import stubs.server.StubServer.In;
import stubs.server.StubServer.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The graded reps and what is counted from them: play reports (one per rep; its scenario is the
 * JSON lists of key-bump ids of each side), their assignment and scheme reports, key bumps, real
 * (game) reps, and the stats the client asks for: counts, averages, ranks and weakest scenarios.
 * Averages use graded reps (toGrade 1) only; a report marked deleted counts nowhere. Dates limit
 * reports by the time they were sent; "after" includes the date, "before" does not.
 */
final class Reports {

	private static final String PLAY_COLS = "p.playID, p.userID, p.userID AS `user`, p.teamID, p.sideOfBall, p.`position`,"
			+ " p.practicePlan, p.grade, p.toGrade, p.offScenario, p.defScenario, p.`date`";
	private static final String GRADED = "FROM playReport p WHERE p.isDel=FALSE AND p.toGrade=1";
	private static final String ALL = "FROM playReport p WHERE p.isDel=FALSE";
	private static final String ASG = "FROM asgReport a JOIN playReport p ON p.playID=a.playID WHERE p.isDel=FALSE";
	private static final String SCHEME_COLS = "CAST(schemeRepID AS VARCHAR) AS schemeRepID, CAST(playID AS VARCHAR) AS schemeID,"
			+ " CAST(playID AS VARCHAR) AS playID, CAST(schemeOrder AS VARCHAR) AS schemeOrder, uuid,"
			+ " CAST(isOffense AS VARCHAR) AS isOffense, direction";
	private static final String REAL_COLS = "realRepID, teamID, offScenarioKey, defScenarioKey, playerGrades, distance, `down`,"
			+ " fieldDivision, creatorID, fileLoc, sideOfBall, yard, `date`";

	private final Db db;

	Reports(Db db) {
		this.db = db;
	}

	Reply call(String dao, String method, In in, Caller who) throws Exception {
		switch (dao) {
			case "PlayReport":
				return playReport(method, in, who);
			case "AssignmentReport":
				return assignmentReport(method, in, who);
			case "schemeReport":
				return schemeReport(method, in, who);
			case "sqlKeyBump":
				return keyBump(method, in, who);
			case "realRepDao":
				return realRep(method, in, who);
			default:
				return user(method, in, who);
		}
	}

	// region play reports

	private Reply playReport(String method, In in, Caller who) throws Exception {
		String user = in.str("userID");
		String plan = in.str("practicePlan");
		Integer dec = in.integer("decPoints");
		Long date = in.time("date");
		switch (method) {
			case "insertPlayRep":
				return Reply.ok(db.insert("INSERT INTO playReport(userID, teamID, sideOfBall, `position`, practicePlan, grade, toGrade,"
						+ " offScenario, defScenario, `date`) VALUES(?,?,?,?,?,?,?,?,?,?)", user == null ? who.email() : user,
						who.teamID(), in.str("sideOfBall"), in.str("position"), plan, in.dbl("grade"), in.flag("toGrade"),
						in.str("offScenario"), in.str("defScenario"), System.currentTimeMillis()));
			case "selectAll":
				return Reply.ok(db.rows("SELECT " + PLAY_COLS + " " + ALL + " AND p.teamID=? ORDER BY p.playID", who.teamID()));
			case "selectSpecificPlayReport":
				return Reply.ok(db.row("SELECT " + PLAY_COLS + " FROM playReport p WHERE p.playID=?", in.integer("playID")));
			case "delete": {
				Integer id = in.integer("playID");
				db.update("DELETE FROM asgReport WHERE playID=?", id);
				db.update("DELETE FROM schemeReport WHERE playID=?", id);
				return Reply.ok(db.update("DELETE FROM playReport WHERE playID=?", id) > 0);
			}
			case "updateDeleteField":
				// marks the reps whose scheme used the deleted playbook item
				db.update("UPDATE playReport SET isDel=? WHERE teamID=? AND playID IN (SELECT playID FROM schemeReport WHERE uuid=?)",
						Boolean.TRUE.equals(in.bool("isDel")), who.teamID(), in.str("UUID"));
				return Reply.ok(true);
			case "generic":
				return Reply.fail("Free-form queries are not run; use a named method.");
			case "getUserEntryCount":
				return count(new Where(ALL).and("p.userID=?", user));
			case "getUserEntryCountBeforeDate":
				return count(new Where(ALL).and("p.userID=?", user).before(date).plan(plan));
			case "getGradedUserEntryCountAfterDate":
				return count(new Where(GRADED).and("p.userID=?", user).after(date).plan(plan));
			case "getGradedUserEntryCountBeforeDate":
				return count(new Where(GRADED).and("p.userID=?", user).before(date).plan(plan));
			case "getGradedUserEntryCountBetweenDates":
				return count(new Where(GRADED).and("p.userID=?", user).after(in.time("earlyDate")).before(in.time("laterDate")).plan(plan));
			case "getAvgPlayGradeForPlayer":
				return average(new Where(GRADED).and("p.userID=?", user).plan(plan), dec);
			case "getGradeForUserAfterDate":
				return average(new Where(GRADED).and("p.userID=?", user).after(date).plan(plan), dec);
			case "getGradeForUserBeforeDate":
				return average(new Where(GRADED).and("p.userID=?", user).before(date).plan(plan), dec);
			case "getGradeForUserBetweenDate":
				return average(new Where(GRADED).and("p.userID=?", user).after(in.time("earlyDate")).before(in.time("laterDate"))
						.plan(plan), dec);
			case "getPlayerRank":
				return Reply.ok(rank(new Where(GRADED).and("p.teamID=?", teamOf(in, who)).plan(plan), user));
			case "getTeamAvgGrade": {
				String op = in.str("operator");
				op = Arrays.asList("<", "<=", ">", ">=", "=").contains(op) ? op : ">=";
				Where w = new Where(GRADED).and("p.teamID=?", teamOf(in, who)).group(in.str("sideOfBall")).plan(plan);
				return average(date == null ? w : w.and("p.`date`" + op + "?", date), dec);
			}
			case "getTeamEntryCountAfterDate":
				return count(new Where(ALL).and("p.teamID=?", teamOf(in, who)).after(date).group(in.str("sideOfBall")).plan(plan));
			case "selectLowestPlayerGradePlayReports":
				return lowestReports(new Where(GRADED).and("p.teamID=?", teamOf(in, who)).and("p.userID=?", user).after(date).plan(plan),
						in.integer("maxRows"), dec);
			case "selectLowestTeamGradePlayReports":
				return lowestReports(new Where(GRADED).and("p.teamID=?", teamOf(in, who)).group(in.str("sideOfBall")).after(date)
						.plan(plan), in.integer("maxRows"), dec);
			case "selectLowestPlayerGradeScenarios":
				return Reply.ok(scenarios(new Where(GRADED).and("p.teamID=?", teamOf(in, who)).and("p.userID=?", user).after(date)
						.plan(plan), teamOf(in, who), in.integer("minimumAmount"), in.integer("maxRows"), dec));
			case "selectLowestTeamGradeScenarios":
				return Reply.ok(scenarios(new Where(GRADED).and("p.teamID=?", teamOf(in, who)).after(date).plan(plan), teamOf(in, who),
						in.integer("minimumAmount"), in.integer("maxRows"), dec));
			case "selectPositionByLowestGradeForScenario":
				return Reply.ok(weakestPosition(in, who));
			case "getCompletePlayerInfo": {
				Map<String, Object> info = summary(new Where(ALL).and("p.userID=?", user).plan(plan), date, dec);
				Integer rank = rank(new Where(GRADED).and("p.teamID=?", who.teamID()).after(date).plan(plan), user);
				info.put("rank", rank == null ? 0 : rank);
				return Reply.ok(info);
			}
			case "getCompleteTeamInfo":
				return Reply.ok(summary(new Where(ALL).and("p.teamID=?", who.teamID()).group(in.str("sideOfBall")).plan(plan), date, dec));
			default:
				return Reply.fail("Unknown method PlayReport/" + method);
		}
	}

	private static String teamOf(In in, Caller who) {
		return in.has("teamID") ? in.str("teamID") : who.teamID();
	}

	private Reply count(Where w) throws Exception {
		return Reply.ok(((Number) db.value("SELECT COUNT(*) " + w.sql, w.args())).intValue());
	}

	private Reply average(Where w, Integer dec) throws Exception {
		return Reply.ok(StubServer.round(db.value("SELECT AVG(p.grade) " + w.sql, w.args()), dec));
	}

	/** The user's 1-based place among the players of the filtered reps by average grade, or null without reps. */
	private Integer rank(Where w, String user) throws Exception {
		List<Map<String, Object>> order = db.rows("SELECT p.userID, AVG(p.grade) AS g " + w.sql + " GROUP BY p.userID ORDER BY g DESC",
				w.args());
		for (int i = 0; i < order.size(); i++) {
			if (order.get(i).get("userID").equals(user)) {
				return i + 1;
			}
		}
		return null;
	}

	private Reply lowestReports(Where w, Integer maxRows, Integer dec) throws Exception {
		List<Map<String, Object>> rows = db.rows("SELECT " + PLAY_COLS + " " + w.sql + " ORDER BY p.grade, p.playID LIMIT ?",
				w.with(maxRows == null ? 10 : maxRows));
		rows.forEach(row -> row.put("grade", StubServer.round(row.get("grade"), dec)));
		return Reply.ok(rows);
	}

	/**
	 * Average, improvement and rep count of the filtered reps since the date: average and reps
	 * from the date on, delta the change from the average before it (0 when either is missing).
	 */
	private Map<String, Object> summary(Where w, Long date, Integer dec) throws Exception {
		Where graded = new Where(w.sql + " AND p.toGrade=1", w.args());
		Where gradedSince = graded.after(date);
		Where gradedBefore = graded.before(date);
		Object after = db.value("SELECT AVG(p.grade) " + gradedSince.sql, gradedSince.args());
		Object before = date == null ? null : db.value("SELECT AVG(p.grade) " + gradedBefore.sql, gradedBefore.args());
		Where since = w.after(date);
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("delta", after == null || before == null ? 0.0
				: StubServer.round(((Number) after).doubleValue() - ((Number) before).doubleValue(), dec));
		out.put("average", StubServer.round(after, dec));
		out.put("reps", ((Number) db.value("SELECT COUNT(*) " + since.sql, since.args())).intValue());
		return out;
	}

	/**
	 * The weakest scenarios: graded reps grouped by their scenario (both key-bump lists), at
	 * least minimumAmount reps each, lowest average first, with each key bump's part UUID, side
	 * ("1" offense), direction and order, as PlayReportDAO builds SchemeReports from them.
	 */
	private List<Map<String, Object>> scenarios(Where w, String teamID, Integer minimum, Integer maxRows, Integer dec)
			throws Exception {
		Map<Object, Map<String, Object>> bumps = keyBumps(teamID);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> group : db.rows("SELECT p.offScenario, p.defScenario, AVG(p.grade) AS grade, COUNT(*) AS reps "
				+ w.sql + " GROUP BY p.offScenario, p.defScenario HAVING COUNT(*)>=? ORDER BY grade LIMIT ?",
				w.with(minimum == null ? 1 : minimum, maxRows == null ? 10 : maxRows))) {
			List<String> uuids = new ArrayList<>(), offense = new ArrayList<>(), directions = new ArrayList<>(), order = new ArrayList<>();
			for (String side : new String[] { "offScenario", "defScenario" }) {
				List<Object> ids = ids(group.get(side));
				for (int i = 0; i < ids.size(); i++) {
					Map<String, Object> bump = bumps.get(((Number) ids.get(i)).intValue());
					if (bump != null) {
						uuids.add((String) bump.get("UUID"));
						offense.add(side.startsWith("off") ? "1" : "0");
						directions.add((String) bump.get("dirID"));
						order.add(Integer.toString(i));
					}
				}
			}
			group.put("grade", StubServer.round(group.get("grade"), dec));
			group.put("reps", ((Number) group.get("reps")).intValue());
			group.put("UUIDList", uuids);
			group.put("IsOffenseList", offense);
			group.put("DirectionList", directions);
			group.put("OrderList", order);
			out.add(group);
		}
		return out;
	}

	/** The position with the lowest average over the team's graded reps whose scenario holds all six given parts. */
	private String weakestPosition(In in, Caller who) throws Exception {
		Set<String> parts = new HashSet<>();
		for (String key : new String[] { "ownPers", "ownForm", "ownPlay", "oppPers", "oppForm", "oppPlay" }) {
			if (in.has(key)) {
				parts.add(in.str(key));
			}
		}
		Map<Object, Map<String, Object>> bumps = keyBumps(who.teamID());
		Map<String, double[]> byPosition = new HashMap<>();
		Where w = new Where(GRADED).and("p.teamID=?", who.teamID()).plan(in.str("practicePlan"));
		for (Map<String, Object> rep : db.rows("SELECT p.`position`, p.grade, p.offScenario, p.defScenario " + w.sql, w.args())) {
			if (parts(rep, bumps).containsAll(parts)) {
				double[] sum = byPosition.computeIfAbsent(String.valueOf(rep.get("position")), k -> new double[2]);
				sum[0] += ((Number) rep.get("grade")).doubleValue();
				sum[1]++;
			}
		}
		return byPosition.entrySet().stream().min((a, b) -> Double.compare(a.getValue()[0] / a.getValue()[1],
				b.getValue()[0] / b.getValue()[1])).map(Map.Entry::getKey).orElse("");
	}

	/** The part UUIDs of a rep's scenario. */
	private static Set<String> parts(Map<String, Object> rep, Map<Object, Map<String, Object>> bumps) throws Exception {
		Set<String> out = new HashSet<>();
		for (String side : new String[] { "offScenario", "defScenario" }) {
			for (Object id : ids(rep.get(side))) {
				Map<String, Object> bump = bumps.get(((Number) id).intValue());
				if (bump != null) {
					out.add((String) bump.get("UUID"));
				}
			}
		}
		return out;
	}

	/** The key-bump ids of a scenario, sent as a JSON list such as "[12,13]". */
	private static List<Object> ids(Object scenario) throws Exception {
		if (scenario == null || scenario.toString().isBlank()) {
			return List.of();
		}
		Object list = StubServer.JSON.readValue(scenario.toString(), Object.class);
		return list instanceof List ? castList(list) : List.of();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> castList(Object list) {
		return (List<Object>) list;
	}

	private Map<Object, Map<String, Object>> keyBumps(String teamID) throws Exception {
		Map<Object, Map<String, Object>> out = new HashMap<>();
		for (Map<String, Object> bump : db.rows("SELECT keyBumpID, UUID, dirID FROM keyBump WHERE teamID=?", teamID)) {
			out.put(bump.get("keyBumpID"), bump);
		}
		return out;
	}

	// endregion

	// region assignment, scheme and real reps, key bumps

	private Reply assignmentReport(String method, In in, Caller who) throws Exception {
		String user = in.str("userID");
		String type = in.str("asgType");
		String plan = in.str("practicePlan");
		Long date = in.time("date");
		String cols = "SELECT a.asgID, a.playID, a.asgType, a.grade ";
		switch (method) {
			case "insertAsgRep":
				return Reply.ok(db.insert("INSERT INTO asgReport(playID, asgType, grade) VALUES(?,?,?)", in.integer("playID"), type,
						in.dbl("grade")));
			case "selectAll":
				return Reply.ok(db.rows(cols + ASG + " AND p.teamID=? ORDER BY a.asgID", who.teamID()));
			case "selectSpecificAsgReport":
				return Reply.ok(db.row("SELECT asgID, playID, asgType, grade FROM asgReport WHERE asgID=?", in.integer("asgID")));
			case "selectAsgRepGrade":
				return Reply.ok(db.value("SELECT grade FROM asgReport WHERE asgID=?", in.integer("asgID")));
			case "getAsgRepsForPlay":
				return Reply.ok(db.rows("SELECT asgID, playID, asgType, grade FROM asgReport WHERE playID=? ORDER BY asgID",
						in.integer("playID")));
			case "delete":
				return Reply.ok(db.update("DELETE FROM asgReport WHERE asgID=?", in.integer("asgID")) > 0);
			case "selectAllAsgNames":
			case "selectAllGradedAsgNames": {
				Where w = new Where(ASG + (method.contains("Graded") ? " AND p.toGrade=1" : "")).and("p.teamID=?", teamOf(in, who))
						.after(date);
				List<Object> names = new ArrayList<>();
				for (Map<String, Object> row : db.rows("SELECT DISTINCT a.asgType " + w.sql + " ORDER BY a.asgType", w.args())) {
					names.add(row.get("asgType"));
				}
				return Reply.ok(names);
			}
			case "getAvgAsgTypeGradeForUser":
				return asgAverage(new Where(ASG + " AND p.toGrade=1").and("p.userID=?", user).and("a.asgType=?", type),
						in.integer("decPoints"));
			case "getAvgAsgGradeForUser":
				return asgAverage(new Where(ASG + " AND p.toGrade=1").and("p.userID=?", user), in.integer("decPoints"));
			case "getAvgAsgGradeForUserAsgAfterDate":
			case "getAvgAsgGradeForUserAsgAfterDateWithPracPlan":
				return asgAverage(new Where(ASG + " AND p.toGrade=1").and("p.userID=?", user).and("a.asgType=?", type).after(date)
						.plan(plan), null);
			case "getAvgAsgGradeForUserAsgBeforeDate":
			case "getAvgAsgGradeForUserAsgBeforeDateWithPracPlan":
				return asgAverage(new Where(ASG + " AND p.toGrade=1").and("p.userID=?", user).and("a.asgType=?", type).before(date)
						.plan(plan), null);
			case "getAsgRepCountForUserAsg":
				return count(new Where(ASG).and("p.userID=?", user).and("a.asgType=?", type).after(date));
			case "getGradedAsgRepCountForUserAsg":
			case "getGradedAsgRepCountForUserAsgWithPracPlan":
				return count(new Where(ASG + " AND p.toGrade=1").and("p.userID=?", user).and("a.asgType=?", type).after(date).plan(plan));
			case "getAvgAsgGradeAndCountResSetForUser": {
				Where w = new Where(ASG + " AND p.toGrade=1").and("p.userID=?", user).after(date);
				Map<String, Object> row = db.row("SELECT AVG(a.grade) AS average, COUNT(*) AS reps " + w.sql, w.args());
				row.put("average", StubServer.round(row.get("average"), null));
				row.put("reps", ((Number) row.get("reps")).intValue());
				return Reply.ok(row);
			}
			case "getCompleteAsgInfo": {
				// per assignment type: average and reps from the date on, delta from the average before it
				Where all = new Where(ASG + " AND p.toGrade=1").and("p.userID=?", user);
				Where w = all.after(date);
				List<Map<String, Object>> rows = db.rows("SELECT a.asgType, AVG(a.grade) AS average, COUNT(*) AS reps " + w.sql
						+ " GROUP BY a.asgType ORDER BY a.asgType", w.args());
				for (Map<String, Object> row : rows) {
					Object before = date == null ? null : db.value("SELECT AVG(a.grade) " + all.sql + " AND a.asgType=? AND p.`date`<?",
							all.with(row.get("asgType"), date));
					double average = ((Number) row.get("average")).doubleValue();
					row.put("delta", before == null ? 0.0 : StubServer.round(average - ((Number) before).doubleValue(), null));
					row.put("average", StubServer.round(average, null));
					row.put("reps", ((Number) row.get("reps")).intValue());
				}
				return Reply.ok(rows);
			}
			default:
				return Reply.fail("Unknown method AssignmentReport/" + method);
		}
	}

	private Reply asgAverage(Where w, Integer dec) throws Exception {
		return Reply.ok(StubServer.round(db.value("SELECT AVG(a.grade) " + w.sql, w.args()), dec));
	}

	/** Scheme reports go back with every value as text, as the SchemeReport(Map) constructor parses them. */
	private Reply schemeReport(String method, In in, Caller who) throws Exception {
		switch (method) {
			case "insert":
				return Reply.ok(db.insert("INSERT INTO schemeReport(playID, schemeOrder, uuid, isOffense, direction) VALUES(?,?,?,?,?)",
						in.integer("playID"), in.integer("schemeOrder"), in.str("uuid"), in.flag("isOffense"), in.str("direction")));
			case "selectAll":
				return Reply.ok(db.rows("SELECT " + SCHEME_COLS + " FROM schemeReport WHERE playID IN (SELECT playID FROM playReport"
						+ " WHERE teamID=?) ORDER BY schemeRepID", who.teamID()));
			case "select":
				return Reply.ok(db.row("SELECT " + SCHEME_COLS + " FROM schemeReport WHERE schemeRepID=?", in.integer("schemeRepID")));
			case "selectForPlay":
				return Reply.ok(db.rows("SELECT " + SCHEME_COLS + " FROM schemeReport WHERE playID=? ORDER BY isOffense DESC, schemeOrder",
						in.integer("playID")));
			case "delete":
				return Reply.ok(db.update("DELETE FROM schemeReport WHERE schemeRepID=?", in.integer("schemeRepID")) > 0);
			default:
				return Reply.fail("Unknown method schemeReport/" + method);
		}
	}

	private Reply keyBump(String method, In in, Caller who) throws Exception {
		String cols = "SELECT keyBumpID, teamID, UUID, dirID FROM keyBump ";
		switch (method) {
			case "insert":
				return Reply.ok(db.insert("INSERT INTO keyBump(teamID, UUID, dirID) VALUES(?,?,?)", who.teamID(), in.str("UUID"),
						in.str("dirID")));
			case "selectAll":
				return Reply.ok(db.rows(cols + "WHERE teamID=? ORDER BY keyBumpID", who.teamID()));
			case "select":
				return Reply.ok(db.row(cols + "WHERE keyBumpID=?", in.integer("keyBumpID")));
			case "selectByDetails":
				return Reply.ok(db.row(cols + "WHERE teamID=? AND UUID=? AND dirID=? ORDER BY keyBumpID", who.teamID(), in.str("UUID"),
						in.str("dirID")));
			case "update":
				return Reply.ok(db.update("UPDATE keyBump SET UUID=?, dirID=? WHERE keyBumpID=? AND teamID=?", in.str("UUID"),
						in.str("dirID"), in.integer("keyBumpID"), who.teamID()) > 0);
			case "deleteByDetails":
				return Reply.ok(db.update("DELETE FROM keyBump WHERE teamID=? AND UUID=? AND dirID=?", who.teamID(), in.str("UUID"),
						in.str("dirID")) > 0);
			default:
				return Reply.fail("Unknown method sqlKeyBump/" + method);
		}
	}

	private Reply realRep(String method, In in, Caller who) throws Exception {
		Integer id = in.integer("realRepID");
		switch (method) {
			case "insert":
				return Reply.ok(db.insert("INSERT INTO realRep(teamID, offScenarioKey, defScenarioKey, playerGrades, distance, `down`,"
						+ " fieldDivision, creatorID, fileLoc, sideOfBall, yard, `date`) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
						realValues(in, who.teamID())));
			case "update": {
				Object[] values = Arrays.copyOf(realValues(in, who.teamID()), 14);
				values[12] = id;
				values[13] = who.teamID();
				return Reply.ok(db.update("UPDATE realRep SET teamID=?, offScenarioKey=?, defScenarioKey=?, playerGrades=?, distance=?,"
						+ " `down`=?, fieldDivision=?, creatorID=?, fileLoc=?, sideOfBall=?, yard=?, `date`=? WHERE realRepID=? AND teamID=?",
						values) > 0);
			}
			case "delete":
				return Reply.ok(db.update("DELETE FROM realRep WHERE realRepID=? AND teamID=?", id, who.teamID()) > 0);
			case "select":
				return Reply.ok(db.row("SELECT " + REAL_COLS + " FROM realRep WHERE realRepID=?", id));
			case "selectAll":
			case "selectByTeam":
				return Reply.ok(db.rows("SELECT " + REAL_COLS + " FROM realRep WHERE teamID=? ORDER BY `date`", who.teamID()));
			case "selectAfterDate":
				return Reply.ok(db.rows("SELECT " + REAL_COLS + " FROM realRep WHERE teamID=? AND `date`>? ORDER BY `date`", who.teamID(),
						in.time("date")));
			default:
				return Reply.fail("Unknown method realRepDao/" + method);
		}
	}

	private static Object[] realValues(In in, String teamID) {
		return new Object[] { teamID, in.str("offScenarioKey"), in.str("defScenarioKey"), in.str("playerGrades"),
				in.integer("distance"), in.integer("down"), in.str("fieldDivision"), in.str("creatorID"), in.str("fileLoc"),
				in.str("sideOfBall"), in.integer("yard"), in.time("date") };
	}

	// endregion

	// region user stats

	private Reply user(String method, In in, Caller who) throws Exception {
		if ("getTopXPlayersBetweenDates".equals(method)) {
			Where w = new Where("FROM playReport p LEFT JOIN users u ON u.userID=p.userID WHERE p.isDel=FALSE AND p.toGrade=1")
					.and("p.teamID=?", teamOf(in, who)).after(in.time("earlyDate")).before(in.time("laterDate"));
			List<Map<String, Object>> rows = db.rows("SELECT p.userID AS userID, p.teamID AS teamID, u.firstName AS firstName,"
					+ " u.lastName AS lastName, COALESCE(u.sideOfBall, MAX(p.sideOfBall)) AS sideOfBall, AVG(p.grade) AS grade " + w.sql
					+ " GROUP BY p.userID, p.teamID, u.firstName, u.lastName, u.sideOfBall ORDER BY grade DESC LIMIT ?",
					w.with(in.has("num") ? in.integer("num") : Integer.MAX_VALUE));
			rows.forEach(row -> row.put("grade", StubServer.round(row.get("grade"), in.integer("decPoints"))));
			return Reply.ok(rows);
		}
		if ("getPersonalizedSpeed".equals(method)) {
			// the preferred speed, a step faster after strong recent reps of this scenario, a step slower after weak ones
			double speed = in.dbl("preferredSpeed") == null ? 0 : in.dbl("preferredSpeed");
			Set<String> scenario = new HashSet<>();
			for (Object part : in.list("playInfo") == null ? List.of() : in.list("playInfo")) {
				scenario.add(String.valueOf(part));
			}
			Map<Object, Map<String, Object>> bumps = keyBumps(who.teamID());
			double sum = 0;
			int reps = 0;
			for (Map<String, Object> rep : db.rows("SELECT p.grade, p.offScenario, p.defScenario " + GRADED
					+ " AND p.userID=? ORDER BY p.`date` DESC", in.str("userID"))) {
				if (reps < 10 && parts(rep, bumps).containsAll(scenario)) {
					sum += ((Number) rep.get("grade")).doubleValue();
					reps++;
				}
			}
			if (reps > 0) {
				speed += sum / reps >= 0.85 ? 0.1 : sum / reps < 0.6 ? -0.1 : 0;
			}
			return Reply.ok(Math.max(-1, Math.min(1, speed)));
		}
		return Reply.fail("Unknown method user/" + method);
	}

	// endregion

	/** A statement's WHERE part built from fixed conditions, with its parameter values. */
	private static final class Where {

		final String sql;
		private final List<Object> args;

		Where(String sql, Object... args) {
			this.sql = sql;
			this.args = new ArrayList<>(Arrays.asList(args));
		}

		Where and(String condition, Object value) {
			Object[] all = with(value);
			return new Where(sql + " AND " + condition, all);
		}

		Where after(Long date) {
			return date == null ? this : and("p.`date`>=?", date);
		}

		Where before(Long date) {
			return date == null ? this : and("p.`date`<?", date);
		}

		/** No filter for a missing plan, "Any" or "Overall" (the statistics screens' word); else the reps of that rep set. */
		Where plan(String practicePlan) {
			return practicePlan == null || "Any".equalsIgnoreCase(practicePlan) || "Overall".equalsIgnoreCase(practicePlan) ? this
					: and("p.practicePlan=?", practicePlan);
		}

		/** A side (Offense, Defense) or positional group (QB, OL ...) of the players; All or none for everyone. */
		Where group(String group) {
			if (group == null || group.isBlank() || "All".equals(group) || "Both".equals(group)) {
				return this;
			}
			if ("Offense".equals(group) || "Defense".equals(group)) {
				return and("p.sideOfBall=?", group);
			}
			Where w = and("p.userID IN (SELECT userID FROM users WHERE primaryPos=?", group);
			return new Where(w.sql + " OR secondaryPos=?)", w.with(group));
		}

		Object[] args() {
			return args.toArray();
		}

		/** The parameter values followed by more. */
		Object[] with(Object... more) {
			List<Object> all = new ArrayList<>(args);
			all.addAll(Arrays.asList(more));
			return all.toArray();
		}
	}
}
