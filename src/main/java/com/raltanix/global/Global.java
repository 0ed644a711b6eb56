/*
 * Holds process-wide static state and routes persistence and camera-mode changes through it. Setup
 * runs in two stages: the static initialize call builds the field, ball, clock and IONManager, and
 * the constructor then assigns the session id, creates the Manager, prepares ion's save resources
 * and starts the manager threads. The constructor dereferences ion, so initialize must run first.
 * The load, save and delete helpers use ion when it exists and otherwise fall back to an in-memory
 * map keyed by UUID. The file system is guarded by its own lock and may be initialized only once
 * unless it is cleared through its setter.
 */
package com.raltanix.global;

import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.cronus.Clock;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.BallPoint;
import com.raltanix.field.Field;
import com.raltanix.field.PlayerPoint;
import com.raltanix.fileSystem.FileSystem;
import com.raltanix.fileSystem.FileSystemCreationException;
import com.raltanix.graphics.ConcurrentStage;
import com.raltanix.graphics.Graphics;
import com.raltanix.graphics.MRCamera;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOTag;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.WorldOperator;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.userUtils.Mouse;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/** Holds the program's shared global state: the field, clock, ball, managers, UI stages and session settings. */
public class Global {

  /**
   * Set to true by initialize.
   */
  public static final AtomicBoolean RUN = new AtomicBoolean();

  /** switches recovery off when set to false */
  public static volatile boolean recovery;

  public static final AtomicBoolean EXIT = new AtomicBoolean(false);

  public static volatile Field field; //current field in use
  public static volatile Clock clock;
  public static volatile BallPoint ball;

  /** <em> NOTE:</em> A map containing all the current Timers being used in the game */
  public static volatile Map<String,Timer> TIMERS;

  /** <em> NOTE:</em> A map containing all the current TimerTasks being used in the game */
  public static volatile Map<String,TimerTask> TIMERTASKS;

  public static volatile Manager manager;
  public static volatile IONManager ion;
  public static Viewport viewport;
  public static ConcurrentStage ui, fieldUI, playerUI;

  public static final int OPERATIONSPEED = 17;

  public static volatile boolean SET;

  public static MRCamera camera;

  /**
   * Read and written only inside USER_LOCK, through getUser and setUser.
   */
  private static volatile Loc user = null;
  private static final Object USER_LOCK = new Object();

  public static volatile ActivePlayer userActual = null;

  public static Graphics graphics;

  public static float zoom = 100f;

  public static Mouse mickey;

  public static FPSLogger fpsLogger = new FPSLogger();

  /**
   * Field length initialize uses when builtOut is true; otherwise the field is 100 long.
   */
  public static final int DEBUGFIELD_LENTH = 50;

  private static boolean userControlledTransfer = false;

  public static UUID SESSION_ID;

  public static WorldOperator world;

  private static Vector2 mouseLocation = new Vector2();

  /**
   * Guards fileSystem in initializeFileSystem, getFileSystem and setFileSystem.
   */
  private static final ReentrantLock FILE_SYSTEM_LOCK = new ReentrantLock();

  public static ArrayList2<Play> offPlay = new ArrayList2<>();

  public static ArrayList2<Play> defPlay = new ArrayList2<>();

  public static ArrayList2<Alignment> ppList = new ArrayList2<>();

  /**
   * Backs the user-defined camera flag and is accessed without a lock.
   */
  private static boolean isMouseSet;

  public static ArrayList2<Consumer2<Boolean>> mouseSetListenerPool = new ArrayList2<>();

  private static FileSystem fileSystem;

  /**
   * Fallback store for load, save and delete while ion is null, keyed by each object's UID.
   */
  private static final HashMap2<UUID, IOObject> TESTING_CACHE = new HashMap2<>();

  /**
   * builtOut chooses the field length, 50 versus 100, and either field is then scaled by 10. The
   * ball is placed at yard 10, measured for a new PlayerPoint. A yard exception is rethrown
   * unchecked, but an IOException is only logged, so any field not yet assigned keeps its previous
   * value; on a first call ion would stay null and persistence would use the cache.
   */
  public static void initialize(boolean builtOut){
    try {
      RUN.set(true);
      recovery = false;
      TIMERTASKS = new HashMap<>();
      TIMERS = new HashMap<>();
      if(builtOut){
        field = new Field(DEBUGFIELD_LENTH);
      }else {
        field = new Field(100);
      }
      field.scaleFeild(10.0f);
      ball = new BallPoint();
      ball.setLocation(field.getYardPosition(10f, new PlayerPoint()));
      clock = new Clock();

      ion = new IONManager(1,10);
    } catch (YardOutOfBoundsException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      MentalRep.log(e);
    }
  }

