/*
 * Keeps a tree of folder and file nodes, keyed by UUID, as one serialized object that is shared
 * with a server-side schema store and guarded by one process-wide fair lock. Reads go through
 * setReadLock, which may first pull a newer server copy. Writes go through setWriteLock, which
 * pulls updates, takes the lock, takes a server lock and counts nesting in WRITE_LATCH, so only
 * the outermost release pushes the schema and unlocks the server. On startup, initializeFileSystem
 * loads or creates the system, then validateSystem files stray parts and orphaned nodes into
 * recovery or default folders. A lazily built bidirectional map links file nodes to the IDs of the
 * objects they hold.
 */
package com.raltanix.fileSystem;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.DefaultStructureLevel;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mySQLManagment.SQLSchema;
import com.raltanix.netUtils.ConditionalCheckFailedException;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.netUtils.NetworkConnectionException;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.netUtils.SaveResourceManager;
import com.raltanix.play.Play;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.sharedCore.Utils.DateUtils;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Utils;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Only home and collection are non-transient, so they are what a stored copy carries; the other
 * fields are rebuilt in readObject or on first use.
 */
public class FileSystem extends IOObject {

	public final static String FILE_SYSTEM_NAME = "FILE_SYSTEM";
	private static final String TAG = "File System";
	
	/**
	 * Holds the same value as serialVersionUID, readable from outside the class.
	 */
	public static long serialVersionUID_Public = 5447251000068962045L;
	private static final long serialVersionUID = 5447251000068962045L;
	
	
	/**
	 * Passed to Global.clock.futureTimeMilli to set the next deadline for update to consult the
	 * server.
	 */
	public final static long UPDATE_TIME_LENGTH = 2 * 60;
	public final static long SLOW_NET_UPDATE_TIME_LENGTH = TimeUnit.MINUTES.toMillis(2);
	/**
	 * Sent with setLocked when this system's server lock is taken or released.
	 */
	public final static long LOCK_DURATION = TimeUnit.SECONDS.toMillis(3); 

	/**
	 * SAVE_ON_WRITE lets the outermost write release push the schema and unlock the server,
	 * UPDATE_ON_READ lets read locks call update, UPDATE gates update itself, and
	 * AQUIRE_SERVER_LOCK gates lockServer, unlockServer and the version refresh in setWriteLock.
	 * validateSystem turns all four off while it runs.
	 */
	private static volatile boolean SAVE_ON_WRITE, UPDATE_ON_READ, UPDATE, AQUIRE_SERVER_LOCK;
	private static volatile long SERVER_LOCK_TIMEOUT_TIME;
	static{
		SAVE_ON_WRITE = true;
		UPDATE_ON_READ = true;
		UPDATE = true;
		AQUIRE_SERVER_LOCK = true;
		// Passed as the timeout to lockServer from setWriteLock.
		SERVER_LOCK_TIMEOUT_TIME = 17;
	}
	/**
	 * Static, so it is shared by every instance. Being reentrant lets code holding the write lock
	 * call getNode, createIfAbsent and the other lock-taking methods. The latch below counts
	 * nested write locks; while it is above zero, isLocked is true, read locks skip update and
	 * lockServer returns at once.
	 */
	private final static ReentrantLock LOCK = new ReentrantLock(true);
	// WRITE_LATCH exists to support read locking during a write!
	private final static CountingLatch WRITE_LATCH = new CountingLatch();
	

	/**
	 * Copied from the server map when update pulls a newer version.
	 */
	private transient long modifiedTime;
	/**
	 * Set on every update call, before any flag is checked.
	 */
	private transient long updateClock;
	/**
	 * Deadline for the next server check in update; zero forces the next check.
	 */
	private transient long updateTime;
	/**
	 * REPSETS and both arrays are filled only by the default branch of validateSystem. Array slots
	 * are 0 personnel, 1 formations, 2 plays, 3 other.
	 */
	private transient Folder REPSETS;
	private transient BiMap<UUID, UUID> nodeToObjectMap;
	private transient Folder[] DEFAULT_OFFENSIVE_FOLDERS = new Folder[4];
	private transient Folder[] DEFAULT_DEFENSIVE_FOLDERS = new Folder[4];
	/**
	 * Scratch lists are reused under LOCK to snapshot values before iterating. Deserialization
	 * skips these initializers and readObject does not recreate them, so each user null-checks
	 * them first.
	 */
	private transient ArrayList2<UUID> checkedCreate_temp = new ArrayList2<>();
	private transient ArrayList2<Node> containByFilter_temp = new ArrayList2<>();
	private transient ArrayList2<Node> searchBy_temp = new ArrayList2<>();
	
	
	private UUID home;
	
	
	/**
	 * Every node, including the home folder, by its ID.
	 */
	private HashMap2<UUID, Node> collection;
	private transient ArrayList2<Consumer2<Node>> listenerPool;
	
