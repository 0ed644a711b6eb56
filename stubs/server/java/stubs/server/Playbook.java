package stubs.server;

import stubs.server.StubServer.Caller;
import stubs.server.StubServer.In;
import stubs.server.StubServer.Reply;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The schemaDAO: each team's playbook items and file system as schema rows (object data kept as
 * the base64 text the client sends), their edit locks, and the view levels and categories that
 * share and sort them. Times go back as epoch-millisecond numbers, as SQLSchema reads them.
 */
final class Playbook {

	static final String FILE_SYSTEM = "com.raltanix.fileSystem.FileSystem";
	/** The template team every new team gets a copy of (its own header tells what it is), from the project root. */
	private static final Path TEMPLATE = Path.of("stubs", "server", "template-team.txt");
	private static final String COLS = "schemaID, UUID, teamID, objectType, objectName, objectSide, objectData, cacheData,"
			+ " versionID, lockOwner, lockExp, modifierID, modifiedTime, creatorID, creationDate";

	private final Db db;

	Playbook(Db db) {
		this.db = db;
	}

	Reply call(String method, In in, Caller who) throws Exception {
		String uuid = in.str("UUID");
		switch (method) {
			case "update":
				return update(in, who);
			case "selectForTeam":
				// the file system comes only through getFileSystem; here it would count as a playbook item
				return Reply.ok(db.rows("SELECT " + COLS + " FROM schemas WHERE teamID=? AND objectType<>? ORDER BY schemaID",
						who.teamID(), FILE_SYSTEM));
			case "selectSpecificTeam":
				return Reply.ok(db.rows("SELECT " + COLS + " FROM schemas WHERE teamID=? ORDER BY schemaID", in.str("teamID")));
			case "getSchemasUpdatedAfterDate":
				return Reply.ok(db.rows("SELECT " + COLS + " FROM schemas WHERE teamID=? AND modifiedTime>? ORDER BY modifiedTime",
						who.teamID(), in.time("date")));
			case "getFileSystem":
				return Reply.ok(db.row("SELECT " + COLS + " FROM schemas WHERE teamID=? AND objectType=? ORDER BY modifiedTime DESC",
						who.teamID(), FILE_SYSTEM));
			case "selectByUUID":
				return Reply.ok(db.row("SELECT " + COLS + " FROM schemas WHERE UUID=?", uuid));
			case "exists":
				return Reply.ok(db.value("SELECT schemaID FROM schemas WHERE UUID=?", uuid) != null);
			case "delete": {
				Object id = db.value("SELECT schemaID FROM schemas WHERE UUID=? AND teamID=?", uuid, who.teamID());
				if (id == null) {
					return Reply.ok(false);
				}
				db.update("DELETE FROM schemaViewLevel WHERE schemaID=?", id);
				db.update("DELETE FROM schemaCategory WHERE schemaID=?", id);
				return Reply.ok(db.update("DELETE FROM schemas WHERE schemaID=?", id) > 0);
			}
			case "setLocked":
				return setLocked(uuid, Boolean.TRUE.equals(in.bool("isLocked")), in.lng("lockDuration"), who);
			case "isAccessible": {
				Map<String, Object> lock = db.row("SELECT lockOwner, lockExp FROM schemas WHERE UUID=?", uuid);
				return Reply.ok(heldBy(lock, who) == null);
			}
			case "selectFiltersForTeam":
				return Reply.ok(filters(who));
			case "getAllTeamViewLevels":
				return Reply.ok(db.rows("SELECT ID, teamID, name FROM viewLevel WHERE teamID=? ORDER BY name", who.teamID()));
			case "getAllTeamCategories":
				return Reply.ok(db.rows("SELECT ID, teamID, name FROM category WHERE teamID=? ORDER BY name", who.teamID()));
			case "setSchemesVisibility":
				for (Object id : list(in, "schemaIds")) {
					link("schemaViewLevel", "schemaID", id, "viewLevel", "viewLevelID", list(in, "viewLevels"), who);
				}
				return Reply.ok(true);
			case "setSchemesCategories":
				for (Object id : list(in, "schemaIds")) {
					link("schemaCategory", "schemaID", id, "category", "categoryID", list(in, "categories"), who);
				}
				return Reply.ok(true);
			case "setUsersVisibility":
				for (Object email : list(in, "userIds")) {
					link("userViewLevel", "userID", email, "viewLevel", "viewLevelID", list(in, "viewLevels"), who);
				}
				return Reply.ok(true);
			case "getSchemesVisibility":
				return Reply.ok(union("viewLevel", "schemaViewLevel", "viewLevelID", "schemaID", list(in, "schemaIds")));
			case "getUsersViewLevelUnion":
				return Reply.ok(union("viewLevel", "userViewLevel", "viewLevelID", "userID", list(in, "userIds")));
			case "getSchemesCategories":
				return Reply.ok(union("category", "schemaCategory", "categoryID", "schemaID", list(in, "schemaIds")));
			case "insertCategoriesForSchema": {
				In schema = new In(in.obj("schemaObj") == null ? Map.of() : in.obj("schemaObj"));
				Object id = schema.has("schemaID") ? schema.integer("schemaID")
						: db.value("SELECT schemaID FROM schemas WHERE UUID=?", schema.str("UUID"));
				if (id == null) {
					return Reply.fail("The schema does not exist.");
				}
				List<Object> names = new ArrayList<>();
				for (Object category : list(in, "categories")) {
					names.add(category instanceof Map ? ((Map<?, ?>) category).get("name") : category);
				}
				Caller team = new Caller(who.username(), who.email(), in.has("teamID") ? in.str("teamID") : who.teamID(), who.role());
				link("schemaCategory", "schemaID", id, "category", "categoryID", names, team);
				return Reply.ok(true);
			}
			default:
				return Reply.fail("Unknown method schemaDAO/" + method);
		}
	}

