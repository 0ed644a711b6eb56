package stubs.server;

import org.h2.jdbcx.JdbcDataSource;

import java.io.File;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The embedded database (H2 in MySQL mode) that stands in for the MySQL server. One connection,
 * used by one request at a time; every value goes in as a statement parameter.
 */
final class Db {

	/** Tables, created on first start; names and columns are the ones the client's DAOs read. */
	private static final String[] TABLES = {
		"CREATE TABLE IF NOT EXISTS account(username VARCHAR PRIMARY KEY, email VARCHAR UNIQUE, salt VARCHAR,"
			+ " hash VARCHAR, status VARCHAR, enabled BOOLEAN, attributes CLOB, code VARCHAR, created BIGINT, modified BIGINT)",
		"CREATE TABLE IF NOT EXISTS refreshToken(token VARCHAR PRIMARY KEY, username VARCHAR)",
		"CREATE TABLE IF NOT EXISTS team(teamID VARCHAR PRIMARY KEY, name VARCHAR, nickname VARCHAR, `level` VARCHAR,"
			+ " organization VARCHAR, expDate BIGINT, conference VARCHAR, timeZone VARCHAR, address VARCHAR, address2 VARCHAR,"
			+ " state VARCHAR, zip VARCHAR, productConfig CLOB, sqlTimeLimit INT, customerID VARCHAR)",
		"CREATE TABLE IF NOT EXISTS teamConfig(teamConfigID INT AUTO_INCREMENT PRIMARY KEY, teamID VARCHAR UNIQUE,"
			+ " securityConfig CLOB DEFAULT '{}', emailOnRepsetPublish BOOLEAN DEFAULT FALSE, notifyOnRepSetPublish BOOLEAN DEFAULT FALSE,"
			+ " weeklyUsageReport BOOLEAN DEFAULT FALSE, notifyUpperPercentile BOOLEAN DEFAULT FALSE,"
			+ " notifyMiddlePercentile BOOLEAN DEFAULT FALSE, notifyBottomPercentile BOOLEAN DEFAULT FALSE, emailNonUsers BOOLEAN DEFAULT FALSE)",
		"CREATE TABLE IF NOT EXISTS users(userID VARCHAR PRIMARY KEY, UUID VARCHAR, teamID VARCHAR, firstName VARCHAR,"
			+ " lastName VARCHAR, sideOfBall VARCHAR, primaryPos VARCHAR, secondaryPos VARCHAR, primaryEmail VARCHAR,"
			+ " secondaryEmail VARCHAR, phoneNumber BIGINT, canCreate BOOLEAN, canEdit BOOLEAN, canDelete BOOLEAN, role INT,"
			+ " depthChart INT, gradYear INT, enabled BOOLEAN)",
		"CREATE TABLE IF NOT EXISTS schemas(schemaID INT AUTO_INCREMENT PRIMARY KEY, UUID VARCHAR UNIQUE, teamID VARCHAR,"
			+ " objectType VARCHAR, objectName VARCHAR, objectSide VARCHAR, objectData CLOB, cacheData CLOB, versionID BIGINT,"
			+ " lockOwner VARCHAR, lockExp BIGINT, modifierID VARCHAR, modifiedTime BIGINT, creatorID VARCHAR, creationDate BIGINT)",
		"CREATE TABLE IF NOT EXISTS viewLevel(ID INT AUTO_INCREMENT PRIMARY KEY, teamID VARCHAR, name VARCHAR, UNIQUE(teamID, name))",
		"CREATE TABLE IF NOT EXISTS category(ID INT AUTO_INCREMENT PRIMARY KEY, teamID VARCHAR, name VARCHAR, UNIQUE(teamID, name))",
		"CREATE TABLE IF NOT EXISTS schemaViewLevel(schemaID INT, viewLevelID INT, PRIMARY KEY(schemaID, viewLevelID))",
		"CREATE TABLE IF NOT EXISTS schemaCategory(schemaID INT, categoryID INT, PRIMARY KEY(schemaID, categoryID))",
		"CREATE TABLE IF NOT EXISTS userViewLevel(userID VARCHAR, viewLevelID INT, PRIMARY KEY(userID, viewLevelID))",
		"CREATE TABLE IF NOT EXISTS playReport(playID INT AUTO_INCREMENT PRIMARY KEY, userID VARCHAR, teamID VARCHAR,"
			+ " sideOfBall VARCHAR, `position` VARCHAR, practicePlan VARCHAR, grade DOUBLE, toGrade INT, offScenario VARCHAR,"
			+ " defScenario VARCHAR, `date` BIGINT, isDel BOOLEAN DEFAULT FALSE)",
		"CREATE TABLE IF NOT EXISTS asgReport(asgID INT AUTO_INCREMENT PRIMARY KEY, playID INT, asgType VARCHAR, grade DOUBLE)",
		"CREATE TABLE IF NOT EXISTS schemeReport(schemeRepID INT AUTO_INCREMENT PRIMARY KEY, playID INT, schemeOrder INT,"
			+ " uuid VARCHAR, isOffense INT, direction VARCHAR)",
		"CREATE TABLE IF NOT EXISTS keyBump(keyBumpID INT AUTO_INCREMENT PRIMARY KEY, teamID VARCHAR, UUID VARCHAR, dirID VARCHAR)",
		"CREATE TABLE IF NOT EXISTS realRep(realRepID INT AUTO_INCREMENT PRIMARY KEY, teamID VARCHAR, offScenarioKey CLOB,"
			+ " defScenarioKey CLOB, playerGrades CLOB, distance INT, down INT, fieldDivision VARCHAR, creatorID VARCHAR,"
			+ " fileLoc VARCHAR, sideOfBall VARCHAR, yard INT, `date` BIGINT)",
		"CREATE TABLE IF NOT EXISTS version(versionID VARCHAR PRIMARY KEY, major INT, minor INT, build INT)",
		"CREATE TABLE IF NOT EXISTS virtualRep(playID INT AUTO_INCREMENT PRIMARY KEY, userID VARCHAR, sideOfBall VARCHAR,"
			+ " `position` VARCHAR, repset VARCHAR, grade DOUBLE, toGrade INT, `date` BIGINT, scenarioKey CLOB, versionID VARCHAR)",
		"CREATE TABLE IF NOT EXISTS repsetInfo(repsetInfoID INT AUTO_INCREMENT PRIMARY KEY, teamID VARCHAR, uuid VARCHAR,"
			+ " posGroups VARCHAR, numReps INT, name VARCHAR, dueDate BIGINT)",
		"CREATE TABLE IF NOT EXISTS device(deviceID INT AUTO_INCREMENT PRIMARY KEY, userID VARCHAR, deviceType VARCHAR, deviceARN VARCHAR)",
		"CREATE TABLE IF NOT EXISTS loginSession(loginSessionID INT AUTO_INCREMENT PRIMARY KEY, userID VARCHAR,"
			+ " deviceType VARCHAR, usagePattern CLOB, version VARCHAR, loginTime BIGINT, logoutTime BIGINT)",
		"CREATE TABLE IF NOT EXISTS activitySession(id INT AUTO_INCREMENT PRIMARY KEY, loginSessionID INT, modeType VARCHAR,"
			+ " subModeType VARCHAR, timeSpent BIGINT, numVisits INT)",
		"CREATE TABLE IF NOT EXISTS feedback(feedbackID INT AUTO_INCREMENT PRIMARY KEY, username VARCHAR, version VARCHAR,"
			+ " platform VARCHAR, feedback VARCHAR, prompt VARCHAR, qualitative CLOB, `date` BIGINT)",
		"CREATE TABLE IF NOT EXISTS notification(notificationID INT AUTO_INCREMENT PRIMARY KEY, sender VARCHAR,"
			+ " recipient VARCHAR, subject VARCHAR, message CLOB, sentAt BIGINT)",
		// the tutorial videos the general endpoint serves, per "<ModeType>:<SubMode>" category
		"CREATE TABLE IF NOT EXISTS tutorialVideo(ID INT AUTO_INCREMENT PRIMARY KEY, category VARCHAR, title VARCHAR, url VARCHAR)"
	};

