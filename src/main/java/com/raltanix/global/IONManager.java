/*
 * Routes persistence of stored objects either to IO, the implementation used when
 * Settings.Online_Mode is false, or to NET, the one used when it is true. The choice is made once
 * in the constructor, and both implementations share one MemoryManager cache. Saves, loads and
 * deletions dispatch on that same setting, while part queries always go through NET. The instance
 * schedules itself as a periodic task. Its synchronized update runs a full network refresh, the
 * filter and schema cache updates and a token refresh each time the total update interval passes,
 * and a second task checks for application updates every five minutes after login. An activity
 * listener releases the locked resource and later takes it back, and deleting a Personnel or
 * Formation is first checked against other stored parts.
 */
package com.raltanix.global;

import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.bearing.DirID;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.catagoriesAndSharing.FilterManager;
import com.raltanix.dialogs.DialogUtils;
import com.raltanix.enums.ModeType;
import com.raltanix.field.BallPoint;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOManager;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.ioUtils.MemoryManager;
import com.raltanix.ioUtils.QualifiedSchemaCache;
import com.raltanix.login.ForceLoginAuthoPage;
import com.raltanix.login.LoginTable;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.netUtils.ColumnName;
import com.raltanix.netUtils.DeletionResourceException;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.netUtils.NetManager;
import com.raltanix.netUtils.NetworkConnectionException;
import com.raltanix.netUtils.NotSignedInException;
import com.raltanix.netUtils.SaveResourceListener;
import com.raltanix.netUtils.SaveResourceManager;
import com.raltanix.player.ActivePlayer;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.updater.UpdaterPopUp;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static com.raltanix.mentalrep.MentalRep.IS_ACTIVE;
import static com.raltanix.mentalrep.MentalRep.MIGRATION_TEST;
import static com.raltanix.mentalrep.MentalRep.PRODUCTION;
import static com.raltanix.mentalrep.MentalRep.VERSION;
import static com.raltanix.mentalrep.MentalRep.context;
import static com.raltanix.mentalrep.MentalRep.getActivityMonitor;
import static com.raltanix.mentalrep.MentalRep.getExecutor;
import static com.raltanix.mentalrep.MentalRep.getGateways;
import static com.raltanix.mentalrep.MentalRep.getGpuThread;
import static com.raltanix.mentalrep.MentalRep.getLoginLatch;
import static com.raltanix.mentalrep.MentalRep.getPlayerSetupLatch;
import static com.raltanix.mentalrep.MentalRep.getServiceLatch;
import static com.raltanix.mentalrep.MentalRep.log;
import static com.raltanix.mentalrep.MentalRep.showUpdateDialog;
import static com.raltanix.utils.Utils.isNull;
import static com.raltanix.utils.Utils.nonNull;

/**
 * a manager for the two implementations of the Persistent Storage of the
 * Mental Representation. One stored to the Computing local device, the other
 * stored to a remote computer most likely on a web server running a java contlet
 */
public class IONManager extends TimerTask {
    /**
     * Log tag passed to O.r after a token refresh completes.
     */
    private static final String tag = "ION Manager";

    /**
     * indicates if the IO is being used
     */
    public boolean ioAction = true;
    /**
     * When false, update skips the online full refresh entirely; only then, offline, is the local
     * IO updated. Read through isAutoUpdate.
     */
    public boolean autoUpdate = true;
    private boolean notifySaveListeners = true;

    /**
     * Current identity, set by setCredintials or setIdentity; isRefreshNeeded and refreshToken
     * read it for token expiry and credential refresh.
     */
    private Identity id;

    private boolean updateReady = false;

    /**
     * UUID of the locked resource captured when the activity listener reports the application
     * active; reiquireLock locks it again and then resets it to null.
     */
    private UUID item = null;

    /**
     * Null until setupSaveRecourceManager runs; listener registration and the activity listener
     * dereference it, so that setup must happen first.
     */
    private SaveResourceManager saveResourceManager;

    /**
     * Handle of the five-minute update-check task; it stays null until the startup task has waited
     * out the login latch.
     */
    private ScheduledFuture<?> updateChecker;

    /**
     * Static latch starting at zero; refreshToken only starts a refresh while its count is below
     * one, and awaitRefreshLatch blocks until it is back at zero.
     */
    public static final CountingLatch REFRESH_LATCH = new CountingLatch(0);

