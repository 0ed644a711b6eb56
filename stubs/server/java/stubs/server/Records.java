package stubs.server;

import stubs.server.StubServer.Caller;
import stubs.server.StubServer.In;
import stubs.server.StubServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The record-keeping DAOs: users and teams, the version table (and the virtual reps the client
 * also sends to it), rep-set info, devices, login and activity sessions, feedback and team config.
 */
final class Records {

	private static final String USER_COLS = "userID, UUID, teamID, firstName, lastName, sideOfBall, primaryPos, secondaryPos,"
			+ " primaryEmail, secondaryEmail, phoneNumber, canCreate, canEdit, canDelete, role, depthChart, gradYear, enabled";
	private static final String TEAM_COLS = "teamID, name, nickname, `level`, organization, expDate, conference, timeZone,"
			+ " address, address2, state, zip, productConfig, sqlTimeLimit, customerID";
	private static final String REPSET_COLS = "repsetInfoID, teamID, uuid, posGroups, numReps, name, dueDate";
	private static final String VIRTUAL_COLS = "playID, userID, sideOfBall, `position`, repset, grade, toGrade, `date`, scenarioKey, versionID";
	private static final String CONFIG_FLAGS = "emailOnRepsetPublish, notifyOnRepSetPublish, weeklyUsageReport,"
			+ " notifyUpperPercentile, notifyMiddlePercentile, notifyBottomPercentile, emailNonUsers";

	private final Db db;

	Records(Db db) {
		this.db = db;
	}

	/** The tutorial video library as the client reads it: {"library":{"<category>":[{"<title>":"<url>"}, ...]}}, as a string. */
	String videoLibrary() throws Exception {
		Map<String, List<Map<String, Object>>> library = new LinkedHashMap<>();
		for (Map<String, Object> row : db.rows("SELECT category, title, url FROM tutorialVideo ORDER BY ID")) {
			library.computeIfAbsent((String) row.get("category"), k -> new ArrayList<>()).add(Map.of((String) row.get("title"), row.get("url")));
		}
		return StubServer.JSON.writeValueAsString(Map.of("library", library));
	}

	Reply call(String dao, String method, In in, Caller who) throws Exception {
		switch (dao) {
			case "user":
				return user(method, in, who);
			case "team":
				return team(method, in, who);
			case "versionTable":
				return version(method, in, who);
			case "virtualRepDAO":
				return virtualRep(method, in, who);
			case "repsetInfoDAO":
				return repsetInfo(method, in, who);
			case "sqlDeviceDAO":
				return device(method, in);
			case "loginSessionDAO":
				return loginSession(method, in, who);
			case "activitySessionDAO":
				return activitySession(method, in);
			case "feedback":
				return "insert".equals(method) ? Reply.ok(db.insert("INSERT INTO feedback(username, version, platform,"
						+ " feedback, prompt, qualitative, `date`) VALUES(?,?,?,?,?,?,?)", in.has("username") ? in.str("username")
						: who.email(), in.str("version"), in.str("platform"), in.str("feedback"), in.str("prompt"),
						in.str("qualitative"), System.currentTimeMillis())) : unknown(dao, method);
			case "teamConfigDAO":
				return teamConfig(method, in, who);
			default:
				return Reply.fail("Unknown dao " + dao);
		}
	}

	private static Reply unknown(String dao, String method) {
		return Reply.fail("Unknown method " + dao + "/" + method);
	}

	// region users and teams

