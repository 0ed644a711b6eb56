/*
 * Stores app settings in libGDX Preferences, split into one shared login store and one store per
 * signed-in user. Per-user stores are looked up from the current identity's email, wrapped in
 * MemoryPrefernces and cached in preferencesMap, so later calls reuse the same object. Typed get
 * and set calls check each value's class against the class bound to its enum key, and use the enum
 * constant's name as the storage key. Missing login entries are detected by reading with the
 * random NOVALUE sentinel as the default. Tutorial and feedback flags are kept as whole JSON maps
 * that are read, changed and written back on every update.
 */
package com.raltanix.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.NotSignedInException;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

public class PrefUtils {
	
	public static final String Mobile_Live = "Mobile_Live";
	public static final String MobileWelcomeScreen = "Mobile_WelcomeScreen";
	public static final String MOBILE_MY_STATS = "Mobile_My_Stats";
	public static final String Mobile_Playbook = "Mobile_Playbook";
	public static final String MobilePassing = "Mobile_Passing";

	/**
	 * Shared across users; holds the system id, login name, auto-login flag, tokens and the last
	 * seen version.
	 */
	private Preferences loginPrefs;
	/**
	 * Cache of wrapped per-user stores, keyed by the string used to open them.
	 */
	private Map<String, Preferences> preferencesMap;

	
	
	/* 
	 **************************************************
	 * PREFERENCE STORING
	 **************************************************
	 */
	
	public PrefUtils() {
		loginPrefs = new MemoryPrefernces(Gdx.app.getPreferences("MentalRep_Login"));
		DevLog.logTagged(super.getClass().getSimpleName(), "RANDOM TEXT: " + NOVALUE);
		preferencesMap = new HashMap<String, Preferences>(); 
	}
	
	
	public Preferences getRawPreferences(String fullUsername){	
		return Gdx.app.getPreferences("MentalRep_" + fullUsername);
	}
	
	
	/**
	 * NotSignedInException is thrown when there is no identity or its email is blank; callers
	 * below don't declare it, so it propagates unchecked.
	 */
	public Preferences getPreferences() throws NotSignedInException{
		if(Utils.isNull(Global.ion.getIdentity()))
			throw new NotSignedInException(false);
		
		String use = Global.ion.getIdentity().getEmail();
		if(StringUtils.isBlank(use ))
			throw new NotSignedInException(false);
		
		Preferences prefs = preferencesMap.get(use);
		if(Utils.isNull(prefs)) {
			prefs = getRawPreferences(use);
			
			// Fallback key: the username with hyphens turned into underscores, e.g. "jo-ann"
			// becomes "jo_ann".
			if(Utils.isNull(prefs)){
				use =  Global.ion.getIdentity().getUsername();
				use = use.replaceAll("-", "_");
				prefs = getRawPreferences(use);
			}
			MemoryPrefernces toReturn = new MemoryPrefernces(prefs);
			
			// Caching the wrapper means every later call gets the same in-memory object rather
			// than a fresh read of the file.
			preferencesMap.put(use, toReturn);
			prefs = toReturn;
		}
		return prefs;
	}
	
	
	@SuppressWarnings("unchecked")
	public <T> T getUserPrefItem(UserPrefKey key, T defaultValue) {
		Utils.requireNonNull(defaultValue);
		Preferences prefs = getPreferences();
		if(Utils.isNull(prefs)) return defaultValue;
		Class<?> cls = defaultValue.getClass();
				
		// The match must be exact: SPEED is bound to Float, so passing 1.0 (a Double) throws,
		// while 1.0f is accepted.
		if(!(Utils.equals(key.getType(), defaultValue.getClass()))){
			throw new IllegalArgumentException("The class type " + defaultValue.getClass().getSimpleName() +
					" does not match the key's class type " + key.getType().getSimpleName());
		}
				
		try{
			// Each branch calls the typed getter with the default unboxed, then reboxes the result
			// to return it as T.
			if(String.class.isAssignableFrom(cls)){
				return (T) prefs.getString(key.name(), (String)defaultValue);
			}
			else if(Boolean.class.isAssignableFrom(cls)){
				return (T) new Boolean(prefs.getBoolean(key.name(), (boolean) defaultValue));
			}
			else if(Integer.class.isAssignableFrom(cls)){
				return (T) new Integer(prefs.getInteger(key.name(), (int) defaultValue));			
			}
			else if(Float.class.isAssignableFrom(cls)){
				return (T) new Float(prefs.getFloat(key.name(), (float) defaultValue));
			}
			else
				throw new IllegalArgumentException("Type " + cls.getSimpleName() + " is not supported");			
		}
		catch(NullPointerException e) {
			MentalRep.log(e);
			throw e;
		}
		
	}
	
