/*
 * Drives one player's pre-snap and post-snap movement as a libGDX AI state machine that also acts
 * as a message receiver between players. Each tick, update() refreshes the steering target for the
 * current PlayerState, exchanges line-up and motion messages, adjusts the lineup flag, and then
 * advances the state machine and the snap machine in that order. The offensive snap receiver
 * collects lined-up (1) and motion-done (4) reports. When a shift is due, it runs a MovePlayers
 * job on the shared executor that sends start-motion (3) messages group by group. Between groups
 * the job waits on a static latch that a polling task releases once enough motion-done reports
 * have arrived, play is paused or time runs out. Location reads on the field are wrapped in
 * FormationManager's read or write lock, and the latch and the sequence flag are static, so they
 * are shared by every instance.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.ai.fsm.StateMachine;
import com.badlogic.gdx.ai.msg.MessageDispatcher;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.ai.msg.Telegraph;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Arrive;
import com.badlogic.gdx.ai.steer.proximities.RadiusProximity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.Decision;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Terminal;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationManager;
import com.raltanix.cronus.Clock;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.UIObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.DevLog;
import com.raltanix.motions.MotionSequence;
import com.raltanix.path.NoPathException;
import com.raltanix.path.TerminalLocationException;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.preSnap.Motion;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

/**
 * One instance belongs to one ActivePlayer and is that player's Telegraph. Its own
 * MessageDispatcher is set up in the constructor for the other offensive players, and its snap
 * listener is registered statically with Manager.
 */
public class PlayerFSM implements Telegraph {

    /**
     * Set true when a MovePlayers run starts and false in that run's finally block. It is static,
     * so it describes the whole team's shift, not one player.
     */
    private static volatile boolean isSequenceStarted = false;

    /**
     * Shared by every instance. MovePlayers raises it by each group's size and waits on it; the
     * polling task and the timeout force it to zero; handleMessage decrements it when a motion
     * path cannot be built.
     */
    private static final CountingLatch MOVE_PLAYERS_LATCH = new CountingLatch();

    /**
     * Runs on the MentalRep executor, submitted only from the snap receiver's updateMessager. It
     * walks the shift sequence one group of positions at a time and does not start the next group
     * until the current one is released.
     */
    private class MovePlayers implements Runnable {

        /**
         * Absolute clock deadline for the current group, reset before each position is processed,
         * so it ends 10000 ms after the group's last dispatch rather than after the first.
         */
        long timeOutLim;
        /**
         * Cleared from another thread by kill(); volatile so the worker sees it at its next check
         * between groups, between positions or after the latch wait.
         */
        volatile boolean alive;

        MotionSequence motionSequence;
        MessageDispatcher messager;
        /**
         * Milliseconds, used both for the per-group deadline and as the bound passed to the latch
         * wait.
         */
        int timeOutTime;

        public MovePlayers(MotionSequence motionSequence, MessageDispatcher messager) {
            alive = true;
            this.motionSequence = motionSequence;
            this.messager = messager;
            timeOutTime = 10000;
        }

        /**
         * Only lowers the flag; the worker leaves at its next alive check, which can come after a
         * latch wait that is already in progress.
         */
        public void kill() {
            this.alive = false;
        }

        @Override
        public void run() {
            MentalRep.context.test();
            // Marked before any work, and the finally block clears it, so the flag is reset even
            // when the sequence throws.
            PlayerFSM.setSequenceStarted(true);

            try {
                // Outer list is the ordered groups; each inner list holds the positions that start
                // their motions together.
                ArrayList2<ArrayList2<Loc>> locArray = motionSequence.getLocArray();
                Loc snapReceiver = Global.manager.getScenarioManager().getSnapReceiver();

                DevLog.logValue("State Machine Shift Sequence Thread Started");

                // Zeroed before the first group so a count left from an earlier, interrupted run
                // cannot keep this run blocked.
                MOVE_PLAYERS_LATCH.forceZero();

                for (ArrayList2<Loc> locs : locArray) {

                    // Raised by the full group size, including positions skipped below for having
                    // no player or no motion; those never count down, so the polling task's
                    // release is what frees such a group.
                    MOVE_PLAYERS_LATCH.addToCount(locs.size());

                    if (!alive) {
                        break;
                    }

                    for (Loc loc : locs) {

                        if (!alive) {
                            break;
                        }

                        // Example: three positions dispatched at clock 1000, 1010 and 1020 leave
                        // the deadline at 11020, since each pass overwrites it.
                        timeOutLim = Global.clock.futureTimeMilli(timeOutTime);

                        if (alive) {
                            ActivePlayer msgTarget = Global.manager.postSnapMng.getPlayer(loc);

                            // A position without a live player is skipped silently; its share of
                            // the latch count is left to the polling release.
                            if (Utils.isNull(msgTarget)) {
                                continue;
                            }

                            Motion locMotion = msgTarget.getMotion();

                            // Positions whose player has no Motion are skipped the same way, so
                            // only players with a motion receive message 3.
                            if (Utils.isNull(locMotion)) {
                                continue;
                            }

                            /*start state machine to execute shift sequence*/
                            PlayerFSM.sendMotionMessage(messager, snapReceiver, loc, locMotion);
                        }
                    }

                    // Holds the task's own scheduled future so the task can cancel itself once it
                    // releases the latch; the reference is filled right after scheduling.
                    AtomicReference<Future<?>> notifyFuture = new AtomicReference<>();

                    /*Timer Task to release lock*/
                    TimerTask notify = new TimerTask() {
                        @Override
                        public void run() {
                            int r = Global.manager.postSnapMng.getPlayer(snapReceiver).getStateMachine().getReceived();

                            // Example: a group of two is released when the receiver's count
                            // reaches 2. It is also released as soon as Global.RUN reads false or
                            // the group deadline has passed, whichever happens first.
                            if (!Global.RUN.get() || r >= locs.size() || timeOutLim <= Global.clock.getTime()) {
                                /*release the latch when paused, when all motions are done or on time out*/
                                MOVE_PLAYERS_LATCH.forceZero();
                                notifyFuture.get().cancel(false);
                            }
                        }
                    };

                    // Initial delay 0, so the first check runs at once and repeats every 100 ms
                    // until it cancels itself.
                    notifyFuture.set(MentalRep.getExecutor().scheduleAtFixedRate(notify, 0, 100, TimeUnit.MILLISECONDS));

                    try {
                        // Blocks this worker until the latch is forced to zero or the wait's own
                        // bound of timeOutTime elapses; an interrupt is only logged and the loop
                        // continues.
                        MOVE_PLAYERS_LATCH.await(timeOutTime);
                    } catch (InterruptedException ex) {
                        MentalRep.log(ex);
                    }

                    if (!alive) {
                        break;
                    }

                    // A group that reached its deadline is logged and the latch zeroed again so
                    // the next group starts from a clean count.
                    if (timeOutLim < Global.clock.getTime()) {
                        DevLog.printError("COMMAND TIMED OUT");
                        MOVE_PLAYERS_LATCH.forceZero();
                    }

                    if (alive) {
                        // The receiver's motion-done list is emptied between groups; otherwise
                        // reports from the previous group would satisfy the next group's count and
                        // release it early.
                        Global.manager.postSnapMng.getPlayer(snapReceiver).getStateMachine().rcvList.clear();
                    }
                }
            } catch (Exception e) {
                // Any failure ends the whole sequence; the remaining groups are not attempted.
                MentalRep.log(Level.SEVERE, "An exception was thrown", e);
            } finally {
                // Runs on normal end, kill and failure alike, so the ball is always marked as done
                // with pre-snap movement when the worker stops.
                Global.ball.setPreSnapMovementComplete(true);
                PlayerFSM.setSequenceStarted(false);
            }

            DevLog.logValue("State Machine Shift Sequence Thread Terminated");
        }

    }

