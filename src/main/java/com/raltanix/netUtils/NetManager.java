package com.raltanix.netUtils;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.apigateway.MySQLResponse;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.MemoryManager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mySQLManagment.SQLSchema;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

/**
 * Client-side gateway to the schema store: caches objects and parts in memMan and tracks the
 * single resource this coach holds a lock on.
 */
public class NetManager{

	private MemoryManager memMan = new MemoryManager();
	private Identity passport;
	
	/**
	 * Keys that exists() found on neither memory nor server. Entries are only added here, never
	 * removed.
	 */
	private volatile HashSet<UUID> nonExistantSet;  
	
	private long getTime;  // start time of the most recent get request
	
	private AtomicBoolean slowNetProtocal;  // set when a get request took more than 300ms
	
	/**
	 * At most one locked resource at a time. When the identity is not a coach, the accessors
	 * ignore it.
	 */
	private volatile UUID lockedObject;
	
	public NetManager(MemoryManager memMan){
		this.memMan = memMan;
		slowNetProtocal = new AtomicBoolean(false);
		nonExistantSet = new HashSet<UUID>();
	}
	
	/**
	 * The fields are re-initialised after this(memMan) has already set them, so both constructors
	 * end in the same state.
	 */
	public NetManager(MemoryManager memMan, Identity passport){
		this(memMan);
		setCredentials(passport);
		slowNetProtocal = new AtomicBoolean(false);
		nonExistantSet = new HashSet<UUID>();
	}
	
	/**
	 * Nothing is refreshed until credentials have been set.
	 */
	public void update(){
		if(passport != null){
			memMan.updateMemory();
		}
	}
	
	public boolean isSignedIn(){
		return passport != null && passport.isSignedIn();
	}
	
	public void save(IOObject file){
		// By default coaches keep the lock after saving. Other identities save without locking.
		save(file, isLockable() /* lockAfterSave*/);
	}
	
	public boolean isSlowNetProtocol(){
		return slowNetProtocal.get();
	}
	
	public void setSlowNetProtocol(boolean slowMode){
		// State is only logged when it actually changes, so repeated calls with the same value
		// stay silent.
		if (slowNetProtocal.get() != slowMode){
			slowNetProtocal.set(slowMode);
			if (slowNetProtocal.get())
				DevLog.logTagged(NetManager.class.getSimpleName()+": ", "Slow Net Protocol - ON");
			else
				DevLog.logTagged(NetManager.class.getSimpleName()+": ", "Slow Net Protocol - OFF");
		}
	}
	