    private volatile ArrayList2<Consumer2<Object[]>> lockResourceChangePool = new ArrayList2<>();


    /**
     * Static, so all instances share one schedule; the constructor resets it to zero so the first
     * update after construction does a full refresh once the clock reports zero as past.
     */
    private static long nextTotalUpdateTime;
    /**
     * Span handed to Global.clock.futureTimeSec when the next full refresh is scheduled; each
     * constructor call overwrites it.
     */
    private static long totalUpdateInterval;

    // this collection will only be written to when someone wants to delete
    // an object
    ArrayList2<IOObjectMap> validDelete;
    /**
     * Together with validDelete, this is scratch state for validateDelete: both are reset at the
     * start of each call, and the filter predicate reads this field to compare each part with the
     * object being deleted.
     */
    IOObject deletion;

    /**
     * a cache for most recently loaded IOObects
     */
    private MemoryManager memManager;

    private volatile ArrayList2<ActivePlayer> changedPlayers = new ArrayList2<>();

    private FilterManager filterManager;

    /**
     * the implementation of IO version that us used when the Online_Mode
     * setting is set to false.
     */
    public IOManager IO;

    /**
     * the implementation of IO version that us used when the Online_Mode
     * setting is set to true.
     */
    public NetManager NET;

    private volatile ArrayList2<Consumer2<IOObject>> saveListenerPool;



    /**
     * a listener invoked when the activity state of the application changes
     */
    private Consumer2<Boolean> activityListener;


