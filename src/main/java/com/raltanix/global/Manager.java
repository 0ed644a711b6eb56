/*
 * Coordinates the simulation's runtime state: whether play is before or after the snap, which
 * manager answers player queries, how a scenario's UUIDs become a full per-side set for the
 * ScenarioArbiter, and how the next practice scenario is picked. Static fields hold process-wide
 * state (snap flag, running side, player speed, change-time throttle, setup progress), and each
 * change is pushed to a listener pool whose members are isolated from each other's failures.
 * Player queries go to PreSnap_Manager before the snap and PostSnap_Manager after it, under
 * FormationManager's locks. basicSetup must release setupLatch before scenarios are set up. UUID
 * lists flow through cleanList, default filling, condenserSide and finally the arbiter's legacy
 * setup.
 */
package com.raltanix.global;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.Settings.DefaultStructureUtils;
import com.raltanix.Settings.MissingDefaultStructuresException;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.CognitoResponse;
import com.raltanix.apigateway.PrivateCognitoMessenger;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.concurrency.ParallelGroup;
import com.raltanix.controller.CoverageArbiter;
import com.raltanix.controller.FormationController;
import com.raltanix.controller.FormationManager;
import com.raltanix.controller.GapController;
import com.raltanix.controller.PostSnap_Manager;
import com.raltanix.enums.ModeType;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.BallPoint;
import com.raltanix.field.PlayerPoint;
import com.raltanix.field.YardMarkerUtils;
import com.raltanix.fileSystem.FileSystemCreationException;
import com.raltanix.graphics.PostRepDisplayProcessor;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.MemoryManager;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.mySQLManagment.PlayReportDAO;
import com.raltanix.mySQLManagment.SQLDevice;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.Identity;
import com.raltanix.netUtils.NetworkConnectionException;
import com.raltanix.play.Play;
import com.raltanix.play.PlayGenerationType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.practiceplan.PracticePlan;
import com.raltanix.practiceplan.RepSet;
import com.raltanix.practiceplan.RepSetRep;
import com.raltanix.preSnap.Defense;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Offense;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.Personnelable;
import com.raltanix.preSnap.PreSnap_Manager;
import com.raltanix.realRep.RealRepData;
import com.raltanix.schematic.DefaultScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.MissingOffensiveAlignmentInformationException;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioArbiter;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.schematic.ScenarioManager;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.tagging.TagManager;
import com.raltanix.tutor.SchemeReport;
import com.raltanix.tutor.TutorData;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Triplet;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.apache.commons.collections.list.SetUniqueList;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Static helpers here reach the live instance through Global.manager, so static fields act as
 * shared state while instance fields belong to the manager that built the pre- and post-snap
 * managers.
 */
public class Manager {

	private static float centerOfFormation;

	/**
	 * Upper bound, in the clock's time units, of the throttle window used by updateChangeTime; the
	 * growth step there never lets nextChangeDelay exceed it.
	 */
	public static final int MAX = 1750;
	/**
	 * Lower bound of that throttle window, and the value nextChangeDelay is reset to after each
	 * accepted change.
	 */
	public static final int MIN = 10;

	public YardMarkerUtils yardMarker = new YardMarkerUtils();
	/**
	 * Prefetched batch that replaces scenariosToPractice when FluidImprovement walks past the end
	 * of the current batch.
	 */
	private static ArrayList2<ScenarioKey<PlaybookInfo>> nextToPractice;
	/**
	 * Static, so every Manager shares one practice queue; null until FluidImprovement first fills
	 * it or setScenariosToPractice assigns it.
	 */
	private static ArrayList2<ScenarioKey<PlaybookInfo>> scenariosToPractice;

	/**
	 * Earliest representable Date; used as the lower bound when counting graded reps of the
	 * current RepSet, so every entry for that set counts.
	 */
	private Date smallestDate = new Date(Long.MIN_VALUE);

	/**
	 * Pre/post-snap switch read by most query methods; setSnap changes it and acts only on real
	 * transitions.
	 */
	private static AtomicBoolean snap = new AtomicBoolean(false);

	/**
	 * Decides how isTimeUpdate answers; starting at Normal means updates follow changeTime.
	 */
	private static AtomicReference<UpdateSpeed> updateFlag = new AtomicReference<>(UpdateSpeed.Normal);
	/**
	 * Copy-on-write lists let listeners be added or removed while a notification loop is
	 * iterating, without any locking.
	 */
	private static final CopyOnWriteArrayList<Consumer2<Integer>> basicSetupListenerPool = new CopyOnWriteArrayList<>();
	private static final CopyOnWriteArrayList<Consumer2<Boolean>> snapListenerPool = new CopyOnWriteArrayList<>();
	private static final CopyOnWriteArrayList<Consumer2<DirID>> runningSideListenerPool = new CopyOnWriteArrayList<>();
	private static final CopyOnWriteArrayList<Consumer2<ArrayList2<UUID>>> scenarioChangeListenerPool = new CopyOnWriteArrayList<>();
	private static final CopyOnWriteArrayList<Consumer2<Float>> speedListenerPool = new CopyOnWriteArrayList<>();

	/**
	 * Read and written under FormationManager's read/write lock; a null value selects the default
	 * tackle settings.
	 */
	private static DirID running_Side = null;
	private static final String RUNNING_SIDE_LOCK = "";
	/**
	 * Kept in the range -1 to 1 by setPlayerSpeed.
	 */
	private static float playerSpeed = 0f;
	/**
	 * Clock time at which the current play was snapped; getSnapTime subtracts it from the current
	 * clock time.
	 */
	private static AtomicLong snapClock = new AtomicLong(0);
	/**
	 * Deadline for isTimeUpdate in Normal mode: any time at or before it reports true.
	 */
	private static AtomicLong changeTime = new AtomicLong(0);
	/**
	 * Wall-clock milliseconds of the latest scenario change, compared against by isScenarioChange.
	 */
	private static AtomicLong scenario_changeTime = new AtomicLong(0);
	/**
	 * Length of the last finished play, written when snap turns false.
	 */
	private static AtomicLong playDuration = new AtomicLong(0);
	private static AtomicLong forceUpdateTime = new AtomicLong(0);
	/**
	 * Step counter of basicSetup; every new value is pushed to the basic setup listeners.
	 */
	private static AtomicInteger basicSetupProgress = new AtomicInteger(0);
	/**
	 * SetUniqueList rejects duplicates, so addUUID returns false for a UUID that is already held.
	 */
	private List<UUID> objectsHeld = SetUniqueList.decorate(new ArrayList<>());
	private ArrayList2<UUID> currentSet_UIDList = new ArrayList2<UUID>();
	private boolean currentSet_DFifo;
	private boolean currentSet_OFifo;
	private boolean currentSet_PostSnap;
	private AtomicBoolean isSettingUpSenario = new AtomicBoolean(false);
	/**
	 * Monitor used both when the constructor creates scenarioSetupLatch and when
	 * getScenarioSetupLatch reads it.
	 */
	private final Object scenarioSetupLatchLock = new Object();

	public final PreSnap_Manager preSnapMng;
	public final PostSnap_Manager postSnapMng;

	public PlayGenerationType playGenerationMode;
	/**
	 * Serializes basicSetup runs: each run waits on the previous run's latch before creating its
	 * own.
	 */
	private CountDownLatch latch;
	/**
	 * Released when basicSetup finishes, either after actor setup or after the empty-playbook task
	 * chain; resetSetupLatch replaces it for a new wait.
	 */
	private CountDownLatch setupLatch;
	private CountingLatch scenarioSetupLatch;
	public static final ReentrantLock SETUP_LOCK = new ReentrantLock();
	/**
	 * Static scratch list reused by isMovement to avoid allocating on each call; it is shared by
	 * all callers, so isMovement fills it only while holding FormationManager's write lock.
	 */
	private static ArrayList2<ActivePlayer> tempList_isMovement = new ArrayList2<>();
	/**
	 * Scratch list reused by areAssignmentsSet; cleared before each fill.
	 */
	private static ArrayList2<ActivePlayer> checkAssignmentsTemp = new ArrayList2<>();
	private static long currentChangeTime = 0;
	/**
	 * Current throttle window of updateChangeTime; stays 0 until the first accepted change sets it
	 * to MIN.
	 */
	private static long nextChangeDelay = 0;
	/**
	 * Time up to which the last accepted change was scheduled (current time plus its delay);
	 * updateChangeTime measures elapsed time from it.
	 */
	private static long lastChangeTime = 0;

	/**
	 * RepSet that drives generateNextPlay in RepSet mode; while null that mode falls back to
	 * random plays.
	 */
	private RepSet repSet;
	private final PlayerPoint set_Tmp_PP = new PlayerPoint();

	private PlayReportDAO playReportDAO;

	/**
	 * Last personalized speed; volatile because an executor task writes it while
	 * personalizeGameSpeed reads it on the calling thread.
	 */
	private volatile Float cachedAutoSpeed = 0f;

	/**
	 * Scratch list for the pre-snap branch of getPlayers, touched only under FormationManager's
	 * write lock.
	 */
	private final ArrayList2<Alignment> tempList_getPlayers = new ArrayList2<>();

	/**
	 * Offensive and defensive Personnel captured during basicSetup's download; each reference is
	 * also the monitor that lets the first matching worker win among parallel workers.
	 */
	private final AtomicReference<Personnel> op = new AtomicReference<>(null);
	private final AtomicReference<Personnel> dp = new AtomicReference<>(null);

	/**
	 * Position in scenariosToPractice for FluidImprovement; advanced before each use and wrapped
	 * to 0 once it passes the end.
	 */
	public int playIndex = 0;

	/**
	 * Passed to the lowest-grade scenario query in initializeScenariosToPractice.
	 */
	private int practicePlayLen = 5;

	private ArrayList2<UUID> scenarioList = new ArrayList2<>();

	private PracticePlan practicePlan;

	private TagManager tagManager;
	private ScenarioManager SCENARIO_MANAGER;

	/**
	 * Read from the PERSONALIZE_SPEED user preference, defaulting to true; personalizeGameSpeed
	 * does nothing while it is false.
	 */
	private boolean autoSetSpeed;

	/**
	 * Cleared at the start of every generateNextPlay call.
	 */
	private final ArrayList2<IOObject> workingList;

