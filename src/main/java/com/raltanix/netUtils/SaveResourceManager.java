package com.raltanix.netUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.concurrency.ParallelGroup;
import com.raltanix.controller.FormationManager;
import com.raltanix.global.Global;
import com.raltanix.global.IONManager;
import com.raltanix.global.Manager;
import com.raltanix.graphics.DelayedChangeListener;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.listenerPool.ListenerPool;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.player.ActivePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.ScenarioManager;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

/**
 * The SaveResourceManager watches for changes to the locked resource (or its changed players)
 * and saves the resource LISTENER_CHANGE_TIME milliseconds after the last change has been made.
 *
 * This implements Runnable interface and will run at a fixed rate every RESOURCE_CHECK_TIME
 * milliseconds to check for changes and to renew the lock on the resource.
 *
 * If the lock is owned by another user the resource is unlocked and the user is shown
 * who holds the lock.
 */
public class SaveResourceManager extends DelayedChangeListener implements Runnable {

    // Constants for various statics described in classes summary
    public static final long LISTENER_CHANGE_TIME = 3000l;
    /**
     * The scheduler runs every second, far more often than the 20 second lock.
     */
    public static final long RESOURCE_CHECK_TIME = 1000l;
    public static final long LOCK_DURATION = TimeUnit.SECONDS.toMillis(20l);




    /** Hash acts as a deep record of the current target resource */
    private final AtomicReference<Integer> hashCode = new AtomicReference<>();

    /** Used to get object information */
    private IONManager iONManager;

    /** If the manager is paused then no checks will be performed by the scheduler thread. */
    private AtomicBoolean isPaused;

    /**
     * Scratch list of the working scheme's players, and the players whose
     * playbook info has changed since the last check.
     */
    private CopyOnWriteArrayList<ActivePlayer> isPlayersChanged_Temp;
    private ArrayList2<ActivePlayer> changedPlayers;

    /** Lock timer. If the time is currently past this time the next check will renew the lock */
    private final AtomicLong NEXT_LOCK_UPDATE;



    /** Manager object */
    private Manager manager;

    private ListenerPool<SaveResourceListener> listenerPool;


    public SaveResourceManager(ScheduledExecutorService scheduler, IONManager iONManager, Manager manager) {
        // Saves run LISTENER_CHANGE_TIME, 3 seconds, after the last change.
        super(LISTENER_CHANGE_TIME);

        this.iONManager = iONManager;
        this.manager = manager;
        this.presistantResourceVersion = new AtomicReference<>(null);
        this.isPaused = new AtomicBoolean(false);

        this.isPlayersChanged_Temp = new CopyOnWriteArrayList<>();
        this.changedPlayers = new ArrayList2<>();
        this.NEXT_LOCK_UPDATE = new AtomicLong(0);

        this.listenerPool = new ListenerPool<SaveResourceListener>() {
            @Override
            public void notifyListener(SaveResourceListener listener, Object... value) {
                SaveResourceManagerActions action = (SaveResourceManagerActions)value[0];
                switch (action) {
                    case PLAYER_CHANGE:
                        listener.playerChange((SaveResourceManager) value[1]);
                        break;
                    case RESOURCE_CHANGE:
                        listener.resourceChange((IOObject) value[1]);
                        break;
                    case SAVE:
                        listener.resourceSaved((IOObject) value[1]);
                        break;
                    default:
                        break;
                }
            }
        };

        // Scheduled once at construction with no initial delay, so checks start right away.
        scheduler.scheduleAtFixedRate(this, 0l, RESOURCE_CHECK_TIME, TimeUnit.MILLISECONDS);
    }


    public boolean isPaused() { return isPaused.get();}
    public void setPaused(boolean in) { isPaused.set(in);}