	/**
	 * Throws LockOwnershipException when another user holds the lock. In that case nothing is
	 * written and the object stays in memory unchanged.
	 */
	public void save(IOObject file, boolean lockAfterSave) throws LockOwnershipException, VersionException{
		if (file.isSavable()){
			AtomicReference<String> fellowCoach = new AtomicReference<String>();
			if (isNotAccessible(file.getUID(), fellowCoach))
				throw new LockOwnershipException(fellowCoach.get(), getPart(file.getUID()));
			
			// The object is added to memory and marked unchanged before the server write. A
			// failed write below sets it back to changed.
			memMan.addToMem(file);
			file.setChanged(false);
			IOObjectMap map = new IOObjectMap(passport, file);
			SQLSchema schema = new SQLSchema(map);
			// A resource locked anew releases the former lock below, and is where the save check
			// starts, so an edit made before the check's next round counts as a change.
			boolean newLock = lockAfterSave && Utils.notEquals(getLockedResource(), file.getUID());
			if (lockAfterSave){
				// Taking a lock on a different resource first releases the current one, so two
				// locks are never held.
				if (newLock){  // only one resource is locked at a time
					try{
						unlockResource();
					}catch (RuntimeException e){
						file.setChanged(true);
						throw e;
					}
				}
			}
			try {
				if (schema.getObjectData().length>0){  // otherwise there is nothing to save
					if (!lockAfterSave){  // if unlocking, should have been our lock
						// Both branches make the same call with their own flag; the locking one also
						// records the lock locally. A non-blank owner other than our email means the
						// lock belongs to someone else.
						String currentLock = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().setLocked(lockAfterSave, SaveResourceManager.LOCK_DURATION, file.getUID());
						if (StringUtils.isNotBlank(currentLock) && Utils.notEquals(Global.ion.getIdentity().getEmail(), currentLock))
							throw new LockOwnershipException(currentLock, getPart(file.getUID()));
					}
					else{  // need to get it ourselves 
						String currentLock = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().setLocked(lockAfterSave, SaveResourceManager.LOCK_DURATION, file.getUID());
						if (StringUtils.isNotBlank(currentLock) && Utils.notEquals(Global.ion.getIdentity().getEmail(), currentLock))
							throw new LockOwnershipException(currentLock, getPart(file.getUID()));	
						setLockedResource(file.getUID());
						if (newLock && Utils.nonNull(Global.ion.getSaveResourceManager()))
							Global.ion.getSaveResourceManager().updateHash();
					}
					
					Integer newSchemaID = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().updateSchema(schema);
					// The binary data is cleared before the part is cached, so memory keeps the
					// metadata and cache but not the payload.
					schema.setCache(schema.getCacheActual());
					schema.setObjectData(new byte[0]); // clear on return
					schema.setSchemaID(newSchemaID);
					memMan.addPart(schema);
				}
			} catch (ConditionalCheckFailedException e) {  // save failed, keep the object marked as changed
				file.setChanged(true);
				MentalRep.log(e);
			} catch (RuntimeException e) {  // save failed, keep the object marked as changed
				file.setChanged(true);
				throw e;
			}
		}
	}
	
	/**
	 * Memory is tried first. A key that is marked in memory but returns null falls through to the
	 * server.
	 */
	public IOObject loadObject(UUID uuid){
		IOObject loadedObject;
		
		if(memMan.isFileInMem(uuid)){ //file is in Memory
			loadedObject = memMan.getMemFile(uuid);
			if (Utils.isNull(loadedObject))
				loadedObject = loadFromServer(uuid);
			return loadedObject;
		}else{ //file is not in memory
			try{  //try server
				return loadFromServer(uuid);
			} catch(Exception e){
				throw e;
			}
		}	
		
	}
	
	/**
	 * Throws IODoesNotExistException when there is no row. A row without an object also purges the
	 * key from memory before throwing.
	 */
	public IOObject loadFromServer(UUID uuid){
		IOObjectMap map = load(uuid);
		if (!Utils.nonNull(map))
			throw new IODoesNotExistException(uuid);
		IOObject serverFile = map.getObjectActual();
		if (Utils.isNull(serverFile)){
			memMan.completeRemove(uuid);
			throw new IODoesNotExistException(uuid);
		}else{
			memMan.addToMem(serverFile);
			return serverFile; //returns server response
		}
	}
	
	public ArrayList2<UUID> getAllUUIDs(){
		return memMan.getAllUUIDs();
	}

	private IOObjectMap load(UUID map){
		try{
			getTime = TimeUtils.millis();
			SQLSchema mapElement = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(map.toString());
			// Any fetch longer than 300 ms switches on slow mode. A faster one switches it off
			// again, so the flag tracks the latest request only.
			setSlowNetProtocol(TimeUtils.millis() - getTime > 300L);
			return mapElement;
		}catch(Exception e){
			throw e;
		}
	}
	
		
	/**
	 * Local copies are dropped only when the server reports a successful removal.
	 */
	public boolean delete(UUID map){
		MySQLResponse<Boolean> deleteStatus = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().remove(map.toString());
		if(deleteStatus.getStatus()){
			memMan.removeFromMem(map);
			memMan.deletePart(map);
		}
		
		return deleteStatus.getStatus();
	}
	
	public void setCredentials(Identity passport){
		this.passport = passport;
	}
	
