/*
 * Runs as the libGDX game for a football field simulation. create() builds the logging, the thread
 * pool, the DAOs, the three stages, the camera, the tile map and the input chain. It then submits
 * pool tasks that wait for a connection, initialize services, check for updates and show the login
 * screen, using static CountDownLatches to order them. render() clears to the field colour and,
 * once logged in, steps the Box2D world, moves the ball and players, follows the user with the
 * camera, and draws the map, field, shapes, players and UI in that order. Static state (latches,
 * listener lists, DAOs, clipboard) is shared with the rest of the program; internalExit and
 * signOut release or reset it.
 */
package com.raltanix.mentalrep;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TooltipManager;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.raltanix.ActivityMonitor.ActivityMonitor;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.apigateway.Gateways;
import com.raltanix.apigateway.Loading2;
import com.raltanix.apigateway.MySQLMessenger;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.concurrency.ThreadPool;
import com.raltanix.controller.InputMultiplexerIntercepter;
import com.raltanix.dialogs.LoginScreenDialog;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.RenderMonitor;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.ConcurrentStage;
import com.raltanix.graphics.DesktopSplashScreen;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.LoadingAnimation;
import com.raltanix.graphics.MRCamera;
import com.raltanix.graphics.PostRepDisplayProcessor;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.graphics.UIObject;
import com.raltanix.graphics.UpdateListener;
import com.raltanix.graphics.ZoneDiagram;
import com.raltanix.ioUtils.Copy;
import com.raltanix.keyboard.KeyboardArbitor;
import com.raltanix.keyboard.KeyboardListener;
import com.raltanix.logging.Log;
import com.raltanix.logging.MentalRepReplayLogComm;
import com.raltanix.login.LoginTable;
import com.raltanix.modeScreens.FormationEditor;
import com.raltanix.modeScreens.MobileWelcomeScreen;
import com.raltanix.mySQLManagment.ActivitySessionDAO;
import com.raltanix.mySQLManagment.AssignmentReportDAO;
import com.raltanix.mySQLManagment.FeedbackDAO;
import com.raltanix.mySQLManagment.LoginSessionDAO;
import com.raltanix.mySQLManagment.MySQLKeyBumpDAO;
import com.raltanix.mySQLManagment.PlayReportDAO;
import com.raltanix.mySQLManagment.SchemeReportDAO;
import com.raltanix.mySQLManagment.TeamDAO;
import com.raltanix.mySQLManagment.UserDAO;
import com.raltanix.mySQLManagment.VersionTableDAO;
import com.raltanix.mySQLManagment.VirtualRepDAO;
import com.raltanix.netUtils.Authenticate;
import com.raltanix.netUtils.Context_API;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.WorldOperator;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.updater.ThankyouPopUp;
import com.raltanix.updater.UpdateNecessaryPopUp;
import com.raltanix.updater.UpdaterPopUp;
import com.raltanix.userUtils.MobileGestureDetector;
import com.raltanix.userUtils.Mouse;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.IsActive;
import com.raltanix.utils.MovingAverage;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * Almost all state is static, so only one instance can run at a time; each constructor overwrites
 * the shared context.
 */
public class MentalRep extends Game implements ApplicationListener {
	/**
	 * Set once in create() to the thread libGDX calls create on, which is also the thread that
	 * calls render.
	 */
	private static Thread gpuThread;
	/**
	 * Reassigned on every stepWorld call, so it holds the thread that last stepped the physics
	 * world.
	 */
	public static Thread thread;
	public static TimeZone UserTimeZone = TimeZone.getDefault();
	public static Context_API context = null;
	/**
	 * Test and logging switches: MURPHY_TEST turns on replay behaviour in create and in the mouse
	 * getters.
	 */
	public static boolean MURPHY_TEST = false, MIGRATION_TEST = false, IS_UNIT_TEST = false, VERBOSE = false;
	public static ActorCreator actorCreator;
	public static final String mainThreadName = "MentalRep Main";
	private TextureAtlas assetsAtlas;
	public static Skin skin;
	public static Skin assets;
	public static float fontCoef;
	private static Log logger = new Log();
	private static LocalStats localStats;
	private static Context_API.UpdateStatus updateState;
	private static Gateways gateways;
	private static TeamDAO teamDAO;
	private static UserDAO userDAO;
	private static PlayReportDAO playRepDAO;
	private static SchemeReportDAO schemeRepDAO;
	private static AssignmentReportDAO asgRepDAO;
	private static FeedbackDAO feedbackDAO;
	private static VirtualRepDAO virtualRepDAO;
	private static VersionTableDAO versionTableDAO;
	private static MySQLKeyBumpDAO SQLKeyBumpDAO;
	private static LoginSessionDAO loginSessionDAO;
	private static ActivitySessionDAO activitySessionDAO;
	private static PrefUtils prefs;
	private Viewport uiViewport;
	private Viewport feildViewport;
	private Texture loadingSplashTexture;
	private SpriteBatch batch;
	private static ThreadPool executor;
	private static AssignmentShapeRenderer shapeRenderer;
	/**
	 * Every listener is called with RENDER once per logged-in frame and with RESIZE_SCREEN on each
	 * resize; add and remove lock on the list itself.
	 */
	private static ArrayList2<UpdateListener> updateList = new ArrayList2<UpdateListener>();
	/**
	 * Copy-on-write list, and every access also synchronizes on it, so render's indexed loop sees
	 * either the list before a change or after it, never a partial change.
	 */
	private static volatile List<ShapeDrawer> shapeDrawerList = new CopyOnWriteArrayList<ShapeDrawer>();
	private static Image splashImage;
	private TiledMap tiledMap;

	private TiledMapRenderer tiledMapRenderer;
	/**
	 * Written from inside the removeIf predicate, because an anonymous class cannot assign a local
	 * variable; it holds the result of the last class-based removal.
	 */
	private static boolean isChangeRemoveUpdater = false;
	/**
	 * Solver iteration counts passed to World.step, velocity first and then position.
	 */
	public static final int POSITION_ITERATIONS = 2;
	public static final int VELOCITY_ITERATIONS = 6;
	public static final float STEP_TIME = 1 / 60f;
	/**
	 * Time gathered for the next physics step; only stepWorld reads or writes it, and it returns
	 * to 0 after every step.
	 */
	private static float accumulator = 0;
	private static InputMultiplexerIntercepter multiplexer;
	private static ActivityMonitor actMonitor;
	public static final String NO_INTERNET_MESSAGE = "No internet connection found \nPlease make sure you can connect to the internet";
	public static final String CONNECTING_TO_SERVER = "Connecting to server";
	public static final String CHECKING_FOR_UPDATES = "Checking for updates";
	public static final String INITIALIZING_CONNECTION = "Initializing connection to server";
	public static final String SERVER_DOWN = "MentalRep is having trouble connection with the server. Please try logging in later.";
	private static DesktopSplashScreen desktopSplashScreen;

	public static final boolean DEBUGMODE = false;

	public static final String UNAUTO_ROLE_ARN = "arn:aws:iam::<AWS_ACCOUNT_ID>:role/Cognito_MentalRepUnauth_Role";
	public static final String AUTHO_ROLE_ARN = "arn:aws:iam::<AWS_ACCOUNT_ID>:role/Cognito_MentalRepAuth_Role";

	public static boolean DRAW_PLAYERS = true;
	public static boolean FSM_DEBUG = false;
	public static boolean BOX2D_DEBUG = false;
	public static float scaler = 1;
	/**
	 * Each of these four latches starts at one, is created in create(), and is released by
	 * internalExit so that no waiting thread stays blocked.
	 */
	private static CountDownLatch splashScreenLatch;
	private static CountDownLatch serviceLatch;
	private static CountDownLatch playerSetupLatch;
	private static CountDownLatch loginLatch;
	/**
	 * Starts at two: one count is released when the login screen is built and one in create's
	 * finally block.
	 */
	private static CountDownLatch createLatch = new CountDownLatch(2);
	private static LoginScreenDialog loginScreen;
	private static UIObject ball;
	private static boolean drawFieldLines = true;
	public static boolean PRODUCTION = true;
	public static final boolean SHOW_ANY_EXCEPTION = false;
	public static Vector2 location;
	public static float growth;
	public static CoachBucket coachInterface;
	private static World world;
	private static float fieldR;
	private static float fieldG;
	private static float fieldB;
	private static float fieldA;
	public static boolean printPlayPointer = false, printDistSortList = false, printArrayList = false,
			printScopeList = false;
	public static final IsActive IS_ACTIVE = new IsActive(true);
	public static MobileGestureDetector mobileGestureDetector;
	public static Thread connectionIntializationThread;
	private static Object clipBoard;
	private static Object[] clipBoardSignature;
	private static ArrayList2<ActivePlayer> activeplayers;
	private static final ReentrantLock activeplayers_lock = new ReentrantLock();
	private static RenderMonitor renderMonitor;
	private static boolean drawAssignmentLines = true;
	private static Global global;
	private OnLoadListener onLoadListener;