	private Reply user(String method, In in, Caller who) throws Exception {
		switch (method) {
			case "selectSpecificUser":
				return Reply.ok(db.row("SELECT " + USER_COLS + " FROM users WHERE userID=?", in.str("userID")));
			case "selectAllUsersInTeam":
				return Reply.ok(db.rows("SELECT " + USER_COLS + " FROM users WHERE teamID=? ORDER BY lastName, firstName",
						in.str("teamID")));
			case "selectUsersInTeamOnSide":
				return Reply.ok(db.rows("SELECT " + USER_COLS + " FROM users WHERE teamID=? AND sideOfBall=? ORDER BY lastName,"
						+ " firstName", in.str("teamID"), in.str("sideOfBall")));
			case "selectUserName":
				return Reply.ok(db.value("SELECT CONCAT_WS(' ', firstName, lastName) FROM users WHERE userID=?", in.str("userID")));
			case "populatedUserInsert":
				if (db.value("SELECT userID FROM users WHERE userID=?", in.str("userID")) != null) {
					return Reply.fail("The user already exists.");
				}
				db.update("INSERT INTO users(" + USER_COLS + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", userValues(in, true));
				return Reply.ok(true);
			case "update":
				return Reply.ok(db.update("UPDATE users SET UUID=?, teamID=?, firstName=?, lastName=?, sideOfBall=?, primaryPos=?,"
						+ " secondaryPos=?, primaryEmail=?, secondaryEmail=?, phoneNumber=?, canCreate=?, canEdit=?, canDelete=?,"
						+ " role=?, depthChart=?, gradYear=?, enabled=? WHERE userID=?", userValues(in, false)) > 0);
			case "delete":
				return Reply.ok(db.update("DELETE FROM users WHERE userID=?", in.str("userID")) > 0);
			default:
				return unknown("user", method);
		}
	}

	/** The user columns in USER_COLS order, or with userID moved last for the update. */
	private static Object[] userValues(In in, boolean idFirst) {
		Object[] rest = { in.str("UUID"), in.str("teamID"), in.str("firstName"), in.str("lastName"), in.str("sideOfBall"),
				in.str("primaryPos"), in.str("secondaryPos"), in.str("primaryEmail"), in.str("secondaryEmail"), in.lng("phoneNumber"),
				in.bool("canCreate"), in.bool("canEdit"), in.bool("canDelete"), in.integer("role"), in.integer("depthChart"),
				in.integer("gradYear"), in.bool("enabled") };
		Object[] all = new Object[rest.length + 1];
		all[idFirst ? 0 : rest.length] = in.str("userID");
		System.arraycopy(rest, 0, all, idFirst ? 1 : 0, rest.length);
		return all;
	}

	private Reply team(String method, In in, Caller who) throws Exception {
		switch (method) {
			case "selectAll":
				return Reply.ok(teams(db.rows("SELECT " + TEAM_COLS + " FROM team ORDER BY name")));
			case "selectSpecificTeam":
				return Reply.ok(first(teams(db.rows("SELECT " + TEAM_COLS + " FROM team WHERE teamID=?", in.str("teamID")))));
			case "selectByTeamName":
				return Reply.ok(first(teams(db.rows("SELECT " + TEAM_COLS + " FROM team WHERE name=?", in.str("name")))));
			case "selectTeamName":
				return Reply.ok(db.value("SELECT name FROM team WHERE teamID=?", in.str("teamID")));
			case "insert": {
				In team = in.obj("newTeam") == null ? in : new In(in.obj("newTeam"));
				String teamID = team.has("teamID") ? team.str("teamID") : in.str("teamID");
				if (db.value("SELECT teamID FROM team WHERE teamID=?", teamID) != null) {
					return Reply.fail("The team already exists.");
				}
				db.update("INSERT INTO team(teamID, name, productConfig) VALUES(?,?,'{}')", teamID, team.str("name"));
				return Reply.ok(true);
			}
			case "populatedTeamInsert":
				if (db.value("SELECT teamID FROM team WHERE teamID=?", in.str("teamID")) != null) {
					return Reply.fail("The team already exists.");
				}
				db.update("INSERT INTO team(" + TEAM_COLS + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,'{}',?,?)", teamValues(in, in.str("teamID")));
				return Reply.ok(true);
			case "update": {
				String teamID = in.str("teamID");
				if (!teamID.equals(who.teamID()) && who.role() <= 2) {
					return Reply.fail("Your account may only change its own team.");
				}
				In team = in.obj("newTeam") == null ? in : new In(in.obj("newTeam"));
				Object[] values = teamValues(team, teamID);
				Object[] args = new Object[values.length];
				System.arraycopy(values, 1, args, 0, values.length - 1);
				args[values.length - 1] = teamID;
				return Reply.ok(db.update("UPDATE team SET name=?, nickname=?, `level`=?, organization=?, expDate=?, conference=?,"
						+ " timeZone=?, address=?, address2=?, state=?, zip=?,"
						+ " sqlTimeLimit=?, customerID=? WHERE teamID=?", args) > 0);
			}
			case "delete":
				if (!in.str("teamID").equals(who.teamID()) && who.role() <= 2) {
					return Reply.fail("Your account may only delete its own team.");
				}
				return Reply.ok(db.update("DELETE FROM team WHERE teamID=?", in.str("teamID")) > 0);
			default:
				return unknown("team", method);
		}
	}

	private static Object[] teamValues(In team, String teamID) {
		return new Object[] { teamID, team.str("name"), team.str("nickname"), team.str("level"), team.str("organization"),
				team.time("expDate"), team.str("conference"), team.str("timeZone"), team.str("address"), team.str("address2"),
				team.str("state"), team.str("zip"), team.integer("sqlTimeLimit"), team.str("customerID") };
	}

	/** Team rows with productConfig as the object TeamDataRow reads ({} when unset). */
	private static List<Map<String, Object>> teams(List<Map<String, Object>> rows) throws Exception {
		for (Map<String, Object> row : rows) {
			Object config = row.get("productConfig");
			row.put("productConfig", StubServer.JSON.readValue(config == null ? "{}" : config.toString(), Map.class));
		}
		return rows;
	}

	private static Map<String, Object> first(List<Map<String, Object>> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private Reply teamConfig(String method, In in, Caller who) throws Exception {
		switch (method) {
			case "selectTeamConfigByTeamID": {
				String teamID = in.has("teamID") ? in.str("teamID") : who.teamID();
				if (db.value("SELECT teamConfigID FROM teamConfig WHERE teamID=?", teamID) == null) {
					db.update("INSERT INTO teamConfig(teamID) VALUES(?)", teamID);
				}
				return Reply.ok(db.row("SELECT teamConfigID, teamID, securityConfig, " + CONFIG_FLAGS
						+ " FROM teamConfig WHERE teamID=?", teamID));
			}
			case "updateTeamConfig": {
				In config = new In(in.obj("teamConfigPayload") == null ? Map.of() : in.obj("teamConfigPayload"));
				String teamID = config.has("teamID") ? config.str("teamID") : who.teamID();
				if (!teamID.equals(who.teamID()) && who.role() <= 2) {
					return Reply.fail("Your account may only change its own team.");
				}
				return Reply.ok(db.update("UPDATE teamConfig SET securityConfig=COALESCE(?, securityConfig),"
						+ " emailOnRepsetPublish=COALESCE(?, emailOnRepsetPublish), notifyOnRepSetPublish=COALESCE(?, notifyOnRepSetPublish),"
						+ " weeklyUsageReport=COALESCE(?, weeklyUsageReport), notifyUpperPercentile=COALESCE(?, notifyUpperPercentile),"
						+ " notifyMiddlePercentile=COALESCE(?, notifyMiddlePercentile), notifyBottomPercentile=COALESCE(?, notifyBottomPercentile),"
						+ " emailNonUsers=COALESCE(?, emailNonUsers) WHERE teamID=?", config.str("securityConfig"),
						config.bool("emailOnRepsetPublish"), config.bool("notifyOnRepSetPublish"), config.bool("weeklyUsageReport"),
						config.bool("notifyUpperPercentile"), config.bool("notifyMiddlePercentile"),
						config.bool("notifyBottomPercentile"), config.bool("emailNonUsers"), teamID) > 0);
			}
			default:
				return unknown("teamConfigDAO", method);
		}
	}

	// endregion

	// region versions and virtual reps

	Boolean isUpdateNecessary(String version) throws Exception {
		return isUpdateNecessary(db, version);
	}

	/** True when the version table holds a build newer than the given "major.minor.build". */
	static Boolean isUpdateNecessary(Db db, String version) throws Exception {
		String[] parts = version == null ? new String[0] : version.split("\\.");
		if (parts.length < 3 || !version.matches("\\d+\\.\\d+\\.\\d+.*")) {
			return false;
		}
		int major = Integer.parseInt(parts[0]), minor = Integer.parseInt(parts[1]), build = Integer.parseInt(parts[2].replaceAll("\\D.*", ""));
		return db.value("SELECT versionID FROM version WHERE major>? OR major=? AND (minor>? OR minor=? AND build>?) LIMIT 1",
				major, major, minor, minor, build) != null;
	}

	/**
	 * The version table; the client also sends its virtual reps here (VirtualReportMessenger),
	 * told apart by their keys: a rep has a userID and no major.
	 */
	private Reply version(String method, In in, Caller who) throws Exception {
		boolean virtual = in.has("userID") && !in.has("major");
		switch (method) {
			case "insert":
				if (virtual) {
					return Reply.ok(db.insert("INSERT INTO virtualRep(userID, sideOfBall, `position`, repset, grade, toGrade,"
							+ " `date`, scenarioKey, versionID) VALUES(?,?,?,?,?,?,?,?,?)", virtualValues(in)));
				}
				db.update("MERGE INTO version(versionID, major, minor, build) KEY(versionID) VALUES(?,?,?,?)", in.str("versionID"),
						in.integer("major"), in.integer("minor"), in.integer("build"));
				return Reply.ok(true);
			case "update":
				if (virtual) {
					Object[] v = virtualValues(in);
					return Reply.ok(db.update("UPDATE virtualRep SET sideOfBall=?, `position`=?, repset=?, grade=?, toGrade=?,"
							+ " scenarioKey=?, versionID=? WHERE userID=? AND `date`=?", v[1], v[2], v[3], v[4], v[5], v[7], v[8], v[0],
							v[6]) > 0);
				}
				return Reply.ok(db.update("UPDATE version SET major=?, minor=?, build=? WHERE versionID=?", in.integer("major"),
						in.integer("minor"), in.integer("build"), in.str("versionID")) > 0);
			case "delete":
				return Reply.ok(db.update("DELETE FROM version WHERE versionID=?", in.str("versionID")) > 0);
			case "select":
				return Reply.ok(db.row("SELECT versionID, major, minor, build FROM version WHERE versionID=?", in.str("versionID")));
			case "selectAll":
				return Reply.ok(db.rows("SELECT versionID, major, minor, build FROM version ORDER BY major, minor, build"));
			default:
				return unknown("versionTable", method);
		}
	}

	private static Object[] virtualValues(In in) {
		return new Object[] { in.str("userID"), in.str("sideOfBall"), in.str("position"), in.str("repset"), in.dbl("grade"),
				in.flag("toGrade"), in.time("date"), in.str("scenarioKey"), in.str("versionID") };
	}

	private Reply virtualRep(String method, In in, Caller who) throws Exception {
		switch (method) {
			case "select":
				return Reply.ok(db.row("SELECT " + VIRTUAL_COLS + " FROM virtualRep WHERE playID=?", in.integer("playID")));
			case "selectAll":
				return Reply.ok(db.rows("SELECT " + VIRTUAL_COLS + " FROM virtualRep WHERE userID IN"
						+ " (SELECT userID FROM users WHERE teamID=?) OR userID=? ORDER BY playID", who.teamID(), who.email()));
			case "delete":
				return Reply.ok(db.update("DELETE FROM virtualRep WHERE playID=?", in.integer("playID")) > 0);
			default:
				return unknown("virtualRepDAO", method);
		}
	}

	// endregion

	// region rep sets, devices, sessions

	private Reply repsetInfo(String method, In in, Caller who) throws Exception {
		switch (method) {
			case "insert":
				return Reply.ok(db.insert("INSERT INTO repsetInfo(teamID, uuid, posGroups, numReps, name, dueDate) VALUES(?,?,?,?,?,?)",
						who.teamID(), in.str("uuid"), in.str("posGroups"), in.integer("numReps"),
						in.str("name"), in.time("dueDate")));
			case "update":
				return Reply.ok(db.update("UPDATE repsetInfo SET posGroups=?, numReps=?, name=?, dueDate=? WHERE uuid=?",
						in.str("posGroups"), in.integer("numReps"), in.str("name"), in.time("dueDate"), in.str("uuid")) > 0);
			case "selectByUUID":
				return Reply.ok(db.row("SELECT " + REPSET_COLS + " FROM repsetInfo WHERE uuid=?", in.str("uuid")));
			case "selectByTeam":
				return Reply.ok(db.rows("SELECT " + REPSET_COLS + " FROM repsetInfo WHERE teamID=? ORDER BY dueDate",
						in.has("teamID") ? in.str("teamID") : who.teamID()));
			case "deleteByUUID":
				return Reply.ok(db.update("DELETE FROM repsetInfo WHERE uuid=?", in.str("uuid")) > 0);
			case "deleteByID":
				return Reply.ok(db.update("DELETE FROM repsetInfo WHERE repsetInfoID=?", in.integer("repsetInfoID")) > 0);
			default:
				return unknown("repsetInfoDAO", method);
		}
	}

	private Reply device(String method, In in) throws Exception {
		String cols = "SELECT deviceID, userID, deviceType, deviceARN FROM device WHERE userID=? AND ";
		switch (method) {
			case "insert":
				return Reply.ok(db.insert("INSERT INTO device(userID, deviceType, deviceARN) VALUES(?,?,?)", in.str("userID"),
						in.str("deviceType"), in.str("deviceARN")));
			case "selectByDeviceType":
				return Reply.ok(db.row(cols + "deviceType=?", in.str("userID"), in.str("deviceType")));
			case "selectByARN":
				return Reply.ok(db.row(cols + "deviceARN=?", in.str("userID"), in.str("deviceARN")));
			case "updateByDeviceType":
				return Reply.ok(db.update("UPDATE device SET deviceARN=? WHERE userID=? AND deviceType=?", in.str("deviceARN"),
						in.str("userID"), in.str("deviceType")) > 0);
			case "updateByARN":
				return Reply.ok(db.update("UPDATE device SET deviceType=? WHERE userID=? AND deviceARN=?", in.str("deviceType"),
						in.str("userID"), in.str("deviceARN")) > 0);
			case "update":
				// by its id when the device map has one, else by its user and device type
				return Reply.ok((in.has("deviceID")
						? db.update("UPDATE device SET userID=?, deviceType=?, deviceARN=? WHERE deviceID=?", in.str("userID"),
								in.str("deviceType"), in.str("deviceARN"), in.integer("deviceID"))
						: db.update("UPDATE device SET deviceARN=? WHERE userID=? AND deviceType=?", in.str("deviceARN"),
								in.str("userID"), in.str("deviceType"))) > 0);
			default:
				return unknown("sqlDeviceDAO", method);
		}
	}

	private Reply loginSession(String method, In in, Caller who) throws Exception {
		long now = System.currentTimeMillis();
		Integer id = in.integer("loginSessionID");
		switch (method) {
			case "insert":
				return Reply.ok(db.insert("INSERT INTO loginSession(userID, deviceType, usagePattern, version, loginTime)"
						+ " VALUES(?,?,?,?,?)", who.email(), in.str("deviceType"), in.str("usagePattern"), in.str("version"), now));
			case "update":
				return Reply.ok(db.update("UPDATE loginSession SET deviceType=?, usagePattern=?, version=? WHERE loginSessionID=?"
						+ " AND userID=?", in.str("deviceType"), in.str("usagePattern"), in.str("version"), id, who.email()) > 0);
			case "logOut":
				return Reply.ok(db.update("UPDATE loginSession SET usagePattern=?, logoutTime=? WHERE loginSessionID=? AND userID=?",
						in.str("usagePattern"), now, id, who.email()) > 0);
			case "remove":
				return Reply.ok(db.update("DELETE FROM loginSession WHERE loginSessionID=? AND userID=?", id, who.email()) > 0);
			default:
				return unknown("loginSessionDAO", method);
		}
	}

	private Reply activitySession(String method, In in) throws Exception {
		switch (method) {
			case "insert":
				return Reply.ok(db.insert("INSERT INTO activitySession(loginSessionID, modeType, subModeType, timeSpent, numVisits)"
						+ " VALUES(?,?,?,?,?)", in.integer("loginSessionID"), in.str("modeType"), in.str("subModeType"),
						in.lng("timeSpent"), in.integer("numVisits")));
			case "update":
				return Reply.ok(db.update("UPDATE activitySession SET loginSessionID=?, modeType=?, subModeType=?, timeSpent=?,"
						+ " numVisits=? WHERE id=?", in.integer("loginSessionID"), in.str("modeType"), in.str("subModeType"),
						in.lng("timeSpent"), in.integer("numVisits"), in.integer("id")) > 0);
			case "remove":
				return Reply.ok(db.update("DELETE FROM activitySession WHERE id=?", in.integer("id")) > 0);
			case "select":
				return Reply.ok(db.row("SELECT id, loginSessionID, modeType, subModeType, timeSpent, numVisits FROM activitySession"
						+ " WHERE id=?", in.integer("id")));
			default:
				return unknown("activitySessionDAO", method);
		}
	}

	// endregion
}