	/**
	 * Copies the template team into a new team, as the backend's duplicateTeam does: every item and
	 * the file system get a new UUID, and the ids in their data (the items they name, the file
	 * system's files) are changed with them. The team owns the copies; they have no creator or
	 * modifier, so the program shows them to everyone on the team.
	 */
	void copyTemplate(String teamID) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String line : Files.readAllLines(TEMPLATE)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(StubServer.castMap(StubServer.JSON.readValue(line, Map.class)));
			}
		}
		Map<String, String> ids = new HashMap<>();
		rows.forEach(row -> ids.put((String) row.get("UUID"), UUID.randomUUID().toString()));
		long now = System.currentTimeMillis();
		for (Map<String, Object> row : rows) {
			In in = new In(row);
			db.insert("INSERT INTO schemas(UUID, teamID, objectType, objectName, objectSide, objectData, cacheData, versionID,"
					+ " modifiedTime, creationDate) VALUES(?,?,?,?,?,?,?,?,?,?)", ids.get(in.str("UUID")), teamID,
					in.str("objectType"), in.str("objectName"), in.str("objectSide"), renew(in.str("objectData"), ids),
					renew(in.str("cacheData"), ids), in.lng("versionID"), now, now);
		}
	}

	/**
	 * The data (base64 of deflated Java serialization) with each old id changed to its new one
	 * where it is written: a UUID is its leastSigBits, then its mostSigBits.
	 */
	private static String renew(String data, Map<String, String> ids) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(Base64.getDecoder().decode(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!inflater.finished()) {
			out.write(buffer, 0, inflater.inflate(buffer));
		}
		byte[] bytes = out.toByteArray();
		for (Map.Entry<String, String> id : ids.entrySet()) {
			byte[] from = written(id.getKey()), to = written(id.getValue());
			for (int i = 0; i + from.length <= bytes.length; i++) {
				if (Arrays.equals(bytes, i, i + from.length, from, 0, from.length)) {
					System.arraycopy(to, 0, bytes, i, to.length);
				}
			}
		}
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(bytes);
		deflater.finish();
		out.reset();
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private static byte[] written(String id) {
		UUID uuid = UUID.fromString(id);
		return ByteBuffer.allocate(16).putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array();
	}

	/**
	 * Saves a schema (SQLSchema.toGatewayMap) and returns its schemaID. A new UUID is inserted for
	 * the caller's team; an existing one keeps its lock, creator and creation date, and keeps its
	 * data when the map carries none. Categories replace the old ones when some are sent; view
	 * levels only when the client sent its view-level maps ("viewLevel").
	 */
	private Reply update(In in, Caller who) throws Exception {
		String uuid = in.str("UUID");
		if (uuid == null) {
			return Reply.fail("The schema has no UUID.");
		}
		long now = System.currentTimeMillis();
		Long modified = in.time("modifiedTime");
		Long created = in.time("creationDate");
		String modifier = in.has("modifierID") ? in.str("modifierID") : who.email();
		Map<String, Object> old = db.row("SELECT schemaID, teamID, lockOwner, lockExp FROM schemas WHERE UUID=?", uuid);
		Integer id;
		if (old == null) {
			id = db.insert("INSERT INTO schemas(UUID, teamID, objectType, objectName, objectSide, objectData, cacheData, versionID,"
					+ " lockOwner, lockExp, modifierID, modifiedTime, creatorID, creationDate) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					uuid, who.teamID(), in.str("objectType"), in.str("objectName"), in.str("objectSide"), in.str("objectData"),
					in.str("cacheData"), in.lng("versionID"), in.str("lockOwner"), in.lng("lockExp"), modifier,
					unset(modified) ? now : modified, in.has("creatorID") ? in.str("creatorID") : who.email(),
					unset(created) ? now : created);
		} else {
			if (!who.teamID().equals(old.get("teamID"))) {
				return Reply.fail("The item belongs to another team.");
			}
			String owner = heldBy(old, who);
			if (owner != null) {
				return Reply.fail("The item is being edited by " + owner + ".");
			}
			id = (Integer) old.get("schemaID");
			db.update("UPDATE schemas SET objectType=COALESCE(?, objectType), objectName=?, objectSide=?,"
					+ " objectData=COALESCE(NULLIF(?, ''), objectData), cacheData=COALESCE(NULLIF(?, ''), cacheData), versionID=?,"
					+ " modifierID=?, modifiedTime=? WHERE schemaID=?", in.str("objectType"), in.str("objectName"),
					in.str("objectSide"), in.str("objectData"), in.str("cacheData"), in.lng("versionID"), modifier,
					unset(modified) ? now : modified, id);
		}
		List<Object> categories = list(in, "categories");
		if (!categories.isEmpty()) {
			link("schemaCategory", "schemaID", id, "category", "categoryID", categories, who);
		}
		if (in.has("viewLevel")) {
			link("schemaViewLevel", "schemaID", id, "viewLevel", "viewLevelID", list(in, "viewLevels"), who);
		}
		return Reply.ok(id);
	}

	/**
	 * Takes, renews or releases the caller's edit lock and answers the lock owner's email: the
	 * caller's when it holds the lock, another's when that one's lock is still running, "" once
	 * released. A UUID not saved yet can be locked by anyone; the lock comes with its first save.
	 */
	private Reply setLocked(String uuid, boolean lock, Long duration, Caller who) throws Exception {
		Map<String, Object> row = db.row("SELECT lockOwner, lockExp FROM schemas WHERE UUID=?", uuid);
		if (row == null) {
			return Reply.ok(lock ? who.email() : "");
		}
		String owner = heldBy(row, who);
		if (owner != null) {
			return Reply.ok(owner);
		}
		if (lock) {
			db.update("UPDATE schemas SET lockOwner=?, lockExp=? WHERE UUID=?", who.email(),
					System.currentTimeMillis() + (duration == null ? 20_000 : duration), uuid);
			return Reply.ok(who.email());
		}
		db.update("UPDATE schemas SET lockOwner=NULL, lockExp=NULL WHERE UUID=?", uuid);
		return Reply.ok("");
	}

	/** A time the client never set: SQLSchema sends 0 as Timestamp text, which reads back within a day of 0 in any zone. */
	private static boolean unset(Long time) {
		return time == null || Math.abs(time) < 86_400_000L;
	}

	/** The owner of a lock that is still running and not the caller's, else null. */
	private static String heldBy(Map<String, Object> lock, Caller who) {
		if (lock == null || lock.get("lockOwner") == null || lock.get("lockExp") == null) {
			return null;
		}
		String owner = lock.get("lockOwner").toString();
		boolean running = ((Number) lock.get("lockExp")).longValue() > System.currentTimeMillis();
		return running && !owner.isBlank() && !owner.equalsIgnoreCase(who.email()) ? owner : null;
	}

	/**
	 * The team's schemas without their data, each with its view levels and categories in the
	 * "[ID=1, teamID=t, name=n&&ID=2, ...]" form SQLSchema.setFromMap splits; a schema with none
	 * has no such key.
	 */
	private List<Map<String, Object>> filters(Caller who) throws Exception {
		List<Map<String, Object>> rows = db.rows("SELECT schemaID, UUID, teamID, objectType, objectName, objectSide, versionID,"
				+ " modifierID, modifiedTime, creatorID, creationDate FROM schemas WHERE teamID=? AND objectType<>? ORDER BY schemaID",
				who.teamID(), FILE_SYSTEM);
		Map<Object, Map<String, Object>> byID = new LinkedHashMap<>();
		rows.forEach(row -> byID.put(row.get("schemaID"), row));
		joinNames(byID, "viewLevels", db.rows("SELECT l.schemaID, v.ID, v.teamID, v.name FROM schemaViewLevel l JOIN viewLevel v"
				+ " ON v.ID=l.viewLevelID WHERE v.teamID=? ORDER BY v.name", who.teamID()));
		joinNames(byID, "categories", db.rows("SELECT l.schemaID, c.ID, c.teamID, c.name FROM schemaCategory l JOIN category c"
				+ " ON c.ID=l.categoryID WHERE c.teamID=? ORDER BY c.name", who.teamID()));
		return rows;
	}

	private static void joinNames(Map<Object, Map<String, Object>> byID, String key, List<Map<String, Object>> links) {
		for (Map<String, Object> link : links) {
			Map<String, Object> row = byID.get(link.get("schemaID"));
			if (row != null) {
				String entry = "ID=" + link.get("ID") + ", teamID=" + link.get("teamID") + ", name=" + link.get("name");
				String before = (String) row.get(key);
				row.put(key, before == null ? "[" + entry + "]" : before.substring(0, before.length() - 1) + "&&" + entry + "]");
			}
		}
	}

	/**
	 * Replaces the named view levels or categories of one schema or user, making the team's
	 * names it does not have yet.
	 */
	private void link(String junction, String ownerColumn, Object owner, String names, String idColumn, List<Object> values,
			Caller who) throws Exception {
		db.update("DELETE FROM " + junction + " WHERE " + ownerColumn + "=?", owner);
		for (Object value : values) {
			if (value == null || value.toString().isBlank()) {
				continue;
			}
			Object id = db.value("SELECT ID FROM " + names + " WHERE teamID=? AND name=?", who.teamID(), value.toString());
			if (id == null) {
				id = db.insert("INSERT INTO " + names + "(teamID, name) VALUES(?,?)", who.teamID(), value.toString());
			}
			db.update("MERGE INTO " + junction + "(" + ownerColumn + ", " + idColumn + ") KEY(" + ownerColumn + ", " + idColumn
					+ ") VALUES(?,?)", owner, id);
		}
	}

	/** The distinct view levels or categories linked to any of the given schemas or users. */
	private List<Map<String, Object>> union(String names, String junction, String idColumn, String ownerColumn, List<Object> owners)
			throws Exception {
		Map<Object, Map<String, Object>> found = new LinkedHashMap<>();
		for (Object owner : owners) {
			for (Map<String, Object> row : db.rows("SELECT n.ID, n.teamID, n.name FROM " + names + " n JOIN " + junction
					+ " j ON j." + idColumn + "=n.ID WHERE j." + ownerColumn + "=? ORDER BY n.name", owner)) {
				found.put(row.get("ID"), row);
			}
		}
		return new ArrayList<>(found.values());
	}

	private static List<Object> list(In in, String key) {
		return in.list(key) == null ? List.of() : in.list(key);
	}
}