    /**
     * True means the player should line up; cleared by clearLineup once lined up and set again by
     * forceLineup.
     */
    private boolean lineup = true;
    /**
     * When true, setTarget installs a fresh target supplier for the current pre-snap state and
     * then clears the flag, so the supplier is built once rather than every tick.
     */
    private boolean changeTarget = true;
    /**
     * One-shot gate for outgoing messages and for launching the shift; each send or launch clears
     * it, and only setMessagable(true) opens it again.
     */
    private boolean isMessagable = true;

    /**
     * Marks that the previous isStuck call already saw the player nearly still and started the 100
     * ms window.
     */
    private boolean stoped = false;

    private Color stateColor = Color.BLACK;

    /**
     * Defense only: a random value in [0, 0.5] with mode 0.25, set once in the constructor. It
     * shortens the distance behind the line of scrimmage used by isBallPastLOS.
     */
    private volatile float losCoef = 0.0f;

    /**
     * 1 while following a motion path (set by invokePathFollow and message 3) and 2 after arrival
     * or a forced-movement reset. In state 1, update waits on the formation write lock and
     * updateAlignment writes the live location.
     */
    private int movementState = 0;

    private String LOCK = "";

    /**
     * Clock time after which isLinedup recomputes its cached answer; between refreshes the stored
     * isLinedUp value is returned.
     */
    private transient long time = 0;

    /**
     * Cached result of isLinedup; atomic because the value is read and written from update and
     * from other players' queries.
     */
    private transient AtomicBoolean isLinedUp = new AtomicBoolean(false);

    private PlayerPoint isLinedupTemp1 = new PlayerPoint();
    private PlayerPoint isLinedupTemp2 = new PlayerPoint();
    /**
     * Scratch point reused by isLinedup to receive the alignment's computed location without
     * allocating.
     */
    private PlayerPoint isLinedup_TempPP1 = new PlayerPoint();
    private PlayerPoint isLinedup_TempPP2 = new PlayerPoint();
    private ReentrantLock isLinedup_Lock = new ReentrantLock();

    /**
     * Private dispatcher for this player; MovePlayers is given it to send motion messages.
     */
    private MessageDispatcher messager;

    /**
     * Set by invokePathFollow and cleared by postForceMovementReset. While set, PRESNAPMOVEMENT
     * uses path following, and reaching the path end triggers the reset.
     */
    private boolean forceMovement;

    /**
     * Stopwatch from createClock. Its updated flag gates the receiver's shift launch and the
     * defense's retargeting, and a null watch counts as elapsed in isTimePast.
     */
    private Clock.StopWatch watch;

    /**
     * Defense only: the clock time at which a post-snap reaction may begin, or 0 before the snap;
     * written by the snap listener and read by isBallPastLOS.
     */
    private volatile long snapTime;

    /**
     * Steering behaviours below are created lazily on first use and then reconfigured, so repeated
     * state changes do not allocate new behaviour objects.
     */
    private volatile SeekAvoidanceSteering avoidSteerting;
    private volatile RunNoBallSteering runNoBall;
    private volatile BlockingSteering blockingSteering;
    private volatile TransferSteering transferSteering;
    private volatile PathFollowSteering pathFollow;
    private volatile MRSeek seek;
    private volatile LineupSteering arrive;
    /**
     * Last target chosen by the post-snap steering, exposed through getTarget.
     */
    private volatile Vector2 target;
    /**
     * Deadline of the 100 ms stillness window in isStuck.
     */
    private volatile long lastStopTime;

    public StateMachine<PlayerFSM, PlayerState> stateMachine;

    /**
     * Example: a player speed of 0.6 puts this 200 ms ahead of the time POSTSNAPACTION_3 is
     * entered, since (1 − 0.6) × 500 = 200.
     */
    private long postSnapActionEntranceTime;

    /**
     * Positions that reported message 1 (lined up), without duplicates; message 2 removes them
     * again.
     */
    private ArrayList2<Loc> linedupList;
    /**
     * Positions that reported message 4 (motion done) during the current shift group; its size is
     * polled by the MovePlayers task.
     */
    private ArrayList2<Loc> rcvList;

    /**
     * Only the snap receiver's instance holds a running job here; StopMovePlayerCommand kills it
     * and cancels its future.
     */
    private volatile MovePlayers movePlayers;
    private volatile Future<?> ssThreadFuture;

    /**
     * Advanced after the main state machine on every update.
     */
    public volatile SnapFSM snapFSM;

    private volatile ActivePlayer player;

    public PlayerFSM(ActivePlayer player) {
        // Every player starts in LINEUP; setBehavior is applied to this initial state at the end
        // of the constructor.
        this.stateMachine = new DefaultStateMachine<>(this, PlayerState.LINEUP);

        this.snapFSM = new SnapFSM(player);

        this.player = player;

        this.linedupList = new ArrayList2<>();
        this.rcvList = new ArrayList2<>();

        // Captures where the player stands at construction; the location is read into a new point.
        this.currentAlignment = this.player.getLocation(new PlayerPoint());
        this.futureLocation = new PlayerPoint();

        // Scratch points for getBallLocation are created here so that method can run without
        // allocating per call.
        getBallLocPlayPt1 = new PlayerPoint();
        getBallLocPlayPt2 = new PlayerPoint();

        this.LOCK = "";

        // Only offensive players that already exist at construction are registered, and the owning
        // player is left out, for messages 1, 2 and 3 on this dispatcher.
        messager = new MessageDispatcher();
        final ArrayList2<ActivePlayer> receivers = Global.manager.postSnapMng.getPlayers(DirID.Offense, new ArrayList2<ActivePlayer>());
        for (ActivePlayer aPlayer : receivers) {
            if (!aPlayer.equals(this.player)) {
                messager.addListeners(aPlayer.getStateMachine(), 1, 2, 3);
            }
        }

        seek = new MRSeek(this.player.getPilot());
        arrive = new LineupSteering(this.player.getPilot());

        // Lineup arrival: a near-instant time to target, arrival within two foot lengths, and
        // slowing inside three player radii.
        arrive.setTimeToTarget(0.01f);
        arrive.setArrivalTolerance(Global.field.getFootLength() * 2);
        arrive.setDecelerationRadius(Global.field.getRadius() * 3);

        // Default lineup target: the player's structure location, re-read on every call into one
        // reused point, so the target follows changes without new allocation.
        arrive.setTarget(new Supplier2<PlayerPoint>() {

            long updateTime = 0;
            PlayerPoint temp = new PlayerPoint();

            @Override
            public PlayerPoint get() {
                return player.getStrLocation(temp);
            }
        });

        this.setBehavior(stateMachine.getCurrentState());

        // Only defenders get a random line-of-scrimmage offset; offense keeps 0, so its threshold
        // in isBallPastLOS is a full yard.
        if (this.getSide() == DirID.Defense) {
            losCoef = MathUtils.randomTriangular(0, .5f, .25f);
        }

        // Ignored for offense. On the snap a defender picks a delay from a triangular spread of
        // 0.7–1.7 s with mode 1 s; for example, a sample of 1.2 sets snapTime 1200 ms ahead.
        // Un-snapping resets snapTime to 0.
        snapListener = new Consumer2<Boolean>() {
            @Override
            public void accept(Boolean snap) {
                if (!player.getSide().isOffense()) {
                    if (snap) {
                        long delay = (long) (MathUtils.randomTriangular(0.7f, 1.7f, 1) * 1000);//ms
                        snapTime = Global.clock.futureTime(TimeUnit.MILLISECONDS, delay);
                    } else {
                        snapTime = 0;
                    }
                }
            }
        };

        // Registered statically, so the listener, and through it this instance, stays reachable
        // from Manager.
        Manager.addSnapListener(snapListener);
    }

