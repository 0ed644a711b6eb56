package com.raltanix.netUtils;

import com.raltanix.apigateway.NativeCognitoService_API;
import com.raltanix.ioUtils.IO_Native_Interface;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.updater.ProgressUpdater;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.zip.DataFormatException;

/**
 * Client-side service facade covering updates, sign-in tokens, remote functions, table access,
 * compression, error logging and device setup.
 */
public interface Context_API
{

	// Updater Interface Methods
	public enum UpdateStatus
	{
		AVAILABLE, UNAVAILABLE, NECESSARY, UPDATED, SERVERDOWN;
	}

    ProgressUpdater update();

    String getOperatingSystem();

	@Deprecated
	<T extends Mappable> void createDynamoManager(String tableName,
			Class<T> feedType);

	/*-------------------- Start to end session utils ---------------------*/
	void initializeServices();

	void gc();

	void signOut(String username);
	/*--------------- Cognito authentication methods ---------------------*/
	
	@Deprecated
	int getTokenDuration();

	void setTokenDuration(int duration);

	@Deprecated
	String setUserCredentials(String username, String password);

	/*------------------------- AWS Lambda Methods ------------------------ */
	Object invokeLambda(Object data)
			throws LambdaFunctionException;
	
	Object invokeDynamoLambda(Object data)
			throws LambdaFunctionException;
	
	Object invokeMySqlLambda(Object data)
			throws LambdaFunctionException;
	
	Object invokeJavascriptLambda(Object data)
			throws LambdaFunctionException;
	/*--------------------- Dynamo Database Methods -----------------*/
	/**
	 * Server push.
	 *
	 * @param tableName
	 *            table name
	 * @param key_value
	 *            primary key data
	 */
	void push(String tableName, HashMap2<String, Object> key_value)
			throws NotSignedInException;

	/**
	 * Server push.
	 *
	 * @param tableName
	 *            table name
	 * @param primaryKey
	 *            data
	 */
	void push(String tableName, ArrayList2<HashMap2<String, Object>> primaryKey)
			throws NotSignedInException;

	/**
	 * Server pull.
	 *
	 * @param tableName
	 *            table name
	 * @param primaryKey
	 *            key data
	 * @return pull data
	 */
	HashMap2<String, Object> pull(String tableName,
			String primaryKey) throws NotSignedInException;

	public Date getExpirationDate();
	
	/**
	 * Server query on a column.
	 *
	 * @param tableName
	 *            table name
	 * @param column
	 *            column to query
	 * @param columnValue
	 *            value to match
	 * @param expression
	 *            query expression
	 * @param columnNames
	 *            columns to return
	 * @return pull data
	 */
	ArrayList2<HashMap2<String, Object>> queryColumn(
			String tableName, String column, Object columnValue,
			Expression expression, ColumnName... columnNames);

	void delete(String tableName, ArrayList2<HashMap2<String, Object>> primaryKeys)
			throws NotSignedInException;

	void delete(String tableName, HashMap2<String, Object> primaryKeys)
			throws NotSignedInException;

	ArrayList2<HashMap2<String, Object>> pullTeams(String primaryKey)
			throws NotSignedInException;

	ArrayList2<HashMap2<String, Object>> pullGroup(String tableName,
			ArrayList2<String> primaryKeys) throws NotSignedInException;

	/**
	 * Server pull.
	 *
	 * @param tablename
	 *            table name
	 * @param columnNames
	 *            columns to return
	 * @return pull data
	 */
	ArrayList2<HashMap2<String, Object>> fetchTeams(String tablename,
			ColumnName... columnNames);

	HashMap2<String, Object> fetch(String table, String idType, ColumnName... columns)
			throws NotSignedInException;

	boolean exists(String table, String key) throws NotSignedInException;

	Object deserialize(byte data[]) throws ClassNotFoundException, IOException;

	boolean isConnected();

	String getEndpointARN();

	void setEndpointARN(String endpointARN);

	/*------------------------------- Security and file writing ------------------------------------*/

	byte[] compress(Object object) throws IOException;

	Object decompress(byte[] bytes) throws IOException, ClassNotFoundException,
			DataFormatException;

	public void test();
	
	public void generateTopic(String topicName);

    /*------------------------------- BugSnag Error logger ------------------------------------*/

    void bugSnagLog(Level level, String hint, Throwable error);

	void setBugSnagAppVersion(String version);

	void initBugSnagUser(Identity me);

	/*-------------------------------- Operating System ------------------------------------------------*/
	public void initializeDeviceToken(Object info);

	NativeCognitoService_API getNativeCognitoInf();

	IO_Native_Interface getIONativeInf();

	public UpdateStatus checkForUpdate(String version);

	public Map<String, String> updateMonetizationMetrics(String balance);

	public Map<String, String> getMonetizationMetrics(String deviceToken);

	public Map<String, String> isReprovisionNeeded(String deviceToken);

	public Map<String, String> reprovision(String fields, char[] securityToken, String deviceToken);

	Map<String, String> setTeamName(String accountId, char[] password, String newTeamName, String teamId);

	long getServerTime();

	public Map<String, String> getUpdateResponse();

	public HashMap2<String, Object> behavioralPull(String primaryKey, boolean asSingleObject, String ownerID)
			throws NotSignedInException;

	/**
	 * force is passed to the implementation, which may throw ConditionalCheckFailedException when
	 * the conditional write is refused.
	 */
	public void behavioralPush(String primaryKey, boolean force, HashMap2<String, Object> objectMap)
			throws NotSignedInException, ConditionalCheckFailedException;

	public NativeLoginUtils getLoginUtils();

}