	@SuppressWarnings("unchecked")
	public void setUserPrefItem(UserPrefKey key, Object value) {
		Preferences prefs = getPreferences();

		Class<?> cls = value.getClass();
		
		// Same exact class check as the getter; the value is written only after it passes.
		if(!(Utils.equals(key.getType(), value.getClass()))){
			throw new IllegalArgumentException("The class type " + value.getClass().getSimpleName() +
					" does not match the key's class type " + key.getType().getSimpleName());
		}
	
		if(String.class.isAssignableFrom(cls)){
			prefs.putString(key.name(), (String) value);
		}
		else if(Boolean.class.isAssignableFrom(cls)){
			prefs.putBoolean(key.name(), (Boolean) value);
		}
		else if(Integer.class.isAssignableFrom(cls)){
			prefs.putInteger(key.name(), (Integer) value);
		}
		else if(Float.class.isAssignableFrom(cls)){
			 prefs.putFloat(key.name(), (Float)value);
		}
		else
			throw new IllegalArgumentException("Type " + cls.getSimpleName() + " is not supported");
		
		// Each set is flushed at once, so saveUserPrefs is only needed after writing to the store
		// directly.
		prefs.flush();
	}
	
	
	public void saveUserPrefs() {
		getPreferences().flush();
	}
	
	
	
	/* 
	 **************************************************
	 * IDENTITY AND LOGIN STORING
	 **************************************************
	 */
	
	
	public final String NOVALUE = RandomStringUtils.random(32);
	
	/**
	 * Keys for the shared login store; name() is the storage key, so renaming a constant loses the
	 * value already saved under it.
	 */
	public enum PrefKey {
		
		SYSTEM_ID(String.class),
		
		USER_NAME(String.class),
		USER_REFRESH_TOKEN(String.class),
		USER_ACCESS_TOKEN(String.class),
		USER_ID_TOKEN(String.class),
		AUTO_LOGIN(Boolean.class);
		
		
		private Class<?> clazz;
		
		PrefKey(Class<?> clazz){this.clazz = clazz;}
		
		public Class<?> getType(){ return clazz; }
		
	}
	
	public void setSystemIdentityID(String id){
		loginPrefs.putString(PrefKey.SYSTEM_ID.name(), id);
		loginPrefs.flush();
	}
	
	public String getSystemIdentityID(){
		// A sentinel default tells an absent entry apart from any stored string; absent gives null
		// here.
		String result = loginPrefs.getString(PrefKey.SYSTEM_ID.name(), NOVALUE);
		if(result.equals(NOVALUE))
			return null;
		return result;	
	}
	
	
	public void setAutoLoginPref(Boolean bool){
		loginPrefs.putBoolean(PrefKey.AUTO_LOGIN.name(), bool);
		
		// Turning auto-login off wipes the saved tokens, and turning it on saves the current
		// identity's tokens, both before the flag is flushed.
		if(!bool)
			MentalRep.getPrefs().clearUserTokens();
		else
			MentalRep.getPrefs().setUserTokens(Global.ion.getIdentity());		
		
		loginPrefs.flush();
	}
	
	public Boolean getAutoLoginPref(){
		// Auto-login is on by default when no flag has been saved.
		return loginPrefs.getBoolean(PrefKey.AUTO_LOGIN.name(), true);
	}
	
	
	public void setLoginUserName(String uName){
		loginPrefs.putString(PrefKey.USER_NAME.name(), uName);
		loginPrefs.flush();
	}
	