    @Override
    public void run() {
        // Exceptions are logged so the fixed-rate task keeps running; errors are rethrown after
        // logging.
        try {
            // Do not update while paused
            if(isPaused.get())
                return;

            // No saving on mobile
            if(MentalRep.isMobile())
                return;


            // The change check comes before the lock renewal on each tick.
            update(false);
            updateLockOwnership();
        }
        catch(Exception ignore) {
            MentalRep.log(ignore);

        }
        catch(Error err) {
            MentalRep.log(err);
            throw err;
        }


    }

    /**
     * When flush is true, a detected or still-pending change is saved at once instead of after the
     * delay.
     */
    public void update(boolean flush) {

        try {

            if(MentalRep.isMobile())
                return;
            boolean isPlayersChanged = false;
            // Player changes are only looked for when a scenario is set and outside snap mode.
            if(Global.manager.getScenarioManager().isSet() && !Manager.isSnap()) {
                updatePlayersChanged();
                isPlayersChanged = isPlayersChanged();
                if(isPlayersChanged) {
                    notifySaveListeners(SaveResourceManagerActions.PLAYER_CHANGE, this);
                    // Player hashes are refreshed after listeners run, so the same change is not
                    // reported on the next tick.
                    updateChangedPlayersHash();
                }
            }

            // The hash is read once: the value compared is the one kept as the baseline, so a
            // change made during the check is seen by the next one.
            Integer baseline = hashCode.get();
            Integer hash = isLockedResourceSet() ? getLockedResource().hashCode() : null;
            if (isLockedResourceSet() && (isObjectChanged(hash) || isPlayersChanged)) {
                change();
                if(flush)
                    delayedAction();
            }
            else if(flush && Utils.nonNull(presistantResourceVersion.get()))
                delayedAction();

            // Always runs, so the next tick compares the resource against the state checked here,
            // unless a resource locked meanwhile has recorded its own starting state.
            hashCode.compareAndSet(baseline, hash);
        }
        catch(Exception internal) {
            MentalRep.log(internal);
        }

    }

    private void updateLockOwnership() {

        if(MentalRep.isMobile())
            return;

        // Renews only once the renew time has passed; the renew time starts at 0, so the first
        // check locks at once.
        if(NEXT_LOCK_UPDATE.get() < System.currentTimeMillis()) {
            if(isLockedResourceSet()) {

                //Get the lock owners email, if not the logged in user we have a problem
                UUID lockedUUID = getLockedResourceUUID();
                // Requests or renews the lock and returns the owner's email; any email but the
                // user's means the lock is held by someone else.
                String lockOwnersEmail = MentalRep.getGateways().getMySQLMessenger().getSchemaDoa().setLocked(true, LOCK_DURATION, lockedUUID);
                if(Utils.notEquals(lockOwnersEmail, Global.ion.getIdentity().getEmail())) {

                    // Pending changes are flushed before the lock is dropped.
                    unlockResource();

                    if(!StringUtils.isNotBlank(lockOwnersEmail))
                        lockOwnersEmail = "";

                    LockOwnershipException lockException = new LockOwnershipException(lockOwnersEmail, Global.ion.getPart(lockedUUID));
                    CoachBucket.hideAllDialogs(); //Clear the Bucket dialog, we need to return the user to the welcome screen

                    //Re show the welcome screen
                    try {
                        new DesktopWelcomeScreen();
                    }
                    catch(Exception screenError) {
                        MentalRep.log(screenError);
                    }
                    lockException.showDialog();
                }

                // Renews 3 seconds before expiry, so 20000 - 3000 = 17000 ms from now.
                NEXT_LOCK_UPDATE.set(System.currentTimeMillis() + LOCK_DURATION - TimeUnit.SECONDS.toMillis(3l));
            }
        }
    }

    /** Checks for changes and saves pending changes right away */
    public void flush() {

        if(MentalRep.isMobile())
            return;
        update(true);
        DevLog.logTagged(getClass().getSimpleName(), "Flushed");
    }