	private final Connection connection;

	/**
	 * @param file the database file (without extension), or null for a database that lives only
	 *             as long as this process
	 */
	Db(String file) throws SQLException {
		String where = file == null ? "mem:stub;DB_CLOSE_DELAY=-1" : "file:" + new File(file).getAbsolutePath();
		// Through H2's own data source, not DriverManager: in a test run the Android tests' sandbox may
		// have registered H2's driver from another class loader first.
		JdbcDataSource source = new JdbcDataSource();
		// DATABASE_TO_UPPER=FALSE keeps unquoted names in the case written, as MySQL does. H2 by
		// default upper-cases them, which would change the column labels rows() puts in its maps.
		source.setURL("jdbc:h2:" + where + ";MODE=MySQL;DATABASE_TO_UPPER=FALSE");
		source.setUser("sa");
		connection = source.getConnection();
		try (Statement st = connection.createStatement()) {
			for (String table : TABLES) {
				st.execute(table);
			}
		}
	}

	/** Every row of a query, each a column-label map in select order. */
	synchronized List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, false, args); ResultSet rs = ps.executeQuery()) {
			List<Map<String, Object>> out = new ArrayList<>();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object value = rs.getObject(i);
					// H2 gives a Clob for CLOB columns where MySQL's driver gives a String for
					// text columns, so the value is read as a String to keep the same type.
					row.put(md.getColumnLabel(i), value instanceof Clob ? rs.getString(i) : value);
				}
				out.add(row);
			}
			return out;
		}
	}

	/** The first row, or null when there is none. */
	Map<String, Object> row(String sql, Object... args) throws SQLException {
		List<Map<String, Object>> rows = rows(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The first column of the first row, or null. */
	Object value(String sql, Object... args) throws SQLException {
		Map<String, Object> row = row(sql, args);
		return row == null ? null : row.values().iterator().next();
	}

	/** Runs an insert, update or delete; returns the number of rows it touched. */
	synchronized int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, false, args)) {
			return ps.executeUpdate();
		}
	}

	/** Runs an insert and returns the key the database generated for the new row. */
	synchronized Integer insert(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, true, args)) {
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys()) {
				return keys.next() ? keys.getInt(1) : null;
			}
		}
	}

	private PreparedStatement prepare(String sql, boolean keys, Object... args) throws SQLException {
		PreparedStatement ps = keys ? connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
				: connection.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}
}