	/**
	 * Leaves the shared context null; create() then calls methods on it, so this form is only
	 * usable where those calls are never reached.
	 */
	public MentalRep() {
		super();
		MentalRep.context = null;
	}

	public MentalRep(Context_API context) {
		super();
		MentalRep.context = context;
	}

	/**
	 * Desktop form: the splash screen gets progress messages and is closed when the login screen
	 * appears.
	 */
	public MentalRep(Context_API context, DesktopSplashScreen desktopSplashScreen) {
		super();
		MentalRep.context = context;
		MentalRep.desktopSplashScreen = desktopSplashScreen;
	}

	/**
	 * Sets PRODUCTION, and its listener is called at the end of create() even when setup throws.
	 */
	public MentalRep(Context_API context, OnLoadListener onLoadListener) {
		super();
		MentalRep.context = context;
		this.onLoadListener = onLoadListener;
		PRODUCTION = true;
	}

	private void stepWorld() {
		thread = Thread.currentThread();
		float frameTime = Gdx.graphics.getDeltaTime();
		accumulator += MathUtils.clamp(frameTime, 0.06f, 0.16f); // frame time is kept between 60ms and 160ms

		// The added time is at least 0.06, which is more than STEP_TIME (about 0.0167), so this
		// branch runs on every call and the world takes one step per frame.
		if (accumulator >= STEP_TIME) {
			accumulator -= STEP_TIME;
			moveingAverager.add(accumulator);
			average = moveingAverager.getAverage();
			// The step is capped at the moving average of recent values. Example: a 0.5 s frame is
			// clamped to 0.16 and reduced to 0.1433; with an average of 0.06 the world steps 0.06.
			// A 0.016 s frame becomes 0.06 − 0.0167 = 0.0433.
			accumulator = accumulator > average ? average : accumulator;
			if (IS_ACTIVE.get())
				Global.world.step(accumulator, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
			accumulator = 0;
		}
	}

	/**
	 * Returns the 120-sample moving average from the last step; it stays 0 until the first
	 * logged-in frame.
	 */
	public static float getStepSpeed() {
		return average;
	}

	private static float average;
	/**
	 * Created in create() with a 120-sample window; stepWorld needs it, so render must not step
	 * the world before create finishes.
	 */
	private MovingAverage moveingAverager;

	/**
	 * Runs once on the GL thread. The try/finally makes sure the load listener and one createLatch
	 * count run even if setup throws; the throw still propagates, and context.gc() is then
	 * skipped.
	 */
	@Override
	public void create() {
		// The desktop window is shown without a frame; mobile skips this call.
		if (!isMobile())
			Gdx.graphics.setUndecorated(true);

		setDesktopSplashScreenDetailedMessage("Loading core components");
		try {
			logger = new Log();
		} catch (Exception ex) {

			context.bugSnagLog(Level.SEVERE, "", ex);
			exit();
		}

		// The version must be read before the update checks below, which compare it with the
		// server.
		try {
			VERSION = getVersionNumber();
			context.setBugSnagAppVersion(VERSION);

			executor = new ThreadPool();

			localStats = new LocalStats(executor, 1, TimeUnit.SECONDS);

			// The 120-sample window smooths the physics step size used by stepWorld.
			moveingAverager = new MovingAverage(120);

			// setDAOS must run before any DAO getter; the version check in the connection task
			// calls getVersionTableDAO.
			gateways = new Gateways(getExecutor());	
			setDAOS(gateways.getMySQLMessenger());

			// The UI is laid out in a 2880 by 1800 virtual space that extends to the window's
			// aspect ratio.
			uiViewport = new ExtendViewport(2880, 1800);
			Global.ui = new ConcurrentStage("UI", uiViewport);

			setDesktopSplashScreenDetailedMessage("Loading Assets");
			// A full-screen grey table covers the stage until the login screen fades in over it.
			splashTable = new Table();
			splashTable.setBackground(Helper.getBackGround(new Color(0.8627451f, 0.85882354f, 0.85882354f, 1f)));
			splashTable.setFillParent(true);
			Global.ui.addActor(splashTable);

			Global.camera = new MRCamera();
			Global.camera.getCamera().update();
			// Sets an initial orthographic size from the display mode; the field viewport below
			// shares this camera and replaces its size whenever it is updated.
			Global.camera.getCamera().setToOrtho(false, Gdx.graphics.getDisplayMode().width, Gdx.graphics.getDisplayMode().height);

			// Shows at least 160 by 60 feet of field, converted to meters, the unit the Box2D
			// world uses.
			Global.viewport = new ExtendViewport(Location.feetToMeters(160), Location.feetToMeters(60), Global.camera.getCamera());
			feildViewport = Global.viewport;

			// The player and field stages share one viewport and one camera, so players and field
			// markings move together.
			Global.playerUI = new ConcurrentStage("PLAYER", Global.viewport);
			Global.fieldUI = new ConcurrentStage("FIELE", Global.viewport);

			// On desktop a deadlock detector is started with a 5 second setting.
			if (!isMobile())
				logger.startDeadLockDetector(TimeUnit.SECONDS, 5L);

			tiledMap = new TmxMapLoader().load("NCAA_Field_Map.tmx");
			// The unit scale converts map pixels into the world units used by the camera.
			tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap, 0.02255f);

			Global.mickey = new Mouse(Global.camera.getCamera());

			// Font scale handed to ActorCreator: 6 on mobile, 2 on desktop.
			fontCoef = isMobile() ? 6f : 2f;

			loadingScreen = new LoadingAnimation();
			prefs = new PrefUtils();

			// During a replay test, the replayed user's stored preferences are cleared first so
			// the run starts from empty settings.
			if (MURPHY_TEST && Utils.nonNull(getReplayLog()) && Utils.nonNull(getReplayLog().getLoginInfo()))
				PrefUtils.clearPref(prefs.getRawPreferences(getReplayLog().getLoginInfo().USER_NAME));

			// Fresh latches are created on every create() call; createLatch is only created when
			// the class loads.
			splashScreenLatch = new CountDownLatch(1);
			serviceLatch = new CountDownLatch(1);
			playerSetupLatch = new CountDownLatch(1);
			loginLatch = new CountDownLatch(1);

			Global.initialize(false);

			// Names the render thread so it can be found in thread dumps and by the deadlock
			// detector.
			Thread.currentThread().setName(mainThreadName);
			gpuThread = Thread.currentThread();

			ball = new UIObject();
			skin = new Skin(Gdx.files.internal("UI/skin/MR_V1.json"));
			assetsAtlas = new TextureAtlas(Gdx.files.internal("UI/general_images/assets.atlas"));
			assets = new Skin(assetsAtlas);
			actorCreator = new ActorCreator(fontCoef);

			Global.graphics = new Graphics();
			Global.graphics.setField(Global.fieldUI, tiledMap);

			shapeRenderer = new AssignmentShapeRenderer();

			batch = new SpriteBatch();
			
			Gdx.input.setCursorCatched(false);
			if (isMobile()) {
				// On mobile, touch gestures go through a GestureDetector wrapping the shared
				// mobileGestureDetector, assigned in the same expression.
				multiplexer = new InputMultiplexerIntercepter(new GestureDetector(mobileGestureDetector = new MobileGestureDetector()));
			} else {
				multiplexer = new InputMultiplexerIntercepter();
			}

			// The UI stage is registered before the player and field stages, so it comes first in
			// the multiplexer's processor list.
			multiplexer.addProcessor(Global.ui);
			multiplexer.addProcessor(Global.playerUI);
			multiplexer.addProcessor(Global.fieldUI);

			Gdx.input.setInputProcessor(multiplexer);

			keyboardListener = new KeyboardArbitor();

			renderMonitor = new RenderMonitor(executor);

			// Connection task: waits for the network, initializes services, checks for updates,
			// then releases serviceLatch. Any exception hands the work to
			// restartInitalizationProcess, which retries every second.
			executor.submit(new Runnable() {
				@Override
				public void run() {


					context.test();
					try {
						// Polls every 500 ms until a context exists, then every 200 ms until
						// connected; while offline, the login screen (if built) shows the
						// no-internet message and the splash closes.
						while (Utils.isNull(context)) {
							Thread.sleep(500);
						}
						while (!context.isConnected()) {
							DevLog.printErrorTagged("MentalRep", "Waiting for connection to initialize AWS services");

							if (Utils.nonNull(loginScreen)) {
								LoginScreenDialog.deactivateNotify(NO_INTERNET_MESSAGE, true);
								setDesktopSplashScreenDetailedMessage("MentalRep is having trouble Connecting to the internet");
								closeDesktopSplashScreen();
							}
							Thread.sleep(200);
						}

						if (Utils.nonNull(loginScreen)) {
							LoginScreenDialog.deactivateNotify(CONNECTING_TO_SERVER, true);
							setDesktopSplashScreenDetailedMessage(CONNECTING_TO_SERVER);
						}

						// Services are initialized only after a connection exists, and the update
						// check that follows depends on them.
						context.initializeServices();

						if (Utils.nonNull(loginScreen)) {
							LoginScreenDialog.deactivateNotify(CHECKING_FOR_UPDATES, true);
							setDesktopSplashScreenDetailedMessage(CHECKING_FOR_UPDATES);
						}

						// On mobile the version table decides, and updateState is set only when an
						// update is necessary. Desktop asks the context and then starts the
						// repeating network check.
						if (isMobile()) {
							if (getVersionTableDAO().isUpdateNecessary(VERSION)) {
								updateState = Context_API.UpdateStatus.NECESSARY;
							}
						} else {
							updateState = context.checkForUpdate(VERSION);
							networkCheckProcess();
						}

						// A null or SERVERDOWN result posts the server-down notice on the login
						// screen.
						if (Utils.equals(updateState, null, Context_API.UpdateStatus.SERVERDOWN)) {
							LoginScreenDialog.deactivateNotify(SERVER_DOWN, true);
						}

						// Releases the update-dialog task below and anything waiting through
						// getServiceLatch.
						serviceLatch.countDown();

						if (Utils.nonNull(loginScreen)) {
							clearStandardMessage();
						}

					} catch (Exception ex) {
						log(ex);
						restartInitalizationProcess();
					}
				}
			});

			// Login-screen task: builds and shows the login dialog, then releases
			// splashScreenLatch.
			getExecutor().submit(new Runnable() {
				@Override
				public void run() {

					try {

						new Task() {
							@Override
							public void action() {
								// Runs when the login screen is shown. In a replay test it makes
								// the UI fully opaque; on desktop, if a user is already signed in,
								// it plays the screen-entrance animation.
								Runnable onShowCallback = new Runnable() {

									@Override
									public void run() {
										if (MURPHY_TEST) {
											Global.ui.addAction(Actions.alpha(1));
										} else if (!isMobile()) {
											if (Utils.nonNull(Global.ion.getIdentity()) && Global.ion.getIdentity().isSignedIn())
												CoachBucket.animateScreenEntrance(2);
										}
									}
								};
								// The version label is shown only on desktop.
								loginScreen = LoginScreenDialog.createDefaultLogin(!isMobile() ? "V: " + VERSION : "", skin, Global.ui, true, false, onShowCallback);

								// If the connection task has not finished, the login screen starts
								// with the "initializing" notice; that task clears it later.
								if (serviceLatch.getCount() > 0) {
									LoginScreenDialog.deactivateNotify(INITIALIZING_CONNECTION, true);
									setDesktopSplashScreenDetailedMessage(INITIALIZING_CONNECTION);
								}

								// Releases the second of createLatch's two counts.
								createLatch.countDown();
								// The sequence closes the desktop splash first, then sets the
								// dialog transparent and fades it in over 2 seconds.
								loginScreen.show(Global.ui, Actions.sequence(Actions.run(new Runnable() {
									@Override
									public void run() {
										closeDesktopSplashScreen();
									}
								}), Actions.alpha(0), Actions.fadeIn(2f)));

								if (splashImage != null)
									splashImage.addAction(Actions.fadeOut(.5f));
							}
						};

						splashScreenLatch.countDown();
					} catch (Exception ex) {
						log(Level.SEVERE, "An exception was thrown", ex);
					}
				}
			});

			// Update-dialog task: waits until the login screen has been built and services are
			// ready, then for the desktop splash, before showing any update popup.
			getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					try {

						splashScreenLatch.await();
						serviceLatch.await();

						awaitDesktopSplashScreen();

						new Task() {
							@Override
							public void action() {
								showUpdateDialog(updateState);
							}
						};

					} catch (Exception ex) {
						log(Level.SEVERE, "An exception was thrown", ex);
					}
				}
			});

			// The activity monitor runs every 10 seconds from start-up and reports to the listener
			// from Global.ion.
			actMonitor = new ActivityMonitor();
			getActivityMonitor().addListener(Global.ion.getActivityListener());

			executor.scheduleAtFixedRate(actMonitor, 0, 10, TimeUnit.SECONDS);

			// Any thread without its own handler that dies from an uncaught throwable logs it and
			// ends the application.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread t, Throwable e) {
					log(e);
					exit();

				}

			});

			resetFieldColor();
			// Tooltips appear after 1.5 s, then after 0.5 s while moving between widgets, and are
			// disabled on mobile.
			TooltipManager.getInstance().initialTime = 1.5f;
			TooltipManager.getInstance().subsequentTime = 0.5f;
			TooltipManager.getInstance().enabled = isMobile() ? false : true;

			// On desktop, TooltipManager's private showTask field is read and replaced by
			// reflection with a wrapper. Any failure here is logged and the original task stays.
			if (!isNativeMobile()) {
				try {
					Field task = FieldUtils.getField(TooltipManager.class, "showTask", true);

					Timer.Task oldToolTipTack = (Timer.Task) FieldUtils.readField(task, TooltipManager.getInstance());
					// The wrapper swallows a NullPointerException from the original task and
					// prints a note; any other exception is rethrown.
					Timer.Task guardedTask = new Timer.Task() {

						@Override
						public void run() {
							try {
								oldToolTipTack.run();
							} catch (Exception ex) {
								if (!(ex instanceof NullPointerException))
									throw ex;

								System.err.println("A null pointer in the tool tip occurred");
							}
						}
					};
					FieldUtils.writeField(task, TooltipManager.getInstance(), guardedTask);
				} catch (Exception ex) {
					log(ex);
				}
			}

			// Each shutdown step is in its own try, so a failure only skips that step: scrub the
			// password, unlock the saved resource, log the session out, then stop the thread pool.
			Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						resetPassword();
					} catch (Exception ex) {
						log(ex);
					}

					try {
						if (Utils.nonNull(Global.ion.getSaveResourceManager()))
							Global.ion.getSaveResourceManager().unlockResource();
					} catch (Exception ex) {
						log(ex);
					}

					try {
						getActivityMonitor().logOut();
					} catch (Exception ex) {
						log(ex);
					}

					try {
						getExecutor().shutdownNow();
					} catch (Exception ex) {
						log(ex);
					}

				}
			}));
		} finally {
			// Runs even if setup above threw.
			if (Utils.nonNull(this.onLoadListener))
				this.onLoadListener.onLoad();

			createLatch.countDown();
		}
		context.gc();

	}

	/**
	 * These splash helpers do nothing when no desktop splash was passed to the constructor, as on
	 * mobile.
	 */
	public static void setDesktopSplashScreenWelcomeMessage(String message) {
		if (Utils.nonNull(desktopSplashScreen))
			desktopSplashScreen.setWelcomeMessage(message);
	}

	public static void setDesktopSplashScreenDetailedMessage(String message) {
		if (Utils.nonNull(desktopSplashScreen))
			desktopSplashScreen.setDetailedMessage(message);
	}

	public static void closeDesktopSplashScreen() {
		if (Utils.nonNull(desktopSplashScreen))
			desktopSplashScreen.close();
	}

	public static void awaitDesktopSplashScreen() throws InterruptedException {
		if (Utils.nonNull(desktopSplashScreen))
			desktopSplashScreen.awaitCompletion();
	}

	public static LocalStats getLocalStats() {
		return localStats;
	}

	/**
	 * First-time world setup: loads the Box2D natives, shows the loading screen with a welcome
	 * message, creates the world if needed, then runs player setup on the pool.
	 */
	public static void createWorld(CountDownLatch createLatch, Runnable onShowCallback) {
		setDesktopSplashScreenDetailedMessage("Creating Simulation World");

		// Box2D.init loads the native library and must run before the World constructor.
		Box2D.init();

		// If building the welcome message fails, the loading screen shows "Loading".
		String username = "Loading";
		try {
			username = WelcomeMessageUtils.getWelcomeMessage(Global.ion.getIdentity());
		} catch (Exception ex) {
			log(ex);
		}

		loadingScreen.displayLongLoad(username);

		// Zero gravity, with resting bodies allowed to sleep. The players get their bodies once, in the
		// first world: a later sign-in keeps it.
		if (Utils.isNull(world)) {
			world = new World(new Vector2(0, 0), true);
			Global.world = new WorldOperator(world);
		}
		getExecutor().submit(createSetupThread(createLatch, onShowCallback));
	}

	/**
	 * Same as createWorld but without Box2D.init or world creation, so createWorld must already
	 * have run once.
	 */
	public static void reCreateWorld(CountDownLatch createLatch, Runnable onShowCallback) {

		String username = "Loading";
		try {
			username = WelcomeMessageUtils.getWelcomeMessage(Global.ion.getIdentity());
		} catch (Exception ex) {
			log(ex);
		}
		loadingScreen.displayLongLoad(username);

		getExecutor().submit(createSetupThread(createLatch, onShowCallback));
	}

	/**
	 * Builds the setup job. It counts createLatch down on success, then holds a pool thread until
	 * the login latch opens; on any throwable it shows a Retry/Quit dialog.
	 */
	private static Runnable createSetupThread(CountDownLatch createLatch, Runnable onShowCallback) {
		Runnable setupThread = new Runnable() {
			@Override
			public void run() {
				try {
					// IS_ACTIVE stays false during setup, so render neither steps the world nor
					// acts the player stage while the manager is rebuilt.
					IS_ACTIVE.set(false);

					// The first run constructs Global; later runs reset the existing manager's
					// setup latch and scenario manager instead.
					if (Utils.isNull(global))
						global = new Global(false);
					else {
						Global.manager.resetSetupLatch();
						Global.manager.resetScenarioManager();
					}

					Global.manager.basicSetup();

					IS_ACTIVE.set(true);

					// The latch counted here is the caller's, not the static createLatch.
					createLatch.countDown();
					// Waits on the loginLatch instance read at this moment; replacing the latch
					// later does not wake this wait. Interruption is ignored.
					try {
						loginLatch.await();
					} catch (InterruptedException e) {
					}
				} catch (Throwable ex) {
					// If setup throws, IS_ACTIVE can stay false until a retry succeeds.
					new Task() {
						@Override
						public void action() {
							Dialog2 dialog2 = new Dialog2(isMobile() ? "" : "Startup Setup Problem") {
								@Override
								protected void result(Object trueForRetry) {
									// Retry submits a new setup job with the same latch and
									// callback; Quit exits the app.
									if ((Boolean) trueForRetry) {
										getExecutor().submit(createSetupThread(createLatch, onShowCallback));
									} else {
										Gdx.app.exit();
									}
								}
							};

							Label message = ActorCreator.Label("A problem occurred while setting up your MentalRep session.", ActorCreator.Font.Regular);
							message.setWrap(true);
							message.setAlignment(Align.center);
							dialog2.getContentTable().add(message).width(Gdx.graphics.getDisplayMode().width * 0.7f);

							dialog2.button("Retry", true, ActorCreator.textButton_RegularBold);
							// Only desktop gets a Quit button; mobile can only retry.
							if (!isMobile())
								dialog2.button("Quit", false, ActorCreator.textButton_RegularBold);

							dialog2.show(Global.ui);

							onShowCallback.run();
						}

					};

					log(Level.SEVERE, "An exception was thrown", ex);
				}
			}
		};
		// Called when the job is built, before the pool runs it.
		context.gc();
		return setupThread;

	}

	/**
	 * Creates the coach interface, then places the ball actor at the ball's location, makes it
	 * ignore touch and gives it the default ball colour. The start and finish timestamps are not
	 * read.
	 */
	public static void setBall() {
		long start = System.currentTimeMillis();
		coachInterface = new CoachBucket(skin, assets, Global.ui);
		long finish = System.currentTimeMillis();

		start = System.currentTimeMillis();
		ball.intializer(Loc.Ball, null);
		Global.ball.setBall(ball);
		finish = System.currentTimeMillis();

		start = System.currentTimeMillis();
		Global.ball.getBall().setTouchable(Touchable.disabled);
		finish = System.currentTimeMillis();

		start = System.currentTimeMillis();
		Global.ball.getBall().setColor(Settings.DEFAULT_BALL_COLOR);
		finish = System.currentTimeMillis();

	}

	private static Table splashTable;
	private static LoadingAnimation loadingScreen;
	/**
	 * Reused as the output argument of getLocation every frame, so drawing the ball allocates
	 * nothing.
	 */
	private PlayerPoint emptyPlayerPoint = new PlayerPoint();
	private PlayerPoint renderPlayerPoint = new PlayerPoint();
	Vector2 camLoc = new Vector2();
	/**
	 * Timestamp of the end of the last sleep(fps) call; the frame limiter measures from it.
	 */
	private long start = System.currentTimeMillis();

	/**
	 * Draw order: clear, simulate, camera, tile map, field stage, down-and-distance lines,
	 * listeners and shape overlays, player stage, UI stage. Later layers draw over earlier ones.
	 */
	@Override
	public void render() {
		// The clear colour is the field colour, so it shows wherever the tile map does not cover.
		Gdx.gl.glClearColor(fieldR, fieldG, fieldB, fieldA);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Sets nearest-neighbour magnification on the texture currently bound to GL_TEXTURE_2D.
		Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_NEAREST);
		
		// Mobile back key: when logged in, a MobileWelcomeScreen is constructed on each frame the
		// key reads as pressed. Otherwise the app stops catching the key so the system handles it.
		if (isMobile() && getMultiplexer().isKeyPressed(Input.Keys.BACK)) {

			if (loginLatch.getCount() == 0) {
				new MobileWelcomeScreen();
			} else {
				DevLog.printError("Must be logged in");
				Gdx.input.setCatchBackKey(false);
			}
		}

		// The world steps and the ball and players move only while logged in and the activity
		// monitor is not sleeping.
		if (LoginTable.loggedIn && !getActivityMonitor().isSleeping()) {
			stepWorld();

			drawBall();
			updatePlayerGraphics();
		}
		Global.camera.getCamera().update();
		batch.setProjectionMatrix(Global.camera.getCamera().combined);

		/* handle camera positioning */

		try {
			// The camera-moving flag is cleared each frame and set only when the camera is steered
			// toward the ball or the user's player.
			Graphics.setCameraMoving(false);
			// A user-defined camera is left alone. With no user the camera follows the ball; with
			// a user whose location resolves, it follows that user's active player.
			if (!Global.isUserDefinedCamra()) {
				if (Utils.isNull(Global.getUser())) {
					Helper.setMoveCamraToFldLoc(Global.camera.getCamera(), camLoc.set(Loc.Ball.getLocation(renderPlayerPoint)), Gdx.graphics.getDeltaTime());
					Graphics.setCameraMoving(true);
				} else if (Utils.nonNull(Global.getUser().getLocation(userLocation))) {
					ActivePlayer player = Global.manager.postSnapMng.getPlayer(Global.getUser());
					if (Utils.nonNull(player)) {
						Helper.setMoveCamraToFldLoc(Global.camera.getCamera(), camLoc.set(player.getLocation(renderPlayerPoint)), Gdx.graphics.getDeltaTime());
						Graphics.setCameraMoving(true);
					} else {
						// If no active player matches the user, the user is cleared and the ball
						// is followed from the next frame on.
						Global.setUser(null);
					}
				}
			}
		} catch (DoesNotExistException ex) {
			// A user that no longer exists is cleared; the other listed exceptions are logged and
			// the frame goes on.
			Global.setUser(null);
		} catch (NullPointerException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException ex) {
			log(Level.SEVERE, "An exception was thrown", ex);
		}

		/* draw field and animations */

		if (isDrawFieldLines()) {
			// The map uses the same camera as the stages, so it stays lined up with the players.
			tiledMapRenderer.setView(Global.camera.getCamera());
			tiledMapRenderer.render();

		}

		// Each stage applies its own viewport before drawing, because the UI stage uses a
		// different viewport from the field and player stages.
		Global.fieldUI.getViewport().apply();

		Global.fieldUI.act(Gdx.graphics.getDeltaTime());
		Global.fieldUI.draw();

		/* draw down and distance lines */
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Alpha blending lets translucent lines show the field beneath.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		if (isDrawFieldLines()) {
			shapeRenderer.setProjectionMatrix(Global.camera.getCamera().combined);
			// begin and end are paired even when the down-and-distance lines are turned off.
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			if (Settings.Draw_Down_And_Distance_Lines && Global.manager != null) {
				Helper.drawDNDLines(shapeRenderer);
				
			}
			shapeRenderer.end();
		}

		

		// Update listeners, zone diagrams, snap lines and shape drawers are handled only while
		// logged in.
		if (LoginTable.loggedIn) {
			/* notify update listeners */
			for (updateList_Index = 0; updateList_Index < updateList.size(); updateList_Index++) {
				UpdateListener listener = updateList.get(updateList_Index);
				try {
					listener.update(UpdateListener.RENDER);
				} catch (Exception ex) {
					log(ex);
				}
			}

			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			if (isDrawAssignmentLines()) {
				shapeRenderer.setProjectionMatrix(Global.camera.getCamera().combined);
				shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

				/* if not empty, draw zone diagram */

				if (!CoachBucket.isZoneDiagramArrayEmpty() && !getActivityMonitor().isSleeping()) {
					for (getZoneDiagramArray_Index = 0; getZoneDiagramArray_Index < CoachBucket.getZoneDiagramArray().length; getZoneDiagramArray_Index++) {
						ZoneDiagram zoneDiagram = CoachBucket.getZoneDiagramArray()[getZoneDiagramArray_Index];
						if (Utils.nonNull(zoneDiagram)) {
							zoneDiagram.draw(shapeRenderer);
						}
					}
				}

				// snapToLine holds two Vector2 endpoints and a Boolean; the green line is drawn
				// only when the Boolean is true.
				if (Utils.nonNull(FormationEditor.snapToLine) && !getActivityMonitor().isSleeping() && (boolean) FormationEditor.snapToLine[2]) {
					Helper.drawLine(shapeRenderer, (Vector2) FormationEditor.snapToLine[0], (Vector2) FormationEditor.snapToLine[1], 0.1f, Color.GREEN);
				}
				// Each drawer runs inside its own try, so one failing drawer does not stop the
				// others or leave the renderer open.
				synchronized (shapeDrawerList) {
					for (int i = 0; i < shapeDrawerList.size(); i++) {
						try {
							ShapeDrawer drawer = shapeDrawerList.get(i);
							if (!Utils.isNull(drawer))
								drawer.draw(shapeRenderer);
						} catch (Exception e) {
							log(e);
						}

					}
				}

				shapeRenderer.end();
			}
		}
		/* DRAW PLAYERS */
		try {
			Global.playerUI.getViewport().apply();

			// While IS_ACTIVE is false the player stage is drawn but not acted, so players freeze
			// in place during setup.
			if (IS_ACTIVE.get())
				Global.playerUI.act(Gdx.graphics.getDeltaTime());

			Global.playerUI.draw();
		} catch (Exception ex) {
			log(ex);
		}

		/* DRAW UI */
		try {
			// The UI stage acts and draws on every frame, logged in or not, so the login screen
			// keeps animating.
			Global.ui.getViewport().apply();
			Global.ui.act(Gdx.graphics.getDeltaTime());
			Global.ui.draw();
		} catch (Exception ex) {
			log(ex);
		}

		// Keyboard listeners are polled once per frame, after the stages have handled input.
		keyboardListener.update();
		
		// The GdxAI timepiece receives the frame time in seconds.
		GdxAI.getTimepiece().update(Gdx.graphics.getDeltaTime());
		Global.clock.update();

	}
	
	
	private long diff;

	/**
	 * Synchronized on this instance. If someone holds the ball after the snap, it is drawn at the
	 * holder's location; otherwise at the ball's own location.
	 */
	synchronized private void drawBall() {

		if (Utils.nonNull(Global.ball)) {
			PlayerPoint ballLocation;
			Loc holder = Global.ball.getHolder();
			// The holder's ActivePlayer is looked up again only when none is cached or the cached
			// player's position no longer matches the holder.
			if (Utils.nonNull(holder) && Manager.isSnap()) {
				if (Utils.isNull(cachedBallHolder)) {
					cachedBallHolder = Global.manager.postSnapMng.getPlayer(holder);
				} else if (!Utils.equals(cachedBallHolder.getPosition(), holder)) {
					cachedBallHolder = Global.manager.postSnapMng.getPlayer(holder);
				}
				ballLocation = cachedBallHolder.getLocation(emptyPlayerPoint);
			} else {
				ballLocation = Global.ball.getLocation(emptyPlayerPoint);
			}

			// Only the actor's position changes here; the ball's own location is not written back.
			if (Utils.nonNull(Global.ball.getBall())) {
				Global.ball.getBall().setPosition(ballLocation);
				try {
					// A z-index beyond the child count moves the ball to the top of its parent, so
					// it draws above the players; an IndexOutOfBoundsException is ignored.
					Global.ball.getBall().setZIndex(1073741823);
				} catch (IndexOutOfBoundsException e) {
				}
			}
		}
	}
	/**
	 * Cache for drawBall; it is reset only when the holder's position changes.
	 */
	private ActivePlayer cachedBallHolder;
	

	/**
	 * Frame limiter: sleeps for the rest of 1000/fps ms since the last call. Example: fps 30 gives
	 * 33 ms; if 10 ms have passed, it sleeps 23. An fps of 0 or less does nothing.
	 */
	public void sleep(int fps) {
		if (fps > 0) {
			diff = System.currentTimeMillis() - start;
			// Integer division: any fps above 1000 gives a 0 ms target, so the call never sleeps.
			long targetDelay = 1000 / fps;
			if (diff < targetDelay) {
				try {
					Thread.sleep((targetDelay - diff));
				} catch (InterruptedException e) {
				}
			}
			start = System.currentTimeMillis();
		}
	}

	/**
	 * Each resource is null-checked and disposed in its own try, so one failure does not stop the
	 * rest.
	 */
	@Override
	public void dispose() {
		if (Utils.nonNull(CoachBucket.iconsSkin))
			try {
				CoachBucket.iconsSkin.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(CoachBucket.baseSkin))
			try {
				CoachBucket.baseSkin.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(assetsAtlas))
			try {
				assetsAtlas.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(batch))
			try {
				batch.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(shapeRenderer)) {
			try {
				shapeRenderer.dispose();
			} catch (Exception ex) {
				log(ex);
			}
		}

		if (Utils.nonNull(Global.ui))
			try {
				Global.ui.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(Global.playerUI))
			try {
				Global.playerUI.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(Global.fieldUI))
			try {
				Global.fieldUI.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(tiledMapRenderer))
			try {
				tiledMap.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(loadingSplashTexture))
			try {
				loadingSplashTexture.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(assetsAtlas))
			try {
				assetsAtlas.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		if (Utils.nonNull(world))
			try {
				world.dispose();
			} catch (Exception ex) {
				log(ex);
			}

		try {
			ActorCreator.dispose();
		} catch (Exception ex) {
			log(ex);
		}
	}

	/**
	 * Asks libGDX to end the application loop; the exit itself happens later, not during this
	 * call.
	 */
	public static void exit() {
		Gdx.app.exit();
	}

	/**
	 * Runs teardown on a new thread and returns a latch that opens when teardown ends. If the
	 * thread cannot be started, the latch opens at once.
	 */
	public static CountDownLatch internalExit() {
		CountDownLatch latch = new CountDownLatch(1);
		try {
			

			(new Thread(new Runnable() {
				@Override
				public void run() {
					// Releases every known latch so that setup, login and update threads blocked
					// on them can finish.
					if (Utils.nonNull(IS_ACTIVE))
						IS_ACTIVE.set(false);

					if (Utils.nonNull(splashScreenLatch))
						splashScreenLatch.countDown();

					if (Utils.nonNull(serviceLatch))
						serviceLatch.countDown();

					if (Utils.nonNull(playerSetupLatch))
						playerSetupLatch.countDown();

					if (Utils.nonNull(loginLatch))
						loginLatch.countDown();

					if (Utils.nonNull(createLatch))
						createLatch.countDown();

					// The manager may not exist yet, so failures on its latches are ignored.
					try {
						Global.manager.getSetupLatch().countDown();
					} catch (Exception ex) {
					}

					try {
						Global.manager.getScenarioSetupLatch().forceZero();
					} catch (Exception ex) {
					}

					if (Utils.nonNull(Global.RUN)) {
						Global.RUN.set(false);
					}

					// Destroys every body, disposes the world and sets it to null, so a later
					// createWorld builds a new one.
					try {
						if (Utils.nonNull(world)) {
							world.clearForces();

							Array<Body> bodies = new Array<Body>();
							world.getBodies(bodies);
							for (Body body : bodies) {
								world.destroyBody(body);

							}

							// The world is disposed here; dispose() skips it afterwards because
							// the field is then null.
							world.dispose();
							world = null;
						}
					} catch (Exception ex) {
						log(ex);
					}

					try {
						if (Utils.nonNull(Global.ion) && Utils.nonNull(Global.ion.getSaveResourceManager()))
							Global.ion.getSaveResourceManager().unlockResource();
					} catch (Exception ex) {
						log(ex);
					}

					try {
						if (Utils.nonNull(getActivityMonitor()))
							getActivityMonitor().logOut();
					} catch (Exception ex) {
						log(ex);
					}

					// Waits up to one second for pool tasks to finish after shutdown.
					try {
						if (Utils.nonNull(executor)) {
							executor.shutdown();
							executor.awaitTermination(1, TimeUnit.SECONDS);
						}
					} catch (Exception ex) {
						log(ex);
					}

					// The latch opens before the app exits, so callers can wait on it.
					latch.countDown();

					// Only non-desktop platforms exit here; on desktop, exiting is left to whoever
					// called this.
					if (Utils.nonNull(Gdx.app) && !Utils.equals(Gdx.app.getType(), (Application.ApplicationType.Desktop)))
						Gdx.app.exit();

					DevLog.logTagged("System", "MentalRep Gracefully Shutdown");
				}
			})).start();

		} catch (Exception ex) {
			log(ex);
			latch.countDown();
		}

		return latch;
	}

	/**
	 * Removes every listener whose runtime class equals the new listener's class, then adds the
	 * new listener, both under one lock.
	 */
	public static boolean addUpdateListener(Class<?> remove, UpdateListener listener) {
		synchronized (updateList) {
			removeUpdateListener(listener.getClass());
			return addUpdateListener(listener);
		}
	}

	public static boolean addUpdateListener(UpdateListener listener) {
		synchronized (updateList) {
			return updateList.add(listener);
		}
	}

	/**
	 * Matches exact classes only; subclasses stay registered. Returns whether anything was
	 * removed.
	 */
	private static boolean removeUpdateListener(Class<?> remove) {
		// Cleared before the removal so a result from an earlier call cannot carry over.
		isChangeRemoveUpdater = false;
		synchronized (updateList) {
			updateList.removeIf(new Predicate2<UpdateListener>() {
				@Override
				public boolean test(UpdateListener t) {
					boolean result = t.getClass().equals(remove);
					if (result) {
						isChangeRemoveUpdater = true;
					}
					return result;
				}
			});
		}
		return isChangeRemoveUpdater;
	}

	/**
	 * Removes this instance only; other listeners of the same class stay.
	 */
	public static boolean removeUpdateListener(UpdateListener listener) {
		synchronized (updateList) {
			return updateList.remove(listener);
		}
	}

	/**
	 * The UI viewport is updated first so listeners see the new UI size. Passing true recentres
	 * the field camera, and render moves it back to the followed target next frame.
	 */
	@Override
	public void resize(int width, int height) {
		uiViewport.update(width, height, true);
		updateList.forEach(new Consumer2<UpdateListener>() {

			@Override
			public void accept(UpdateListener t) {
				t.update(UpdateListener.RESIZE_SCREEN);
			}
		});

		feildViewport.update(width, height, true);
		batch.setProjectionMatrix(Global.camera.getCamera().combined);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	/**
	 * The four floats are read by render's glClearColor call.
	 */
	public static void resetFieldColor() {
		fieldR = Settings.FIELD_COLOR.r;
		fieldG = Settings.FIELD_COLOR.g;
		fieldB = Settings.FIELD_COLOR.b;
		fieldA = Settings.FIELD_COLOR.a;
	}

	public static void setFieldColor(Color color) {
		fieldR = color.r;
		fieldG = color.g;
		fieldB = color.b;
		fieldA = color.a;
	}

	/**
	 * Drawers are drawn in order of addition during render; the same drawer can be added more than
	 * once.
	 */
	public static boolean addShapeDrawer(ShapeDrawer e) {
		synchronized (shapeDrawerList) {
			return shapeDrawerList.add(e);
		}
	}

	public static boolean removeShapeDrawer(ShapeDrawer e) {
		synchronized (shapeDrawerList) {
			return shapeDrawerList.remove(e);
		}
	}

	public static void clearShapeDrawer() {
		synchronized (shapeDrawerList) {
			shapeDrawerList.clear();
		}
	}

	public static PrefUtils getPrefs() {
		return prefs;
	}

	public static InputMultiplexerIntercepter getMultiplexer() {
		return multiplexer;
	}

	public static ActivityMonitor getActivityMonitor() {
		return actMonitor;
	}

	/**
	 * The returned action finishes on its first act call and does not read updateState.
	 */
	public static Action createLoginTableAction(Context_API.UpdateStatus updateState) {
		return new Action() {
			@Override
			public boolean act(float delta) {

				return true;
			}

		};
	}

	private int updateList_Index = 0;
	private int getZoneDiagramArray_Index = 0;
	private PlayerPoint userLocation = new PlayerPoint();

	/**
	 * Schedules a repeating task on the pool that runs at once and then every second. It retries
	 * the whole connection sequence until a run succeeds and the task cancels itself.
	 */
	private void restartInitalizationProcess() {
		DevLog.logTagged(super.getClass().getSimpleName(), "Restarting initialization process");
		new Task(getExecutor(), 0, 1, TimeUnit.SECONDS) {
			@Override
			public void action() {
				DevLog.printErrorTagged("MentalRep", "Waiting for connection to initialize AWS services");

				// While offline each tick posts the no-internet notice; an exception while online
				// is logged and the next tick tries again.
				if (context.isConnected()) {
					try {
						if (Utils.nonNull(loginScreen))
							LoginScreenDialog.deactivateNotify(CONNECTING_TO_SERVER, true);

						context.initializeServices();

						if (Utils.nonNull(loginScreen))
							LoginScreenDialog.deactivateNotify(CHECKING_FOR_UPDATES, true);

						updateState = context.checkForUpdate(VERSION);

						networkCheckProcess();

						serviceLatch.countDown();

						if (Utils.nonNull(loginScreen))
							clearStandardMessage();
						// Cancels only after serviceLatch has been released; if something before
						// it throws, the task keeps retrying.
						this.cancel(false);
					} catch (Exception ex) {
						log(Level.SEVERE, "An exception was thrown", ex);
					}
				} else {
					LoginScreenDialog.deactivateNotify(NO_INTERNET_MESSAGE, true);
				}
			}
		};
	}

	/**
	 * Checks the connection every second. Online ticks clear the status notice; offline ticks post
	 * the no-internet notice.
	 */
	private void networkCheckProcess() {
		DevLog.logTagged(super.getClass().getSimpleName(), "Restarting initialization process");
		new Task(getExecutor(), 0, 1, TimeUnit.SECONDS) {
			@Override
			public void action() {

				if (context.isConnected()) {
					if (Utils.nonNull(loginScreen))
						clearStandardMessage();
					// Keeps checking until player setup has released its latch.
					if (playerSetupLatch.getCount() < 1)
						this.cancel(false);
				} else {
					LoginScreenDialog.deactivateNotify(NO_INTERNET_MESSAGE, true);
				}
			}
		};
	}

	/**
	 * Clears the login feedback only when it shows one of this class's status notices; other text
	 * is handled with a null message.
	 */
	private static void clearStandardMessage() {
		// Read and changed on the render thread, after the status messages posted before it.
		new Task() {
			@Override
			public void action() {
				if (Utils.equals(LoginTable.getFeedBackText(), NO_INTERNET_MESSAGE, CONNECTING_TO_SERVER, CHECKING_FOR_UPDATES, INITIALIZING_CONNECTION, SERVER_DOWN)) {
					LoginTable.deactivateNotify("", false);
				} else {
					LoginTable.deactivateNotify(null, false);
				}
			}
		};
	}

	/**
	 * Chooses the popup from the update state and sets the update-ready flag. AVAILABLE on mobile,
	 * null and SERVERDOWN fall through to the last branch, which only clears the flag.
	 */
	public static void showUpdateDialog(Context_API.UpdateStatus state) {
		// An update that is available but optional is shown only on desktop, and only if the user
		// has not chosen to stop seeing it.
		if (Utils.equals(state, Context_API.UpdateStatus.AVAILABLE) && !isMobile()) {

			Global.ion.setUpdateReady(true);

			if (!UpdaterPopUp.isStopShowing())// if not on ignore list
			{
				new Task() {
					@Override
					public void action() {
						new UpdaterPopUp("Update Notification", context.getUpdateResponse()).show(Global.ui);
					}
				};

			}

		} else if (Utils.equals(state, Context_API.UpdateStatus.UPDATED)) {

			Global.ion.setUpdateReady(false);

			new Task() {
				@Override
				public void action() {
					new ThankyouPopUp("Touchdown!", skin, Global.ui).show(Global.ui);
				}
			};
		}

		else if (Utils.equals(state, Context_API.UpdateStatus.NECESSARY)) {

			// A necessary update sets the flag and shows the required-update popup on every
			// platform.
			Global.ion.setUpdateReady(true);
			new Task() {
				@Override
				public void action() {
					UpdateNecessaryPopUp.generateUpdatePopUp().show(Global.ui);
				}
			};

		} else
			Global.ion.setUpdateReady(false);
	}

	public static LoadingAnimation getLoadingScreen() {
		return loadingScreen;
	}

	public static CountDownLatch getServiceLatch() {
		return serviceLatch;
	}

	public static CountDownLatch getPlayerSetupLatch() {
		return playerSetupLatch;
	}

	public static CountDownLatch getCreateLatch() {
		return createLatch;
	}

	public static CountDownLatch getLoginLatch() {
		return loginLatch;
	}

	/**
	 * Installs a new latch. Threads already waiting keep waiting on the old one, as in
	 * createSetupThread.
	 */
	public static void resetLoginLatch() {
		loginLatch = new CountDownLatch(1);
	}

	/**
	 * An interrupt ends the wait early without any signal to the caller.
	 */
	public static void awaitLoginLatch() {
		if (Utils.nonNull(loginLatch)) {
			try {
				loginLatch.await();
			} catch (InterruptedException e) {
			}
		}
	}

	public static Thread getGpuThread() {
		return gpuThread;
	}

	/**
	 * Runs the context check on the pool, then starts a tester login against the UI stage.
	 */
	public void autoLogin(String username, String password) {
		getExecutor().submit(new Runnable() {
			@Override
			public void run() {

				context.test();

				new Task() {
					@Override
					public void action() {
						LoginTable.testerLogin(username, password, null, Global.ui, false);
					}
				};
			}
		});
	}

	public Viewport getUiViewport() {
		return uiViewport;
	}

	/**
	 * Kept as a char array so resetPassword can overwrite it.
	 */
	private static char[] password;

	public static char[] getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		MentalRep.password = password.toCharArray();
	}

	/**
	 * A null password, meaning it was never set, goes to scrubPassword as null.
	 */
	public static void resetPassword() {
		Authenticate.scrubPassword(password);
	}

	/**
	 * The same as isNativeMobile, including the override.
	 */
	public static boolean isMobile() {
		return isNativeMobile();
	}

	public static boolean isNativeMobile() {

		return Utils.equals(getApplicationType(), Application.ApplicationType.iOS) || Utils.equals(getApplicationType(), Application.ApplicationType.Android);
	}

	/**
	 * When not null, this replaces Gdx.app's reported type for every platform check in this class.
	 */
	public static Application.ApplicationType applicationType_OverRide = null;

	public static Application.ApplicationType getApplicationType() {
		if (Utils.nonNull(applicationType_OverRide))
			return applicationType_OverRide;
		else
			return Gdx.app.getType();
	}

	public static Application.ApplicationType setApplicationTypeOverride(Application.ApplicationType e) {
		MentalRep.applicationType_OverRide = e;
		return e;
	}

	/**
	 * Called from render under the players lock; it reads indices 0 to 21, so a set list must hold
	 * at least 22 players.
	 */
	private static void updatePlayerGraphics() {
		activeplayers_lock.lock();
		try {
			if (Utils.nonNull(activeplayers))
				for (int i = 0; i < 22; i++)
					activeplayers.get(i).updateGraphicalLocation();
		} finally {
			activeplayers_lock.unlock();
		}
	}

	/**
	 * The lock protects only the read of the reference; callers get the shared list itself.
	 */
	public static ArrayList2<ActivePlayer> getActiveplayers() {
		activeplayers_lock.lock();
		try {
			return activeplayers;
		} finally {
			activeplayers_lock.unlock();
		}
	}

	public static void setActiveplayers(ArrayList2<ActivePlayer> e) {
		activeplayers_lock.lock();
		try {
			activeplayers = e;
		} finally {
			activeplayers_lock.unlock();
		}

	}

	/**
	 * True when the clipboard holds an instance of clazz or of a subclass; false when the
	 * clipboard is empty.
	 */
	public static boolean isClipBoardType(Class<?> clazz) {
		if (Utils.nonNull(clipBoard))
			return clazz.isAssignableFrom(clipBoard.getClass());
		else
			return false;
	}

	public static Object getClipBoard() {
		
		return clipBoard;
	}

	/**
	 * Stores the result of Copy.deepClone, not e itself.
	 */
	public static void setClipBoard(Object e,Object[] signature) {
		MentalRep.clipBoard = Copy.deepClone(e);
		// A null signature is stored as an empty array, so a later match call with no arguments
		// succeeds.
		if(Utils.isNull(signature))
			MentalRep.setClipBoardSignature(new Object[] {});
		else
			MentalRep.setClipBoardSignature(signature);
		
	}

	/**
	 * Called with no arguments, target is an empty array, not null. Example: signature {"A", 3}
	 * matches ("A", 3) but not ("A"), because the lengths differ.
	 */
	public static boolean isClipBoardSignatureMatch(Object... target) {
		if(Utils.isNull(clipBoardSignature) && Utils.nonNull(target))
			return false;
		
		if(Utils.nonNull(clipBoardSignature) && Utils.isNull(target))
			return false;
		
		if(Utils.isNull(clipBoardSignature) && Utils.isNull(target))
			return true;
		
		// Past the null checks both arrays exist; elements are then compared in order with
		// Utils.equals.
		if(clipBoardSignature.length!=target.length)
			return false;
		
		for(int i = 0 ; i<target.length;i++) {
			if(!Utils.equals(target[i], clipBoardSignature[i]))
				return false;
		}
		
		
		return true;
	}

	/* DATABASE */
	public static void setDAOS(MySQLMessenger gateways) {

		// The parameter is the MySQLMessenger, not the Gateways object. Each DAO is built on its
		// own messenger, replacing any DAO set earlier through the setters.
		teamDAO = new TeamDAO(gateways.getTeamMessenger());
		userDAO = new UserDAO(gateways.getUserMessenger());
		asgRepDAO = new AssignmentReportDAO(gateways.getAsgMessenger());
		playRepDAO = new PlayReportDAO(gateways.getPlayMessenger());
		feedbackDAO = new FeedbackDAO(gateways.getFeedbackMessenger());
		schemeRepDAO = new SchemeReportDAO(gateways.getSchemeMessenger());
		virtualRepDAO = new VirtualRepDAO(gateways.getVirtualRepMessenger());
		versionTableDAO = new VersionTableDAO(gateways.getVersionTableMessenger());
		SQLKeyBumpDAO = new MySQLKeyBumpDAO(gateways.getKeyBumpMessenger());
		loginSessionDAO = new LoginSessionDAO(gateways.getLoginSessionMessenger());
		activitySessionDAO = new ActivitySessionDAO(gateways.getActivitySessionMessenger());
	}

	public static Object[] getClipBoardSignature() {
		
		return clipBoardSignature;
	}

	public static void setClipBoardSignature(Object[] e) {
		MentalRep.clipBoardSignature = e;
	}

	public static Gateways getGateways() {
		return gateways;
	}

	public static void setGateways(Gateways pGateways) {
		gateways = pGateways;
	}

	public static TeamDAO getTeamDAO() {
		return teamDAO;
	}

	public static UserDAO getUserDAO() {
		return userDAO;
	}

	public static FeedbackDAO getFeedbackDAO() {
		return feedbackDAO;
	}

	public static AssignmentReportDAO getAsgRepDAO() {
		return asgRepDAO;
	}

	public static SchemeReportDAO getSchemeRepDAO() {
		return schemeRepDAO;
	}

	public static PlayReportDAO getPlayRepDAO() {
		return playRepDAO;
	}

	public static MySQLKeyBumpDAO getSQLKeyBumpDAO() {
		return SQLKeyBumpDAO;
	}

	public static VersionTableDAO getVersionTableDAO() {
		return versionTableDAO;
	}

	public static VirtualRepDAO getVirtualReportDAO() {
		return virtualRepDAO;
	}

	public static LoginSessionDAO getLoginSessionDAO() {
		return loginSessionDAO;
	}

	public static ThreadPool getExecutor() {
		return executor;
	}

	public static void setExecutor(ThreadPool executor) {
		MentalRep.executor = executor;
	}

	/**
	 * Sets the static fields of Global, ActorCreator and this class to null, then calls dispose.
	 */
	private void clearStatics() {

		clearClassStatics(global, Global.class);

		clearClassStatics(actorCreator, ActorCreator.class);

		clearClassStatics(this, MentalRep.class);

		dispose();
	}

	/**
	 * Field.set ignores the object argument for static fields. Static final fields throw
	 * IllegalAccessException and primitive fields throw IllegalArgumentException on null; both are
	 * logged and the loop goes on.
	 */
	private static void clearClassStatics(Object objectToUseToGetClass, Class<?> clazz) {
		Field[] fields = clazz.getDeclaredFields();
		for (Field f : fields) {
			// It's the static fields that interest us.
			if (Modifier.isStatic(f.getModifiers())) {

				// In case it was private or protected, allow access to it.
				f.setAccessible(true);

				// Null it out.
				try {
					f.set(objectToUseToGetClass, null);
				} catch (IllegalArgumentException | IllegalAccessException e) {
					log(e);
				}

			}
		}
	}

	/**
	 * Created in create(); adding, removing or clearing listeners before that throws a
	 * NullPointerException.
	 */
	private static KeyboardArbitor keyboardListener;

	public static void addKeyboardListener(KeyboardListener listener) {
		keyboardListener.addListener(listener);
	}

	public static void removeKeyboardListener(KeyboardListener listener) {
		keyboardListener.removeListener(listener);
	}

	public static void clearKeyboardListeners() {
		keyboardListener.clearListeners();
	}

	/**
	 * Stays "0" until create() reads build.properties.
	 */
	public static String VERSION = "0";

	/**
	 * Joins the major, minor and revision properties with dots, for example 2, 5 and 13 give
	 * "2.5.13". A missing key adds "null" to the string, and an IOException returns "".
	 */
	public static String getVersionNumber() {
		Properties prop = new Properties();
		InputStream input = null;
		String propVersion = "";
		try {
			// If the libGDX file read throws, for example when Gdx.files is not set yet, the file
			// is opened through Utils instead.
			try {
				input = Gdx.files.internal("build.properties").read();
			} catch (Exception ex) {
				input = Utils.getInternalFile("build.properties");
			}

			// load the properties file
			prop.load(input);

			// build the version string from the properties
			propVersion = prop.getProperty("major.number") + "." + prop.getProperty("minor.number") + "." + prop.getProperty("revision.number");

		} catch (IOException ex) {
			log(ex);
		} finally {
			if (Utils.nonNull(input)) {
				try {
					input.close();
				} catch (IOException e) {
					log(e);
				}
			}
		}

		return propVersion;
	}

	public static AssignmentShapeRenderer getShapeRenderer() {
		return shapeRenderer;
	}

	public static ActivitySessionDAO getActivitySessionDAO() {
		return activitySessionDAO;
	}

	public static Context_API.UpdateStatus getUpdateState() {
		return updateState;
	}

	public static void setUserDAO(UserDAO userDAO) {
		MentalRep.userDAO = userDAO;
	}

	/**
	 * Signs the user out in two parts: the action part stops the simulation and waits for pending
	 * work, then afterAction resets the session state and shows a new login screen.
	 */
	public static void signOut() {

		new Loading2() {
			@Override
			public Object action() {

				// Deactivating first stops render from stepping the world while sessions are wound
				// down.
				IS_ACTIVE.set(false, true);

				try {
					// An interrupt skips the rest of the wait; the sign-out still continues.
					getExecutor().awaitRegisteredFutures();
				} catch (InterruptedException ex) {}
				// and for the session's background update still under way: it would read with the tokens cleared below
				synchronized (Global.ion) {}
				// and the locked resource's pending changes are saved and its lock released while the tokens are still there
				try {
					Global.ion.getSaveResourceManager().unlockResource();
				} catch (RuntimeException e) {
					log(e);
				}

				return null;
			}

			@Override
			public void afterAction(Object object) {

				// New latches make the next login and player setup wait again; threads blocked on
				// the old latches are not released.
				resetLoginLatch();
				playerSetupLatch = new CountDownLatch(1);

				IS_ACTIVE.set(false, true);
				// With loggedIn false, render stops simulating and drawing overlays at once.
				LoginTable.loggedIn = false;
				PostRepDisplayProcessor.forgetShownDialogs();

				// Each player gets a fresh PlaybookInfo for its position, dropping the previous
				// user's playbook data.
				Global.manager.postSnapMng.getAllPlayers().forEach(new Consumer2<ActivePlayer>() {
					@Override
					public void accept(ActivePlayer t) {
						t.setPlaybookInfo(new PlaybookInfo(t.getPosition()));
					}
				});

				getActivityMonitor().logOut();
				context.getNativeCognitoInf().signOut();

				LoginTable.clearForNewCognitoLogin();
				// Stored tokens and the gateway token are cleared after the native sign-out, so
				// later requests carry no credentials.
				getPrefs().clearUserTokens();
				gateways.setToken("");

				loginScreen = LoginScreenDialog.createDefaultLogin("V: " + VERSION, skin, Global.ui, true, true, null);
				loginScreen.show(Global.ui, Actions.fadeIn(2f));
				if (serviceLatch.getCount() > 0) {
					LoginScreenDialog.deactivateNotify(INITIALIZING_CONNECTION, true);
				}

				// Counts createLatch down again, as happens when create() builds the first login
				// screen.
				createLatch.countDown();
			}
		};

	}

	/**
	 * Prints the stack trace even when no logger exists, then also passes it to the logger if
	 * there is one.
	 */
	public static void log(Throwable e) {
		e.printStackTrace();

		if (Utils.nonNull(logger)) {
			logger.log(e);
		}
	}

	/**
	 * Unlike the one-argument form, this prints nothing itself; with no logger the error is
	 * dropped.
	 */
	public static void log(Level logLevel, String message, Throwable e) {
		if (Utils.nonNull(logger)) {
			logger.log(logLevel, message, e);
		}
	}

	public static Log getLogger() {
		return logger;
	}

	public static void setTeamDAO(TeamDAO teamDAO) {
		MentalRep.teamDAO = teamDAO;
	}

	private static MentalRepReplayLogComm replayLog;

	public static boolean isReplayLogSet() {
		return Utils.nonNull(replayLog);
	}

	public static MentalRepReplayLogComm getReplayLog() {
		return replayLog;
	}

	public static void setReplayLog(MentalRepReplayLogComm e) {
		MentalRep.replayLog = e;
	}

	public static boolean isDrawFieldLines() {
		return drawFieldLines;
	}

	public static void setDrawFieldLines(boolean e) {
		MentalRep.drawFieldLines = e;
	}

	public static boolean isDrawAssignmentLines() {
		return drawAssignmentLines;
	}

	public static void setDrawAssignmentLines(boolean e) {
		MentalRep.drawAssignmentLines = e;
	}

	/**
	 * In a running replay test that has recorded a mouse, the recorded position is returned;
	 * otherwise the live input position.
	 */
	public static float getMouseX() {
		if (MentalRep.MURPHY_TEST && logger.getReplayLog().isRunningTest() && Utils.nonNull(logger.getReplayLog().getMouse())) {

			return logger.getReplayLog().getMouse().getMouseX();

		} else {
			return Gdx.input.getX();
		}
	}

	public static float getMouseY() {
		if (MentalRep.MURPHY_TEST && logger.getReplayLog().isRunningTest() && Utils.nonNull(logger.getReplayLog().getMouse())) {

			return logger.getReplayLog().getMouse().getMouseY();

		} else {
			return Gdx.input.getY();
		}
	}

	public static RenderMonitor getRenderMonitor() {
		return renderMonitor;
	}

	/**
	 * Called from the finally block of create(), so it also fires when create() throws.
	 */
	public interface OnLoadListener {
		void onLoad();
	}
}