    /**
     * @return true if there is a locked resource and its hashcode
     * is not equal to the last recorded hashcode.
     */
    private boolean isObjectChanged(Integer hash) {
        if(!isLockedResourceSet())
            return false;

        // Is false before the first hash is recorded, so a newly locked resource is not reported
        // as changed.
        return Utils.nonNull(hashCode.get()) && Utils.notEquals(hashCode.get(), hash);
    }

    void updateHash() {

        if(MentalRep.isMobile())
            return;

        if(isLockedResourceSet()) {
            IOObject object = getLockedResource();
            hashCode.set(object.hashCode());
        }
        else {
            hashCode.set(null);
        }
    }


    /**
     * Sets the resource to memory
     */
    public void addResourceToMemory(IOObject object) {
        iONManager.getMemoryManager().addToMem(object);
        updateHash();
    }

    /**
     * Records the current play info hash of each changed player as its new baseline.
     */
    private void updateChangedPlayersHash() {

        if(MentalRep.isMobile())
            return;

        changedPlayers.forEach(new Consumer2<ActivePlayer>() {
            @Override
            public void accept(ActivePlayer activePlayer) {
                activePlayer.updatePlayInfoHash();
            }
        });
    }


    /**
     * Adds to the caller's collection and returns it, so the internal list is never handed out.
     */
    public <T extends Collection<ActivePlayer>>T getChangedPlayers(T in) {
        in.addAll(changedPlayers);
        return in;
    }


    /**
     * Runs through all players of the working scheme to determine if any of the players
     * playbook info has changed from their last obtained values.
     *
     * This updates the players changed list as needed, but only when the working
     * scheme is the locked resource.
     */
    private boolean updatePlayersChanged() {

        // Both lists are cleared only after the mobile and scenario checks, so an early return
        // there leaves the previous results in place.
        if(MentalRep.isMobile())
            return false;

        if(!Global.manager.getScenarioManager().isSet())
            return false;
        isPlayersChanged_Temp.clear();
        changedPlayers.clear();

        ScenarioManager man = manager.getScenarioManager();
        if(Utils.isNull(man))
            return false;
        Schematic<PlaybookInfo> schematic = man.getWorkingScheme();
        if(Utils.nonNull(schematic)) {
            UUID rawUUID = getLockedResourceUUID();
            // Players are checked only when the working scheme is the locked resource.
            boolean find = Utils.equals(rawUUID, schematic.getLegacyUUID());
            if(!find)
                return false;
        }

        else {
            return false;
        }

        schematic.getActivePlayers(isPlayersChanged_Temp);

        // The read lock is held while three parallel tasks check the players; group.get() waits
        // for them all before it is released.
        FormationManager.readLock.lock();
        try {
            ParallelGroup group = MentalRep.getExecutor().parallelize(3, isPlayersChanged_Temp, new Consumer2<ActivePlayer>() {
                @Override
                public void accept(ActivePlayer activePlayer) {
                    if (Utils.nonNull(activePlayer)) {
                        boolean isChanged = activePlayer.isPlaybookInfoChanged();
                        if (isChanged) {
                            // Called from parallel tasks, so the adds to changedPlayers (an
                            // ArrayList2) take turns; two at once could drop a changed player.
                            synchronized (changedPlayers) {
                                changedPlayers.add(activePlayer);
                            }
                        }
                    }
                }
            });
            try {
                group.get();
            } catch (InterruptedException | ExecutionException e) {
                MentalRep.log(e);
            }
        }
        finally {
            FormationManager.readLock.unlock();
        }
        return !changedPlayers.isEmpty();
    }

    public boolean isPlayersChanged() {
        return !changedPlayers.isEmpty();
    }

    public boolean isLockedResourceSet() {
        UUID setId = iONManager.NET.getLockedResource();
        // The lock must be set and the object must still exist.
        return Utils.nonNull(setId) && iONManager.NET.exists(setId);
    }

    public IOObject getLockedResource() {
        UUID setId = iONManager.NET.getLockedResource();
        if(Utils.isNull(setId))
            return null;
        return iONManager.NET.loadObject(setId);
    }