    private volatile Consumer2<Boolean> snapListener;

    /**
     * Side is read from the player on every call rather than cached.
     */
    protected DirID getSide() {
        return player.getSide();
    }

    /**
     * Maintains states flags, prioritizes update job
     */
    public void update() {
        // Order matters: targets are refreshed first, then messages (which may reset forced
        // movement and change state), then the lineup flag, and only then do the state machines
        // step.
        setTarget();

        updateMessager();

        // Uses the alignment controller's own lined-up test, not this class's cached isLinedup.
        // Before the snap, a lined-up player in LINEUP drops the flag, and a player out of place
        // is flagged again only while the snap sequence has not started.
        if (!Manager.isSnap() && Global.manager.preSnapMng.getAlignmentController().isPlayerLinedUp(player) && stateMachine.getCurrentState() == PlayerState.LINEUP) {
            clearLineup();
        } else if (!Manager.isSnap() && !Global.manager.preSnapMng.getAlignmentController().isPlayerLinedUp(player) && !Global.ball.isSnapSequenceStarted()) {
            forceLineup();
        }

        // While a motion path is active, taking and releasing the write lock makes this update
        // wait until no other holder of the formation lock is using it.
        if (movementState == 1) {
            FormationManager.writeLock.lock();
            FormationManager.writeLock.unlock();
        }

        stateMachine.update();
        snapFSM.update();
    }

