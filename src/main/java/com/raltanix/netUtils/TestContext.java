/*
 * Implements Context_API without a remote backend: reads return new empty collections or fixed
 * values, writes and service hooks do nothing, and the clock is the local one. The working parts
 * are an object codec, a connectivity probe, update checks and downloads, and a nested login
 * helper. In the codec, compress(Object) serializes and then deflates, and decompress inflates and
 * then deserializes as an IOObject, so bytes from one are read back by the other. Update checks
 * and downloads are handed to MentalRep's version table and gateways. The login helper turns
 * sign-in answers and JWT bodies into Identity and User state. pullTeams and subscribeToTopic
 * first block on IONManager's refresh latch, so they wait until that latch is released.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.NativeCognitoService_API;
import com.raltanix.apigateway.UtilsResponse;
import com.raltanix.global.IONManager;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IO_Native_Interface;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.tutor.User;
import com.raltanix.updater.ProgressUpdater;
import com.raltanix.urls.URLS;
import com.raltanix.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;

import stubs.desktop.Installer;

public class TestContext implements Context_API
{
	//Instance Variables
	//==========================================================================
    ExpBackOffHandler exp = new ExpBackOffHandler((int) TimeUnit.SECONDS.toMillis(30), 10);
	   int i = 0;
	/**
	 * One helper serves the whole life of this context. getLoginUtils hands out this same instance
	 * every time, and DesktopLoginUtils has no fields, so sharing it carries no state between
	 * callers.
	 */
	private final NativeLoginUtils loginUtils = new DesktopLoginUtils();
	
	/**
	 * Fetches the current server time
	 * 
	 * @return The current time of the server.  Required for cache mechanism.
	 */
	@Override
	public long getServerTime()
	{
		// Taken from the local clock in epoch milliseconds, so cache timestamps are compared
		// against this machine's time.
		return System.currentTimeMillis();
	}
	
	//Read Methods
	//==========================================================================
	/**
	 * Deserializes an object
	 * 
	 * @param data Byte array representing some object
	 * @return A deserialized object
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	@Override
	public Object deserialize(byte data[]) throws ClassNotFoundException, IOException 
	{
		// Delegates to the generic overload with IOObject as the type argument. The cast there is
		// unchecked, so the result is whatever object the stream holds, returned as Object.
		return deserialize(IOObject.class, data);
	}

	//==========================================================================
	/**
	 * Converts a list of IOObjects to a list of IOObjectMaps
	 * 
	 * @param items The list of IOObjects to be converted to IOObjectMaps.
	 * @return The list of IOObjectMaps.
	 */
	public ArrayList2<Mappable> toIoObjMaps(ArrayList2<HashMap2<String, Object>> items)
	{
		// A new list is built on each call and the input list is not modified. Order is kept one
		// to one, and an empty input gives an empty result.
		ArrayList2<Mappable> rtn = new ArrayList2<Mappable>();
		for (HashMap2<String, Object> item: items)
		{
			// Each map is wrapped in an IOObjectMap; toIoMaps goes the other way by taking
			// getItemMap from each element.
			rtn.add(new IOObjectMap(item));
		}
		return rtn;
	}

	//==========================================================================
	/**
	 * Converts a list of IOObjectMaps to a list of IOObjects
	 * 
	 * @param objs A list of IOObjectMaps.
	 * @return A list of IOObjects.
	 */
	public ArrayList2<HashMap2<String, Object>> toIoMaps(ArrayList2<Mappable> objs)
	{
		ArrayList2<HashMap2<String, Object>> rtn = new ArrayList2<HashMap2<String, Object>>();
		for (Mappable obj: objs)
		{
			// getItemMap supplies each entry, so the result holds whatever each Mappable
			// implementation returns, one per input element in the same order.
			rtn.add(obj.getItemMap());
		}
		return rtn;
	}

	//==========================================================================
	@Override
	public ArrayList2<HashMap2<String, Object>> pullTeams(String idType)
	throws NotSignedInException 
	{
		// The read never starts while the refresh latch is still held; the calling thread waits
		// here until it is released.
		IONManager.awaitRefreshLatch();
		// Every column is requested by passing all ColumnName values. fetchTeams in this class
		// ignores them and returns a new empty list.
		return fetchTeams(idType, ColumnName.values());
	}	

	//==========================================================================
	@Override
	public HashMap2<String, Object> pull(
			String tableName, String idType)
	throws NotSignedInException 
	{
		// A new empty map on every call, so callers get no row and may change the result freely.
		return new HashMap2<String, Object>();
	}

	//==========================================================================
	/**
	 * Fetches a number of items with a single read call.
	 * 
	 * @param table  The table from which the items will be read.
	 * @param keys  The keys identifying the items to be fetched.
	 * @return All items that match the keys based on the table schema.
	 * @throws NotSignedInException 
	 */
	@Override
	public ArrayList2<HashMap2<String, Object>> pullGroup(
			String table, ArrayList2<String> keys)
	throws NotSignedInException 
	{		
		// A new empty list on every call, whatever the keys.
		return new ArrayList2<HashMap2<String, Object>>();
	}

	/**
	 * Fetches a MentalRep data item from the database, including only specific
	 * columns.
	 * 
	 * @param table  The table from which the items will be read.
	 * @param idType  The key identifying a single item.
	 * @return All items that match the idType based on the table schema.
	 * @throws NotSignedInException 
	 */
	@Override
	public HashMap2<String, Object> fetch(String table,
			String idType, ColumnName... columns)
	throws NotSignedInException 
	{    
		return new HashMap2<String, Object>();
	}
	
	/**
	 * Fetches multiple MentalRep data items from the database, with option filtering. 
	 * 
	 * @param idType  The key identifying a single item.
	 * @param columns  A list of columns to include in the returned items.  Leave null
	 * to return all columns.
	 * @return A list of all account teams the account belongs to
	 */
	@Override
	public ArrayList2<HashMap2<String, Object>> fetchTeams(
			String idType, ColumnName... columns)
	{    
		return new ArrayList2<HashMap2<String, Object>>();
	}

	//==========================================================================
	@Override
	public ArrayList2<HashMap2<String, Object>> queryColumn(
			String table, String attribute, Object value, Expression compare,
			ColumnName... columns)
	{
		return new ArrayList2<HashMap2<String, Object>>();
	}

	//Compression Methods
	//==========================================================================
	/**
	 * Serializes and compresses an object into a byte array
	 * 
	 * @param object The object to then compress
	 * @return The object as a byte array
	 * @throws IOException
	 */
	@Override
	public byte[] compress(Object object) throws IOException
	{
		byte compressed[] = null;
		// The catch rethrows unchanged, so an IOException from serialize or deflation reaches the
		// caller as is. decompress undoes both steps in the reverse order.
		try{compressed = compress(serialize(object));}
		catch(IOException ioe){throw ioe;}
		return compressed;
	}

	//==========================================================================
	/**
	 * Serializes and object
	 * 
	 * @param object The object to serialize.
	 * @return  The object as a byte array
	 * @throws IOException
	 */
	public byte[] serialize(Object object) throws IOException
	{
		// Both streams start as null so that finally closes only the ones that were actually
		// created.
		ByteArrayOutputStream outputStr = null;
		ObjectOutputStream objectOutputStr = null;
		byte data[] = null;
		try
		{
			outputStr = new ByteArrayOutputStream();
			objectOutputStr = new ObjectOutputStream(outputStr);
			objectOutputStr.writeObject(object);
			// The bytes are taken from the backing buffer before finally closes the streams.
			data = outputStr.toByteArray();
		}
		//Serialization error
		catch(IOException ioe){throw ioe;}
		finally
		{
			// The object stream is closed before the byte stream it wraps. Closing a
			// ByteArrayOutputStream has no effect on data already taken from it.
			if (Utils.nonNull(objectOutputStr)){objectOutputStr.close();}
			if (Utils.nonNull(outputStr)){outputStr.close();}
		}
		
		return data;
      
	}
	
	//==========================================================================
	/**
	 * Compresses a given byte array
	 * 
	 * @param data Byte array representing some object
	 * @return The compressed object as a byte array
	 * @throws IOException
	 */
	public byte[] compress(byte[] data) throws IOException 
    {
		// A fresh Deflater is made on each call, so separate calls share no compressor state.
		Deflater deflater = new Deflater();
		deflater.setLevel(Deflater.BEST_COMPRESSION);
		deflater.setInput(data);
		// The initial capacity equals the input size, and the stream grows if the deflated output
		// is larger, as it can be for tiny or random input.
		ByteArrayOutputStream outputStr = new ByteArrayOutputStream(data.length);
		
		// finish() marks the input as complete, which is what lets finished() become true; without
		// it the loop below would never end.
		deflater.finish();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) 
		{
			// Each pass writes only the count that deflate returned. For example, 2,500 bytes of
			// output leave in passes of 1,024, 1,024 and 452.
			outputStr.write(buffer,0,deflater.deflate(buffer));
		}
		
		outputStr.close();
		// close() has no effect on a ByteArrayOutputStream, so toByteArray still returns the full
		// output.
		return outputStr.toByteArray();
    }

	@Override
	public Object decompress(byte[] data) throws IOException, ClassNotFoundException, DataFormatException
	{
		// Undoes compress(Object) by inflating first and then deserializing. Input that is not a
		// deflate stream fails during inflation with a DataFormatException.
		return deserialize(IOObject.class, decompressTwo(data));
	}
	
    //==========================================================================
  	/**
  	 * Deserializes an object
  	 * 
  	 * @param data Byte array representing some object
  	 * @return A deserialized object
  	 * @throws ClassNotFoundException
  	 * @throws IOException
  	 */
  	public <T> T
  	deserialize(Class<T> type, byte data[]) throws ClassNotFoundException, IOException 
  	{
          T object = null;
          
          // If the ObjectInputStream constructor throws on a bad stream header, objInputStream
          // stays null and only the byte buffer is closed.
          ObjectInputStream objInputStream = null;
          ByteArrayInputStream buffer = null;
          
          try 
          {
              buffer = new ByteArrayInputStream(data);
              objInputStream = new ObjectInputStream(buffer);
              // Because of erasure the cast is unchecked, so type is never enforced here. A
              // mismatch surfaces as a ClassCastException where the caller uses the result as T.
              object = (T) objInputStream.readObject();    
          }
          
          finally //Release resources
          {
              // The byte buffer is closed before the object stream that reads it. Closing a
              // ByteArrayInputStream has no effect, so this order loses nothing.
              if (Utils.nonNull(buffer))
              {
                  buffer.close();
              }
              if (Utils.nonNull(objInputStream))
              {
                  objInputStream.close();
              }  
          }        
          return object;
      }

  	/**
  	 * Inflates a deflate stream, such as one from compress(byte[]), back into the original bytes,
  	 * looping until the inflater reports the end of the stream.
  	 */
  	public byte[] decompressTwo(byte[] data) throws IOException, DataFormatException
    {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // The compressed length is only a first guess for capacity; inflated data is usually
        // larger, and the stream grows as needed.
        ByteArrayOutputStream outputStr = new ByteArrayOutputStream(data.length);
        
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) 
        {
            int count = inflater.inflate(buffer);
            // A zero count with needsInput means the data ended before the stream did. A zero
            // count with needsDictionary means a preset dictionary is required, and none is ever
            // supplied. In either case further passes could make no progress, so throwing here
            // prevents an endless loop. For example, the first 10 bytes of a 300-byte compressed
            // array inflate what they can, then return 0 with needsInput true.
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
            {
                throw new DataFormatException("Incomplete compressed data");
            }
            outputStr.write(buffer,0,count);
        }
        
        outputStr.close();
        return outputStr.toByteArray();
    }

	@Override
	public Map<String, String> isReprovisionNeeded(String accountId) 
	{
		// This and the neighbouring map-returning calls each give a fresh empty HashMap, so
		// looking up any result key yields null.
		return new HashMap<String, String>();
	}

	@Override
	public Map<String, String> reprovision(String accountId, char[] password, String deviceType) 
	{
		return new HashMap<String, String>();
	}

	@Override
	public Map<String, String> updateMonetizationMetrics(String transactionReceipt) 
	{
		return new HashMap<String, String>();
	}

	@Override
	public Map<String, String> getMonetizationMetrics(
			String purchaseTokenOrTransactionId) {
		return new HashMap<String, String>();
	}

	@Override
	public Map<String, String> setTeamName(String accountId, char[] password, String email,
			String teamName)
	{
		return new HashMap<String, String>();
	}

	@Override
	public Date getExpirationDate() 
	{
		// A new Date of the current moment on each call, so the expiration reads as now.
		return new Date();
	}

	public void subscribeToTopic(String arnTopic)
    {
        // Blocks until IONManager's refresh latch is released, the same wait that pullTeams
        // performs before reading.
        IONManager.awaitRefreshLatch();
    }

	@Override
	public NativeCognitoService_API getNativeCognitoInf()
	{
		// Each call builds a new TestNativeInf. Its fields are fixed strings, so separate
		// instances behave the same.
		return new TestNativeInf();
	}

	private Context_API.UpdateStatus cleanup(String installDir) {
		return null;
	}

	private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {

	}

	private String getFileType(List<String> taskIds, String serverName) {
		return "';";
	}

	private boolean isAlive(Process serverProcess) {
		return true;
	}

	private void startUpdater(String languagePath) throws IOException, InterruptedException {

	}

	private String unzipTry(String zipFilePath, String destDirectory) throws IOException, ZipException {
		return "";
	}

	@Override
	public HashMap2<String, Object> behavioralPull(String idType, boolean cloudOnly, String initials) throws NotSignedInException, NetworkConnectionException {
		return null;
	}

	@Override
	public void behavioralPush(String messageBody, boolean batch, HashMap2<String, Object> values) throws NotSignedInException, ConditionalCheckFailedException {

	}

	@Override
	public void bugSnagLog(Level logLevel, String prefix, Throwable error) {

	}

	/**
	 * The backend's version table tells whether this version must be updated, as on mobile.
	 */
	@Override
	public Context_API.UpdateStatus checkForUpdate(String currentVersion) {
		// Only NECESSARY or UNAVAILABLE come out of this method; the version table DAO decides
		// between them from currentVersion.
		return MentalRep.getVersionTableDAO().isUpdateNecessary(currentVersion)
				? Context_API.UpdateStatus.NECESSARY : Context_API.UpdateStatus.UNAVAILABLE;
	}

	@Override
	public <T extends Mappable> void createDynamoManager(String table, Class<T> type) {

	}

	@Override
	public void delete(String table, ArrayList2<HashMap2<String, Object>> items) throws NotSignedInException {

	}

	@Override
	public void delete(String table, HashMap2<String, Object> item) throws NotSignedInException {

	}

	public void executeTerminalCode(String code, String directory, String programPath) throws IOException {

	}

	@Override
	public boolean exists(String table, String key) throws NotSignedInException {
		// Reports every key as existing without consulting any table.
		return true;
	}

	@Override
	public void gc() {

	}

	@Override
	public void generateTopic(String topicName) {

	}

	@Override
	public String getEndpointARN() {
		return "";
	}

	@Override
	public IO_Native_Interface getIONativeInf()
	{
		return null;
	}

	@Override
	public NativeLoginUtils getLoginUtils() {
		return loginUtils;
	}

	@Override
	public String getOperatingSystem() {
		return "";
	}

	@Override
	public int getTokenDuration() {
		return 0;
	}

	@Override
	public Map<String, String> getUpdateResponse() {
		return null;
	}

	@Override
	public void initBugSnagUser(Identity ion) {

	}

	@Override
	public void initializeDeviceToken(Object token) {

	}

	@Override
	public void initializeServices() {

	}

	@Override
	public Object invokeDynamoLambda(Object request) {
		return null;
	}

	@Override
	public Object invokeJavascriptLambda(Object request) {
		return null;
	}

	@Override
	public Object invokeLambda(Object request) {
		return null;
	}

	@Override
	public Object invokeMySqlLambda(Object request) {
		return null;
	}

	/**
	 * Connected when the backend's host accepts a connection within two seconds.
	 */
	@Override
	public boolean isConnected() {
		try (Socket socket = new Socket())
		{
			// A malformed URLS.PUBLIC_COGNITO raises MalformedURLException, which is a subclass of
			// IOException, so it also yields false.
			URL url = new URL(URLS.PUBLIC_COGNITO);
			// getPort returns -1 when the address names no port, and then the scheme's default
			// port is used; an https address without a port is probed on 443. The 2000 is the
			// connect timeout in milliseconds.
			socket.connect(new InetSocketAddress(url.getHost(),
					url.getPort() < 0 ? url.getDefaultPort() : url.getPort()), 2000);
			return true;
		}
		catch (IOException e)
		{
			// An unknown host, a refused connection and a timeout all end here. The socket is
			// closed by try-with-resources on every path.
			return false;
		}
	}

	@Override
	public void push(String table, ArrayList2<HashMap2<String, Object>> items) throws NotSignedInException {

	}

	@Override
	public void push(String table, HashMap2<String, Object> item) throws NotSignedInException {

	}

	@Override
	public void setBugSnagAppVersion(String version) {

	}

	@Override
	public void setEndpointARN(String endpointARN) {

	}

	@Override
	public void setTokenDuration(int tokenDuration) {

	}

	@Override
	public String setUserCredentials(String email, String password)
	{
		// Returns this fixed success message whatever the credentials are.
		return "Account sign-in successful.";
	}

	@Override
	public void signOut(String utilityPath) {

	}

	@Override
	public void test() {

	}

	/**
	 * Has the desktop installer (its stand-in in stubs/desktop) download the newest build the
	 * backend names; the updater reports the download.
	 */
	@Override
	public ProgressUpdater update() {
		// The updater is created first so the installer can report into it, and the same object is
		// returned so the caller can follow progress.
		ProgressUpdater updater = new ProgressUpdater();
		// The output of this gateway answer is passed straight to the installer, with no check on
		// the response.
		UtilsResponse<String> newest = MentalRep.getGateways().getPublicUtilsMessenger().getCurrentVersion();
		Installer.download(newest.getOutput(), updater);
		return updater;
	}

	//==========================================================================
	/**
	 * Fills identities and users from the backend's sign-in answers on the desktop, where the
	 * tokens come as plain strings (the iOS getters) and the expiration as epoch digits.
	 */
	static class DesktopLoginUtils implements NativeLoginUtils
	{
		@Override
		public void setCredentials(Identity identity, CognitoResponse<Map<String, String>> response)
		{
			// The argument order must match Identity.setCredintials. The ID token fills the first
			// three positions, the desktop expiration the fourth, the refresh token the fifth and
			// the access token the last two.
			identity.setCredintials(
					response.iOSGetIDToken(),
					response.iOSGetIDToken(),
					response.iOSGetIDToken(),
					response.desktopGetExpiration(),
					response.iOSRefreshToken(),
					response.iOSAccessToken(),
					response.iOSAccessToken());
		}

		@Override
		public void populateUserWithPayload(User user, Map<String, String> map)
		{
			// Plain attributes are copied even when absent, so a missing one is set as null. The
			// parsed attributes further down are set only when present.
			user.setEmail(map.get("email"));
			user.setTeamId(map.get("given_name"));
			user.setFirstName(map.get("name"));
			user.setLastName(map.get("family_name"));
			user.setSide(map.get("custom:side"));
			// custom:role is required: Integer.parseInt throws NumberFormatException on null or
			// non-numeric text, and that ends the whole method.
			user.setRole(Integer.parseInt(map.get("custom:role")));
			user.setPosition(map.get("custom:position"));
			user.setStatus(map.get("UserStatus"));
			user.setDeviceARN(map.get("custom:deviceARN"));
			// The username key wins when it is present; otherwise the value under cognito:username
			// is used.
			user.setUsername(Utils.nonNull(map.get("username")) ? map.get("username") : map.get("cognito:username"));

			String pg = map.get("custom:position_group");
			if (Utils.nonNull(pg))
			{
				// The attribute holds a JSON array of PositionalGroup names. If it parses to null,
				// the user still receives an empty group list.
				ArrayList2<String> arr = Utils.fromJson(ArrayList2.class, pg);
				ArrayList2<PositionalGroup> positionalGroups = new ArrayList2<>();
				if (Utils.nonNull(arr))
				{
					for (String s : arr)
					{
						// an unknown group is logged and skipped
						try {if (Utils.nonNull(s)) positionalGroups.add(PositionalGroup.valueOf(s));}
						catch (Exception e) {MentalRep.log(e);}
					}
				}
				// Only reached when the attribute exists, so a user without one keeps whatever
				// groups were set before.
				user.setGroup(positionalGroups);
			}

			String permissionsJSON = map.get("custom:permissions");
			if (Utils.nonNull(permissionsJSON))
				user.setPermissions(Utils.fromJson(HashMap2.class, permissionsJSON));

			String phoneNumber = map.get("phone_number");
			// Every character except digits and dots is removed before parsing, so "+1 (555)
			// 010-0199" becomes 15550100199.
			if (Utils.nonNull(phoneNumber))
				user.setPhoneNumber(Long.parseLong(phoneNumber.replaceAll("[^\\d.]", "")));

			String jersey = map.get("custom:jersey_number");
			// Non-digits are removed, the rest is parsed as an integer and then clamped to 0..99,
			// so "#7" gives 7 and "123" gives 99.
			if (Utils.nonNull(jersey))
				user.setJerseyNumber(MathUtils.clamp(Utils.fromJson(Integer.class, jersey.replaceAll("[^\\d.]", "")), 0, 99));

			String birthdate = map.get("birthdate");
			if (Utils.nonNull(birthdate))
				user.setBirthdate(Utils.fromJson(Date.class, birthdate));

			// not all users have this field, so a blank one means the user is active
			String enabled = map.get("Enabled");
			// For example, an absent or blank Enabled gives true, while "false" gives false
			// through the JSON parse.
			user.setActive(StringUtils.isNotBlank(enabled) ? Utils.fromJson(Boolean.class, enabled) : true);
			// Both verification fields go through parseStatus even when the key is absent, so how
			// parseStatus treats null decides the result.
			user.setEmailVerified(User.VerificationStatus.parseStatus(map.get("email_verified")));
			user.setPhoneVerified(User.VerificationStatus.parseStatus(map.get("phone_verified")));
		}

		@Override
		public Map<String, String> processJWTToken(String token)
		{
			// header.body.signature: the body is base64url JSON
			return Utils.fromJson(Map.class, new String(Base64.getUrlDecoder().decode(token.split("\\.")[1])));
		}
	}
}