    public UUID getLockedResourceUUID() {
        return iONManager.NET.getLockedResource();
    }

    /**
     * Locks the resource from edits by other users.
     *
     * If we are already locked onto another resource its pending changes are flushed first
     */
    public void setLockedResource(IOObject in) {

        if(MentalRep.isMobile())
            return;

        setLockedResource(in.getUID());
    }

    public void setLockedResource(UUID targetUUID) {

        if(MentalRep.isMobile())
            return;
        // If already set and being changed to a new set all pending saves must flush before
        // the new resource is locked
        if(Utils.notEquals(iONManager.NET.getLockedResource(), targetUUID)) {
            if (isLockedResourceSet()) {
                this.flush();
            }
        }

        iONManager.NET.lockResource(targetUUID);
    }

    /**
     * Unlocks the locked resource, if any, after flushing its pending changes.
     */
    public void unlockResource() {

        if(MentalRep.isMobile())
            return;

        //Flush all pending changes before unlocking
        if(isLockedResourceSet()) {
            this.flush();
        }

        iONManager.NET.unlockResource();
    }

    public void unlockResource(UUID targetUUID) {

        if(MentalRep.isMobile())
            return;

        //Flush all pending changes if the target is the locked resource
        if(Utils.equals(iONManager.NET.getLockedResource(), targetUUID) && isLockedResourceSet()) {
            this.flush();
        }

        iONManager.NET.unlockResource(targetUUID);
    }

    public void unlockResource(IOObject in) {
        if(MentalRep.isMobile())
            return;

        if(Utils.isNull(in))
            return;

        unlockResource(in.getUID());
    }

    @Override
    public void immediateAction(ChangeListener.ChangeEvent event, Actor actor) {
        if(MentalRep.isMobile())
            return;

        // Takes a snapshot at each change; delayedAction saves it after the delay.
        super.notifyListeners(false);
        presistantResourceVersion.set(getLockedResource());
        notifySaveListeners(SaveResourceManagerActions.RESOURCE_CHANGE, presistantResourceVersion.get());
    }

    //Version of the locked resource taken at the last change, saved by delayedAction
    private AtomicReference<IOObject> presistantResourceVersion;

    @Override
    public void delayedAction() {

        if(MentalRep.isMobile())
            return;

        try {
            super.notifyListeners(true);
            if(Utils.nonNull(presistantResourceVersion.get()) && isLockedResourceSet()) {
                // getAndSet clears the snapshot, so one change is saved only once.
                iONManager.NET.save(presistantResourceVersion.getAndSet(null));
                notifySaveListeners(SaveResourceManagerActions.SAVE, getLockedResource());
            }
        }
        catch (Exception e) {
            MentalRep.log(e);
        }

    }

    /**
     * Saves the object without notifying the save listeners, if it is the locked resource.
     *
     * @param snapshot - The object to save as is
     */
    public void silentlySave(IOObject snapshot) {
        if(MentalRep.isMobile())
            return;

        if(Utils.isNull(snapshot))
            return;
        UUID lockedId = iONManager.NET.getLockedResource();
        // Only the locked resource is saved; others are ignored.
        if(Utils.notEquals(snapshot.getUID(), lockedId))
            return;

        iONManager.NET.save(snapshot);

        // Refreshing the hash stops the next check from seeing this save as a new change.
        updateHash();
        return;
    }


    public boolean addSaveListener(SaveResourceListener in) {
        return listenerPool.addListener(in);
    }

    public void clearSaveListeners() {
        listenerPool.clearListeners();
    }

    public boolean removeSaveListener(SaveResourceListener in) {
        return listenerPool.removeListener(in);
    }
    /**
     * value[0] must be a SaveResourceManagerActions and value[1] its argument, as notifyListener
     * casts them.
     */
    public void notifySaveListeners(Object... value) {
        DevLog.logTagged(getClass().getSimpleName(), value[0].toString());
        listenerPool.notifyListeners(value);
    }

}