	/**
	 * The post-snap manager's threads are started with the pre-snap manager as argument, so
	 * preSnapMng has to exist first; the pre-snap threads start later through startThreads.
	 * setupLatch starts closed and scenarioSetupLatch starts at a count of zero.
	 */
	public Manager() {
		preSnapMng = new PreSnap_Manager();
		postSnapMng = new PostSnap_Manager();
		postSnapMng.startThreads(preSnapMng);
		tagManager = new TagManager();
		SCENARIO_MANAGER = new ScenarioManager();
		autoSetSpeed = MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.PERSONALIZE_SPEED, true);
		workingList = new ArrayList2<>();
		setupLatch = new CountDownLatch(1);
		synchronized (scenarioSetupLatchLock) {
			scenarioSetupLatch = new CountingLatch(0);
		}
	}

	/**
	 * Only a real transition does anything. Going true stamps the snap time, clears the ball's
	 * touchers and counts a play as run (signed-in user) or watched; going false stores clock time
	 * minus snapClock as the play duration, e.g. snap at 1000 and release at 4500 gives 3500.
	 * Listeners are notified before BallPoint.SNAP_LATCH is incremented or forced to zero.
	 */
	public static void setSnap(boolean to) {
		boolean oldValue = snap.get();
		if (oldValue == to)
			return;
		snap.set(to);
		if (snap.get()) {
			setSnapTime(Global.clock.getTime());
			Global.ball.clearTouchers();
			if (Utils.nonNull(Global.getUser()))
				MentalRep.getLocalStats().incrementPlaysRun();
			else
				MentalRep.getLocalStats().incrementPlaysWatched();
		} else
			setPlayDuration(Global.clock.getTime() - snapClock.get());
		notifySnapListeners(to);
		if (snap.get())
			BallPoint.SNAP_LATCH.increment();
		else
			BallPoint.SNAP_LATCH.forceZero();
	}

	public static boolean isSnap() {
		return snap.get();
	}

	/**
	 * Starts only the pre-snap manager's threads; the post-snap ones were already started in the
	 * constructor.
	 */
	public synchronized void startThreads() {
		preSnapMng.startThreads();
	}

	/**
	 * Returns true as soon as any player of the side reports moving, and false for a side with no
	 * players. The write lock is held because the static scratch list is shared by every caller.
	 */
	public boolean isMovement(DirID side) {
		FormationManager.writeLock.lock();
		try {
			tempList_isMovement.clear();

			// Players always come from the post-snap manager here, whatever the snap state.
			tempList_isMovement = Global.manager.postSnapMng.getPlayers(side, tempList_isMovement);
			int len = tempList_isMovement.size();

			for (int i = 0; i < len; i++)
				if (tempList_isMovement.get(i).isMoving())
					return true;
			return false;
		} finally {
			FormationManager.writeLock.unlock();
		}
	}

	/**
	 * Offense maps to the offensive controller; every other side, defense included, maps to the
	 * defensive one.
	 */
	public FormationController getFormationManager(DirID side) {
		if (side.isOffense())
			return this.getOFC();
		return this.getDFC();
	}

	public GapController getAlignmentController() {
		return preSnapMng.getAlignmentController();
	}

	/**
	 * Before the snap players come from preSnapMng; after it the active players of postSnapMng
	 * answer.
	 */
	public Player getPlayer(Loc loc) throws DoesNotExistException {
		if (!snap.get())
			return preSnapMng.getPlayer(loc);
		else
			return postSnapMng.getPlayer(loc);

	}

	public FormationController getOFC() {
		return preSnapMng.getOFC();
	}

	public FormationController getDFC() {
		return preSnapMng.getDFC();
	}

	public Offense getOffense() {
		return preSnapMng.getOffense();
	}

	public Defense getDefence() {
		return preSnapMng.getDefence();
	}

	/**
	 * Appends the side's players to toReturn and returns it. Before the snap the side's alignment
	 * list is copied under the write lock; after it the post-snap manager fills the list. Sides
	 * other than Offense and Defense leave toReturn untouched.
	 */
	public ArrayList2<Player> getPlayers(DirID side, ArrayList2<Player> toReturn) {
		if (side.equals(DirID.Offense)) {
			if (!snap.get()) {
				FormationManager.writeLock.lock();
				try {
					tempList_getPlayers.clear();
					preSnapMng.getOffense().getPlayersList(tempList_getPlayers);
					// Dropping null slots skips positions that have no alignment, so toReturn only
					// gains real players.
					tempList_getPlayers.removeNulls();

					int len = tempList_getPlayers.size();

					for (int i = 0; i < len; i++)
						toReturn.add(tempList_getPlayers.get(i));
				} finally {
					FormationManager.writeLock.unlock();
				}
			} else
				toReturn = postSnapMng.getOffensiveplayers(toReturn);
		} else if (side.equals(DirID.Defense)) {
			if (!snap.get()) {
				FormationManager.writeLock.lock();
				try {
					tempList_getPlayers.clear();
					preSnapMng.getDefence().getPlayersList(tempList_getPlayers);
					tempList_getPlayers.removeNulls();

					int len = tempList_getPlayers.size();

					for (int i = 0; i < len; i++)
						toReturn.add(tempList_getPlayers.get(i));
				} finally {
					FormationManager.writeLock.unlock();
				}
			} else
				toReturn = postSnapMng.getDefensivePlayers(toReturn);
		}
		return toReturn;
	}

	/**
	 * Before the snap, a player already known to the post-snap manager answers with its own
	 * location, and only when none exists does the pre-snap manager compute one. After the snap
	 * the post-snap player is asked directly.
	 */
	public PlayerPoint getPlayerLocation(Loc loc, PlayerPoint toSet) throws DoesNotExistException,
			YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
		if (!snap.get()) {
			ActivePlayer potential = postSnapMng.getPlayer(loc);
			if (Utils.nonNull(potential)) {

				if (Utils.nonNull(potential.getAlignment()) && (
						Utils.notEquals(potential.getAlignment().getReference(), loc) &&
								Utils.notEquals(potential.getAlignment().getRuntimePositon(),
										loc)
						))
					potential.getAlignment().getLocation(toSet);

				return potential.getLocation(toSet);
			} else {
				return preSnapMng.getPlayerLocation(loc, toSet);
			}
		} else {
			return postSnapMng.getPlayer(loc).getLocation(toSet);
		}
	}

	/**
	 * Before the snap the line fills toReturn; after it the post-snap manager fills a new list,
	 * which is what gets returned.
	 */
	public ArrayList2<Player> getLine(DirID side, ArrayList2<Player> toReturn)
			throws InfoException {
		if (!snap.get())
			return preSnapMng.getLine(side, toReturn);
		else {
			ArrayList2<Player> line = new ArrayList2<>();
			return postSnapMng.getLine(side, line);
		}
	}

	/**
	 * Defense is searched before offense, so a point matched on both sides resolves to the
	 * defensive position; null when neither controller finds a player there.
	 */
	public Loc PositionAtPoint(PlayerPoint toSearch) throws DoesNotExistException,
			YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException {
		Loc loc = getDFC().positionAtPoint(toSearch);
		if (loc != null)
			return loc;
		loc = getOFC().positionAtPoint(toSearch);
		if (loc != null)
			return loc;
		return null;
	}

	/**
	 * Fills toReturn with the current scenario's UUIDs for the side and hands back the same list.
	 */
	public ArrayList2<UUID> getSituationUUIDs(DirID side, ArrayList2<UUID> toReturn) {
		getScenarioManager().getCurrentSideSenarioUUIDs(side, toReturn);
		return toReturn;
	}

	/**
	 * Indicates whether or not players are allowed to be at the specified {@link PlayerPoint} location.
	 *
	 * @param location to check
	 * @return {@code true} if players are allowed at {@code location}, {@code false} otherwise
	 */
	public boolean isAllowedPlayers(PlayerPoint location) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException {
		return this.preSnapMng.isAllowedPlayers(location);
	}

	/**
	 * @param side of the Personnel to be returned
	 * @return the {@link com.raltanix.preSnap.Personnel} side for the specified side
	 */
	public Personnel getPersonnel(DirID side) {
		return getScenarioManager().getPersonnel(side);
	}

	/**
	 * Runs startup in order: device registration, playbook download, indexing, file-system setup,
	 * then either the empty-playbook dialog or actor setup. Progress reaches 5 before that branch;
	 * the non-empty path continues to 18, and listeners see every step from 1 upward.
	 */
	public void basicSetup() throws Exception {
		resetBasicSetupProgress();
		setBasicSetupProgress(getBasicSetupProgress() + 1);
		// Waiting on the previous run's latch makes a second call block until the first run
		// releases it.
		CountDownLatch previous = latch;
		if (Utils.nonNull(previous))
			previous.await();
		latch = new CountDownLatch(1);

		try {
			try {
				Identity user = Global.ion.getIdentity();
				PrivateCognitoMessenger msg = MentalRep.getGateways().getPrivateCognitoMessenger();

				String endpointARN = MentalRep.context.getEndpointARN();

				// Device bookkeeping runs on native mobile only: a non-empty ARN is sent to
				// Cognito and stored, updating the row for that ARN and email if one exists and
				// the row for this device type otherwise; with no ARN the user's stored one is
				// saved again. Failures here are logged and do not stop setup.
				if (MentalRep.isNativeMobile()) {
					if (endpointARN.length() > 0) {
						CognitoResponse<Boolean> res = msg.updateUserDeviceARN(user.getUsername(), endpointARN);
						System.out.println(res);
						if (res.getOutput())
							System.out.println("DeviceARN successfully added");
						SQLDevice dev = new SQLDevice(user.getEmail(), MentalRep.getApplicationType().name(), endpointARN);
						if (Utils.nonNull(SQLDevice.selectByDeviceARN(endpointARN, user.getEmail())))
							dev.updateByDeviceARN();
						else
							dev.updateByDeviceType();
					} else if (Utils.nonNull(user.getDeviceARN()))
						new SQLDevice(user.getEmail(), MentalRep.getApplicationType().name(), user.getDeviceARN())
								.updateByDeviceARN();
				}

				if (MentalRep.isMobile()) {
					endpointARN.length();
				}
			} catch (Exception e) {
				MentalRep.log(e);
			}

			MentalRep.setDesktopSplashScreenDetailedMessage("Downloading Playbook");

			setBasicSetupProgress(getBasicSetupProgress() + 1);

			// Every map is loaded with the full attribute list. The parallel pass registers each
			// part and keeps the first offensive and first defensive Personnel it meets; since
			// workers race, first means first to reach the lock, not first in the list. get()
			// blocks until all maps are handled.
			ArrayList<IOObjectMap> maps = Global.ion.NET.LoadMaps(new ArrayList<>(), MemoryManager.fullAttributeList);

			MentalRep.getExecutor().parallelize(maps, new Consumer2<IOObjectMap>() {
				@Override
				public void accept(IOObjectMap map) {
					Global.ion.getMemoryManager().addPart(map);

					synchronized (op) {
						if (op.get() == null && map.isType(Personnel.class) && map.getSideActual().isOffense()) {

							Personnel act = (Personnel) map.getObjectActual();
							op.set(act);
							Global.ion.addToCache(act);
						}
					}
					synchronized (dp) {
						if (dp.get() == null && map.isType(Personnel.class) && Utils.equals(map.getSideActual(), DirID.Defense)) {
							Personnel act = (Personnel) map.getObjectActual();
							dp.set(act);
							Global.ion.addToCache(act);
						}
					}
				}
			}).get();

			MentalRep.setDesktopSplashScreenDetailedMessage("Indexing Playbook");

			setBasicSetupProgress(getBasicSetupProgress() + 1);

			// The task count is the map count divided by 10, rounded up, then capped at 5 on
			// mobile and 15 elsewhere. Example: 120 maps give 12, so 12 tasks on desktop and 5 on
			// mobile; 7 maps give 1 task.
			int chunkSize = (int) Math.ceil(maps.size() / (float) 10);
			int countTasksRequired = MentalRep.isMobile() ? 5 : 15;

			countTasksRequired = MathUtils.clamp(chunkSize, 0, countTasksRequired);

			// Deserializes into the cache only the maps not already in memory. The group is
			// registered with the executor but not awaited, so indexing can still be running while
			// setup continues.
			ParallelGroup grp = MentalRep.getExecutor().parallelize(countTasksRequired, maps,
					new Consumer2<IOObjectMap>() {
						@Override
						public void accept(IOObjectMap t) {
							if (Global.ion.getMemoryManager().isFileInMem(t.getObjectIDActual())) {
								DevLog.logTagged("MentalRep Startup", "Skipping Deserialization of: " + t);
							} else {
								IOObject obj = t.getObjectActual();
								if (Utils.nonNull(obj)) Global.ion.addToCache(obj);
							}

						}
					});
			MentalRep.getExecutor().registerFuture(grp);

			setBasicSetupProgress(getBasicSetupProgress() + 1);

			// The last-checked time is stamped before updateParts runs.
			Global.ion.getMemoryManager().setLastCheckedTime(System.currentTimeMillis());
			Global.ion.updateParts();

			// File-system setup runs asynchronously off mobile; an IllegalStateException only logs
			// and skips it, while a FileSystemCreationException logs and exits the application.
			if (!MentalRep.isMobile()) {
				Future<?> fileSystemFuture = MentalRep.getExecutor().submit(new Runnable() {
					@Override
					public void run() {
						try {
							Global.setFileSystem(null);
							Global.initializeFileSystem();
							CoachBucket.getExplorer().intailizeFileSystem();
						} catch (IllegalStateException e2) {
							DevLog.logValue(e2.getMessage() + ". Bypassing File System Initialization");
						} catch (FileSystemCreationException a) {
							MentalRep.log(a);
							Gdx.app.exit();
						}
					}
				});
				MentalRep.getExecutor().registerFuture(fileSystemFuture);
			}

			setBasicSetupProgress(getBasicSetupProgress() + 1);

			// With no parts at all, a dialog explains the empty playbook, and the latches open
			// only after the executor task and the explorer refresh finish, so waiters see the
			// refreshed explorer.
			if (Global.ion.getAllParts(new ArrayList2<>()).isEmpty()) {
				new Task() {
					@Override
					public void action() {
						Dialog2.showError("", "Your team's account does not contain any plays." +
								(Global.ion.getIdentity().isCoach() ? " Please open the MentalRep desktop application to add plays to your playbook."
										: " Please inform your coach that they must add plays to your playbook in order for you to practice."));
					}
				};
				new Task(MentalRep.getExecutor()) {
					@Override
					public void action() {
						MentalRep.context.test();
						new Task() {
							@Override
							public void action() {
								CoachBucket.getExplorer().refreshWhole();
								latch.countDown();
								setupLatch.countDown();
							}
						};
					}
				};
			} else {
				MentalRep.setDesktopSplashScreenDetailedMessage("Setting up Simulation Actors");

				// IS_ACTIVE is false while actors are rebuilt and becomes true again just before
				// the latches open.
				MentalRep.IS_ACTIVE.set(false);

				new ArrayList2<IOObjectMap>();

				setBasicSetupProgress(getBasicSetupProgress() + 1);
				setBasicSetupProgress(getBasicSetupProgress() + 1);
				setBasicSetupProgress(getBasicSetupProgress() + 1);
				setBasicSetupProgress(getBasicSetupProgress() + 1);
				setBasicSetupProgress(getBasicSetupProgress() + 1);
				setBasicSetupProgress(getBasicSetupProgress() + 1);
				setBasicSetupProgress(getBasicSetupProgress() + 1);
				setBasicSetupProgress(getBasicSetupProgress() + 1);
				setBasicSetupProgress(getBasicSetupProgress() + 1);
				// The Personnel captured during the download become the offense's and defense's;
				// either can be null when the playbook had none for that side.
				getOffense().setPersonnel(op.get());
				setBasicSetupProgress(getBasicSetupProgress() + 1);
				getDefence().setPersonnel(dp.get());

				// Each personnel position of each side takes the next unused active player and
				// receives a random alignment for that position, so this step needs at least as
				// many active players as there are positions across both sides.
				ArrayDeque<ActivePlayer> players = new ArrayDeque<>(postSnapMng.getAllPlayers());

				Global.ball.update();
				this.preSnapMng.updateManagers();

				// Give each personnel position a player with a random alignment
				for (DirID side : DirID.SIDES) {
					for (Loc position : this.preSnapMng.getPersonnel(side).keySet()) {
						ActivePlayer gp = players.pollFirst();
						Alignment personnel_align = ManagerUtils.createRandomAlignment(side, 10f, position);
						PlaybookInfo info = new PlaybookInfo(personnel_align.getPosition());
						info.setAlignment(personnel_align);
						gp.setPlayer(info);
					}
				}

				setBasicSetupProgress(getBasicSetupProgress() + 1);
				// Tag refresh runs on the executor and is not awaited before the latches open.
				MentalRep.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						tagManager.update();

					}
				});
				setBasicSetupProgress(getBasicSetupProgress() + 1);

				setBasicSetupProgress(getBasicSetupProgress() + 1);

				MentalRep.IS_ACTIVE.set(true);
				latch.countDown();
				setupLatch.countDown();
			}

		} catch (Exception e) {
			// On failure only latch is released, so a later basicSetup can proceed; setupLatch is
			// not counted down, and the exception is rethrown to the caller.
			latch.countDown();
			throw e;
		}

	}

	/**
	 * A map counts as safe only if it is Personnelable and its object loads; a missing object
	 * gives false, and otherwise the object-based check decides.
	 */
	public static boolean isSafePersonnel(IOObjectMap map) {
		if (!map.isType(Personnelable.class))
			return false;

		IOObject o = null;
		try {
			o = Global.ion.load(map.getObjectIDActual());

		} catch (IODoesNotExistException e) {
			return false;
		}

		return isSafePersonnel(o);
	}

	/**
	 * Throws UnsafePersonnelException unless per has at least one formation and at least one play.
	 */
	public static void requireSaferPeronnel(Personnel per) {
		if (!isSafePersonnel(per))
			throw new UnsafePersonnelException(per);
	}

	/**
	 * Safe requires the object's Personnel to have both formations and plays, while formable
	 * (further down) requires formations only.
	 */
	public static boolean isSafePersonnel(IOObject o) {
		if (!(o instanceof Personnelable))
			return false;

		Personnel per = ((Personnelable) o).getPersonnelActual();
		return per.hasFormations() && per.hasPlays();
	}

	/**
	 * Before the snap the move goes to the personnel entry at from; after it the active player at
	 * from is moved directly.
	 */
	public void movePlayer(Loc from, PlayerPoint to) throws DoesNotExistException,
			IOException, YardOutOfBoundsException, PlayerOutOfBoundsException, AlignmentDNEException {
		if (!snap.get())
			getPersonnel(from.getSide()).get(from).setLocation(to);
		else
			Global.manager.postSnapMng.getPlayer(from).setLocation(to);
	}

	/**
	 * Removes the assignment of every post-snap player on the side.
	 */
	public static void clearAssignments(DirID side) {
		for (ActivePlayer g : Global.manager.postSnapMng.getPlayers(side, new ArrayList2<>()))
			g.setAssignment(null);
	}

	public void clearAudibles() {
		for (ActivePlayer g : postSnapMng.getAllPlayers())
			g.clearAudible();
	}

	/**
	 * Determines the proper way to set up a runtime scenario
	 * for each side based on the {@code uuids} provided.
	 * The {@code uuids}  may provide incomplete information for a
	 * runtime scenario, in which case {@link #populateWithCleanDefaultScenarioUUIDList(ArrayList2)}
	 * will perform default determination as necessary.
	 *
	 * @param postSnap  boolean value specifying if the runtime setup
	 *                  should occur post snap
	 * @param offenseFifo boolean value specifying if offense receives
	 *                  priority over defense when setting up the
	 *                  runtime scenario
	 * @param uuids     an array of {@link UUID}s that reference
	 *                  sufficient information for each side of the
	 *                  current scenario and can be used to determine
	 *                  the information needed to complete the scenario
	 *                  setup on both sides
	 * @throws NullPointerException if {@code uuids} is {@code null}
	 * @throws SetUpException       if an error occurs preventing the setup
	 *                              operation from succeeding creating
	 *                              a runtime scenario for each side via
	 *                              {@link com.raltanix.schematic.ScenarioArbiter}
	 */
	public void setWithDefaults(boolean postSnap, boolean offenseFifo, UUID... uuids) throws NullPointerException, SetUpException {
		// Copies the varargs into a list; passing no UUIDs gives an empty list, which the
		// defaulting then fills from the personnel or the user's default formation and play.
		Utils.requireNonNull(uuids);

		ArrayList2<UUID> uuidList = new ArrayList2<>();
		for (UUID uuid : uuids)
			uuidList.add(uuid);
		setWithDefaults(postSnap, offenseFifo, uuidList);
	}

	/**
	 * Determines the proper way to set up a runtime scenario
	 * for each side based on the {@code uuidList} provided
	 *
	 * @param postSnap  boolean value specifying if the runtime setup
	 *                  should occur post snap
	 * @param offenseFifo boolean value specifying if offense receives
	 *                  priority over defense in the runtime scenario
	 *                  setup
	 * @param uuidList  an {@link ArrayList2} of {@link UUID}s that
	 *                  reference the information needed to perform
	 *                  a runtime scenario setup operation for each side
	 * @throws NullPointerException if {@code uuidList} is {@code null}
	 * @throws SetUpException       if an error occurs preventing the setup
	 *                              operation from succeeding creating
	 *                              a runtime scenario for each side via
	 *                              {@link com.raltanix.schematic.ScenarioArbiter}
	 */
	public void setWithDefaults(boolean postSnap, boolean offenseFifo, ArrayList2<UUID> uuidList) throws NullPointerException, SetUpException {
		// Defaults are added before set runs, so set can receive more UUIDs than the caller
		// passed.
		populateWithCleanDefaultScenarioUUIDList(uuidList);
		set(postSnap, offenseFifo, uuidList);
	}

	/**
	 * Cleans the specified {@code uuidList} and populates
	 * it with minimal runtime scenario defaults. The minimal runtime
	 * scenario defaults are determined via the process described in
	 * {@link #processSideDefaults(DirID, IOObject, IOObject, Personnel, ArrayList2)}
	 *
	 * @param uuidList {@link ArrayList2} of {@link UUID}s referencing
	 *                 information that may or may not translate into
	 *                 minimal runtime scenario defaults
	 * @return the reference to {@code uuidList}
	 */
	public ArrayList2<UUID> populateWithCleanDefaultScenarioUUIDList(ArrayList2<UUID> uuidList) {

		// Cleaning first drops unknown UUIDs and objects unrelated to the chosen personnel, so
		// only usable objects are classified below.
		cleanList(uuidList);

		//Replaces incomplete scenario with defaults;
		IOObject ofensiveFormation = null;
		IOObject ofensivePlay = null;
		IOObject defensiveFormation = null;
		IOObject defensivePlay = null;
		Personnel ofensivePersonnel = null;
		Personnel defensivePersonnel = null;

		// When several objects fall into one category, the later one in the list wins.
		for (UUID uuid : uuidList) {
			IOObject a = Global.ion.load(uuid);

			if ((a instanceof Play) && Utils.equals(a.getSide(), DirID.Offense))
				ofensivePlay = a;
			else if ((a instanceof Play) && Utils.equals(a.getSide(), DirID.Defense))
				defensivePlay = a;
			else if ((a instanceof Formation) && Utils.equals(a.getSide(), DirID.Offense))
				ofensiveFormation = a;
			else if ((a instanceof Formation) && Utils.equals(a.getSide(), DirID.Defense))
				defensiveFormation = a;
			else if ((a instanceof Personnel) && Utils.equals(a.getSide(), DirID.Offense))
				ofensivePersonnel = (Personnel) a;
			else if ((a instanceof Personnel) && Utils.equals(a.getSide(), DirID.Defense))
				defensivePersonnel = (Personnel) a;
		}

		//One side has neither a play nor a formation; derive it from the other side
		if (Utils.isNull(ofensiveFormation) && Utils.isNull(ofensivePlay) &&
				(Utils.nonNull(defensiveFormation) || Utils.nonNull(defensivePlay)))
			if (Utils.nonNull(defensivePlay))
				defensivePlay.getOpposingDefaultStructure(uuidList);
			else
				defensiveFormation.getOpposingDefaultStructure(uuidList);
		else if (Utils.isNull(defensiveFormation) && Utils.isNull(defensivePlay) &&
				(Utils.nonNull(ofensiveFormation) || Utils.nonNull(ofensivePlay)))
			if (Utils.nonNull(ofensivePlay))
				ofensivePlay.getOpposingDefaultStructure(uuidList);
			else
				ofensiveFormation.getOpposingDefaultStructure(uuidList);

		// The opposing side's default structure may have grown the list, so it is classified
		// again; variables from the first pass keep their values unless a later entry replaces
		// them.
		for (UUID uuid : uuidList) {
			IOObject a = Global.ion.load(uuid);

			if ((a instanceof Play) && Utils.equals(a.getSide(), DirID.Offense))
				ofensivePlay = a;
			else if ((a instanceof Play) && Utils.equals(a.getSide(), DirID.Defense))
				defensivePlay = a;
			else if ((a instanceof Formation) && Utils.equals(a.getSide(), DirID.Offense))
				ofensiveFormation = a;
			else if ((a instanceof Formation) && Utils.equals(a.getSide(), DirID.Defense))
				defensiveFormation = a;
			else if ((a instanceof Personnel) && Utils.equals(a.getSide(), DirID.Offense))
				ofensivePersonnel = (Personnel) a;
			else if ((a instanceof Personnel) && Utils.equals(a.getSide(), DirID.Defense))
				defensivePersonnel = (Personnel) a;
		}

		// Offense is processed first, so its defaults are appended ahead of defense's.
		processSideDefaults(DirID.Offense, ofensiveFormation, ofensivePlay, ofensivePersonnel, uuidList);
		processSideDefaults(DirID.Defense, defensiveFormation, defensivePlay, defensivePersonnel, uuidList);

		// processSideDefaults can append a play and formation already present, so duplicates are
		// removed once at the end.
		Utils.removeDuplicates(uuidList);

		return uuidList;
	}

	/**
	 * A helper method for resolving the defaults for
	 * a specified {@code side}. The order of resolution for attempting to
	 * populate the {@code bumpList} is as follows: {@code play}
	 * and {@code formation} if both are non-null,
	 * then if either {@code play} or {@code formation} is null,
	 * then the non-null object is used to populate {@code bumpList}
	 * via either {@link Play#getDefaultStructure(ArrayList2)} or
	 * {@link Formation#getDefaultStructure(ArrayList2)}, respectively.
	 * If both {@code play} and {@code formation} are null, then if
	 * {@code personnel} is non-null, then the chosen {@code personnel}
	 * is used to populate {@code bumpList} via {@link #getPersonnelDefaults(Personnel)}.
	 * If {@code personnel} is null, then the corresponding user default
	 * formations and plays are used to populate {@code bumpList}. If
	 * these are non-existent or do not qualify for safe use, then
	 * {@code bumpList} remains unchanged.
	 *
	 * @param side       specifies which side is to be processed
	 * @param formation  a fully realized formation for {@code side},
	 *                   or null for {@code side}
	 * @param play       a fully realized play for {@code side}, or
	 *                   null for {@code side}
	 * @param personnel  a fully realized personnel for {@code side},
	 *                   or null for {@code side}
	 * @param bumpList   an {@link ArrayList2} of {@link UUID}s that
	 *                   is populated according to the order of
	 *                   resolution specified by this method
	 * @return the reference to {@code bumpList}
	 */
	private ArrayList2<UUID> processSideDefaults(DirID side, IOObject formation, IOObject play, Personnel personnel, ArrayList2<UUID> bumpList) {

		PrefUtils.UserPrefKey formKey;
		PrefUtils.UserPrefKey playKey;

		// The keys select the user's default formation and play for the side; any side other than
		// offense uses the defensive keys.
		if (Utils.equals(side, DirID.Offense)) {
			formKey = PrefUtils.UserPrefKey.OFF_FORM;
			playKey = PrefUtils.UserPrefKey.OFF_PLAY;
		} else {
			formKey = PrefUtils.UserPrefKey.DEF_FORM;
			playKey = PrefUtils.UserPrefKey.DEF_PLAY;
		}

		if (Utils.nonNull(play) && Utils.nonNull(formation)) {
			//Use the given play and formation as they are
			bumpList.add(play.getUID());
			bumpList.add(formation.getUID());

		} else if (Utils.nonNull(play) && Utils.isNull(formation)) {
			//Add play and formation of this play;
			play.getDefaultStructure(bumpList);
		} else if (Utils.isNull(play) && Utils.nonNull(formation)) {
			//Add play and formation of this formation;
			formation.getDefaultStructure(bumpList);
		} else if (Utils.nonNull(personnel)) {

			// Appends the default structure of one of the personnel's plays followed by that
			// play's UUID.
			bumpList.addAll(getPersonnelDefaults(personnel));

		} else {
			//Fall back to the user's default formation and play
			try {
				// Each fallback is tried on its own, so a missing default formation does not stop
				// the default play from being added.
				UUID uuid = getSafeDefaultSide(formKey);
				if (Utils.nonNull(uuid))
					bumpList.add(uuid);
			} catch (MissingDefaultStructuresException e) {
			}

			try {
				UUID uuid = getSafeDefaultSide(playKey);
				if (Utils.nonNull(uuid))
					bumpList.add(uuid);
			} catch (MissingDefaultStructuresException e) {
			}
		}

		return bumpList;
	}

	/**
	 * A helper method for ensuring the safe determination of a default
	 * {@code UUID} given a specified {@code key}.
	 *
	 * @param key defines the {@link PrefUtils.UserPrefKey} for which a
	 *            default {@code UUID} is needed
	 * @return the corresponding default {@code UUID} specified by the
	 * user based on {@code key}, or {@code null} if it cannot be
	 * loaded or is not safe
	 * @throws MissingDefaultStructuresException if a default is not
	 *                                           found for the specified {@code key}
	 */
	private UUID getSafeDefaultSide(PrefUtils.UserPrefKey key) throws MissingDefaultStructuresException {
		try {

			// An IllegalArgumentException is logged and gives null; a missing or unsafe structure
			// gives null without logging; MissingDefaultStructuresException passes to the caller.
			return DefaultStructureUtils.getDefaultStructure(key);
		} catch (IllegalArgumentException e) {
			MentalRep.log(e);
			return null;
		} catch (IODoesNotExistException | UnsafePersonnelException e) {
			return null;
		}
	}

	/**
	 * A helper method for resolving defaults based on {@code personnel}.
	 * <p>
	 * If {@code personnel} has plays associated with it, one of them is
	 * chosen at random; otherwise a random play of the same side is chosen.
	 * The chosen play's {@link Play#getDefaultStructure(ArrayList2)} is used
	 * to resolve the defaults. The set of resolved defaults and the chosen
	 * play is returned.
	 *
	 * @param personnel the actual personnel for which defaults
	 *                  are to be resolved
	 * @return a set of default {@code UUID}s resolved by {@code personnel}
	 */
	private ArrayList2<UUID> getPersonnelDefaults(Personnel personnel) {
		UUID playUUID;
		IOObject play;
		// A null or empty play list falls back to any stored play of the personnel's side, chosen
		// at random among the maps.
		if (Utils.nonNull(personnel.getPlaysUUID()) && !personnel.getPlaysUUID().isEmpty()) {
			playUUID = Utils.getRandomItem(personnel.getPlaysUUID());
			play = Global.ion.load(playUUID);
		} else {
			playUUID = ManagerUtils.getRandomIOObjectMap(personnel.getSide(), Play.class).getObjectIDActual();
			play = Global.load(playUUID);
		}

		// The play's UUID is appended after its default structure.
		ArrayList2<UUID> toReturn = play.getDefaultStructure(new ArrayList2<>());
		toReturn.add(playUUID);

		return toReturn;
	}

	private void set(boolean postSnap, boolean offenseFifo, UUID... uuids) throws SetUpException {
		Utils.requireNonNull(uuids);
		ArrayList2<UUID> uuidList = new ArrayList2<>();
		for (UUID uuid : uuids)
			uuidList.add(uuid);
		set(postSnap, offenseFifo, uuidList);
	}

	/**
	 * UUIDs are split by side, each side is condensed, and offense is passed before defense to the
	 * arbiter; a UUID whose part has neither side joins neither list.
	 */
	private void set(boolean postSnap, boolean offenseFifo, ArrayList2<UUID> uuidList) throws SetUpException, NullPointerException {
		Utils.requireNonNull(uuidList);

		ArrayList2<UUID> defenseList = new ArrayList2<>();
		ArrayList2<UUID> offenseList = new ArrayList2<>();

		for (UUID uuid : uuidList) {
			IOObjectMap map = Global.ion.getPart(uuid);

			if (Utils.equals(DirID.Defense, map.getSideActual()))
				defenseList.add(uuid);

			if (Utils.equals(DirID.Offense, map.getSideActual()))
				offenseList.add(uuid);
		}

		// Condensing runs outside the try, so its exceptions reach the caller unwrapped, while any
		// failure inside the arbiter call is wrapped as SetUpException.
		defenseList = condenserSide(DirID.Defense, defenseList);
		offenseList = condenserSide(DirID.Offense, offenseList);

		offenseList.addAll(defenseList);

		try {
			set(offenseList, true, postSnap, offenseFifo, true);

		} catch (Exception e) {
			throw new SetUpException(e);
		}
	}

	/**
	 * Same split as set, but the list is cleaned first, condensing errors are logged instead of
	 * thrown, and uuidList is rewritten in place with offense ahead of defense.
	 */
	public ArrayList2<UUID> considerWhole(ArrayList2<UUID> uuidList) {
		Utils.requireNonNull(uuidList);

		ArrayList2<UUID> defenseList = new ArrayList2<>();
		ArrayList2<UUID> offenseList = new ArrayList2<>();

		cleanList(uuidList);

		for (UUID uuid : uuidList) {
			IOObjectMap map = Global.ion.getPart(uuid);

			if (Utils.equals(DirID.Defense, map.getSideActual()))
				defenseList.add(uuid);

			if (Utils.equals(DirID.Offense, map.getSideActual()))
				offenseList.add(uuid);
		}

		try {
			defenseList = condenserSide(DirID.Defense, defenseList);
			offenseList = condenserSide(DirID.Offense, offenseList);

		} catch (NullPointerException | SetUpException e) {
			// If condensing throws, each list keeps whatever it held at that point.
			MentalRep.log(e);
		}

		uuidList.clear();
		uuidList.addAll(offenseList);
		uuidList.addAll(defenseList);

		return uuidList;
	}

	/**
	 * Completes one side's list so it names a personnel, a formation and, when the personnel has
	 * plays, a play. The personnel is the first explicit Personnel of the side, or else the
	 * personnel of the first Personnelable object. Example: a list holding only offensive play P
	 * whose personnel has formations F1 and F2 gets that personnel and F1 appended. The same list
	 * is returned, emptied when no personnel is found.
	 */
	public ArrayList2<UUID> condenserSide(DirID side,
										  ArrayList2<UUID> uuidList) throws NullPointerException, SetUpException {
		Utils.requireNonNull(uuidList);
		Utils.requireNonNull(side);

		Personnel toReturn = null;

		boolean hasPersonnel = false;
		boolean hasFormation = false;
		boolean hasPlay = false;

		// An empty list is seeded with a formable personnel of the side, searched in memory first
		// and then among stored parts.
		if (uuidList.isEmpty()) {
			toReturn = findFormablePersonnel(side);
			uuidList.add(toReturn.getUID());
			hasPersonnel = true;
		}

		for (UUID uuid : uuidList) {
			IOObjectMap map = Global.ion.getPart(uuid);

			if (Utils.isNull(toReturn) && Personnel.class.isAssignableFrom(map.getObjectTypeActual()) &&
					Utils.equals(map.getSideActual(), side)) {
				// An explicit Personnel with no formations aborts with UnsafePersonnelException.
				if (!isFormablePersonnel(map))
					throw new UnsafePersonnelException("The Personnel \"" + map.getObjectName() + "\" cannot be used because it does not have any formations associated with it.", Global.ion.load(Personnel.class, uuid));
				toReturn = Global.ion.load(Personnel.class, map.getObjectIDActual());
				hasPersonnel = true;
			} else if (Formation.class.isAssignableFrom(map.getObjectTypeActual()) &&
					Utils.equals(map.getSideActual(), side))
				hasFormation = true;
			else if (Play.class.isAssignableFrom(map.getObjectTypeActual()) &&
					Utils.equals(map.getSideActual(), side))
				hasPlay = true;

			if (Utils.isNull(toReturn) && Personnelable.class.isAssignableFrom(map.getObjectTypeActual()) &&
					Utils.equals(map.getSideActual(), side))
				toReturn = ((Personnelable) Global.ion.load(map.getObjectIDActual())).getPersonnelActual();
		}

		// Without a personnel the side contributes nothing to the scenario.
		if (Utils.isNull(toReturn)) {
			uuidList.clear();
			return uuidList;
		}

		// Only the first formation and first play are added as defaults, and the play only when
		// the personnel also has plays.
		if (isFormablePersonnel(toReturn)) {
			if (!hasPersonnel)
				uuidList.add(toReturn.getUID());
			if (!hasFormation)
				uuidList.add(toReturn.getFormations().get(0).getUID());
			if (isSafePersonnel(toReturn) && !hasPlay)
				uuidList.add(toReturn.getPlays().get(0).getUID());
		}

		return uuidList;
	}

	/**
	 * Objects already in memory are checked first; otherwise the first stored Personnel part of
	 * the side is loaded, and that one is not checked for formations.
	 */
	private static Personnel findFormablePersonnel(DirID side) {
		ArrayList2<IOObject> toReturn = new ArrayList2<IOObject>();
		Predicate2<IOObject> pred = new Predicate2<IOObject>() {
			@Override
			public boolean test(IOObject t) {
				return Utils.equals(t.getSide(), side) && Manager.isFormablePersonnel(t);
			}
		};

		toReturn = Global.ion.getMemoryManager().getAllObjectsThatMeet(pred, toReturn);
		if (!toReturn.isEmpty())
			return (Personnel) toReturn.get(0);

		ArrayList2<IOObjectMap> partList = Global.ion.getMemoryManager().getFilteredParts(new ArrayList2<>(), new Predicate2<IOObjectMap>() {
			@Override
			public boolean test(IOObjectMap map) {
				return Utils.equals(map.getSideActual(), side) && map.isType(Personnel.class);

			}
		});

		return Global.ion.load(Personnel.class, partList.get(0).getObjectIDActual());
	}

	private static boolean isFormablePersonnel(IOObjectMap map) {
		return isFormablePersonnel(Global.ion.load(map.getObjectIDActual()));
	}

	/**
	 * Formable means the object is a Personnel whose underlying object has at least one formation.
	 */
	private static boolean isFormablePersonnel(IOObject personnel) {
		if (!(personnel instanceof Personnel))
			return false;
		return ((Personnel) personnel.getObject()).hasFormations();
	}

	/**
	 * Removes, in place, UUIDs that have no part or no loadable object. The first Personnelable
	 * object of each side fixes that side's personnel and stays; later UUIDs stay only if one of
	 * the fixed personnel references them. Example: an offensive formation with personnel X
	 * followed by offensive play B keeps B only if X references B.
	 */
	public ArrayList2<UUID> cleanList(ArrayList2<UUID> uuidList) {
		Iterator<UUID> iter = uuidList.iterator();

		Personnel defensivePersonnel = null;
		Personnel ofensivePersonnel = null;

		while (iter.hasNext()) {

			UUID uuid = iter.next();
			IOObjectMap map = Global.ion.getPart(uuid);

			if (Utils.isNull(map)) {
				iter.remove();
				continue;
			}

			// Every remaining object is treated as Personnelable from here on.
			Personnelable per = ((Personnelable) Global.ion.load(map.getObjectIDActual()));
			if (Utils.isNull(per)) {
				iter.remove();
				continue;
			}

			if (Personnelable.class.isAssignableFrom(map.getObjectTypeActual()) &&
					Utils.equals(map.getSideActual(), DirID.Defense) && Utils.isNull(defensivePersonnel)) {
				defensivePersonnel = per.getPersonnelActual();
			} else if (Personnelable.class.isAssignableFrom(map.getObjectTypeActual()) &&
					Utils.equals(map.getSideActual(), DirID.Offense) && Utils.isNull(ofensivePersonnel)) {
				ofensivePersonnel = per.getPersonnelActual();
			} else if (!(isContained(ofensivePersonnel, uuid) || isContained(defensivePersonnel, uuid))) {
				iter.remove();
			}
		}

		return uuidList;
	}

	/**
	 * A null personnel references nothing, so a side without a fixed personnel keeps nothing
	 * through it.
	 */
	private boolean isContained(Personnel personnel, UUID uuid) {
		if (Utils.isNull(personnel))
			return false;
		return personnel.refrencesObject(uuid);
	}

	/**
	 * Hands the list, postSnap and offenseFifo to the arbiter's legacy setup.
	 */
	private void set(ArrayList2<UUID> uuidList, boolean fail_if_no_assignment, boolean postSnap, boolean offenseFifo, boolean savePrefs) throws SetUpException {
		getScenarioArbiter().legacySetup(uuidList, postSnap, offenseFifo);
	}

	/**
	 * In simulator, live and playbook modes with auto speed on, the cached suggestion applies at
	 * once while a task on the executor computes a new one from the current speed, user email and
	 * scenario and applies it when ready. The very first call applies the initial cached value of
	 * 0.
	 */
	public void personalizeGameSpeed() {
		if (Utils.nonNull(CoachBucket.getMode()) && isAutoSetSpeed())
			if (Utils.equals(CoachBucket.getMode().getType(), ModeType.PLAY_SIMULATOR, ModeType.LIVE, ModeType.PLAYBOOK)) {
				new Task(MentalRep.getExecutor()) {
					@Override
					public void action() {
						float lastSpeed = getPlayerSpeed();

						float sug = MentalRep.getUserDAO().generatePersonalizedSpeed(lastSpeed, Global.ion.getIdentity().getEmail(), Global.manager.getScenarioManager().getCurrentFullSenarioUUIDs(new ArrayList2<>()));
						cachedAutoSpeed = sug;
						Manager.setPlayerSpeed(sug);
					}
				};

				Manager.setPlayerSpeed(cachedAutoSpeed);
			}
	}

	public static boolean areAssignmentsSet() {
		checkAssignmentsTemp.clear();
		Global.manager.postSnapMng.getAllPlayers(checkAssignmentsTemp);

		// Checks only indices 0 to 21 of the post-snap players; a null assignment among them gives
		// false.
		for (int i = 0; i < 22; i++)
			if (Utils.isNull(checkAssignmentsTemp.get(i).getAssignment()))
				return false;
		return true;
	}

	/**
	 * Picks the next runtime scenario according to the current
	 * {@link PlayGenerationType} and sets it up via the {@link ScenarioArbiter}.
	 *
	 * @throws NoPlayException if the next runtime scenario cannot be generated
	 */
	public void generateNextPlay() throws NoPlayException {

		try {

			// A null mode defaults to FluidImprovement and is stored for later calls.
			PlayGenerationType mode = getPlayGenerationMode();

			if (Utils.isNull(mode)) {
				mode = PlayGenerationType.FluidImprovement;
				setPlayGenerationMode(mode);
			}

			workingList.clear();

			if (mode == PlayGenerationType.RepSet) {
				if (Utils.isNull(repSet)) {
					setRandomPlay();
				} else {
					// Each call takes the set's next rep; when none is returned a random play is
					// used instead.
					RepSetRep rep = repSet.getNextRep();

					scenarioList.clear();
					try {
						if (Utils.nonNull(rep)) {
							// The last rep's report is written on the executor and counts here.
							TutorData.awaitPublished();
							// Counts graded entries for this user and rep set since smallestDate;
							// if the count equals the set's rep count and that count is above
							// zero, a pre-play action is queued.
							int size = MentalRep.getPlayRepDAO().getGradedUserEntryCountAfterDate(Global.ion.getIdentity().getEmail(), smallestDate.toString(), repSet.getUID().toString());
							if (size == repSet.getNumberReps() && repSet.getNumberReps() > 0) {
								// The action shows the completion dialog at most once per rep set,
								// and every path, errors included, counts the latch down so the
								// pre-play sequence can go on.
								PostRepDisplayProcessor.setPrePlayAction(true, new Consumer2<CountDownLatch>() {
									@Override
									public void accept(CountDownLatch latch) {
										try {
											if (!PostRepDisplayProcessor.hasDialogBeenShown(repSet)) {
												CoachBucket.showDialog(PostRepDisplayProcessor.repSetCompletedDialog(latch, repSet));
												PostRepDisplayProcessor.dialogShown(repSet);
											} else
												latch.countDown();
										} catch (Exception e) {
											MentalRep.log(e);
											latch.countDown();
										}
									}
								});
							}

							// The play call is set before the scenario, then the ball is reset and
							// moved to the rep's field position, and down and distance come from
							// the rep's situation.
							getScenarioArbiter().setPlayCall(rep.getPlayCall());
							getScenarioArbiter().setScenarioWithKey(rep.getQualifiedScenarioKey(new ScenarioKey<>(DirID.Offense)));
							Global.ball.setReset(true);
							Global.ball.safeBallMove(rep.getFldDev(), rep.getYard(), false, false);
							CoachBucket.setDisplayTackleDialog(true);
							Global.manager.yardMarker.setDown(rep.getSituation().getDown());
							Global.manager.yardMarker.setDistance(rep.getSituation().getRandomDist());

						} else {
							setRandomPlay();
						}
					} catch (NullPointerException | RuntimeSetupException e) {
						// A null reference or failed setup in this rep falls back to a random
						// play.
						MentalRep.log(e);
						setRandomPlay();
					}
				}

			} else if (mode == PlayGenerationType.FocusedImprovement) {

				// An empty focus list switches the mode to Random and recurses once, which then
				// takes the Random branch.
				if (scenariosToPractice.size() == 0) {
					setPlayGenerationMode(PlayGenerationType.Random);
					generateNextPlay();

				} else {
					// The focus key is chosen uniformly at random, so the same key can repeat on
					// consecutive calls.
					int randomTagIndex = RandomUtils.nextInt(0, scenariosToPractice.size());

					ScenarioKey<PlaybookInfo> key = scenariosToPractice.get(randomTagIndex);

					try {
						getScenarioArbiter().setScenarioWithKey(key);
					} catch (RuntimeSetupException e) {
						MentalRep.log(Level.SEVERE, "An exception was thrown", e);
						setRandomPlay();
					}
				}

			} else if (Utils.equals(mode, PlayGenerationType.Testing)) {
				ScenarioKey<PlaybookInfo> qualifiedScenarioKey = ManagerUtils.createRandomTestingLegacyScenario(5);
				try {
					getScenarioArbiter().setScenarioWithKey(qualifiedScenarioKey);
				} catch (RuntimeSetupException e) {
					// Missing offensive alignment information triggers another attempt with a
					// fresh random testing key; other setup errors are only logged.
					if (e instanceof MissingOffensiveAlignmentInformationException)
						generateNextPlay();
					else
						MentalRep.log(e);
				}


			} else if (mode == PlayGenerationType.FluidImprovement) {

				// The queue is filled lazily on first use; an empty result switches the mode to
				// Random.
				if (Utils.isNull(scenariosToPractice))
					scenariosToPractice = initializeScenariosToPractice();

				if (scenariosToPractice.isEmpty()) {
					setPlayGenerationMode(PlayGenerationType.Random);
					setRandomPlay();
				} else {
					try {
						new Random().nextInt(2);
						// About 30% of calls take a random play instead of the next queued
						// scenario.
						if (MathUtils.randomBoolean(0.3f))
							setRandomPlay();
						else {
							playIndex++;

							// Prefetch the next batch shortly before the current one runs out
							if (playIndex == scenariosToPractice.size() - 2) {
								// The DAO is refreshed before the prefetch query runs.
								connectToDAOs();
								nextToPractice = initializeScenariosToPractice();
							}

							// Example with 10 keys: reaching index 8 prefetches the next batch,
							// and reaching 10 resets to 0 and swaps that batch in. With no
							// prefetched batch the current list is reused and a new batch is
							// fetched for the next wrap.
							if (playIndex >= scenariosToPractice.size()) {
								playIndex = 0;
								if (Utils.nonNull(nextToPractice)) {
									scenariosToPractice = nextToPractice;
								} else {
									nextToPractice = initializeScenariosToPractice();
								}
							}

							// The swapped-in batch can be empty, so it is checked before indexing.
							if (scenariosToPractice.isEmpty())
								setRandomPlay();
							else {

								ScenarioKey<PlaybookInfo> key = scenariosToPractice.get(playIndex);

								try {
									getScenarioArbiter().setScenarioWithKey(key);
								} catch (RuntimeSetupException e) {
									MentalRep.log(e);
									setRandomPlay();
								}
							}
						}
					} catch (Exception e) {
						MentalRep.log(e);
						setRandomPlay();
					}
				}
			} else if (mode == PlayGenerationType.Random) {
				setRandomPlay();
			}
		} catch (NetworkConnectionException e) {
			// A network failure re-applies the current full scenario post-snap with offense first;
			// any failure there is only logged.
			try {
				MentalRep.log(e);
				Global.manager.set(true, true, Global.manager.getScenarioManager().getCurrentFullSenarioUUIDs(new ArrayList2<>()));
			} catch (Exception e1) {
				MentalRep.log(e1);
			}
		}

	}

	/**
	 * Sets up a random runtime scenario, qualifying both sides
	 * with alignments and assignments.
	 */
	private void setRandomPlay() {
		setRandomPlay(true, true);
	}

	/**
	 * Sets up a random runtime scenario created by
	 * {@link ManagerUtils#createRandomScenarioKey(boolean, boolean)}, with the
	 * key reconstituted with qualified alignments and assignments.
	 *
	 * @param forOffense passed on as the offensive flag of the random key creation
	 * @param forDefense passed on as the defensive flag of the random key creation
	 */
	private void setRandomPlay(boolean forOffense, boolean forDefense) {

		// Alignments are qualified before assignments, and only then is the key given to the
		// arbiter; a failed setup is logged.
		DefaultScenarioKey qualifiedScenarioKey = ManagerUtils.createRandomScenarioKey(forOffense, forDefense);

		ScenarioKeyUtils.reconstituteKeyWithQualifiedAlignments(qualifiedScenarioKey);
		ScenarioKeyUtils.reconstituteKeyWithQualifiedAssignments(qualifiedScenarioKey);

		try {
			getScenarioArbiter().setScenarioWithKey(qualifiedScenarioKey);
		} catch (RuntimeSetupException e) {
			MentalRep.log(e);
		}

	}

	/**
	 * Builds one offense-rooted key per returned report group, appends the real reps and shuffles
	 * the result. A group whose key cannot be built is logged and skipped.
	 */
	public ArrayList2<ScenarioKey<PlaybookInfo>> initializeScenariosToPractice() {
		connectToDAOs();

		ArrayList2<ScenarioKey<PlaybookInfo>> qualifiedScenarioKeys = new ArrayList2<>();

		// Lowest-graded scenarios for this team and user since Utils.getPastDate(7), with
		// practicePlayLen and the remaining arguments passed through as given.
		ArrayList<Pair<Map<String, Object>, ArrayList2<SchemeReport>>> arrayListArrayList = playReportDAO.selectLowestPlayerGradeScenarios(Global.ion.getIdentity().getTeamId(), Global.ion.getIdentity().getEmail(), Utils.getPastDate(7).toString(), practicePlayLen, 3, 1, "Any");
		Comparator<Triplet<Integer, DirID, IOObjectMap>> schemeReportListOrderComparator = Utils.schemeReportListOrderComparator();

		for (Pair<Map<String, Object>, ArrayList2<SchemeReport>> aleReports : arrayListArrayList) {
			Map<DirID, List<Triplet<Integer, DirID, IOObjectMap>>> scenarioPlayerGradeMap = SchemeReport.generateScheme(aleReports.getRight());
			List<Triplet<Integer, DirID, IOObjectMap>> off = scenarioPlayerGradeMap.get(DirID.Offense);
			List<Triplet<Integer, DirID, IOObjectMap>> def = scenarioPlayerGradeMap.get(DirID.Defense);

			// Both sides are ordered with the scheme-report comparator before bumps are built, so
			// each signature follows that order.
			Collections.sort(off, schemeReportListOrderComparator);
			Collections.sort(def, schemeReportListOrderComparator);

			try {
				ArrayList2<KeyBump> key = new ArrayList2<>();
				ScenarioKey<PlaybookInfo> scenarioKey = new ScenarioKey<>(DirID.Offense);

				for (Triplet<Integer, DirID, IOObjectMap> trip : off) {
					IOObjectMap incomplete = trip.getZ();
					if (Utils.isNull(incomplete))
						continue;

					DirID side = trip.getY();
					KeyBump piece = new KeyBump(incomplete.getObjectIDActual(), side);
					key.add(piece);
				}
				scenarioKey.setPartialSignature(DirID.Offense, key);
				// The same bump list is cleared and refilled for defense after the offensive
				// signature is set; defensive bumps are kept only when they exist.
				key.clear();

				for (Triplet<Integer, DirID, IOObjectMap> trip : def) {
					IOObjectMap incomplete = trip.getZ();
					if (Utils.isNull(incomplete))
						continue;

					DirID side = trip.getY();
					KeyBump piece = new KeyBump(incomplete.getObjectIDActual(), side);
					if (piece.exists())
						key.add(piece);
				}
				scenarioKey.setPartialSignature(DirID.Defense, key);

				qualifiedScenarioKeys.add(scenarioKey);
			} catch (Exception e) {
				MentalRep.log(e);
			}
		}

		qualifiedScenarioKeys.addAll(getRealRepsToPractice());
		Collections.shuffle(qualifiedScenarioKeys);

		return qualifiedScenarioKeys;
	}

	/**
	 * Each real rep since Utils.getPastDate(7) with a non-empty key bump set becomes an
	 * offense-rooted key carrying a full signature.
	 */
	private ArrayList2<ScenarioKey<PlaybookInfo>> getRealRepsToPractice() {
		connectToDAOs();
		ArrayList2<ScenarioKey<PlaybookInfo>> toReturn = new ArrayList2<>();

		for (RealRepData data : MentalRep.getGateways().getMySQLMessenger().getRealRepMessenger().selectRealRepsAfterDate(Utils.getPastDate(7))) {
			List<KeyBump> keyBumpData = data.getKeyBumpSet();
			if (keyBumpData.isEmpty())
				continue;
			ScenarioKey<PlaybookInfo> bump = new ScenarioKey<>(DirID.Offense);
			bump.setFullSignatureWithKeyBump(keyBumpData);
			toReturn.add(bump);
		}

		return toReturn;
	}

	/**
	 * Fetches the DAO before each query, so a replaced DAO is picked up.
	 */
	protected void connectToDAOs() {
		playReportDAO = MentalRep.getPlayRepDAO();
	}

	public static void setPlayerLocations() {
		Global.manager.postSnapMng.getAllPlayers().forEach(new Consumer2<Player>() {
			@Override
			public void accept(Player t) {
				setPlayerLocation(t);
			}
		});

	}

	/**
	 * A non-active player is resolved to its active player by position. The alignment location is
	 * converted to graphics coordinates, the body is moved there with rotation 0 and its velocity
	 * zeroed, so the player starts still at its alignment.
	 */
	public static void setPlayerLocation(Player player) {
		ActivePlayer act;
		if (player instanceof ActivePlayer)
			act = (ActivePlayer) player;
		else
			act = Global.manager.postSnapMng.getPlayer(player.getPosition());

		PlayerPoint toSet = act.getAlignment().getLocation(true, new PlayerPoint());
		Vector2 setTo = Global.graphics.fieldToGraphic(toSet.getX(), toSet.getY(), new Vector2());
		act.getBody().setTransform(setTo, 0);
		act.getBody().setLinearVelocity(0, 0);
	}

	public PracticePlan getPracticePlan() {
		return practicePlan;
	}

	public void setPracticePlan(PracticePlan practicePlan) {
		this.practicePlan = practicePlan;
	}

	public static <T extends IOObject> T getRandomObject(Class<T> clazz, DirID side, ArrayList2<T> toReturn) {
		return getRandomObject(side, Global.ion.getObjectsOfType(clazz, side, toReturn));
	}

	private boolean isPositioned() {
		for (Player player : Global.manager.postSnapMng.getAllPlayers())
			if (player.getPosition() == null)
				return false;
		return true;
	}

	public static <T extends IOObject> T getRandomObject(DirID side, ArrayList2<T> list) {
		return Utils.getRandomItem(getIOObjectsOfSide(side, list));
	}

	/**
	 * Removes entries of other sides from the new list built from toFilter; sides are compared by
	 * identity.
	 */
	private static <T extends IOObject> ArrayList2<T> getIOObjectsOfSide(DirID side, ArrayList2<T> toFilter) {
		ArrayList2<T> filtered = new ArrayList2<>(toFilter);

		filtered.removeIf(new Predicate2<T>() {
			@Override
			public boolean test(T t) {
				return t.getSide() != side;
			}
		});

		return filtered;
	}

	/**
	 * Takes a list of UUIDs, retrieves the corresponding IOObject's IOObjectMaps, and
	 * filters them according to the specified side and cls types
	 *
	 * @param uuidList list of UUIDs to filter
	 * @param side     DirID to filter by
	 * @param cls      class type(s) to filter by
	 * @return filtered list of UUIDs
	 */
	public static ArrayList2<UUID> filter(ArrayList2<UUID> uuidList, DirID side, Class<?>... cls) {

		// Class matching is exact: ArrayUtils.contains compares Class objects with equals, so a
		// subclass does not match its superclass. With no classes given every UUID of the side
		// passes; unknown UUIDs and parts without a type are skipped.
		ArrayList2<UUID> toReturn = new ArrayList2<>();

		for (UUID uuid : uuidList) {
			IOObjectMap map = Global.ion.getPart(uuid);
			if (Utils.isNull(map))
				continue;
			Class<?> clazz = map.getObjectTypeActual();
			if (map.getSideActual() != side || clazz == null)
				continue;

			if (cls.length < 1) {
				toReturn.add(uuid);
			} else {
				if (ArrayUtils.contains(cls, clazz))
					toReturn.add(uuid);
			}
		}
		return toReturn;
	}

	/**
	 * Returns false when e is already held, since the backing list rejects duplicates.
	 */
	public boolean addUUID(UUID e) {
		return objectsHeld.add(e);
	}

	public boolean addAllUUID(Collection<? extends UUID> c) {
		return objectsHeld.addAll(c);
	}

	public boolean retainAllUUID(Collection<?> c) {
		return objectsHeld.retainAll(c);
	}

	public void clearUUID() {
		objectsHeld.clear();
	}

	public PlayGenerationType getPlayGenerationMode() {
		return playGenerationMode;
	}

	public void setPlayGenerationMode(PlayGenerationType playGenerationMode) {
		this.playGenerationMode = playGenerationMode;
	}

	public CoverageArbiter getCoverageArbiter() {
		return preSnapMng.getCoverageArbiter();
	}


	/**
	 * Resets the current runtime scenario via the {@link ScenarioArbiter}. If no
	 * scenario is currently set, a new one is generated via {@link #generateNextPlay()};
	 * if the current scenario can no longer be loaded, defaults are set via
	 * {@link #setWithDefaults(boolean, boolean, UUID...)}.
	 *
	 * @throws SetUpException  if setting the defaults fails
	 * @throws NoPlayException if {@link #generateNextPlay()} throws an exception
	 */
	public void resetScenario() throws SetUpException, NoPlayException {

		// An empty current scenario starts FluidImprovement generation. Otherwise the arbiter
		// resets the scenario; when an object can no longer be loaded, defaults are set from the
		// stored post-snap and offense-first flags with no UUIDs, and repeat checking is switched
		// back on in every case.
		if (Global.manager.getScenarioManager().getCurrentFullSenarioUUIDs(new ArrayList2<>()).isEmpty()) {
			setPlayGenerationMode(PlayGenerationType.FluidImprovement);
			generateNextPlay();
		} else {
			try {
				getScenarioArbiter().resetScenario();
			} catch (IODoesNotExistException e) {
				setWithDefaults(isCurrentSet_PostSnap(), isCurrentSet_OFifo());
			} finally {
				getScenarioArbiter().setSuppressRepeatCheck(false);
			}
		}
	}

	public ArrayList2<UUID> getCurrentSet_UIDList() {
		return Global.manager.getScenarioManager().getCurrentFullSenarioUUIDs(new ArrayList2<>());
	}

	private boolean isCurrentSet_PostSnap() {
		return currentSet_PostSnap;
	}

	private boolean isCurrentSet_OFifo() {
		return currentSet_OFifo;
	}


	public CountDownLatch getSetupLatch() {
		return setupLatch;
	}

	/**
	 * Replaces the latch; threads already waiting on the old latch are not released by the new
	 * one.
	 */
	public void resetSetupLatch() {
		setupLatch = new CountDownLatch(1);
	}

	public CountingLatch getScenarioSetupLatch() {
		// Reading under the same monitor used for assignment gives callers the latch as last
		// published.
		synchronized (scenarioSetupLatchLock) {
			return scenarioSetupLatch;
		}
	}

	public static boolean addSnapListener(Consumer2<Boolean> obj) {
		return snapListenerPool.add(obj);
	}

	public static boolean removeSnapListener(Consumer2<Boolean> obj) {
		return snapListenerPool.remove(obj);
	}

	/**
	 * Each listener runs inside its own try, so a failing listener is logged and the remaining
	 * ones are still notified.
	 */
	private static void notifySnapListeners(boolean to) {
		for (Consumer2<Boolean> obj : snapListenerPool)
			try {
				obj.accept(to);
			} catch (Exception e) {
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
	}

	/**
	 * Read under FormationManager's read lock so it pairs with the write in setRunning_Side.
	 */
	public static DirID getRunningSide() {
		FormationManager.readLock.lock();
		try {
			return running_Side;
		} finally {
			FormationManager.readLock.unlock();
		}
	}

	/**
	 * Sets tackle settings with the side: defense gives chance 0.95 and distance 3, offense 0.5
	 * and 2, and any other value, null included, the defaults.
	 */
	public static void setRunning_Side(DirID to) {
		FormationManager.writeLock.lock();
		boolean changed = false;
		try {
			changed = Utils.notEquals(snap, to);
			running_Side = to;

			if (Utils.equals(running_Side, DirID.Defense)) {
				Settings.Tackle_Success_Chance = 0.95f;
				Settings.Tackle_Distance = 3f;
			} else if(Utils.equals(running_Side, DirID.Offense)){
				Settings.Tackle_Success_Chance = 0.5f;
				Settings.Tackle_Distance = 2f;
			} else{
				Settings.Tackle_Success_Chance = Settings.DEFAULT_TACKLE_SUCCESS_CHANCE;
				Settings.Tackle_Distance = Settings.DEFAULT_TACKLER_DISTANCE;
			}
		} finally {
			FormationManager.writeLock.unlock();
		}
		// Listeners are notified after the write lock is released, so they never run while holding
		// it.
		if (changed)
			notifyRunningSideListeners(to);
	}

	public static boolean addRunningSideListener(Consumer2<DirID> obj) {
		return runningSideListenerPool.add(obj);
	}

	public static boolean removeRunningSideListener(Consumer2<DirID> obj) {
		return runningSideListenerPool.remove(obj);
	}

	private static void notifyRunningSideListeners(DirID to) {
		for (Consumer2<DirID> obj : runningSideListenerPool)
			try {
				obj.accept(to);
			} catch (Exception e) {
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
	}

	public static boolean addScenarioListener(Consumer2<ArrayList2<UUID>> obj) {
		return scenarioChangeListenerPool.add(obj);
	}

	public static boolean removeScenarioListener(Consumer2<ArrayList2<UUID>> obj) {
		return scenarioChangeListenerPool.remove(obj);
	}

	/**
	 * Same isolation as the other notifiers: each failing listener is logged and the rest still
	 * receive the list.
	 */
	public static void notifyRunningScenarioListeners(ArrayList2<UUID> scenlist) {
		for (Consumer2<ArrayList2<UUID>> obj : scenarioChangeListenerPool)
			try {
				obj.accept(scenlist);
			} catch (Exception e) {
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
	}

	public static float getPlayerSpeed() {
		return playerSpeed;
	}

	/**
	 * Example: 1.4 becomes 1 and -3 becomes -1; listeners fire only when the clamped value differs
	 * from the stored one.
	 */
	public static void setPlayerSpeed(float to) {
		float actualTo = MathUtils.clamp(to, -1, 1);
		boolean changed = actualTo != playerSpeed;
		playerSpeed = actualTo;
		if (changed)
			notifySpeedListeners(playerSpeed);
	}

	public static boolean addSpeedListener(Consumer2<Float> obj) {
		return speedListenerPool.add(obj);
	}

	public static boolean removeSpeedListener(Consumer2<Float> obj) {
		return speedListenerPool.remove(obj);
	}

	private static void notifyBasicSetupListeners(int to) {
		for (Consumer2<Integer> obj : basicSetupListenerPool)
			try {
				obj.accept(to);
			} catch (Exception e) {
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
	}

	public static boolean addBasicSetupListener(Consumer2<Integer> obj) {
		return basicSetupListenerPool.add(obj);
	}

	public static boolean removeBasicSetupListener(Consumer2<Integer> obj) {
		return basicSetupListenerPool.remove(obj);
	}

	private static void notifySpeedListeners(Float to) {
		for (Consumer2<Float> obj : speedListenerPool)
			try {
				obj.accept(to);
			} catch (Exception e) {
				MentalRep.log(Level.SEVERE, "An exception was thrown", e);
			}
	}

	public boolean isSettingupSenario() {
		return isSettingUpSenario.get();
	}

	public ArrayList2<ScenarioKey<PlaybookInfo>> getScenariosToPractice() {
		return scenariosToPractice;
	}

	public void setScenariosToPractice(ArrayList2<ScenarioKey<PlaybookInfo>> scenariosToPractice) {
		Manager.scenariosToPractice = scenariosToPractice;
	}

	/**
	 * Gives 0 outside a play; during one, the clock time elapsed since the snap.
	 */
	public static long getSnapTime() {
		if (!isSnap())
			return 0;
		return Global.clock.getTime() - snapClock.get();
	}

	/**
	 * During a play this is the live elapsed time; afterwards it is the duration stored when snap
	 * turned false.
	 */
	public static long getPlayDuration() {
		if (isSnap())
			return getSnapTime();
		else
			return playDuration.get();
	}

	public static long getSnapTimeActual() {
		return snapClock.get();
	}

	private static void setPlayDuration(long to) {
		playDuration.set(to);
	}

	private static void setSnapTime(long to) {
		snapClock.set(to);
	}

	/**
	 * Immediate and Nothing override the changeTime check in isTimeUpdate until Normal is set
	 * again.
	 */
	public static void forceUpdateTo(UpdateSpeed to) {
		updateFlag.set(to);
	}

	/**
	 * Indicates whether or not the GameEngine should update using
	 * synchronization as defined by the given timeframes
	 * based on the current {@link UpdateSpeed}.
	 *
	 * @param currentTime the given timeframe
	 * @return true if it should update using synchronization as defined
	 * by the {@code currentTime} relative to {@link #changeTime}, false otherwise
	 */
	public static boolean isTimeUpdate(long currentTime) {
		switch (updateFlag.get()) {
			case Immediate:
				return true;
			case Nothing:
				return false;
			case Normal:
			default:
				return currentTime <= changeTime.get();
		}
	}

	/**
	 * Sets the timeframe for which {@link #isTimeUpdate(long)} returns true.
	 *
	 * @param delay the number of milliseconds to delay the time update
	 */
	public static void updateChangeTimeInFuture(long delay) {
		// Sets changeTime directly, bypassing the throttle that updateChangeTime applies.
		changeTime.set(Global.clock.futureTimeMilli(delay));
	}

	/**
	 * Sets the timeframe for which {@link #isTimeUpdate(long)} returns true.
	 *
	 * @param delay the number of milliseconds to delay the time update. If the
	 *              time since the last time update is less than an accepted
	 *              time duration, then {@code delay} has no effect on the
	 *              time update
	 */
	public static void updateChangeTime(long delay) {

		// A change is accepted when more than clamp(nextChangeDelay, 10, 1750) has passed since
		// lastChangeTime, or at any time during a snap. Accepting sets changeTime and
		// lastChangeTime to now plus delay and resets the window to 10.
		if (Global.clock.getTime() - lastChangeTime > MathUtils.clamp(nextChangeDelay, MIN, MAX) || isSnap()) {
			changeTime.set(lastChangeTime = Global.clock.futureTimeMilli(delay));
			nextChangeDelay = MIN;
		} else {
			// A rejected call widens the window to nextChangeDelay raised to 1.05, truncated and
			// capped at MAX. Example: rapid calls take it from 10 to 11 to 12; an initial 0 stays
			// 0, but the clamp above treats it as 10.
			nextChangeDelay = (long) Math.min(MAX, Math.pow(nextChangeDelay, 1.05f));
		}
	}

	/**
	 * Sets the timeframe for which {@link #isTimeUpdate(long)} returns true
	 * based on a delay of {@code 0} milliseconds.
	 */
	public static void updateChangeTime() {
		updateChangeTime(0);
	}

	/**
	 * @return the current basic setup progress
	 */
	public static int getBasicSetupProgress() {
		return basicSetupProgress.get();
	}

	/**
	 * Sets the basic setup progress and notifies the basic setup listeners.
	 */
	public static void setBasicSetupProgress(int progress) {
		// Each value is pushed to listeners at once, so basicSetup's step-by-step increments reach
		// them one at a time.
		basicSetupProgress.set(progress);
		notifyBasicSetupListeners(progress);
	}

	public static void resetBasicSetupProgress() {
		// Resetting to 0 notifies no listener; the next setBasicSetupProgress call does.
		basicSetupProgress.set(0);
	}

	/**
	 * Sets the Play Set to use when {@link PlayGenerationType} is set to {@code RepSet}
	 *
	 * @param set to use
	 */
	public void setRepSet(RepSet set) {
		repSet = set;
	}


	/**
	 * Retrieves the Play Set in use when {@link PlayGenerationType} is set to {@code RepSet}
	 *
	 * @return current set to use
	 */
	public RepSet getRepSet() {
		return repSet;
	}


	/**
	 * True when the given time is at or before the last scenario change, meaning a change happened
	 * at or after that time.
	 */
	public static boolean isScenarioChange(long lastChangeTime) {
		return lastChangeTime <= scenario_changeTime.get();
	}

	public static long getScenarioChangeTime() {
		return scenario_changeTime.get();
	}

	/**
	 * TimeUtils.millis in libGDX reads System.currentTimeMillis, so both sides of the subtraction
	 * use the same clock.
	 */
	public static long getScenarioChangeTimeSince() {
		return System.currentTimeMillis() - scenario_changeTime.get();
	}

	public static void updateScenarioChangeTime() {
		scenario_changeTime.set(TimeUtils.millis());
	}

	public boolean isAutoSetSpeed() {
		return autoSetSpeed;
	}

	public void setAutoSetSpeed(boolean autoSetSpeed) {
		this.autoSetSpeed = autoSetSpeed;
	}

	/**
	 * The arbiter belongs to the current ScenarioManager, so after resetScenarioManager this
	 * returns a different arbiter.
	 */
	public ScenarioArbiter getScenarioArbiter() {
		return getScenarioManager().getRuntimeArbiter();
	}

	public ScenarioManager getScenarioManager() {
		return SCENARIO_MANAGER;
	}

	/**
	 * Replaces the scenario manager; callers still holding the old one or its arbiter keep using
	 * that instance.
	 */
	public void resetScenarioManager() {
		SCENARIO_MANAGER = new ScenarioManager();
	}

	public TagManager getTagManager() {
		return tagManager;
	}
}