	/**
	 * Clears the caller's collection, adds only the All group, and returns that same collection.
	 */
	@Override
	public <T extends Collection<String>> T getGroups(T collection) {
		collection.clear();
		collection.add(PositionalGroup.All.toString());
		return collection;
	}

	/**
	 * Starts the tree with only a Home folder and pushes a schema built from this object to the
	 * server store. The fields are set under this object's monitor, which the synchronized getters
	 * also use.
	 */
	FileSystem() throws FileSystemUpdateException {
		super(false);
		synchronized (this) {
			Folder home = new Folder(false, null, "Home");
			this.home = home.getID();
			this.collection = new HashMap2<>();
			this.collection.put(home.getID(), home);
			this.listenerPool = new ArrayList2<>();
		}

		IOObjectMap map = new IOObjectMap(Global.ion.getIdentity(),this);
		MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().updateSchema(new SQLSchema(map));
		
	}

	/**
	 * A missing stored map leads to a new system; a stored map that yields no object is an error.
	 * Validation failures are only logged. Any other exception is logged and ends in
	 * FileSystemCreationException.
	 */
	public static FileSystem initializeFileSystem() throws FileSystemCreationException {
		DevLog.logTagged(TAG, "Initializing file system");
		
		try {
			
			IOObjectMap systemMap;

			systemMap = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getFileSystem();
			if (Utils.isNull(systemMap)) return createNewSystem();

			FileSystem system = (FileSystem) systemMap.getObjectActual();
			if (system == null) { throw new FileSystemCreationException(); }
			
			// Registered before validation because setReadLock and setWriteLock reach the system
			// through Global.getFileSystem.
			Global.setFileSystem(system);
			try {
				system.validateSystem();
			} catch (FileSystemUpdateException e) {
				MentalRep.log(e);
			}
			// Builds the node-to-object map if validation did not already build it through
			// addNode.
			system.setupNodeToIOObjectMap();
			return system;
			
		} catch (Exception e) {
			MentalRep.log(e);
		}
		
		throw new FileSystemCreationException();
	}