	public boolean isObjectInMemory(UUID key){return memMan.isFileInMem(key);}
	
	/**
	 * The columnNames argument is not used. The whole schema is fetched.
	 */
	public IOObjectMap LoadMap(UUID mapKey, ColumnName ... columnNames){
		return MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(mapKey.toString());
	}
	
	/**
	 * The columnNames argument is not used. All team schemas are appended to maps.
	 */
	public <T extends Collection<IOObjectMap>> T LoadMaps(T maps, ColumnName ... columnNames){
		(maps).addAll((List) MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getTeamsSchemas(new ArrayList2<SQLSchema>()));
		return maps;
	}
	
	public <T extends Collection<IOObjectMap>> T getAllUpdatedPostDate(Long milliseconds, T maps){
		return MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getAllUpdatedPostDate(new Timestamp(milliseconds), maps);
	}
	
	/**
	 * localOnly is not used. The call always goes to the server.
	 */
	public IOObjectMap behavioralLoad(boolean localOnly, String mapKey){
		return MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(mapKey);
	}
	
	public IOObjectMap load(boolean localOnly, String mapKey, ColumnName ... columnNames){
		return MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(mapKey);
	}
	
	private ArrayList2<IOObjectMap> toIoMap(ArrayList2<HashMap2<String, Object>> maps){
		ArrayList2<IOObjectMap> ionMaps = new ArrayList2<IOObjectMap>();
		for (HashMap2<String, Object> map:maps){
			ionMaps.add(new IOObjectMap(map));
		}
		return ionMaps;
	}
	private ArrayList2<HashMap2<String, Object>> toStdMap(ArrayList2<IOObjectMap> maps){
		ArrayList2<HashMap2<String, Object>> stdMaps = new ArrayList2<HashMap2<String, Object>>();
		for (IOObjectMap map: maps){
			stdMaps.add(map.getItemMap());
		}
		return stdMaps;
	}
	public static String[] columnNamesToStrings(ColumnName[] cols){
		ArrayList2<String> strings = new ArrayList2<String>();
		for (ColumnName col:cols)
			strings.add(col.toString());
		return Utils.listToArray(String.class, strings);
	}
	/**
	 * A cached part answers without a network call. Under MIGRATION_TEST, anything not cached
	 * counts as absent.
	 */
	public boolean exists(UUID key){
		if (Utils.nonNull(memMan.getPart(key)))
			return true;
		boolean isPart = false;
		if (!MentalRep.MIGRATION_TEST)
			isPart = Utils.nonNull(MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(key.toString()));
		if (!isPart)
			nonExistantSet.add(key);
		return isPart;
	}
	public static boolean isConnected(){
		return MentalRep.context.isConnected();
	}
	