	public String getLoginUserName(){
		String uName = loginPrefs.getString(PrefKey.USER_NAME.name(), NOVALUE);
		if(uName.equals(NOVALUE))
			return "";
		return uName;	
	}
	
	
	public void setUserTokens(Identity identity){
		
		// Tokens are written only when the identity and all three tokens are non-null; otherwise
		// the stored ones stay as they were, though the store is still flushed.
		if(Utils.nonNull(identity) && Utils.nonNull(identity.getAccessToken())
				&& Utils.nonNull(identity.getIdToken()) && Utils.nonNull(identity.getRefreshToken())){
			loginPrefs.putString(PrefKey.USER_ACCESS_TOKEN.name(), identity.getAccessToken());
			loginPrefs.putString(PrefKey.USER_ID_TOKEN.name(), identity.getIdToken());
			loginPrefs.putString(PrefKey.USER_REFRESH_TOKEN.name(), identity.getRefreshToken());
		}
		loginPrefs.flush();
	}
	
	public void setUserTokens(String accessToken , String refreshToken , String idToken){
		loginPrefs.putString(PrefKey.USER_ACCESS_TOKEN.name(), accessToken);
		loginPrefs.putString(PrefKey.USER_ID_TOKEN.name(), idToken);
		loginPrefs.putString(PrefKey.USER_REFRESH_TOKEN.name(), refreshToken);
		loginPrefs.flush();
	}
	
	/**
	 * Tokens are blanked rather than removed, so the getters return "" here just as they do when
	 * nothing was ever saved.
	 */
	public void clearUserTokens(){
		loginPrefs.putString(PrefKey.USER_ACCESS_TOKEN.name(), "");
		loginPrefs.putString(PrefKey.USER_ID_TOKEN.name(), "");
		loginPrefs.putString(PrefKey.USER_REFRESH_TOKEN.name(), "");
		loginPrefs.flush();
	}
	
	public String getAccessToken(){
		String accessToken = loginPrefs.getString(PrefKey.USER_ACCESS_TOKEN.name(), NOVALUE);
		if(accessToken.equals(NOVALUE))
			return "";
		return accessToken;
	}
	
	public String getRefreshToken(){
		String refreshToken = loginPrefs.getString(PrefKey.USER_REFRESH_TOKEN.name(), NOVALUE);
		if(refreshToken.equals(NOVALUE))
			return "";
		return refreshToken;
	}
	
	public String getIDToken(){
		String idToken = loginPrefs.getString(PrefKey.USER_ID_TOKEN.name(), NOVALUE);
		if(idToken.equals(NOVALUE))
			return "";
		return idToken;
	}
	
	
	public boolean isNewVersion() {
		// Reads PRIOR_VERSION from the login store, not the user store, so this works before
		// sign-in.
		boolean result = !(Utils.equals(loginPrefs.getString(UserPrefKey.PRIOR_VERSION.name(), ""), MentalRep.VERSION));
		
		// Recording the current version makes this true only once per version change; a second
		// call returns false.
		if(result) {
			loginPrefs.putString(UserPrefKey.PRIOR_VERSION.name(), MentalRep.VERSION);
			loginPrefs.flush();
		}
		
		return result;
	}



	public Preferences getLoginPref(){
		return loginPrefs;
	}



	public String getNOVALUE() {
		return NOVALUE;
	}
	
	/**
	 * Empties the given store and writes that to disk at once.
	 */
	public static void clearPref(Preferences pref){
		pref.clear();
		pref.flush();
	}