    /**
     * Builds the caches and the one IO implementation the mode needs, wires the activity listener,
     * then starts the periodic update and a background startup task.
     */
    public IONManager(long updateInterval, long totalUpdateInterval) throws IOException {

        validDelete = new ArrayList2<>();
        saveListenerPool = new ArrayList2<>();

        // Created before the IO implementations because whichever one is built below is given this
        // same cache.
        memManager = new MemoryManager();

        // Both helpers get a back reference to this manager; update drives them with update(0).
        filterManager = new FilterManager(MentalRep.getExecutor(), this);

        qualifiedSchemaCache = new QualifiedSchemaCache(this);

        // create the IO implementation based on settings
        if (!Settings.Online_Mode) {
            // Only one of IO and NET is built here and the other is left null, so every later
            // dispatch on Online_Mode relies on the setting still having the value it had at this
            // point.
            IO = new IOManager(memManager);
        } else {
            NET = new NetManager(memManager);
        }

        // true saves the currently locked resource into item and releases the lock; false starts
        // background work that restores it.
        activityListener = new Consumer2<Boolean>() {

                @Override
                public void accept(Boolean active) {

                    if (active) {
                        // The lock is remembered before it is released so that reiquireLock can
                        // take the same resource back later.
                        item = NET.getLockedResource();

                        Global.ion.getSaveResourceManager().unlockResource();
                    } else {
                        // When the login table is not showing, a full update runs in the
                        // background before the lock is restored.
                        if (!LoginTable.isLoginTableShown()) {

                            // Marks the application inactive without notifying listeners, then the
                            // background task updates and restores the lock; the finally block
                            // sets it active again unless a user's set (a sign-out) came meanwhile.
                            MentalRep.IS_ACTIVE.set(false, false);

                            Runnable updateTask = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        context.test();

                                        try {
                                            // The update finishes before reiquireLock takes the
                                            // saved resource back.
                                            update();
                                            reiquireLock();
                                        } finally {
                                            if (!MentalRep.IS_ACTIVE.isUserSet()) {
                                                MentalRep.IS_ACTIVE.set(true, false);
                                            }
                                        }
                                    } catch (NotSignedInException e) {
                                        // The sign-in dialog is only shown when none is already
                                        // open, so repeated background failures do not open it
                                        // again.
                                        if (!NotSignedInException.isDialogShown()) {
                                            e.showDialog();
                                        }
                                    } catch (Exception e) {
                                        log(e);
                                    }
                                }
                            };

                            MentalRep.getExecutor().execute(updateTask);
                        } else {
                            // While the login table is showing, no update runs; the task only
                            // waits for login to finish and then relocks.
                            Runnable updateTask = new Runnable() {

                                @Override
                                public void run() {
                                    context.test();
                                    try {

                                        MentalRep.awaitLoginLatch();
                                        reiquireLock();
                                    } catch (Exception e) {
                                        log(e);
                                    }
                                }
                            };

                            MentalRep.getExecutor().execute(updateTask);
                        }
                    }
                }
            };


        // Both values are set before this object is scheduled, because the first run starts with
        // no delay and reads them.
        IONManager.nextTotalUpdateTime = 0;
        IONManager.totalUpdateInterval = totalUpdateInterval;


        // Runs run() at a fixed rate starting immediately; the period is 1020 times updateInterval
        // milliseconds, so an updateInterval of 5 gives 5100 ms.
        MentalRep.getExecutor().scheduleAtFixedRate(this, 0, 1020 * updateInterval, TimeUnit.MILLISECONDS);

        // The wait on the login latch happens in this background task, so the constructor returns
        // without blocking.
        Runnable startupTask = new Runnable() {

            @Override
            public void run() {
                context.test();

                try {

                    MentalRep.awaitLoginLatch();

                    Runnable checkTask = new Runnable() {
                        @Override
                        public void run() {
                            context.test();

                            // Skipped during a migration test or while the updater pop-up is
                            // already displayed; the result of the version check is passed to
                            // showUpdateDialog.
                            if (!MIGRATION_TEST && !UpdaterPopUp.isDisplayed) {
                                try {
                                    // A network failure is dropped silently and the next scheduled
                                    // check tries again; a sign-in failure shows its dialog and
                                    // anything else is logged.
                                    showUpdateDialog(context.checkForUpdate(VERSION));
                                } catch (NotSignedInException e) {
                                    e.showDialog();
                                } catch (NetworkConnectionException e) {
                                } catch (Exception e) {
                                    log(e);
                                }
                            }
                        }
                    };

                    // The first check runs after 5 seconds and then every 300 seconds; the handle
                    // is kept so terminateUpdateChecker can cancel it.
                    updateChecker = MentalRep.getExecutor().scheduleAtFixedRate(checkTask, 5, 300, TimeUnit
                            .SECONDS);
                } catch (Exception e) {
                    log(e);
                }

            }
        };

        MentalRep.getExecutor().execute(startupTask);

    }


    /**
     * Does nothing while item is null. Otherwise it locks the saved resource, and item is cleared
     * after success or after any of the three caught exceptions, so a later call does not retry
     * the same resource.
     */
    private void reiquireLock() {
        if (nonNull(item)) {
            try {
                // A resource that no longer exists is ignored, and a network failure is only
                // logged.
                Global.ion.getSaveResourceManager().setLockedResource(item);
            } catch (LockOwnershipException e) {
                // When another owner holds the lock, a Task is created whose action opens the play
                // editor with null and shows the ownership dialog.
                new Task() {

                    @Override
                    public void action() {
                        context.test();
                        PlayEditor2.createPlayEditor(null);
                        e.showDialog();
                    }

                };

            } catch (IODoesNotExistException e) {

            } catch (NetworkConnectionException e1) {
                log(e1);
            }

            item = null;
        }

    }

    /**
     * when the application is active and auto update is enabled, runs a full
     * network update once the total update interval has passed and refreshes
     * the token if it is about to expire. Otherwise, in offline mode, updates
     * the local IO.
     */
    public synchronized void update() {

        // With no activity monitor the application counts as awake; otherwise it is awake unless
        // the monitor reports that it is sleeping.
        boolean isActive = nonNull(getActivityMonitor()) ? !getActivityMonitor().isSleeping() : true;

        // Nothing runs unless all four hold: the active flag is set, the application is awake, and
        // both the service and player setup latches have reached zero.
        if (IS_ACTIVE.get() && isActive &&  getServiceLatch().getCount() < 1 && getPlayerSetupLatch().getCount() < 1) {
            if (isAutoUpdate()) {
                // A call on the GPU thread only leads to an O.e call; the update still goes ahead.
                if (Thread.currentThread().equals(getGpuThread())) {
                    O.e("GPU THREAD");
                }
                if (Settings.Online_Mode) {
                    // Blocks until login completes while holding this object's monitor, so the
                    // timer tick and the activity listener's update task wait behind it.
                    MentalRep.awaitLoginLatch();

                    // Between full refreshes, ticks in online mode do nothing further.
                    if (Global.clock.hasPast(nextTotalUpdateTime)) {

                        try {
                            // An interrupt while waiting for the snap latch is only printed, and
                            // the refresh continues.
                            BallPoint.SNAP_LATCH.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                        
                        // NET.update is skipped during a snap and while the coach mode is any of
                        // the four listed types, but the filter and schema caches below are still
                        // refreshed.
                        if (!Manager.isSnap()
                                && !Utils.equals(CoachBucket.getMode().getType(), ModeType.PERSONNEL_EDITOR,
                                        ModeType.PLAY_EDITOR, ModeType.FORMATION_EDITOR, ModeType.REPSET)) {
                            NET.update();
                        }

                        if (NET.isSignedIn()) {
                            filterManager.update(0);
                            qualifiedSchemaCache.update(0);
                        }

                        // The next full refresh is scheduled even when NET.update was skipped, so
                        // a skipped refresh waits a whole interval instead of retrying on the next
                        // tick.
                        nextTotalUpdateTime = Global.clock.futureTimeSec(totalUpdateInterval);

                        // The token is refreshed when it expires within five minutes, but never
                        // during a snap.
                        if (this.isRefreshNeeded(5, TimeUnit.MINUTES) && !Manager.isSnap()) {
                            refreshToken();
                        }
                    }
                }
            } else {
                // Reached only when auto update is off; then, in offline mode with a local IO
                // present, IO.update runs.
                if (!Settings.Online_Mode && nonNull(IO)) {
                    IO.update();
                }
            }
        }
    }

    /**
     * runs the update method and logs any caught excpetions
     */
    @Override
    public void run() {
        context.test();
        try {
            // Exceptions are logged rather than rethrown because a scheduled executor cancels
            // further fixed-rate runs of a task that throws.
            update();
        } catch (Exception e) {
            log(e);
        }
    }


    /**
     * False when offline or when no identity is set; otherwise it asks the identity whether its
     * token expires within the given span, for example 5 minutes when called from update.
     */
    public  boolean isRefreshNeeded(long amount, TimeUnit unit) {
        return nonNull(getIdentity()) && Settings.Online_Mode
                ? getIdentity().isTokenExpiringWithin(amount, unit)
                : false;
    }

    public void refreshToken() {
        try {

            // A refresh is only started while REFRESH_LATCH is at zero; the outcome is handled in
            // the callback.
            if (REFRESH_LATCH.getCount() < 1) {
                getIdentity().refreshCredentials(new Consumer2<CognitoResponse<Map<String, String>>>() {
                    @Override
                    public void accept(CognitoResponse<Map<String, String>> response) {

                        O.r(tag, "Refreshed Token " + new SimpleDateFormat("MM-dd-yy HH:mm:ss").format(new Date(System.currentTimeMillis())));

                        // On failure the login screen is forced and the response's exception is
                        // logged.
                        if (!response.getStatus()) {
                            DialogUtils.forceLoginScreen(ForceLoginAuthoPage.GENERIC_MESSAGE);

                            Exception exception = response.getException();
                            // The instanceof test works as a null check here, since any non-null
                            // Exception is a Throwable.
                            if (exception instanceof Throwable) {
                                log((Throwable) exception);
                            }

                        } else {
                            // On success the gateways get the new id token, and the identity's
                            // expiry tracking is reset.
                            getGateways().setToken(getIdentity().getIdToken());
                            getIdentity().resetToken_Expiration();
                        }
                    }

                });
            }
        } catch (NotSignedInException e) {
            // The dialog is shown when there is no login latch or login has already finished;
            // while login is still pending it is suppressed.
            if (nonNull(getLoginLatch())) {
                if (getLoginLatch().getCount() < 1) {
                    e.showDialog();
                }
            } else {
                e.showDialog();
            }
        }

    }

    /**
     * Safe to call repeatedly: the first call creates the manager, and later calls return at once.
     */
    public void setupSaveRecourceManager() {
        if (nonNull(saveResourceManager)) return;
        saveResourceManager = new SaveResourceManager(getExecutor(), this, Global.manager);
    }

    /**
     * a method that is to be called when the locked resource changes in any way, this records
     * the time of the change
     */
    public void setLockedResourceChanged() {
        Manager.updateChangeTime();
    }

    /**
     * Blocks until the refresh latch reaches zero; an interrupt is reported as
     * NotSignedInException, so callers handle it like a missing sign-in.
     */
    public static void awaitRefreshLatch() throws NotSignedInException {
        try {
            REFRESH_LATCH.await();
        } catch (InterruptedException e) {
            throw new NotSignedInException();
        }
    }

    /**
     * adds a listner to a pool that is notified when any important updates to the current lockedResource
     * occur.
     */
    public void addLockResouceChangeListener(SaveResourceListener l) {
        // Requires setupSaveRecourceManager to have run first, since saveResourceManager starts
        // out null.
        saveResourceManager.addSaveListener(l);
    }


    public void removeLockResouceChangeListener(SaveResourceListener l) {
        saveResourceManager.removeSaveListener(l);
    }

    /**
     * returns the filter manager
     */
    public FilterManager getFilterManager() {
        return filterManager;
    }

    public void addSaveListener(Consumer2<IOObject> l) {
        saveListenerPool.add(l);
    }

    public void removeSaveListener(Consumer2<IOObject> l) {
        saveListenerPool.remove(l);
    }

    protected boolean isAutoUpdate() {
        return autoUpdate;
    }

    protected void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * saves the object through the network in online mode, otherwise through
     * the local IO
     *
     * @param IOT a tag that identifies the file to be written
     * @param obj the IOObject that is being stored
     */
    public void save(IOTag IOT, IOObject obj) {

        // The IOT tag is only used offline; the network save needs just the object.
        if (Settings.Online_Mode) {
            NET.save(obj);
        } else {
            IO.save(IOT, obj);
        }

    }


    /**
     * Clears c, then loads into it every part whose actual type is type or a subtype of it. The
     * same list is returned through a raw-type cast, so the elements are not checked against T.
     */
    public <T extends IOObject> ArrayList2<T> getObjectsOfType(Class<?> type, ArrayList2<IOObject> c) {
        c.clear();

        ArrayList2<IOObjectMap> pool = new ArrayList2<>();
        getFilteredParts(pool, new Predicate2<IOObjectMap>() {
            @Override
            public boolean test(IOObjectMap iom) {
                return nonNull(iom) && type.isAssignableFrom(iom.getObjectTypeActual());
            }
        }).forEach(new Consumer2<IOObjectMap>() {
            @Override
            public void accept(IOObjectMap iom) {
                if (nonNull(iom)) {
                    c.add(load(iom.getObjectIDActual()));
                }
            }
        });

        return (ArrayList2<T>) (ArrayList2) c;
    }


    /**
     * Unlike the overload above, this appends to add without clearing it and also requires the
     * part's side to equal side; parts are not null-checked here.
     */
    public <T extends IOObject> ArrayList2<T> getObjectsOfType(Class<T> type, DirID side, ArrayList2<T> add) {
        ArrayList2<IOObjectMap> pool = new ArrayList2<>();
        getFilteredParts(pool, new Predicate2<IOObjectMap>() {
            @Override
            public boolean test(IOObjectMap iom) {
                return type.isAssignableFrom(iom.getObjectTypeActual()) && Utils.equals(iom.getSideActual(), side);
            }
        }).forEach(new Consumer2<IOObjectMap>() {
            @Override
            public void accept(IOObjectMap iom) {
                add.add((T) load(iom.getObjectIDActual()));
            }
        });

        return add;
    }

    /**
     * Online, the name is the simple class name of getObject() on the fully loaded object;
     * offline, the lookup is left to IO.getFileType.
     */
    public String getFileType(UUID uuid) {
       if(Settings.Online_Mode) {
           return NET.loadObject(uuid).getObject().getClass().getSimpleName();
       } else {
           return IO.getFileType(uuid);
       }
    }

    /**
     * loads the IOObject associated with the given UID through the network in
     * online mode, otherwise through the local IO.
     *
     * @param uid a UID that references some stored object
     * @return the IOObject with the given UID, or null if the user is not signed in
     */
    public IOObject load(UUID uid) {
        if (Settings.Online_Mode) {

            try {
                return NET.loadObject(uid);
            } catch (NotSignedInException e) {
                // Sets the dialog flag, then shows the dialog only while login is still pending or
                // when there is no login latch, and returns null instead of throwing.
                NotSignedInException.setShowDialog(true);
                if (nonNull(getLoginLatch())) {
                    if (getLoginLatch().getCount() > 0) {
                        e.showDialog();
                    }
                } else {
                    e.showDialog();
                }

                return null;
            }
        } else {
            return IO.load(uid);
        }
    }

    /**
     * Unlike load(UUID), a sign-in failure is not caught here, and the cast is unchecked, so a
     * wrong type only fails where the result is used.
     */
    public <T extends IOObject> T load(Class<T> type, UUID uid) {

        if (Settings.Online_Mode) {
            return (T) NET.loadObject(uid);
        } else {
            return (T) IO.load(uid);
        }
    }

    
    public boolean isObjectInMemory(UUID id) {

    	if(Settings.Online_Mode) {
    		return NET.isObjectInMemory(id);
    	}  
    
    	return IO.isObjectInMemory(id);
    	
    }
    
    /**
     * deletes the object with the given id. In online mode, unless simpleDelete is set, this throws
     * a LockOwnershipException if the object is not accessible and a DeletionResourceException if
     * the deletion is not valid.
     *
     * @throws DeletionResourceException
     */
    public void delete(UUID id, boolean throwExcpetions, boolean simpleDelete) {

        if (Settings.Online_Mode) {

            // simpleDelete goes straight to NET with no access or validation check.
            if (simpleDelete) {
                NET.delete(id);

            } else {

                AtomicReference<String> m = new AtomicReference<>();

                // isNotAccessible fills m with the message that goes into the
                // LockOwnershipException.
                if (NET.isNotAccessible(id, m)) {
                    LockOwnershipException e = new LockOwnershipException(m.get(), Global.ion.getPart(id));
                    // throwExcpetions only decides whether the dialog is shown; the exception is
                    // thrown either way.
                    if(throwExcpetions) {
                        e.showDialog();
                    }
                    throw e;
                } else {

                    // When validation fails, the object is loaded anyway, but it is passed into
                    // the exception only when throwExcpetions is true.
                    if (!validateDelete(id)) {
                        IOObject obj =  load(id);
                        throw new DeletionResourceException( !throwExcpetions ? null : obj);
                    }
                    NET.delete(id);
                }
            }

        } else {
            // Offline, the local file is deleted without any access or validation checks.
            IO.deletefile(id, false);
        }
    }

    public void clearCache() {
        memManager.clearIOObjects();
    }
    /**
     * deletes the object with the given id, showing a dialog when it is not accessible.
     *
     * @throws DeletionResourceException
     */
    public void delete(UUID id) throws DeletionResourceException {
        delete(id, true, false);
    }

    public IOManager getIOManager() {
        return IO;
    }

    public NetManager getNetManager() {
        return NET;
    }


    /**
     * Returns true only when an identity was already set and the new one has a different email, so
     * the first call always returns false.
     */
    public boolean setCredintials(Identity k) {
    	
        Identity old = getIdentity();
        
       NET.setCredentials(k);
        
        this.id = k;
        
        	// In production builds, the new identity is handed to context as the current user.
        	if(PRODUCTION) {
        		context.initBugSnagUser(Global.ion.getIdentity());
        	}

        
        if(isNull(old)) {
        	return false;
        }
        
        return !Utils.equals(old.getEmail(),  id.getEmail());

    }

    public IOObjectMap getPart(UUID id) {
        // This and the other part queries that follow always go through NET, whatever the mode.
        return NET.getPart(id);
    }


    public ArrayList2<IOObjectMap> getParts(ArrayList2<UUID> ids, ArrayList2<IOObjectMap> add) {

        return NET.getParts(ids, add);
    }


    public <T extends Collection<IOObjectMap>> T getFilteredParts(T pool, Predicate2<IOObjectMap> isValid) {
        return NET.getFilteredParts(pool, isValid);
    }

    public void updateParts() {
        memManager.updateParts();
    }

    public ArrayList2<IOObjectMap> getAllParts(ArrayList2<IOObjectMap> add) {
        return memManager.getAllParts(add);
    }

    public ArrayList2<IOObjectMap> loadAllPartsNet(ArrayList2<IOObjectMap> add, ColumnName... columns) {

        // Offline, this throws ModeException instead of returning.
        if (!Settings.Online_Mode)
            throw new ModeException("You must be in online mode to perform this operation");

        return NET.LoadMaps(add, columns);
    }

    public <T extends Collection<IOObjectMap>> T getAllUpdatedPostDate(Long date, T add) {
        if (!Settings.Online_Mode)
            throw new ModeException("You must be in online mode to perform this operation");
        return NET.getAllUpdatedPostDate(date, add);
    }

    public void addToCache(IOObject obj) {
        memManager.addToMem(obj);
    }

    /**
     * gets all objects in the cache that meet a criteria
     */
    public ArrayList2<IOObject> getAllObjectsThatMeet(Predicate2<IOObject> isValid, ArrayList2<IOObject> add) {
        return memManager.getAllObjectsThatMeet(isValid, add);
    }


    /**
     * Returns true when the object cannot be loaded, is null, or is neither Personnel nor
     * Formation. Otherwise it returns true only if at least one other part passes
     * isValidTypeDeletion, so the last qualifying object of its kind on a side cannot be deleted.
     */
    public boolean validateDelete(UUID id) {
        validDelete.clear();
        deletion = null;

        try {
        	
            // An object that does not exist counts as deletable.
            deletion = load(id);
        } catch (IODoesNotExistException e) {
        	
            return true;
        }

        if (isNull(deletion)) {
            return true;
        }

        if (!(deletion instanceof Personnel || deletion instanceof Formation)) {
            return true;
        }
        // Parts are refreshed first so the filter works on current maps.
        memManager.updateParts();

        getFilteredParts(validDelete, new Predicate2<IOObjectMap>() {
            @Override
            public boolean test (IOObjectMap map) {
                return isValidTypeDeletion(map, deletion);
            }
        });

        return !validDelete.isEmpty();
    }

    public boolean isValidTypeDeletion(IOObjectMap m, IOObject deletion) {

        // Skips the part that belongs to the object being deleted.
        if (!Utils.notEquals(m.getObjectIDActual(), deletion.getUID())) return false;

        // A candidate must match the deleted object's class and side. Deleting Personnel A on side
        // X while Personnel B exists on X lets B pass, so the deletion is allowed; a Formation
        // only counts when ManagerUtils reports it qualified.
        if (!m.isType(deletion.getClass())) return false;

        if (!Utils.equals(m.getSideActual(), deletion.getSide())) return false;

        if (m.isType(Formation.class) && ManagerUtils.isQualifiedFormation(m.getObjectIDActual())) return true;

        if (m.isType(Personnel.class)) return true;

        return false;
    }

    public void clearMemory() {
        // Unlike clearCache, which drops the cached IOObjects, this asks the memory manager for a
        // CLEAN update.
        memManager.updateMemory(MemoryManager.CacheUpdateType.CLEAN);
    }

    /**
     * gets the consumer2 that is invoked when the activity state changes
     */
    public Consumer2<Boolean> getActivityListener() {
        return activityListener;
    }

    public MemoryManager getMemoryManager() {
        return memManager;
    }
    /**
     * Declared here but assigned in the constructor, after the filter manager.
     */
    private QualifiedSchemaCache qualifiedSchemaCache;

    public boolean isUpdateReady() {
        return updateReady;
    }

    public void setUpdateReady(boolean updateReady) {
        this.updateReady = updateReady;
    }

    public void terminateUpdateChecker() {
        if (nonNull(updateChecker)) {
            // cancel(false) lets a check that is already running finish; if the startup task has
            // not scheduled the checker yet, nothing is cancelled and the checker is still
            // scheduled later.
            updateChecker.cancel(false);
        }
    }

    public boolean isNotifySaveListeners() {
        return notifySaveListeners;
    }

    protected void setNotifySaveListeners(boolean notifySaveListeners) {
        this.notifySaveListeners = notifySaveListeners;
    }

    public SaveResourceManager getSaveResourceManager() {
        return saveResourceManager;
    }

    public QualifiedSchemaCache getQualifiedSchemaCache() {
        return qualifiedSchemaCache;
    }

    public Identity getIdentity() {
        return id;
    }

    /**
     * Unlike setCredintials, this only replaces the field: NET's credentials and the production
     * user are left unchanged.
     */
    public void setIdentity(Identity id) {
        this.id = id;
    }
}