	public void updateParts(){
		memMan.updateParts();
	}
	public IOObjectMap getPart(UUID key){
		return memMan.getPart(key);
	}
	public ArrayList2<IOObjectMap> getParts(ArrayList2<UUID> filledKeys, ArrayList2<IOObjectMap> ret){
		return memMan.getParts(filledKeys, ret);
	}
	public <T extends Collection<IOObjectMap>> T getAllParts(T ret){
		return memMan.getAllParts(ret);
	}
	public <T extends Collection<IOObjectMap>> T getFilteredParts(T ret, Predicate2<IOObjectMap> pred){
		return memMan.getFilteredParts(ret, pred);
	}
	public synchronized UUID getLockedResource(){
		if (!isLockable())
			return null;
		return lockedObject;
	}
	/**
	 * Does nothing for non-coaches, so getLockedResource() then stays null.
	 */
	private synchronized void setLockedResource(UUID uuid){
		if (!isLockable())
			return;
		if (Utils.isNull(uuid))
			DevLog.logTagged("Net Manager: ", "Lock released");
		else
			DevLog.logTagged("Net Manager: ", "Set Locked Resource "+uuid);
		lockedObject=uuid;
	}
	protected void unlockResource(UUID toUnlock) throws LockOwnershipException{
		if (!isLockable())
			return;
		try{
			// The local lock is cleared before the save. This makes save(..., false) release the
			// lock on the server rather than keep it.
			setLockedResource(null);
			save(loadObject(toUnlock), false);  // saving without lock releases our lock
		}catch (IODoesNotExistException e){
			DevLog.printError("IODoesNotExistException caught when trying to unlock resource");
		}
	}
	protected void unlockResource() throws LockOwnershipException{
		if (!isLockable())
			return;
		try{
			UUID objectToUnlock = getLockedResource();
			// A null lock skips the server call. The object is only re-saved when the server
			// reports the resource as accessible.
			boolean notHeld = (Utils.isNull(objectToUnlock)) ? false : (boolean) MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().isAccessible(objectToUnlock.toString()).getOutput();

			if (notHeld)
				save(loadObject(objectToUnlock),false);
			setLockedResource(null);
		}catch (IODoesNotExistException e){
			DevLog.printError("IODoesNotExistException caught when trying to unlock resource");
		}
	}
	protected void lockResource(IOObject objectToLock) throws LockOwnershipException{
		if (Utils.nonNull(objectToLock))
			lockResource(objectToLock.getUID());
	}
	/**
	 * If a LockOwnershipException comes from taking the new lock, the former lock is restored
	 * locally and the exception is rethrown.
	 */
	protected void lockResource(UUID uuid) throws LockOwnershipException{
		UUID formerLock=null;
		try{	
			if (!isLockable())
				return;
			formerLock = getLockedResource();
			try{
				if (Utils.nonNull(formerLock))
					unlockResource(formerLock);
			}catch(LockOwnershipException e){  // former lock could not be released, forget it locally
				setLockedResource(null);
			}
			setLockedResource(uuid);
			try{
				save(loadObject(uuid), true);
				// The lock is set before the save, so the save does not take it as new: the save
				// check's starting state is recorded here, so an edit made before its next round
				// counts as a change.
				if (Utils.nonNull(Global.ion.getSaveResourceManager()))
					Global.ion.getSaveResourceManager().updateHash();
			}catch (ConditionalCheckFailedException e){
				DevLog.printErrorTagged(getClass().getSimpleName(), "Caught ConditionalCheckFailedException, trying to load and lock current");
				// Retries using a fresh server copy, which bypasses a stale in-memory object.
				save(loadFromServer(uuid), true);
			}catch (NetworkConnectionException e){
				e.printStackTrace();
			}catch(IODoesNotExistException e){
				DevLog.printError("New resource does not exist yet, I can't be save after locking it");
			}

		}catch(LockOwnershipException e){  // restore the previous lock
			setLockedResource(formerLock);
			throw e;
		}
	}
	
	/*
	 * Returns true if the resource exists and is locked by someone else;
	 * the lock owner is then stored in realFellowCoach.
	 */
	public boolean isNotAccessible(UUID uuid, AtomicReference<String> realFellowCoach){
		if (!isLockable())
			return false;
		else if((boolean) MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().isAccessible(uuid.toString()).getOutput() || !exists(uuid))
			return false;
		else{
			String lockOwner = getLockOwner(uuid);
			if(Utils.nonNull(realFellowCoach))
				realFellowCoach.set(lockOwner);
			return true; //Object is Locked
		}
	}
	
	private enum saveStatus{UNLOCK, LOCK};
	
	public String getLockOwner(UUID uuid){
		IOObjectMap map = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getSchema(uuid.toString());
		if (Utils.isNull(map))
			map = memMan.getPart(uuid);
		// Returns an empty string when neither the server nor memory has the part.
		return (Utils.isNull(map)) ? "" : map.getLockOwner();
	}
	
	/**
	 * A null identity counts as non-coach, so all locking is skipped.
	 */
	private boolean isLockable(){  // only coaches lock resources
		if (Utils.isNull(Global.ion.getIdentity()))
			return false;
		else{
			return Global.ion.getIdentity().isCoach();
		}
	}
}