  /**
   * ion must already exist here, and its save resource manager is set up before the manager
   * threads start.
   */
  public Global(boolean builtOut) throws IOException {
    SESSION_ID = getUID();
    new Location();
    manager = new Manager();
    ion.setupSaveRecourceManager();
    manager.startThreads();
  }

  /** Gets a universally unique identifier
   *
   * @return the universally unique identifier */
  public static synchronized UUID getUID(){
    return UUID.randomUUID();
  }

  public static Loc getUser(){
    synchronized (USER_LOCK) {
      return user;
    }
  }

  public static void setUser(Loc loc){
    synchronized (USER_LOCK) {
      user = loc;
    }
  }

  public static boolean isUserDefinedCamra(){
    return isMouseSet;
  }

  /**
   * Listeners run on the calling thread and only when the value actually changes, so setting the
   * same value twice notifies once.
   */
  public static void setUserDefinedCamra(boolean userDefinedCamra){
    if(isMouseSet != userDefinedCamra) {
      isMouseSet = userDefinedCamra;
      for (Consumer2<Boolean> listener : mouseSetListenerPool) {
        listener.accept(isMouseSet);
      }
    }
  }

  public static boolean addUserDefinedCamraListener(Consumer2<Boolean> listener){
    return mouseSetListenerPool.add(listener);
  }

  public static boolean removeUserDefinedCamraListener(Consumer2<Boolean> listener){
    return mouseSetListenerPool.remove(listener);
  }

  /**
   * Throws IllegalStateException if a file system is already stored. setFileSystem(null) clears it
   * and allows this method to run again.
   */
  public static FileSystem initializeFileSystem() throws FileSystemCreationException {
    try {
      FILE_SYSTEM_LOCK.lock();
      if (Utils.nonNull(Global.fileSystem)) {
        throw new IllegalStateException("The file system has already been initialized");
      }
      Global.fileSystem = FileSystem.initializeFileSystem();
      return Global.fileSystem;
    }finally {
      FILE_SYSTEM_LOCK.unlock();
    }
  }

  /**
   * Throws IllegalStateException until a file system has been stored by initializeFileSystem or
   * setFileSystem.
   */
  public static FileSystem getFileSystem() {
    try {
      FILE_SYSTEM_LOCK.lock();
      if (!Utils.nonNull(Global.fileSystem)) {
        throw new IllegalStateException("The file system has not been initialized");
      }
      return fileSystem;
    }finally {
      FILE_SYSTEM_LOCK.unlock();
    }
  }

  public static void setFileSystem(FileSystem fileSystem) {
    try {
      FILE_SYSTEM_LOCK.lock();
      Global.fileSystem = fileSystem;
    }finally {
      FILE_SYSTEM_LOCK.unlock();
    }
  }

  public static synchronized boolean isUserControlledTransfer() {
    return userControlledTransfer;
  }

  public static synchronized void setUserControlledTransfer(boolean userControlledTransfer) {
    Global.userControlledTransfer = userControlledTransfer;
  }

  /**
   * The cast to T is unchecked, so a stored object of another type fails only where the caller
   * assigns the result.
   */
  public static <T extends IOObject> T load(UUID uid) {
    if (Utils.isNull(Global.ion)) {
      return (T) TESTING_CACHE.get(uid);
    }
    return (T) Global.ion.load(uid);
  }

  /**
   * With no ion, the object is cached under its own UID; otherwise it is saved with the IO tag.
   */
  public static void save(IOObject ioObject) {
    if (Utils.isNull(Global.ion)) {
      TESTING_CACHE.put(ioObject.getUID(), ioObject);
    }else {
      ion.save(IOTag.IO, ioObject);
    }
  }

  /**
   * The throwExceptions and simpleDelete flags only matter when ion exists; the cache removal ignores
   * them.
   */
  public static void delete(UUID uid, boolean throwExceptions, boolean simpleDelete) {
    if (Utils.isNull(Global.ion)) {
      TESTING_CACHE.remove(uid);
    }else {
      ion.delete(uid, throwExceptions, simpleDelete);
    }
  }
}