    /**
     * True only when the player has an assignment and the assignment in use is a Targeting aimed
     * at a gap.
     */
    public boolean isFinalMove() {
        Assignment current = player.getAssignment();

        if (current != null) {
            Assignment currentUsed = player.getAssignmentUsed();

            if (currentUsed instanceof Targeting) {
                if (((Targeting) currentUsed).getTargetType() == Targeting.TargetType.Gap) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Holds the formation read lock for the whole call and refreshes the cached answer at most
     * once per clock time. A player with no alignment counts as lined up. Before the snap, a
     * player still out of place and not on a motion is either placed directly on the alignment or
     * told to line up.
     */
    public boolean isLinedup() {

        FormationManager.readLock.lock();

        try {

            // The refresh time is set to the current clock time, so the next refresh waits until
            // the clock moves on.
            if (Global.clock.hasPast(time)) {
                time = Global.clock.futureTimeMilli(0);
                try {
                    Alignment alignment = player.getAlignment();
                    this.getSide().isOffense();

                    if (Utils.isNull(alignment)) {
                        isLinedUp.set(true);
                    } else {

                        float x = alignment.getX();
                        float y = alignment.getY();
                        /*
                         * Shortly after a scenario change
                         *  use the location computed by the alignment
                         */
                        if (Manager.getScenarioChangeTimeSince() < 500) {
                            this.isLinedup_TempPP1 = alignment.getLocation(this.isLinedup_TempPP1);
                            x = this.isLinedup_TempPP1.x;
                            y = this.isLinedup_TempPP1.y;
                        }

                        // Lined up means the player is not further than 0.6 from the alignment
                        // point.
                        isLinedUp.set(!Location.isFurther(x, y, player.getX(), player.getY(), 0.6f));
                    }

                    if (isLinedUp.get()) {
                        // Reaching the spot also clears the lineup flag, so callers of this query
                        // change that flag as a side effect.
                        clearLineup();
                    }
                } catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException |
                        AlignmentDNEException | PlayerOutOfBoundsException e) {
                    MentalRep.log(Level.SEVERE, "An exception was thrown", e);
                    // On a lookup failure the cache is left as it was and false is returned, but
                    // the refresh time has already moved on.
                    return false;

                }
            }

            if (!Manager.isSnap()) {
                if (!isLinedUp.get()) {
                    // Players already on a motion path, or in PRESNAPMOVEMENT, are left alone so
                    // the correction does not fight the motion.
                    if (!(player.getPilot().getBehaviorType() instanceof PathFollowSteering)
                            && !Utils.equals(getState(), PlayerState.PRESNAPMOVEMENT)) {
                        /* offense, or a scenario that has just changed: place the player on the alignment instead of forcing a lineup */
                        if (player.getSide().isOffense() || Manager.getScenarioChangeTimeSince() < 500) {
                            // Offense, and any side right after a scenario change, is set directly
                            // onto its alignment point instead of walking there.
                            player.setLocation(player.getAlignment().getLocation(new PlayerPoint()), true);
                        } else {
                            forceLineup();
                        }
                    }
                }
            }
            return isLinedUp.get();
        } finally {
            FormationManager.readLock.unlock();
        }
    }

    /**
     * Maps a state to the pilot's steering behaviour and a debug colour. Post-snap states defer to
     * postSnapBehaviorUpdating, and POSTSNAPACTION_3 also records its entrance time.
     */
    protected void setBehavior(PlayerState state) {
        switch (state) {
            case LINEUP:
                player.getPilot().updateBehaviorType(arrive);
                setStateColor(Color.GREEN);
                break;
            case PRESNAPMOVEMENT:
                // Path following is used only when the movement was forced and a path exists;
                // otherwise the player keeps the lineup arrival in this state.
                if (this.isForceMovement() && pathFollow != null) {
                    player.getPilot().updateBehaviorType(pathFollow);
                    FormationManager.writeLock.lock();
                    try {
                        /*make every defender line up again*/
                        this.tempList_setBehvior.clear();
                        // The reused list is cleared first so it holds only this call's defenders;
                        // each of them is flagged to line up again while the write lock is held.
                        Global.manager.postSnapMng.getPlayers(DirID.Defense, this.tempList_setBehvior).forEach(new Consumer2<ActivePlayer>() {
                            @Override
                            public void accept(ActivePlayer player) {
                                player.getStateMachine().forceLineup();
                            }
                        });
                    } finally {
                        FormationManager.writeLock.unlock();
                    }
                } else {
                    player.getPilot().updateBehaviorType(arrive);
                }
                setStateColor(Color.FOREST);
                break;
            case POSTSNAPACTION_1:
                postSnapBehaviorUpdating();
                setStateColor(Color.BLUE);

                break;
            case POSTSNAPACTION_2:
                postSnapBehaviorUpdating();
                setStateColor(Color.RED);
                break;
            case POSTSNAPACTION_3:
                this.postSnapActionEntranceTime = Global.clock.futureTimeMilli((long) ((1F - Manager.getPlayerSpeed()) * 500));
                postSnapBehaviorUpdating();
                setStateColor(Color.ORANGE);
                break;
            default:
                break;
        }
    }

    /**
     * Scratch points for applyBlocking's distance check.
     */
    private PlayerPoint applyBlockingPlayPt1 = new PlayerPoint(), applyBlockingPlayPt2 = new PlayerPoint();

    /**
     * Returns true if blocking has been applied to the target player
     */
    private boolean applyBlocking() {
        // Blocking engages only when the target player is within 2.1 player radii. The distance
        // check and the call on the target's pilot happen under the write lock, so neither
        // location can change in between.
        Loc targetLoc = player.getTargetLoc();
        if (targetLoc != null) {
            final ActivePlayer aPlayer = Global.manager.postSnapMng.getPlayer(targetLoc);

            if (Utils.isNull(aPlayer)) {
                return false;
            }

            FormationManager.writeLock.lock();
            try {
                if (!Location.isFurther(this.player.getLocation(applyBlockingPlayPt1), aPlayer.getLocation(applyBlockingPlayPt2), Global.field.getRadius() * 2.1f)) {
                    aPlayer.getPilot().applyBlocking(player.getPilot());
                    return true;
                }
            } finally {
                FormationManager.writeLock.unlock();
            }
        }
        return false;
    }

    private transient PlayerPoint postSnapBehaviorUpdating_Temp = new PlayerPoint();

    /**
     * Picks the post-snap steering from the type of the assignment in use and points it at
     * getNextTarget's result. Transfer, Block and the fallback seek return at once. Every other
     * branch goes through setAvoidSteering, which also records the new target.
     */
    protected void postSnapBehaviorUpdating() {
        if (player.getAssignment() != null) {
            PlayerPoint nextTarget = getNextTarget(postSnapBehaviorUpdating_Temp);
            // The avoidance speed is reset to full on every call; only the Option branch lowers it
            // again below.
            if (Utils.nonNull(avoidSteerting)) {
                avoidSteerting.setSpeed(1);
            }
            if (player.getAssignment().getAssignmentUsed() != null) {
                if (player.getAssignment().getAssignmentUsed().getType() == AssignmentType.Transfer) {
                    if (transferSteering == null) {
                        transferSteering = new TransferSteering(player.getPilot());
                    }
                    // Transfer and Block steer to the player's current location when getNextTarget
                    // yields nothing, which keeps the player in place.
                    if (nextTarget != null) {
                        transferSteering.setTarget(nextTarget);
                    } else {
                        transferSteering.setTarget(player.getLocation(new PlayerPoint()));
                    }
                    player.getPilot().updateBehaviorType(transferSteering);
                    target = transferSteering.getTarget().getPosition();
                    return;
                } else if (player.getAssignmentUsed().getType() == AssignmentType.Block) {
                    if (blockingSteering == null) {
                        blockingSteering = new BlockingSteering(player.getPilot());
                    }
                    blockingSteering.setBlocking(player.getAssignmentUsed());
                    if (nextTarget != null) {
                        blockingSteering.setTarget(nextTarget);
                    } else {
                        blockingSteering.setTarget(player.getLocation(new PlayerPoint()));
                    }
                    player.getPilot().updateBehaviorType(blockingSteering);
                    target = blockingSteering.getCalcTarget();
                    return;
                } else if (player.getAssignmentUsed().getType() == AssignmentType.Target
                        && stateMachine.getCurrentState() != PlayerState.POSTSNAPACTION_3) {
                    // In POSTSNAPACTION_3, a Target assignment matches none of these branches, so
                    // the behaviour already on the pilot stays in use.
                    setAvoidSteering(165f, 5f, .5f, 0f, AssignmentType.Target, nextTarget);
                } else if (player.getAssignmentUsed().getType() == AssignmentType.Run) {
                    Run assign = (Run) player.getAssignmentUsed();
                    if (runNoBall == null) {
                        runNoBall = new RunNoBallSteering(player.getPilot(), player, assign);
                    } else {
                        runNoBall.setRun(assign);
                    }
                    // Non-short-circuit ORs: every operand is evaluated. Routes, general runs,
                    // pulls and any runner who is not the ball holder use the run steering; only
                    // the holder on another run type gets wide-view avoidance.
                    final boolean isGeneralOrPull = assign.getRunType().equals(Run.RunType.GENERAL) | assign.getRunType().equals(Run.RunType.PULL);
                    if (assign.getRunType().equals(Run.RunType.ROUTE) | isGeneralOrPull | !this.getPosition().equals(Global.ball.getHolder())) {
                        player.getPilot().updateBehaviorType(runNoBall);
                    } else {
                        setAvoidSteering(165f, 10f, 1f, 0f, AssignmentType.Run, nextTarget);
                    }
                } else if (player.getAssignmentUsed().getType() == AssignmentType.Base) {
                    // Base assignments are read as Terminal. Chasing the ball weights the player
                    // term on defense (1, 0) and the ball term on offense (0, 0.5); other
                    // terminals weight both at 0.5.
                    if (((Terminal) player.getAssignmentUsed()).getTerminalType() == Terminal.TerminalType.Chase_Ball) {
                        if (getSide() == DirID.Defense) {
                            setAvoidSteering(165f, 15f, 1f, 0f, AssignmentType.Base, nextTarget);
                        } else if (getSide() == DirID.Offense) {
                            setAvoidSteering(165f, 15f, 0f, .5f, AssignmentType.Base, nextTarget);
                        }
                    } else {
                        setAvoidSteering(165f, 15f, .5f, .5f, AssignmentType.Base, nextTarget);
                    }
                } else if (player.getAssignmentUsed().getType() == AssignmentType.Option) {
                    ((Decision) player.getAssignmentUsed()).startThinking();
                    if (Utils.nonNull(avoidSteerting)) {
                        avoidSteerting.setSpeed(.2f);
                    }
                    setAvoidSteering(165f, 5f, .5f, 0f, AssignmentType.Target, nextTarget);
                } else {
                    // Any other assignment type falls back to a plain seek toward the next target.
                    seek.setTarget(nextTarget);
                    player.getPilot().updateBehaviorType(seek);
                    target = seek.getTarget().getPosition();
                    return;
                }
            }
        }
    }

    /**
     * The first call builds the avoidance steering with all arguments; later calls reconfigure its
     * eyes instead. The fourth argument sets the eyes' offensive-player weight and the third the
     * defensive-player weight. On reconfiguration the view angle is converted to radians; for
     * example, 165 degrees becomes about 2.88.
     */
    private void setAvoidSteering(final float deg, final float viewDistance, final float playerWeight, final float ballWeight, final AssignmentType type, final PlayerPoint nextTarget) {
        if (avoidSteerting == null) {
            avoidSteerting = new SeekAvoidanceSteering(player.getPilot(), deg, viewDistance, player, true, playerWeight, true, ballWeight);
        } else {
            avoidSteerting.getEyes().setOffesivePlayerWeight(ballWeight);
            avoidSteerting.getEyes().setDefesivePlayerWeight(playerWeight);
            avoidSteerting.getEyes().setViewDegrees(deg * MathUtils.degreesToRadians);
            avoidSteerting.getEyes().setViewDistance(viewDistance);
        }

        // Without a next target the player steers to where it already stands.
        PlayerPoint target = nextTarget == null ? player.getLocation(new PlayerPoint()) : nextTarget;
        avoidSteerting.setAssignmentType(type);
        avoidSteerting.setTarget(target);
        player.getPilot().updateBehaviorType(avoidSteerting);

        // Exposes the avoidance steering's computed target, not the raw requested point.
        this.target = avoidSteerting.getCalCalcTarget();
    }

    public Vector2 getTarget() {
        return target;
    }

    private PlayerPoint getNextTargPlayPt1 = new PlayerPoint();
    private PlayerPoint getNextTargPlayPt2 = new PlayerPoint();

    /**
     * Defenders within 3 of the ball and any player in POSTSNAPACTION_2 or _3 aim at the ball, or
     * at the holder's predicted spot. Everyone else aims at the assignment's target position. The
     * result is written into out, which is also returned.
     */
    private PlayerPoint getNextTarget(PlayerPoint out) {
        boolean further = false;

        // The two locations are read under the write lock so the distance compares positions from
        // the same moment.
        FormationManager.writeLock.lock();
        try {
            further = Location.isFurther(this.player.getLocation(getNextTargPlayPt1), Global.ball.getCenter(getNextTargPlayPt2), 3);
        } finally {
            FormationManager.writeLock.unlock();
        }

        if (getSide() == DirID.Defense && !further) {
            getBallLocation(out);
        } else if (stateMachine.getCurrentState() == PlayerState.POSTSNAPACTION_2) {
            getBallLocation(out);
        } else if (stateMachine.getCurrentState() == PlayerState.POSTSNAPACTION_3) {
            getBallLocation(out);
        } else {
            player.getTargetPos(out);
        }
        return out;
    }

    /**
     * True only once a gap Targeting assignment has arrived at its gap.
     */
    public boolean isRushTime() {
        Assignment current = player.getAssignmentUsed();
        if (current instanceof Targeting) {
            Targeting currentUsed = (Targeting) current;
            if (Utils.equals(currentUsed.getTargetType(), Targeting.TargetType.Gap)) {
                if (currentUsed.isArrived()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Slows gap-filling players while the ball's y is below its PSY value and they are not yet in
     * POSTSNAPACTION_2 or _3. The factor is 1 minus the ball distance measure over MAX_BALL_DIST,
     * clamped to [0.4, 1]; for example, a ratio of 0.3 gives 0.7 and any ratio of 0.6 or more
     * gives 0.4.
     */
    public float getSlowFillSpeed() {
        if (Global.ball.getY() < Global.ball.getPSY()) {
            if (this.isGapTargeting()) {
                if (!Utils.equals(stateMachine.getCurrentState(), PlayerState.POSTSNAPACTION_2)
                        && !Utils.equals(stateMachine.getCurrentState(), PlayerState.POSTSNAPACTION_3)) {
                    return MathUtils.clamp(1 - SteeringUtils.dst2(Global.ball.getX(), Global.ball.getY(),
                            player.getX(), player.getY()) / MAX_BALL_DIST, .4f, 1f);
                }
            }
        }
        return 1;
    }

    /**
     * Reference distance: the same dst2 measure taken over ten yard lengths along x, evaluated
     * once when the instance is created.
     */
    private final float MAX_BALL_DIST = SteeringUtils.dst2(0, 0, Global.field.getYardLength() * 10, 0);

    /**
     * Any Terminal assignment counts; a Targeting counts only for a gap target that is not a blitz
     * and not played by a DL.
     */
    private boolean isGapTargeting() {
        if (this.player.getAssignmentUsed() instanceof Terminal) {
            return true;
        } else if (this.player.getAssignmentUsed() instanceof Targeting) {
            Targeting assign = (Targeting) this.player.getAssignmentUsed();
            return Utils.equals(assign.getTargetType(), Targeting.TargetType.Gap)
                    && !Utils.equals(this.player.getType(), Type.DL)
                    && !assign.isBlitz();
        }
        return false;
    }

    private ArrayList2<ActivePlayer> isContain_TempList = new ArrayList2<>();

    private DistanceSorter isContain_sorter = new DistanceSorter();

    private DirID isContain_Cache_Value = null;

    private long isContain_refresh_Time = 0;

    /**
     * Defense only, refreshed every 500 ms. Defenders are sorted toward the left bound and then
     * the right bound; the first in the left sort yields Left and the first in the right sort
     * yields Right. Between refreshes the cached answer is returned.
     */
    private DirID isContain() {
        if (!Utils.equals(this.getSide(), DirID.Defense)) {
            return null;
        }

        if (Global.clock.hasPast(isContain_refresh_Time)) {
            isContain_refresh_Time = Global.clock.futureTimeMilli(500);
            Global.manager.postSnapMng.getPlayers(DirID.Defense, isContain_TempList);

            this.isContain_sorter.setup(Loc.LBound, true, true, false);
            isContain_TempList.simpleSort(this.isContain_sorter);
            ActivePlayer lPlayer = isContain_TempList.get(0);
            if (Utils.equals(lPlayer.getPosition(), player.getPosition())) {
                return isContain_Cache_Value = DirID.Left;
            }

            isContain_sorter.setup(Loc.RBound, true, true, false);
            isContain_TempList.simpleSort(this.isContain_sorter);
            ActivePlayer rPlayer = isContain_TempList.get(0);
            if (Utils.equals(rPlayer.getPosition(), player.getPosition())) {
                return isContain_Cache_Value = DirID.Right;
            }
        }
        return isContain_Cache_Value;
    }

    private PlayerPoint setTarget_TempPP = new PlayerPoint();

    private PlayerPoint getBallLocPlayPt1;
    private PlayerPoint getBallLocPlayPt2;

    /**
     * After the snap, when the ball has a holder more than 3 from this player and that holder has
     * moved more than 2, this aims ahead of the holder. The look-ahead is the distance in foot
     * lengths, clamped to [3, 35]: 20 feet gives 20, 2 feet gives 3, and 50 feet gives 35.
     * Otherwise the ball's own location is used.
     */
    private PlayerPoint getBallLocation(PlayerPoint out) {

        ActivePlayer holder = Global.manager.postSnapMng.getPlayer(Global.ball.getHolder());
        if (Utils.nonNull(Global.ball.getHolder()) && Location.isFurther(Global.ball.getX(), Global.ball.getY(), player.getX(), player.getY(), 3) && Manager.isSnap()) {
            if (Utils.nonNull(holder)) {
                if (Global.manager.postSnapMng.getLocationMaster().hasMoved(holder, 2f)) {
                    // aim at the holder's predicted location, looking further ahead the further away he is
                    float lookAhead = 1;

                    FormationManager.writeLock.lock();
                    final float dist;
                    try {
                        final PlayerPoint plLoc = this.player.getLocation(this.getBallLocPlayPt1);
                        final PlayerPoint hLoc = holder.getLocation(this.getBallLocPlayPt2);
                        dist = plLoc.dst(hLoc);
                        lookAhead = MathUtils.clamp(dist / Global.field.getFootLength(), 3, 35);
                    } finally {
                        FormationManager.writeLock.unlock();
                    }

                    // futureLocation is reused as the prediction buffer and copied into out, so
                    // callers never hold the shared field.
                    futureLocation = Global.manager.postSnapMng.getLocationMaster().getNextLocation(holder, lookAhead, futureLocation);
                    out.set(futureLocation);
                    return out;
                }
            }
        }
        return Global.ball.getLocation(out);
    }

    private volatile PlayerPoint currentAlignment;
    private volatile PlayerPoint futureLocation;

    /**
     * Runs the pre-snap message protocol. Lined-up offensive non-receivers report message 1 once.
     * The receiver launches the shift job once the offense is lined up and still, its stopwatch
     * has elapsed, motions exist, simulation is enabled and the snap sequence has started. Players
     * in LINEUP who are not lined up report message 2 once, and a motion player reaching its path
     * end reports message 4.
     */
    private void updateMessager() {
        try {
            if (stateMachine.getCurrentState() == PlayerState.PRESNAPMOVEMENT) {
                // isLinedup also corrects placement and the lineup flag, so calling it here has
                // effects beyond the check.
                if (this.isLinedup()) {
                    if (this.player.getSide() == DirID.Offense) {
                        final Loc scenarioSnapReceiver = Global.manager.getScenarioManager().getSnapReceiver();

                        if (isMessagable() && Utils.nonNull(scenarioSnapReceiver)) {
                            if (this.player.getPosition() != scenarioSnapReceiver) {
                                final ActivePlayer otherPlayer = Global.manager.postSnapMng.getPlayer(scenarioSnapReceiver);

                                if (Utils.isNull(otherPlayer)) {
                                    return;
                                }

                                sendMessage(this, otherPlayer.getStateMachine(), 1, this.player.getPosition());
                                setMessagable(false);
                            } else if (!Global.manager.isMovement(DirID.Offense) && Global.manager.getAlignmentController().isOffenseLinedup() && watch.getUpdatedFlag()) {
                                // Two launch paths: the first checks the scenario manager's motion
                                // count, the second the shift sequence's own motion count. Both
                                // need the snap sequence to have started and close the message
                                // gate after submitting.
                                if (Global.manager.getScenarioManager().getNumberOfMotions() > 0 && Settings.Simulate_Presnap_Movement) {
                                    if (isMessagable()) {
                                        if (Global.ball.isSnapSequenceStarted()) {
                                            movePlayers = new MovePlayers(Global.manager.getScenarioManager().getShiftSequence(), messager);
                                            ssThreadFuture = MentalRep.getExecutor().submit(movePlayers);
                                            setMessagable(false);
                                        }
                                    }
                                } else if (isMessagable() && Global.manager.getScenarioManager().getShiftSequence().numMotions() > 0 && Settings.Simulate_Presnap_Movement) {
                                    if (Global.ball.isSnapSequenceStarted()) {
                                        movePlayers = new MovePlayers(Global.manager.getScenarioManager().getShiftSequence(), messager);
                                        ssThreadFuture = MentalRep.getExecutor().submit(movePlayers);
                                        setMessagable(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (stateMachine.getCurrentState() == PlayerState.LINEUP) {
                if (!isLinedup() && this.player.getSide() == DirID.Offense && isMessagable) {
                    final Loc scenarioSnapReceiver = Global.manager.getScenarioManager().getSnapReceiver();
                    final ActivePlayer otherPlayer = Global.manager.postSnapMng.getPlayer(scenarioSnapReceiver);
                    if (Utils.isNull(otherPlayer)) {
                        return;
                    }

                    if (this.player.getPosition() != scenarioSnapReceiver) {
                        sendMessage(this, otherPlayer.getStateMachine(), 2, this.player.getPosition());
                        setMessagable(false);
                    }
                }
            }

            /*
         * If state machine is using path follow and the player has arrived the path follow behavior
         *  change back to arrive behavior and message to present snap receiver that you are in position
             */
            try {
                // Arrival counts only while a path exists, the state is PRESNAPMOVEMENT and
                // movementState is 1, so message 4 is sent once before the state moves to 2.
                final boolean hasArrived = pathFollow != null && stateMachine.getCurrentState() == PlayerState.PRESNAPMOVEMENT
                    && movementState == 1 && this.pathFollow.hasArrived();

                if (hasArrived) {
                    final Loc scenarioSnapReceiver = Global.manager.getScenarioManager().getSnapReceiver();
                    sendMessage(this, Global.manager.postSnapMng.getPlayer(scenarioSnapReceiver).getStateMachine(), 4, this.player.getPosition());
                    movementState = 2;
                    if (this.isForceMovement()) {
                        this.postForceMovementReset();
                    }
                }
            } catch (DoesNotExistException | YardOutOfBoundsException | PlayerOutOfBoundsException
                    | AlignmentDNEException e) {
                MentalRep.log(Level.SEVERE, "An exception was thrown", e);
            }
        } catch (NullPointerException e) {
            throw e;
        }
    }

    /**
     * Pins the lineup target to the end of the motion path so the player settles where its motion
     * finished. It then returns to arrival steering and LINEUP, and drops the path and the forced
     * flag. The pinned target stays until setChangeTarget(true) lets setTarget install the
     * structure-location supplier again.
     */
    public void postForceMovementReset() {

        if (pathFollow != null) {
            final PlayerPoint end = this.pathFollow.getEnd();
            arrive.setTarget(new Supplier2<PlayerPoint>() {
                @Override
                public PlayerPoint get() {
                    return end;
                }
            });
        }

        player.getPilot().updateBehaviorType(arrive);
        stateMachine.changeState(PlayerState.LINEUP);

        movementState = 2;
        this.pathFollow = null;
        this.setForceMovement(false);
    }

    /**
     * The dispatch goes from this machine to the current snap receiver's state machine, with this
     * player's position as extra info. It returns false when the dispatcher rejects the telegram
     * or the receiver cannot be resolved.
     */
    private boolean sendMessage(Telegraph sender, Telegraph receiver, int message, Object data) {
        try {
            final Loc scenarioSnapReceiver = Global.manager.getScenarioManager().getSnapReceiver();
            messager.dispatchMessage(this, Global.manager.postSnapMng.getPlayer(scenarioSnapReceiver).getStateMachine(), message, this.player.getPosition());
            return true;
        } catch (IllegalStateException | NullPointerException e) {
            /*report the failed send*/
            DevLog.printError("There was a problem sending a message for " + this.getPosition());
            // A failed dispatch is reported to the caller through the return value.
            return false;
        }
    }
    /**
     * Set by moveOut. While set, setTarget does nothing and message 6 is ignored; only
     * setMoveOutLock(false) clears it.
     */
    private volatile boolean moveOutLock;

    /**
     * Applies the current state's target source. Pre-snap states install a target supplier once
     * per changeTarget request, and post-snap states rebuild their steering on every tick.
     */
    private void setTarget() {

        if (moveOutLock) {
            return;
        }

        switch (stateMachine.getCurrentState()) {
            case LINEUP:

                if (changeTarget) {
                    arrive.setTarget(new Supplier2<PlayerPoint>() {

                        long updateTime = 0;
                        PlayerPoint temp = new PlayerPoint();

                        @Override
                        public PlayerPoint get() {
                            return player.getStrLocation(temp);
                        }
                    });
                    setChangeTarget(false);
                }

                break;
            case PRESNAPMOVEMENT:
                if (player.getSide() == DirID.Defense) {
                    // Defenders in motion get a fresh random speed reduction in [0.7, 0.9], mode
                    // 0.8, on every tick while in this state.
                    this.setReduceSpeed(MathUtils.randomTriangular(.7f, .9f, .8f));

                    if (changeTarget) {
                        // Defenders wait for the stopwatch, or run without one, before switching
                        // to their cheat location, so their adjustment to the motion is delayed.
                        if (isTimePast()) {
                            arrive.setTarget(new Supplier2<PlayerPoint>() {

                                long updateTime = 0;
                                PlayerPoint temp = new PlayerPoint();

                                @Override
                                public PlayerPoint get() {

                                    // The cheat location is re-read only when Manager reports an
                                    // update since the last read; otherwise the last value is
                                    // returned.
                                    if (Manager.isTimeUpdate(updateTime)) {
                                        updateTime = Global.clock.getTime();
                                        return player.getCheatLocation(temp);
                                    } else {
                                        return temp;
                                    }
                                }
                            });

                            setChangeTarget(false);
                        }
                    }
                } else {
                    if (changeTarget) {
                        arrive.setTarget(new Supplier2<PlayerPoint>() {

                            long updateTime = 0;
                            PlayerPoint temp = new PlayerPoint();

                            @Override
                            public PlayerPoint get() {

                                // Offense follows its structure location with the same update
                                // throttling.
                                if (Manager.isTimeUpdate(updateTime)) {
                                    updateTime = Global.clock.getTime();
                                    return player.getStrLocation(temp);
                                } else {
                                    return temp;
                                }
                            }
                        });

                        setChangeTarget(false);
                    }
                }

                break;

            case POSTSNAPACTION_1:
                postSnapBehaviorUpdating();
                break;

            case POSTSNAPACTION_2:
                postSnapBehaviorUpdating();
                break;

            case POSTSNAPACTION_3:
                postSnapBehaviorUpdating();
                break;
            default:
                break;
        }
    }

    /**
     * True once the ball's y passes the line of scrimmage less (1 − losCoef) yard lengths and the
     * defender's reaction time has passed. For example, losCoef 0.25 puts the threshold 0.75 yard
     * behind the line.
     */
    public boolean isBallPastLOS() {
        return Global.manager.yardMarker.getLOSY() - Global.field.getYardLength() * (1f - losCoef) < Global.ball.getY() && Global.clock.hasPast(snapTime);
    }

    /**
     * A player counts as stuck when both velocity components stay under 10% of the pilot's maximum
     * speed for longer than 100 ms while not lined up. For example, with a maximum of 5, a
     * velocity of (0.3, 0.4) is 6% and 8%, so it counts as slow. A true result also resets the
     * window.
     */
    public boolean isStuck() {

        float xSpeed = player.getBody().getLinearVelocity().x;
        float ySpeed = player.getBody().getLinearVelocity().y;

        // get percentage player is moving
        float maxSpeed = player.getPilot().getMaxLinearSpeed();

        float xPerc = Math.abs(xSpeed) / maxSpeed;
        float yPerc = Math.abs(ySpeed) / maxSpeed;

        if (xPerc < 0.1f && yPerc < 0.1f && !isLinedup()) {
            if (!stoped) {// first time stoped
                this.lastStopTime = Global.clock.futureTimeMilli(100);
                stoped = true;
            } else if (this.lastStopTime < Global.clock.getTime()) {
                stoped = false;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The duration is drawn from a triangular spread between 0.1× and 1.5× the requested
     * milliseconds, with mode 1×; for example, 1000 gives 100–1500 ms, most often near 1000.
     */
    protected void createClock(int time) {
        final float timeF = MathUtils.randomTriangular(time * 0.100000024f, time * 1.5f, time);
        this.watch = Global.clock.stopWatchMilliSec((int) timeF, false);
    }

    /**
     * Stops the receiver's shift job: the kill flag ends its loop at the next check, and the
     * future is cancelled without interrupting the running worker.
     */
    public void StopMovePlayerCommand() {
        if (movePlayers != null) {
            DevLog.logTagged(this.getClass().getSimpleName() + " [" + this.getPosition().name() + "]", "Terminated Move Command");
            movePlayers.kill();
            movePlayers = null;
            ssThreadFuture.cancel(false);
        }
    }

    /**
     * With no watch, isTimePast reports true, so gated steps no longer wait.
     */
    protected void disposeClock() {
        this.watch = null;
    }

    /**
     * Builds the motion path before switching behaviour and state; if construction throws, the
     * behaviour and state stay as they were.
     */
    public void invokePathFollow(Motion motion) throws NoPathException,
            TerminalLocationException {
        setForceMovement(true);

        pathFollow = new PathFollowSteering(player.getPilot(), motion);
        player.getPilot().updateBehaviorType(pathFollow);

        this.movementState = 1;
        stateMachine.changeState(PlayerState.PRESNAPMOVEMENT);
    }

    public boolean isForceMovement() {
        return forceMovement;
    }

    public void setForceMovement(boolean forceMovement) {
        this.forceMovement = forceMovement;
    }

    /**
     * Uses the player's own Motion and does nothing when it has none, leaving any earlier path in
     * place. The fixture definition is updated before the path is built.
     */
    private void createPath() throws TerminalLocationException, NoPathException {
        if (player.getMotion() != null) {
            player.updateFixtureDef();
            pathFollow = new PathFollowSteering(player.getPilot(), player.getMotion());
        }
    }

    protected void setReduceSpeed(float speed) {
        player.getPilot().getMaximus().setReduction(speed);
    }

    private final DistanceSorter takeBallSorter = new DistanceSorter(Loc.Ball, true, true, true);
    private final ArrayList2<Player> templList_takeTheBall = new ArrayList2<>();

    /**
     * Before anyone holds the ball, each offensive player sorts the offensive line by distance to
     * the ball under the write lock. Only the player who comes first claims it, so of all the
     * calls only the closest player's sets the holder.
     */
    protected void takeTheBall() {
        if (player.getSide() == DirID.Offense) {
            if (Global.ball.getHolder() == null) {
                try {
                    FormationManager.writeLock.lock();
                    try {
                        this.templList_takeTheBall.clear();
                        ArrayList2<Player> offense = Global.manager.preSnapMng.getLine(DirID.Offense, this.templList_takeTheBall);
                        offense.simpleSort(takeBallSorter);
                        if (!offense.isEmpty()) {
                            if (player.getPosition() == offense.get(0).getPosition()) {
                                Global.ball.setHolder(player.getPosition());
                            }
                        }
                    } finally {
                        FormationManager.writeLock.unlock();
                    }
                } catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException
                        | AlignmentDNEException | PlayerOutOfBoundsException | InfoException e) {
                    MentalRep.log(Level.SEVERE, "An exception was thrown", e);
                }
            }
        }
    }

    /**
     * Records the move-out request by setting the lock, which freezes target updates until
     * setMoveOutLock(false).
     */
    public void moveOut(SteeringBehavior<Vector2> mvOut) {
        final Vector2 approach = mvOut.getOwner().getPosition();
        Location.distPortion(approach, this.player.getLocation(new PlayerPoint()), 4f);

        moveOutLock = true;
    }

    public void setMoveOutLock(boolean moveOutLock) {
        this.moveOutLock = moveOutLock;
    }

    protected boolean isMoveOutLocked() {
        return this.moveOutLock;
    }

    /**
     *
     * @param telegram -
     * <p>
     * HELPER: <br>
     * Possible messages are telegraphed by:
     * <li>===========================================</li>
     * <li>player lined up - 1</li>
     * <li>player not lined up - 2</li>
     * <li>start motion - 3</li>
     * <li>motion done - 4</li>
     * <li>move out of the way - 6</li>
     *
     * @return always true
     */
    @Override
    public boolean handleMessage(Telegram telegram) {

        // Each message number is checked separately, and every message is reported as handled.
        if (telegram.message == 1) {
            // The sender's position is added once; repeats are ignored.
            addToLinedupList((Loc) telegram.extraInfo, linedupList);
        }

        if (telegram.message == 2) {
            linedupList.remove(telegram.extraInfo);
        }

        // Message 3 builds a path from the player's own motion and starts following it. On failure
        // the player still reports motion done to the snap receiver so the group's count can
        // complete. Terminal-location and other failures also count the shared latch down.
        if (telegram.message == 3) {
            final Loc scenarioSnapReceiver = Global.manager.getScenarioManager().getSnapReceiver();

            try {
                createPath();
                player.getPilot().updateBehaviorType(pathFollow);
                movementState = 1;
            } catch (NoPathException e) {
                sendMessage(this, Global.manager.postSnapMng.getPlayer(scenarioSnapReceiver).getStateMachine(), 4, this.player.getPosition());
                DevLog.printError("Caught NoPathException");
            } catch (TerminalLocationException e) {
                sendMessage(this, Global.manager.postSnapMng.getPlayer(scenarioSnapReceiver).getStateMachine(), 4, this.player.getPosition());
                MOVE_PLAYERS_LATCH.decrement();
            } catch (Exception e) {
                sendMessage(this, Global.manager.postSnapMng.getPlayer(scenarioSnapReceiver).getStateMachine(), 4, this.player.getPosition());
                MentalRep.log(Level.SEVERE, "An exception was thrown", e);

                MOVE_PLAYERS_LATCH.decrement();
            }
        }

        if (telegram.message == 4) {
            // Recorded once per position; the MovePlayers polling task compares this list's size
            // with the group size.
            addToLinedupList((Loc) telegram.extraInfo, rcvList);

        }

        if (telegram.message == 6) {
            if (!this.isMoveOutLocked()) {
                // The extra info is taken as the steering behaviour of the player asking for room.
                this.moveOut((SteeringBehavior<Vector2>) telegram.extraInfo);
            }
        }
        return true;
    }

    protected void setMovementState(int movementState) {
        this.movementState = movementState;
    }

    private transient DistanceSorter getClosestSort = new DistanceSorter(Loc.Ball, true, true, true);

    /**
     * Returns up to count same-side players nearest to this one, then drops those further than 2.1
     * player radii expressed in foot lengths. For example, a radius of 1.2 foot lengths gives a
     * 2.52 limit. The sort runs under the write lock so locations stay consistent while sorting.
     */
    private ArrayList2<ActivePlayer> getClosest(int count, ArrayList2<ActivePlayer> helperList) {
        final DirID side = this.getSide();
        final ArrayList2<ActivePlayer> players = Global.manager.postSnapMng.getPlayers(side, helperList);

        players.remove(this.player);

        FormationManager.writeLock.lock();
        try {
            final PlayerPoint loc = this.player.getLocation(new PlayerPoint());
            players.simpleSort(getClosestSort.setup(loc, true, true, true));
        } finally {
            FormationManager.writeLock.unlock();
        }

        final ArrayList2<ActivePlayer> pPlayers = new ArrayList2<>(players.subList(0, count));

        pPlayers.removeIf(new Predicate2<ActivePlayer>() {
            @Override
            public boolean test(ActivePlayer player) {
                final PlayerPoint pLoc = player.getLocation(new PlayerPoint());
                final PlayerPoint oLoc = PlayerFSM.this.player.getLocation(new PlayerPoint());

                return Location.isFurther(pLoc, oLoc, (Global.field.getRadius() / Global.field.getFootLength()) * 2.1f);
            }
        });

        return pPlayers;
    }

    /**
     * Builds a steering for the caller that keeps it away from this player alone. The proximity
     * radius is one foot length times half the distance between the two players, clamped to [1.5,
     * 2]; for example, a distance of 3.4 gives 1.7 and a distance of 6 gives 2.
     */
    protected SteeringBehavior<Vector2> createSepartionBehaviorFromMe(Player player, Pilot caller) throws NullPointerException, PlayerOutOfBoundsException,
            DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException {
        Array2<Steerable<Vector2>> others = new Array2<>();
        others.add(this.player.getPilot());

        final float radiusMulti = MathUtils.clamp(player.getLocation(new PlayerPoint()).dst(this.player.getLocation(new PlayerPoint())) / 2, 1.5f, 2f);

        final RadiusProximity<Vector2> proxi = new RadiusProximity<>(caller, others, Global.field.getFootLength() * radiusMulti);
        return new MoveOutTheWay<>(caller, proxi, player.getSide());
    }

    /**
     * Arrive toward a copy of the given point with zero tolerance, slowing within one player
     * radius, so later changes to the caller's vector do not move it.
     */
    protected SteeringBehavior<Vector2> createSepartionBehavior(Vector2 location, Pilot caller) {
        Arrive<Vector2> response = new Arrive<>(caller, new PlayerPoint(location));

        response.setTimeToTarget(0.01f);
        response.setArrivalTolerance(0f);
        response.setDecelerationRadius(Global.field.getRadius() * 1);

        return response;
    }

    public boolean isPreSnap() {
        return !Manager.isSnap();
    }

    public boolean isMotionable() {
        return this.player.getMotion() != null;
    }

    public boolean isLiningUp() {
        return this.lineup;
    }

    /**
     * While on a motion path, writes the live location into the personnel alignment so the
     * alignment moves with the player. It returns true only when that write succeeds.
     */
    public boolean updateAlignment() {
        if (this.movementState == 1) {
            try {
                Global.manager.preSnapMng.getPersonnel(this.player.getSide()).get(this.player.getPosition()).setLocation(this.player.getLocation(new PlayerPoint()));
                return true;
            } catch (DoesNotExistException | YardOutOfBoundsException | PlayerOutOfBoundsException
                    | AlignmentDNEException e) {
                MentalRep.log(Level.SEVERE, "An exception was thrown", e);
            }
        }
        return false;
    }

    /**
     * Besides raising the flag, resets the player's contact mask.
     */
    public void forceLineup() {
        this.lineup = true;
        player.setContactMask();
    }

    public void clearLineup() {
        this.lineup = false;
    }

    public void setMessagable(boolean isMessagable) {
        this.isMessagable = isMessagable;
    }

    protected boolean isMessagable() {
        return isMessagable;
    }

    protected Loc getPosition() {
        return this.player.getPosition();
    }

    /**
     * Read from the MovePlayers polling thread on the snap receiver's instance.
     */
    public int getReceived() {
        return this.rcvList.size();
    }

    private ArrayList2<ActivePlayer> tempList_setBehvior = new ArrayList2<>();

    /**
     * A missing stopwatch counts as elapsed.
     */
    private boolean isTimePast() {

        if (watch != null) {
            return watch.getUpdatedFlag();
        } else {
            return true;
        }
    }

    protected void setChangeTarget(boolean changeTarget) {
        this.changeTarget = changeTarget;
    }

    /**
     * Adds only positions not already present and returns whether the list changed; both the
     * lined-up and the motion-done lists use it.
     */
    private boolean addToLinedupList(Loc pos, ArrayList2<Loc> list) {
        if (!list.contains(pos)) {
            list.add(pos);
            return true;
        } else {
            return false;
        }
    }

    public Color getStateColor() {
        return stateColor;
    }

    /**
     * The stored colour is always updated; the UI object is tinted only in FSM debug mode and only
     * when it exists.
     */
    public void setStateColor(Color stateColor) {
        this.stateColor = stateColor;

        if (MentalRep.FSM_DEBUG) {
            final UIObject uiObject = this.player.getUiObject();
            if (uiObject != null) {
                uiObject.setColor(this.stateColor);
            }
        }
    }

    public boolean isMoving() {
        return this.player.isMoving();
    }

    public PlayerState getState() {
        return this.stateMachine.getCurrentState();
    }

    /**
     * The supplier returns the caller's point itself, so later changes to that point move the
     * lineup target too.
     */
    public void setLineupSteeringTarget(final PlayerPoint loc) {
        this.arrive.setTarget(new Supplier2<PlayerPoint>() {
            @Override
            public PlayerPoint get() {
                return loc;
            }
        });
    }

    public LineupSteering getLineupSteering() {
        return this.arrive;
    }

    /**
     * Sends message 3 with the Motion as extra info, from the snap receiver's machine to the
     * moving player's machine. It is static so the MovePlayers worker can call it.
     */
    public static void sendMotionMessage(MessageDispatcher messager,
                                         final Loc recv, final Loc loc, final Motion motion) {
        messager.dispatchMessage(Global.manager.postSnapMng.getPlayer(recv).getStateMachine(), Global.manager.postSnapMng.getPlayer(loc).getStateMachine(),
                3, motion);
    }

    public static boolean isSequenceStarted() {
        return isSequenceStarted;
    }

    /**
     * Written by MovePlayers at its start and in its finally block.
     */
    public static void setSequenceStarted(boolean value) {
        PlayerFSM.isSequenceStarted = value;
    }

}