	/**
	 * Refused on mobile. The new system's UID is stored as a user preference before the system is
	 * saved through ion. Any failure is wrapped.
	 */
	private static FileSystem createNewSystem() throws FileSystemCreationException {
		if (MentalRep.isMobile()) {
			throw new FileSystemCreationException();
		}
		try {
			final FileSystem newSystem = new FileSystem();

			String systemUID = newSystem.getUID().toString();
			MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.FILE_SYSTEM_ID, systemUID);
			Global.ion.save(IOTag.IO, newSystem);
			return newSystem;

		} catch (Exception e) {

			throw new FileSystemCreationException(e);
		}

	}
	
	/**
	 * The server is consulted only when UPDATE is on, the deadline has passed and the user is
	 * signed in; when not signed in, the deadline stays past and each call tries again. For
	 * example, local version 4 and server version 5 replace the tree, while server version 4 only
	 * reschedules.
	 */
	public void update() {
		LOCK.lock();
		try {
			updateClock = TimeUtils.millis();
			if(UPDATE && Global.clock.hasPast(updateTime)){
				if(Global.ion.NET.isSignedIn()){
					IOObjectMap fs = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getFileSystem();
					if(Utils.nonNull(fs)){
						if(fs.getVersionID() > this.getVersionID()){
							DevLog.logTagged(TAG, "FILE SYSTEM UPDATED");
							FileSystem system = (FileSystem) fs.getObjectActual();
							this.collection = system.collection;
							this.home = system.home;
							// Nulled because setupNodeToIOObjectMap returns early while a map
							// exists, so the map is rebuilt from the new collection.
							nodeToObjectMap = null;
							setupNodeToIOObjectMap();
							
							modifiedTime = fs.getModifedTime();
							this.setVersionID(fs.getVersionID());
							updateTime = Global.clock.futureTimeMilli(UPDATE_TIME_LENGTH);
						}
					}
					updateTime = Global.clock.futureTimeMilli(UPDATE_TIME_LENGTH);
				}
				
			}
		} finally {
			LOCK.unlock();
		}
	}
	

	/**
	 * Clears the deadline, as unlockServer also does, so the next update call consults the server.
	 */
	public void resetUpdateTime() {
		LOCK.lock();
		try {
			updateTime = 0;
		} finally {
			LOCK.unlock();
		}
	}

	/**
	 * Holds one write lock for the whole run. It first keeps only stored parts that no File node
	 * references, then re-homes orphaned nodes, then files the leftover parts into a recovery
	 * folder or a new default structure.
	 */
	private void validateSystem() throws FileSystemUpdateException {
		updateTime = 0;
		// Taken while the flags are still on, so this acquire updates and takes the server lock
		// before the flags are cleared.
		setWriteLock(true);
		try{
			DevLog.logTagged(TAG, "Validating File System");
			UPDATE_ON_READ = false;
			SAVE_ON_WRITE = false;
			UPDATE = false;
			AQUIRE_SERVER_LOCK = false;
			
			ArrayList2<IOObjectMap> parts = Global.ion.getMemoryManager().getAllParts(new ArrayList2<IOObjectMap>());
			// True removes the map. That happens for the file system's own map and for any part
			// already held by a File node, so only unfiled parts remain.
			parts.removeIf(new Predicate2<IOObjectMap>() {
				
				@Override
				public boolean test(IOObjectMap map) {
					
					boolean allignment  = map.isType(FileSystem.class);
					
					allignment |= containByFilter(new Predicate2<Node>() {

						@Override
						public boolean test(Node node) {
							if(node instanceof File){
								return Utils.equals(((File)node).OBJ_ID, map.getObjectIDActual());
							}
							return false;
						}
					});
				
					return allignment;
				}
			});
			
			// Fix file orphins
			List<Node> orphins = findOrphins();
			// Has its own catch, so a failure here is logged and the unfiled parts are still
			// handled.
			try{

				if(!orphins.isEmpty()){
					DevLog.logTagged(TAG, "File orphins found.");
					// Stamped to the minute, so runs within the same minute reuse one folder
					// through createIfAbsent's case-insensitive match.
					String recoveryFolderName = "Recovery " + DateUtils.getHumanReadableDateTime("MM-dd-yy HH:mm");
					for(Node orphin  : orphins){
						if(orphin instanceof File){
							UUID fileObj = File.class.cast(orphin).OBJ_ID;
							// A file node whose object no longer exists on the server is dropped
							// instead of recovered.
							if(!Global.ion.NET.exists(fileObj)){
								removeNode(orphin.getID());
								continue;
							}
						}

						// Found again on each pass; after the first pass createIfAbsent returns
						// the existing folder.
						Folder root = (Folder) getNode(home);
						Folder recovery = createIfAbsent(root, recoveryFolderName);
						// Both links are set, because findOrphins checks that the parent lists the
						// child.
						recovery.addChild(orphin);
						orphin.setParent(recovery);
					}
					
					DevLog.logTagged(TAG, "Recovery Folder created");
				}
			}catch(Exception e){
				MentalRep.log(e);
			}
			
			// The finally below still restores the flags and releases the write lock on this
			// return.
			if(parts.isEmpty()){
				DevLog.logTagged(TAG, "All files accounted for, System is valid");
				return;
			}
			

			DevLog.logTagged(TAG, "File out of synch. System is invalid.");
		
			// validation could be coming from a corrupted fresh system --> so we need to ensure we are not in a default state
			if(this.getVersionID() > 1){
				// Any version above one files every leftover part, unsorted, into a dated recovery
				// folder.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy HH:mm");
				Date date = new Date(System.currentTimeMillis());
				String recoveryFolderName = "Recovery " + sdf.format(date);
				Folder root = (Folder) getNode(home);
				Folder recovery = createIfAbsent(root, recoveryFolderName);
				for(IOObjectMap file : parts){	
					File.createFile(recovery, file);
				}
				DevLog.logTagged(TAG, "Recovery Folder created");
			}
			else{
				
				// Version zero or one gets the Default playbook tree. Every folder comes from
				// createIfAbsent, so a rerun reuses existing folders.
				Folder root = (Folder) getNode(home);
				Folder defaultFolder = createIfAbsent(root, "Default");
				defaultFolder.isPlaybook = true;
				
				
				Folder offense = createIfAbsent(defaultFolder, "Offense");
				Folder defense = createIfAbsent(defaultFolder, "Defense");
				
				final Folder repSets = REPSETS = createIfAbsent(defaultFolder, "Rep Sets");
				
				final Folder o_personnels = DEFAULT_OFFENSIVE_FOLDERS[0] = createIfAbsent(offense, "Personnel Groups");
				final Folder d_personnels = DEFAULT_DEFENSIVE_FOLDERS[0] = createIfAbsent(defense, "Personnel Groups");
				final Folder o_formations = DEFAULT_OFFENSIVE_FOLDERS[1] = createIfAbsent(offense, "Formations");
				final Folder d_formations = DEFAULT_DEFENSIVE_FOLDERS[1] = createIfAbsent(defense, "Formations");
				final Folder o_plays = DEFAULT_OFFENSIVE_FOLDERS[2] = createIfAbsent(offense, "Plays");
				final Folder d_plays = DEFAULT_DEFENSIVE_FOLDERS[2] = createIfAbsent(defense, "Plays");
				final Folder o_other = DEFAULT_OFFENSIVE_FOLDERS[3] = createIfAbsent(offense, "Other");
				final Folder d_other = DEFAULT_DEFENSIVE_FOLDERS[3] = createIfAbsent(defense, "Other");

				// currentMap is shared by fileDeligator and checkMapID, so accept assigns it
				// before using either.
				parts.forEach(new Consumer2<IOObjectMap>() {
					IOObjectMap currentMap;
					
					// The args hold, in order, the map, then the personnel, formations, plays and
					// other folders. Types are tested in that order. Each failure is logged, so
					// one bad part does not stop the rest.
					Consumer2<Object[]> fileDeligator = new Consumer2<Object[]>() {
						
						@Override
						public void accept(Object[] args) {
							final IOObjectMap fMap = (IOObjectMap) args[0];
							final Folder PERSONNELS = (Folder) args[1];
							final Folder FORMATIONS = (Folder) args[2];
							final Folder PLAYS = (Folder) args[3];
							final Folder OTHERS = (Folder) args[4];
							try{
								if(fMap.isType(Personnel.class)){
									File.createFile(PERSONNELS, currentMap);
								}
								else if(fMap.isType(Formation.class)){
									File.createFile(FORMATIONS, currentMap);
								}
								else if(fMap.isType(Play.class)){
									File.createFile(PLAYS, currentMap);
								}
								else{
									File.createFile(OTHERS, currentMap);
								}
								
								
							}catch(FileSystemUpdateException e){
								MentalRep.log(e);
							}
						}
					};
					
					Predicate2<Node> checkMapID = new Predicate2<Node>() {
						
						@Override
						public boolean test(Node node) {
							if(node instanceof File){
								return Utils.equals(((File)node).OBJ_ID, currentMap.getObjectIDActual());
							}
							return false;
						}
					};
					@Override
					public void accept(IOObjectMap cMap) {
						currentMap = cMap;
							
						// Re-checks the current collection before filing.
						if(containByFilter(checkMapID )){
							return;
						}
						
						if(currentMap.isType(RepSet.class)){
							try {
								File.createFile(repSets, currentMap);
							} catch (FileSystemUpdateException e) {
								MentalRep.log(e);
							}
						}
						
						// The map's side picks the offensive or the defensive folder set.
						if(currentMap.getSideActual().isOffense()){
							fileDeligator.accept(
									new Object[]{
											currentMap, 
											o_personnels,
											o_formations,
											o_plays,
											o_other});
						}
						else{
							fileDeligator.accept(
									new Object[]{
											currentMap, 
											d_personnels,
											d_formations,
											d_plays,
											d_other});
						}
					}
				});
				
				DevLog.logTagged(TAG, "Created new structure");
				
			}	
		}finally{
			// The flags are restored before the write lock is released, so the outermost release
			// sees SAVE_ON_WRITE on and pushes the schema and unlocks the server.
			try{
				AQUIRE_SERVER_LOCK = true;
				UPDATE = true;
				UPDATE_ON_READ = true;
				SAVE_ON_WRITE = true;
			}finally{
				setWriteLock(false);
			}
			
		}
	}



	/**
	 * Returns the first child folder whose name matches, ignoring case. Otherwise it creates one
	 * under parent and adds it with SAVE_ON_WRITE off, so addNode's release does not push and
	 * unlock. Afterwards the flag is set to true, not back to its earlier value.
	 */
	protected Folder createIfAbsent(Folder parent, String targetName) throws FileSystemUpdateException{
		LOCK.lock();
		try{
			if(Utils.isNull(checkedCreate_temp)){
				checkedCreate_temp = new ArrayList2<>();
			}
			checkedCreate_temp.clear();
			// Copied before looping because getNode can run update, which may replace the tree
			// during the scan.
			checkedCreate_temp.addAll(parent.children);
			for(UUID folderID : checkedCreate_temp){
				Node folderCheck = getNode(folderID);
				if(folderCheck instanceof Folder){
					Folder folder = (Folder) folderCheck;
					if(folder.folderName.equalsIgnoreCase(targetName)){
						DevLog.logTagged(TAG, "Folder Found \"" + targetName + "\"");
						return folder;
					}
				}
			}

			Folder output;
			//If folder is not found - create it and add it to the parent folder
			SAVE_ON_WRITE = false;
			try{
				output = new Folder(false, parent, targetName);
				addNode(output);
			}finally{
				SAVE_ON_WRITE = true;
			}
					
			return output;
		}finally{
			LOCK.unlock();
		}
	}

	/**
	 * Works on a snapshot, so the rule may itself call lock-taking methods. It stops at the first
	 * match, and an empty tree gives false.
	 */
	protected boolean containByFilter(Predicate2<Node> rule){
		LOCK.lock();
		try{
			if(Utils.isNull(containByFilter_temp)){
				containByFilter_temp = new ArrayList2<>();
			}
			containByFilter_temp.clear();
			this.collection.getValuesList(containByFilter_temp);
			for(Node node : containByFilter_temp){
				if(rule.test(node)){
					return true;
				}
			}
			return false;
		}finally{
			LOCK.unlock();
		}
	}
	
	/**
	 * Appends matches to the caller's container without clearing it and returns that same
	 * container.
	 */
	protected ArrayList2<Node> searchBy(Predicate2<Node> filterRule, ArrayList2<Node> container){
		LOCK.lock();
		try{
			if(Utils.isNull(searchBy_temp)){
				searchBy_temp = new ArrayList2<>();
			}
			searchBy_temp.clear();
			this.collection.getValuesList(searchBy_temp);
			for(Node value : searchBy_temp){
				if(filterRule.test(value)){
					container.add(value);
				}
			}
			return container;
		}finally{
			LOCK.unlock();
		}
	}
	

	/**
	 * Taking the read lock may first run update, so the node comes from the newest tree.
	 */
	protected Node getNode(UUID nodeID) {
		setReadLock(true);
		try {
			return getCollection().get(nodeID);
		} finally {
			setReadLock(false);
		}
	}
	
	/**
	 * Looks up the object ID in the map's inverse, building the map first if needed.
	 */
	protected UUID getNodeIDofIOObject(UUID objectID) {
		setReadLock(true);
		try {
			// This returns null for an object with no File node.
			setupNodeToIOObjectMap();
			return nodeToObjectMap.inverse().get(objectID);
		} finally {
			setReadLock(false);
		}
	}

	/**
	 * A node with an existing ID replaces the old entry, in both the collection and the map.
	 */
	protected void addNode(Node node) throws FileSystemUpdateException {
		setWriteLock(true);
		try {
			getCollection().put(node.getID(), node);
			addNodeToNodeToIOOjectMap(node);
			DevLog.logTagged(TAG, " New file added - " + node.getName());
		}finally{
			setWriteLock(false);
		}
			
	}

	/**
	 * Only the collection and the map entry change; the parent's child list is left as is. If the
	 * map is not built, it is built later from the collection.
	 */
	protected void removeNode(UUID nodeID) throws FileSystemUpdateException {
		setWriteLock(true);
		try {
			getCollection().remove(nodeID);
			if(Utils.nonNull(nodeToObjectMap)){
				nodeToObjectMap.remove(nodeID);
			}
		}finally{
			setWriteLock(false);
		}
	}

	protected boolean containsNode(UUID nodeID) throws FileSystemUpdateException {
		setReadLock(true);
		try {
			return getCollection().containsKey(nodeID);
		} finally {
			setReadLock(false);
		}
	}

	// Methods save and update need atomic lock
	public static void setReadLock(boolean aquire) {
		// Each true call must be paired with one false call. The update runs before LOCK is taken,
		// and only when no write is counted in the latch.
		if (aquire) {
			if(UPDATE_ON_READ && WRITE_LATCH.getCount() < 1){
				Global.getFileSystem().update();
			}
			LOCK.lock();
		} else {
			LOCK.unlock();
		}
	}
	
	/**
	 * Returns true without contacting the server when server locking is off or this process
	 * already counts a write. Otherwise the check below goes to SystemWaiter with the timeout, and
	 * this thread blocks until success or fail.
	 */
	public boolean lockServer(long timeout) throws FileSystemUpdateException, InterruptedException {
		if(AQUIRE_SERVER_LOCK){
			if(FileSystem.isLocked()){
				return true;
			}
			final CountDownLatch latch = new CountDownLatch(1);
			final AtomicReference<Exception> exception = new AtomicReference<Exception>();
			try {
				new SystemWaiter(new Supplier2<Boolean>() {
					@Override
					public Boolean get(){
						boolean lockable = isLockable();
						boolean locked = isLocked();
						
						if(locked){
							return true;
						}
						
						// lockable is negative --> as is isLocked
						if(!lockable && !locked){
							try{
								MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().setLocked(true, LOCK_DURATION, getUID());
								// Forces the next update to read the server after the lock is
								// taken.
								updateTime = 0;
								
							}catch(Exception e){
								if(!(e instanceof ConditionalCheckFailedException)){
									MentalRep.log(e);
								}
								return false;
							}
							DevLog.logTagged(TAG, "Locked");
							return true;
						}
						
						return false;
					}
				}, new AsychWrite() {
					
					@Override
					public void success() {
						exception.set(null);
						latch.countDown();
					}
					
					@Override
					public void fail(Throwable exp) {
						exception.set((Exception)exp);
						latch.countDown();
					}
				}, timeout).start();
				latch.await();
				if(Utils.nonNull(exception.get())){
					if(exception.get() instanceof TimeoutException){
						throw new FileSystemTimeoutException(exception.get());
					}
					else if(exception.get() instanceof FileSystemUpdateException){
						throw (FileSystemUpdateException) exception.get();
					}
					throw new FileSystemUpdateException(exception.get());
				}
				// Reached only when no exception was recorded, so it is true.
				return Utils.isNull(exception.get());
			} catch (Exception e) {
				if(e instanceof TimeoutException){
					throw new FileSystemTimeoutException(e);
				}
				else if(e instanceof FileSystemUpdateException){
					throw (FileSystemUpdateException) e;
				}
				else if(e instanceof InterruptedException){
					throw (InterruptedException) e;
				}
				throw new FileSystemUpdateException(e);
			}
		}
		return true;
	}
	
	/**
	 * Pushes the current tree as the new schema and then releases the server lock. If the
	 * conditional check fails, the latch is zeroed, the server copy is pulled, and the failure is
	 * rethrown as FileSystemUpdateException.
	 */
	public void unlockServer() throws FileSystemUpdateException {
		if(AQUIRE_SERVER_LOCK){
			LOCK.lock();
			try{
				// reset the update time so the next update checks the server
				updateTime = 0;
				IOObjectMap map = new IOObjectMap(Global.ion.getIdentity(), this);
				SQLSchema schema = new SQLSchema(map);
				MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().updateSchema(schema);
				MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().setLocked(false, LOCK_DURATION, getUID());
				DevLog.logTagged(TAG, "Unlocked");
			}catch(ConditionalCheckFailedException e){
				DevLog.printErrorTagged(TAG, "Error on unlock -> Lock taken");
				// Zeroing makes isLocked false, so later reads update again and the next write
				// asks the server for a lock anew.
				WRITE_LATCH.zero();
				update();
				throw new FileSystemUpdateException(e);
			}
			finally{
				LOCK.unlock();
			}
		}
	}
	
	public boolean isLockable(){
		AtomicReference<String> owner = new AtomicReference<>();
		// Returns isNotAccessible's answer for this system's UID; the reported owner is discarded.
		return Global.ion.NET.isNotAccessible(getUID(), owner);
	}
	
	public static boolean isLocked(){
		// Reflects only this process's latch, not the server's lock state.
		return WRITE_LATCH.getCount() > 0;
	}
	
	/**
	 * Nested acquires only raise the latch; each release lowers it. For example, an outer and an
	 * inner acquire give 2, the inner release gives 1 with no push, and the outer release gives 0,
	 * which pushes and unlocks when SAVE_ON_WRITE is on. Release errors are logged, and LOCK is
	 * always unlocked.
	 */
	public static void setWriteLock(boolean aquire) throws FileSystemUpdateException {
		if(aquire){
			//check if we need to update
			try{
				Global.getFileSystem().update();
			}catch(NetworkConnectionException e){
				throw new FileSystemUpdateException(e);
			}
			
			//aquire the lock on file system
			LOCK.lock();
			try{
				//Lock the server if need and Latch 
				if(!Global.getFileSystem().lockServer(SERVER_LOCK_TIMEOUT_TIME)){
					// A false result from lockServer zeroes the latch before reporting a timeout.
					WRITE_LATCH.zero();
					throw new FileSystemTimeoutException();
				}
				
				if(AQUIRE_SERVER_LOCK){
					IOObjectMap fs = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().getFileSystem();
					// The local version ID is set from the server's before the write proceeds.
					Global.getFileSystem().setVersionID(fs.getVersionID());
				}
				
				WRITE_LATCH.increment();
			} catch(InterruptedException e){
			} catch(FileSystemUpdateException | RuntimeException e){
				// A failed acquire holds nothing, as when the update above fails: its caller never
				// reaches the release.
				LOCK.unlock();
				throw e;
			}
		}else{
			try{
				if(isLocked()){
					WRITE_LATCH.decrement();
					FileSystem system = Global.getFileSystem();
					if(Utils.nonNull(system)){
						if(!isLocked() && FileSystem.SAVE_ON_WRITE){
							system.unlockServer();
						}
					}
				}

			} catch(Exception e){
				MentalRep.log(e);
			}finally{
				LOCK.unlock();
			}
		}
	}
	
	
	/**
	 * Acquire takes the file-system write lock before the resource lock, and release goes in the
	 * reverse order. A runtime failure while locking the resource releases the write lock again.
	 */
	public static void setObjectWriteLock(UUID objectID, boolean entering_writeAtomic) throws FileSystemUpdateException, LockOwnershipException {
		if (entering_writeAtomic) {
			setWriteLock(entering_writeAtomic);
			try {
				lockResource(objectID, entering_writeAtomic);
			} catch (RuntimeException e) {
				setWriteLock(false);
				throw e;
			}
		} else {
			lockResource(objectID, entering_writeAtomic);
			setWriteLock(entering_writeAtomic);
			
		}
	}
	
	/**
	 * Acquiring loads the object from the server, and releasing uses loadObject. A resource that
	 * isNotAccessible reports as held is refused with its owner. A map with its data set to an
	 * empty byte array is then registered in the memory manager.
	 */
	protected static void lockResource(UUID objectID, boolean aquire ) throws LockOwnershipException{
		IOObject instance;
		if(aquire){
			instance = Global.ion.NET.loadFromServer(objectID);
		}
		else{
			instance = Global.ion.NET.loadObject(objectID);
		}
		
		Identity owner = Global.ion.getIdentity();
		AtomicReference<String> ownerStr = new AtomicReference<>();
		if(Global.ion.NET.isNotAccessible(objectID, ownerStr)){
			throw new LockOwnershipException(ownerStr.get(), Global.ion.getPart(objectID));
		}
		
		IOObjectMap map = new IOObjectMap(owner, instance);
		MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().setLocked(aquire, SaveResourceManager.LOCK_DURATION, objectID);
		
		map.setObjectData(new byte[0]);
		Global.ion.getMemoryManager().addPart(map);
	}

	
	/**
	 * A node whose parent cannot be found is checked against home instead, and home itself is
	 * skipped. For example, a node whose parent ID matches no node and that home does not list is
	 * an orphan. This runs without taking LOCK.
	 */
	protected List<Node> findOrphins(){
		ArrayList2<Node> orphins = new ArrayList2<>();
		for(Node node : collection.values()){
			Folder parent = (Folder) FileOperator.getNode(node.getParentID());
			if(Utils.isNull(parent) && !FileOperator.getHome().equals(node)){
				parent = FileOperator.getHome();
			}
			if(Utils.nonNull(parent) && !parent.containsChild(node)){
				orphins.add(node);
			}
		}
		return orphins;
	}
	
	/**
	 * These accessors use this object's monitor, which is separate from LOCK.
	 */
	protected synchronized UUID getHomeID() {
		return home;
	}

	private synchronized void setHome(Folder folder) throws FileSystemUpdateException {
		home = folder.getID();
		addNode(folder);
	}

	private synchronized HashMap2<UUID, Node> getCollection() {
		return collection;
	}

	private synchronized void setCollection(HashMap2<UUID, Node> collection) {
		this.collection = collection;
	}

	public synchronized void addUpdateListener(Consumer2<Node> event) {
		listenerPool.add(event);
	}

	public synchronized void removeUpdateListener(Consumer2<Node> event) {
		listenerPool.remove(event);
	}

	protected synchronized void notifyListeners(Node newFile) {
		Consumer2<Node> listener;
		// Each listener's exception is logged, so later listeners still run.
		for (int index = 0; index < listenerPool.size(); index++) {
			try {
				listener = listenerPool.get(index);
				listener.accept(newFile);
			} catch (Exception e) {
				MentalRep.log(e);
			}
		}
	}

	
	
	/**
	 * Uses the class monitor, but the field is volatile and is also written directly elsewhere
	 * without it.
	 */
	public synchronized static boolean isSaveOnWrite() {
		return SAVE_ON_WRITE;
	}

	public synchronized static void setSaveOnWrite(boolean saveOnWrite) {
		FileSystem.SAVE_ON_WRITE = saveOnWrite;
	}




	private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
		// Restores home and collection. The listener pool and folder arrays are recreated below;
		// the scratch lists and node map stay null until first use.
		input.defaultReadObject();
		LOCK.lock();
		try{
			this.listenerPool = new ArrayList2<Consumer2<Node>>();
			this.DEFAULT_OFFENSIVE_FOLDERS = new Folder[4];
			this.DEFAULT_DEFENSIVE_FOLDERS = new Folder[4];
		}finally{
			LOCK.unlock();
		}
	}
	
	/**
	 * @return Time Stamp since last modified
	 */
	public long getModifiedTime(){
		// Zero until update copies a newer server time; transient, so a stored copy does not carry
		// it.
		return this.modifiedTime;
	}

	@Override
	public void delete() {
		// Always throws, so the file system cannot be deleted through IOObject.
		throw new IllegalStateException("You can not call this method");
	}
	
	/**
	 * Does nothing while a map exists, so a rebuild needs the field nulled first. The map is
	 * created before the loop, so the add calls inside do not call back into setup.
	 */
	private void setupNodeToIOObjectMap(){
		if(Utils.nonNull(nodeToObjectMap)){
			return;
		}
		nodeToObjectMap = HashBiMap.create();
		for(Map.Entry<UUID, Node> entry : this.collection.entrySet()){			
			addNodeToNodeToIOOjectMap(entry.getValue());
		}
	}
	
	private void addNodeToNodeToIOOjectMap(Node node){
		if(Utils.isNull(nodeToObjectMap)){
			setupNodeToIOObjectMap();
		}
		// Only file nodes are mapped. forcePut drops any other node holding the same object ID,
		// keeping one node per object. Errors are logged.
		if(node.isFile()){
			File asFile = File.class.cast(node);
			try{
				nodeToObjectMap.forcePut(node.getID(), asFile.getItemID());
			}catch(Exception e){
				MentalRep.log(e);
			}
		}
	}
	
	/**
	 * These overrides return null for the description, side and structure level, this object for
	 * getObject, and constant names for the two name getters.
	 */
	@Override
	public String generateDescription(boolean classSpecific) {
		return null;
	}

	@Override
	public DirID getSide() {
		return null;
	}

	@Override
	public Object getObject() {
		return this;
	}
	

	@Override
	public String getHumanName() {
		return FILE_SYSTEM_NAME;
	}

	@Override
	public DefaultStructureLevel getDefaultStructureLevel() {
		return null;
	}

	@Override
	public String getSimpleObjectName() {
		return TAG;
	}

}