	/**
	 * Keys for per-user stores, each bound to the one class the typed get and set accept; name()
	 * is again the storage key.
	 */
	public static enum UserPrefKey {
		DEF_FORM(String.class),
		OFF_FORM(String.class),
		DEF_PLAY(String.class),
		OFF_PLAY(String.class),
		SHOW_WELCOME(Boolean.class),
		FILE_SYSTEM_ID(String.class),
		JOYSTICK(Boolean.class),
		PERSONALIZE_SPEED(Boolean.class),
		LAST_SELECTED_POSITION(String.class),
		SPEED(Float.class),
		POV(String.class),
		USER_SIDE(String.class),
		ACTIVE_SIDE(String.class),
		RECENT_EDITOR_COLORS(String.class),
		SHOW_HIDDEN_FILES(Boolean.class),
		SHOW_DEACTIVATED_ACCOUNTS(Boolean.class),
		PRIOR_VERSION(String.class),
		TUTORIAL_MAP_V2(String.class),
		TUTORIAL_VIDEO_MAP(String.class),
		TIMEOUT_TIME(String.class),
		LOCKOUT_TIME(Integer.class),
		TUTORIAL_MAP(String.class),
		FEEDBACK_MAP(String.class),
		ASSIGNMENT_VIEW_SCHEMATIC(String.class),
		EDITOR_FIELD_DIVISION(String.class),
		USER_PDF_CONFIGS(String.class),
		USER_REAL_REP_IMPORT_CONFIG(String.class),
		ROASTER_IMPORT_CONFIG(String.class);
		
		
		private Class<?> clazz;
		
		UserPrefKey(Class<?> clazz){this.clazz = clazz;}
		
		public Class<?> getType(){ return clazz; }
	}
	
	
	
	
	
	/* 
	 **************************************************
	 * TUTORIAL VALUE STORING
	 **************************************************
	 */
	
	public HashMap2<String, Boolean> getTutorialCompetionMap()
	{
		Preferences  prefs = getPreferences();
		String json = prefs.getString(UserPrefKey.TUTORIAL_MAP.name(), "");
		// An empty or missing entry gives a new empty map instead of parsing.
		if(!Utils.equals(json, ""))
			return Utils.fromJson(HashMap2.class, json);
		else
			return new HashMap2<String, Boolean>();
	}
	
	public void clearTutorialCompletionMap()
	{
		Preferences  prefs = getPreferences();
		String json = Utils.toJson(new HashMap2<String, Boolean>());
		prefs.putString(UserPrefKey.TUTORIAL_MAP.name(),json);
		prefs.flush();
	}
	
	/**
	 * Read-modify-write of the whole map: the current JSON is parsed, one entry changed, and the
	 * whole map written back and flushed.
	 */
	public void putInTutorialCompetionMap(String id, boolean isComplete)
	{
		Preferences  prefs = getPreferences();
		HashMap2<String, Boolean> currentMap = getTutorialCompetionMap();
		currentMap.put(id, isComplete);
		String json = Utils.toJson(currentMap);
		prefs.putString(UserPrefKey.TUTORIAL_MAP.name(),json);
		prefs.flush();
	}
	
	public boolean isTutorialComplete(String id)
	{
		Boolean b = getTutorialCompetionMap().get(id);
		if(Utils.isNull(b))
		{
			// An unknown id is saved as false, so a first check also records the tutorial as not
			// done.
			putInTutorialCompetionMap(id, false);
			return false;
		}
		else{
			return b;
		}		
	}
	
	public HashMap2<String, Boolean> getFeedbackMap(){
		String json = "";

		// Not being signed in, or a null along the way, leaves json empty, so the method returns
		// an empty map instead of throwing.
		try{
			 json = getPreferences().getString(UserPrefKey.FEEDBACK_MAP.name(), "");

		}
		catch(NotSignedInException e){			
		}
		catch (NullPointerException e) {									
		}	
		
		if(!Utils.equals(json, ""))
			return Utils.fromJson(HashMap2.class, json);

		else{
			return new HashMap2<String, Boolean>();
		}
	}
	
	public void putInFeedbackMap(String key, boolean value){
		DevLog.printError("putInFeedbackMap  - "+key +"   " + value);
		
		// Unlike getFeedbackMap, this throws when no user is signed in, because getPreferences is
		// called first.
		Preferences  prefs = getPreferences();
		HashMap2<String, Boolean> map = getFeedbackMap();
		map.put(key, value);
		String json = Utils.toJson(map);
		prefs.putString(UserPrefKey.FEEDBACK_MAP.name(), json);
		prefs.flush();
	}
	
	public boolean isFeedbackCollected(String url){
		Boolean b = getFeedbackMap().get(url);
		if(Utils.isNull(b)){
			// As with tutorials, asking about an unseen url records it as false.
			putInFeedbackMap(url, false);
			return false;
		}		
		else
			return b;
						
	}
}
