/*
 * Drives one player along a chain of movement legs, each heading for its path's terminal point and
 * then handing control to a terminal task that may itself be another leg, so most setters and
 * queries recurse down that chain. getTargetPos is the per-update entry point. Before the snap it
 * records the start location and the handoff intercept. It then fixes the terminal point, tests
 * arrival under FormationManager.writeLock, and returns the terminal, the terminal task's target,
 * a pull target, a sub-assignment target or an open-field target for the ball carrier. Many
 * transient scratch points and lists are reused across calls; readObject rebuilds them, and
 * writeObject always stores the unflipped form.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.book.Des;
import com.raltanix.book.DiagramLeaf;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.DebugDrawer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.schematic.ProgressionManager;
import com.raltanix.scopeArea.Scope;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.BiFunction;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.targetKey.Target;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Tree;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * One leg of a movement path; Routable is served by getRoutableRun and getRoutableIndex, and
 * Arrivable by isArrived, which reports the arrival latch that getTargetPos sets.
 */
public class Run extends Assignment implements Serializable, Routable, Arrivable {

    static ShapeDrawer drawer;
    public static long serialVersionUID_Public = 0x1l;

    /**
     * Fixed stream version; changing it makes previously serialized runs unreadable by Java
     * serialization.
     */
    private static final long serialVersionUID = 1;
    //Note that this does not have a subassignment!  It is a path until it is completed
    private AssignmentPath path = null;
    //a terminal task may include activating another run, for example.
    private Assignment terminalTask = null;
    /**
     * A user-set description; when blank, getDescription falls back to generateDescription(false).
     */
    private String desc = "";
    static private long changeTime;
    /**
     * NaN means no explicit arrival distance was set, so getArrivalDistance picks a default by
     * RunType instead.
     */
    private float arrivedFeet = Float.NaN;

    /**
     * When false, getTargetPos returns null once the thrown ball is held by the actor. The value
     * is pushed down the chain by setFinishTree, and readObject forces it to false after
     * deserialization.
     */
    private Boolean finishTree = true;

    /**
     * This leg's own window flag; it is boxed so a stream that lacks it reads as null, which
     * readObject turns into true. hasWindow is derived from the last leg's value.
     */
    private Boolean isWindow = true;

    /**
     * A latch: set true once hasArrived succeeds with no handoff hold, and cleared only by reset,
     * so arrival is not re-tested on later calls.
     */
    private transient boolean arrived = false;
    /**
     * Keeps the player parked at the terminal point instead of starting the terminal task;
     * setTerminalTaskHold ignores requests when the terminal task is another Run.
     */
    private transient boolean holdTerminalTask = false;
    /**
     * Set by setTerminal after the snap once the handoff is done. It stops arrival from latching
     * and stops the terminal task from starting, so the player holds at the intercept point.
     */
    private transient boolean holdTerminalTaskForHandoffSync = false;
    /**
     * True only after setTerminal has run after the snap. Before the snap it stays false, so the
     * terminal point is recomputed on every getTargetPos call.
     */
    private transient boolean terminalSet = false;

    /**
     * Once set, getTargetPos returns null on every call until reset clears it.
     */
    private transient boolean justGo = false;

    /**
     * Two endpoints of the line across the approach at the terminal point, rebuilt on each
     * hasArrived call into prepTmpArray1.
     */
    transient private Vector2[] arrivalThreshold;

    /**
     * Scales the arrival distance only when the actor is the user-controlled position; readObject
     * sets it to 2 instead of this initial 5.
     */
    private transient float userArrivalMultiplyer = 5;
    //non-serial vars

    private transient PlayerPoint getTargetPosPlayPt1 = new PlayerPoint();

    private transient Run parent;

    /**
     * Serialized handoff flag, pushed down the chain; when true, the handoff counts as complete as
     * soon as the actor no longer holds the ball.
     */
    private boolean syncHandOff;

    /**
     * Actor location captured on each pre-snap getTargetPos call; it starts the approach segment
     * for the first leg, which has no prior run.
     */
    private transient PlayerPoint startLoc;

    /**
     * Current terminal point. setTerminal may point it at setTerminal_TempPP or at a copy of the
     * handoff intercept, so callers read it through getTerminal, which copies it.
     */
    private transient PlayerPoint termininal;
    /**
     * Centre of the handoff area when this leg's approach segment crosses it; null otherwise, and
     * cleared by reset.
     */
    private transient PlayerPoint handOffInterceptPoint;
    /**
     * The preceding leg, linked by that leg's setTerminal before the snap; its terminal point
     * replaces startLoc as this leg's starting point.
     */
    private transient Run priorRun;
    /**
     * Opponent targeted by a pull that has no terminal task; it is chosen once and kept until
     * reset or until the preceding leg clears it while still approaching.
     */
    private transient ActivePlayer pull_temp;
    /**
     * Boxed so a stream that lacks it reads as null, which readObject maps to false; the
     * constructors default it to true only for RunType.RUN.
     */
    private Boolean followPuller;

    //temp vars
    private transient Vector2[] prepTmpArray1 = new Vector2[]{new Vector2(0, 0), new Vector2(0, 0)};
    /**
     * prepTmpArray1 receives the arrival threshold line and is also drawn by the debug drawer;
     * prepTmpArray2 and prepTmpArray3 receive the two sides of the containment box in hasArrived.
     */
    private transient Vector2[] prepTmpArray2 = new Vector2[]{new Vector2(0, 0), new Vector2(0, 0)};
    private transient Vector2[] prepTmpArray3 = new Vector2[]{new Vector2(0, 0), new Vector2(0, 0)};

    /**
     * Each call site has its own scratch point so nested calls do not overwrite each other's
     * results; a point returned through one of them is only valid until that method runs again.
     */
    private transient PlayerPoint getLandmarkText_TempPP = new PlayerPoint();
    private transient PlayerPoint getTargetPos_TempPP1 = new PlayerPoint();
    private transient PlayerPoint getTargetPos_TempPP2 = new PlayerPoint();
    private transient PlayerPoint getTargetPos_TempPP3 = new PlayerPoint();

    /**
     * Created lazily once and then reused for every closest-opponent search a pull makes.
     */
    private transient Predicate2<ActivePlayer> getTargetPos_Predicate2;
    /**
     * Lead offensive player picked by the last promiseLand refresh; it stays in use between
     * refreshes.
     */
    private transient ActivePlayer cached_safePlayer;
    private transient PlayerPoint updateHandoffIntercept_TempPP1 = new PlayerPoint();
    private transient PlayerPoint updateHandoffIntercept_TempPP2 = new PlayerPoint();
    /**
     * Orders players by opponent crowding, most open first; readObject rebuilds it because it is
     * transient.
     */
    private transient Comparator<ActivePlayer> promiseLand = createPromiseLandComparator();
    /**
     * Distance sorter retargeted before each use in promiseLand; sorts nearest first.
     */
    private transient DistanceSorter promiseLandSorter = new DistanceSorter(Loc.Ball, true, true, true);
    private transient ArrayList2<ActivePlayer> promiseLandPlyrs = new ArrayList2<>();
    private transient ArrayList2<ActivePlayer> promiseLandPlyrs_temp = new ArrayList2<>();
    /**
     * Holds the promise point before findOpenArea overwrites fill, so the two can be blended.
     */
    private transient PlayerPoint cached_Promise = new PlayerPoint();

    /**
     * Clock time after which promiseLand recomputes its lead player and offsets; 0 forces a
     * refresh on the next call.
     */
    private transient long promiseUpdateTime = 0;
    /**
     * Sideways offset multiplier applied to the lead player's location in promiseLand; cached_flip
     * gives its sign.
     */
    private transient float cached_coef = 1.4f;
    private transient int cached_flip = 1;
    private transient PlayerPoint isBounce_temp1 = new PlayerPoint();
    /**
     * Side of the field chosen by the last isBounce call; it decides the flip when the carrier is
     * bouncing.
     */
    private transient DirID bounceDir;
    private transient PlayerPoint setTerminal_TempPP = new PlayerPoint();

    /**
     * Optional provider of the terminal point after the snap, consulted only when
     * usePostSnapReferencing is on and no dynamic location is set.
     */
    private transient BiFunction<Run, PlayerPoint, PlayerPoint> postSnapReferencingFunction;

    private boolean usePostSnapReferencing;

    /**
     * When set, it overrides both getDescription and generateDescription.
     */
    private transient Supplier2<String> descriptionSupplier;

    private transient boolean pullLandMark;
    /**
     * Reachable only through accessors that throw unless the RunType is PULL.
     */
    private transient Blocking pullAssignment;

    /**
     * Lazily allocated copy of the player point; for pulls it is shifted by the player radius
     * before the distance test.
     */
    private transient PlayerPoint point;

    /**
     * Non-null after every constructor; readObject defaults a missing value to ROUTE.
     */
    private RunType runType;
    private int progressionIndex;
    private transient boolean isFlipped;
    private transient boolean hasWindow;
    /**
     * Compared against Blocking.PULL_THROUGH and Blocking.LANDMARK in hasArrived to let pulls
     * arrive by distance alone.
     */
    private transient Object classifyingObject;
    private transient DebugDrawer debugDrawer;
    private transient boolean hasNeutralized;

    /**
     * lastUpdate is the time until which hashCode returns oldHash without recomputing.
     */
    private transient long lastUpdate;
    private transient int oldHash;

    /**
     * Copies the serialized settings: the path is deep-copied and the terminal task is duplicated
     * through copy(), so a chain of Runs is copied leg by leg. Transient runtime state starts
     * fresh, and a route's progressionIndex is recomputed from the working scheme rather than
     * copied.
     */
    public Run(Run run) {
        super(run.schemeReferenceHolder.getSchemeUUID());
        this.path = new AssignmentPath(run.path);
        Assignment trm = run.terminalTask;
        if (trm != null) {
            this.terminalTask = trm.copy();
        }
        this.desc = run.desc.toString();
        this.getTargetPosPlayPt1 = new PlayerPoint();
        this.copyInnerVars(run);
        this.termininal = new PlayerPoint();
        this.runType = run.runType;
        this.isWindow = run.isWindow;
        this.followPuller = run.followPuller;
        // The index here is the raw route count in the working scheme's active players, unlike
        // setRunType, which stores that count minus one.
        if (Utils.equals(runType, RunType.ROUTE)) {
            this.progressionIndex = ProgressionManager.getNumberOfRoutesInProgression(
                    Global.manager.getScenarioManager().getWorkingScheme().getActivePlayers(new ArrayList2<>()));
        }
    }

    /**
     * The given assignment becomes the terminal task and is also added to the assignment list, so
     * the sub-assignment loop in getTargetPos can reach it.
     */
    public Run(DirID dir, RunType runType, Conx conx, Assignment assignment, UUID schemeUID) {
        super(schemeUID);
        if (runType == null) {
            throw new NullPointerException("You must specify a runType");
        }
        this.path = new AssignmentPath(dir, conx);
        this.assignments = new ArrayList2();
        this.getTargetPosPlayPt1 = new PlayerPoint();
        // Only RunType.RUN follows a puller by default.
        this.followPuller = Utils.equals(runType, RunType.RUN);  //by default, true for run, but not for anything else
        if (assignment != null) {
            this.terminalTask = assignment;
            this.addAssignment(assignment);
        }
        this.termininal = new PlayerPoint();
        this.runType = runType;
        simpleName = "Run - " + this.runType;

        // Example: two routes already in the working scheme's progression gives this route index
        // 2.
        if (Utils.equals(runType, RunType.ROUTE)) {
            //a route computes its progressionIndex
            this.progressionIndex = ProgressionManager.getNumberOfRoutesInProgression(
                    Global.manager.getScenarioManager().getWorkingScheme().getActivePlayers(new ArrayList2<>()));
        }

    }

    /**
     * Marks the connection as a pre-snap reference before building the path; there is no terminal
     * task, so a null terminal task drives getTargetPos down the pull, sub-assignment or
     * open-field branches.
     */
    public Run(DirID dir, RunType runType, Conx conx, UUID schemeUID) {
        super(schemeUID);
        if (runType == null) {
            throw new NullPointerException("You must specify a runType");

        }
        this.followPuller = Utils.equals(runType, RunType.RUN);  //by default, true for run, but not for anything else

        conx.setPreSnapReference(true);
        this.path = new AssignmentPath(dir, conx);
        this.assignments = new ArrayList2<Assignment>();
        this.termininal = new PlayerPoint();
        this.runType = runType;
        this.getTargetPosPlayPt1 = new PlayerPoint();
        simpleName = "Run - " + this.runType;
        if (Utils.equals(runType, RunType.ROUTE)) {
            //a route computes its progressionIndex
            this.progressionIndex = ProgressionManager.getNumberOfRoutesInProgression(
                    Global.manager.getScenarioManager().getWorkingScheme().getActivePlayers(new ArrayList2<>()));
        }
    }

    /**
     * Sets only the type and one scratch point; path, assignment list and terminal point stay
     * null, so they must be assigned before getTargetPos or setTerminal is used.
     */
    public Run(UUID uuid) {
        super(uuid);
        this.runType = RunType.ROUTE;
        this.getTargetPosPlayPt1 = new PlayerPoint();

    }

    /**
     * Copies each non-final field declared on the source's runtime class into the target, static
     * fields included; inherited fields are not copied. A field that cannot be set is logged and
     * skipped without stopping the loop.
     */
    public <T> void setAs(T tarObject, T sourceObject) {

        Field[] allFields = sourceObject.getClass().getDeclaredFields();
        for (Field field : allFields) {
            try {
                //if the field is not final, then set it
                if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(tarObject, field.get(sourceObject));
                }
            } catch (IllegalArgumentException | IllegalAccessException ee) {
                MentalRep.log(ee);
            }
        }

    }

    public Assignment getTerminalAssignment() {
        return terminalTask;
    }

    /**
     * Removes the old terminal task from the assignment list and inserts the new one at index 0,
     * so it is tried first in getTargetPos's sub-assignment loop. Passing null just removes the
     * old one.
     */
    public void setTerminalAssignment(Assignment terminalTask) {
        this.assignments.remove(this.terminalTask);
        this.terminalTask = terminalTask;

        if (Utils.nonNull(terminalTask)) {
            this.assignments.add(0, terminalTask);
        }

        // A chained Run inherits this leg's handoff-sync and finish-tree flags, which keeps the
        // whole chain consistent.
        if (this.terminalTask instanceof Run) {
            //let the parent propagate the values to the child
            ((Run) this.terminalTask).setSyncHandOff(this.isSyncHandOff());
            ((Run) this.terminalTask).setFinishTree(getFinishTree());
        }
      
    }

    /**
     * The path gets the same target so the terminal location resolves against it.
     */
    @Override
    public void setTarget(Target aTarget, DirID dirIfTargetHasNone) {
        this.target = aTarget;
        this.targetDir = dirIfTargetHasNone;
        this.path.setTarget(aTarget, dirIfTargetHasNone);
    }

    @Override
    public void setDescription(String string) {
        this.desc = string;
    }

    /**
     * A supplier wins; otherwise the text comes from the last leg of the chain. Example: a RUN
     * whose landmark text is " towards the Center" and whose path task describes as "catch" gives
     * "Run towards the Center. Then " followed by the capitalised description; with maxLength, the
     * last leg's terminal task description is appended once more.
     */
    @Override
    public String generateDescription(boolean maxLength) {

        if (Utils.nonNull(this.getDescriptionSupplier())) {
            return this.getDescriptionSupplier().get();
        } else {

            // Any leg that is not last delegates to the last leg, so every leg of a chain reports
            // the same description.
            Run terminatingPathPoint = this.getTerminalPathPoint();
            if (!Utils.equals(terminatingPathPoint, this)) {
                return terminatingPathPoint.generateDescription(maxLength);
            } else {
                String description = null;
                Assignment subComp = this.getPathTerminalTask();
                if (Utils.nonNull(subComp)) {
                    description = subComp.generateDescription(maxLength);
                }

                String result;
                // Only ROUTE ignores landmarks; every other type describes itself relative to a
                // landmark or falls back to plain "Run".
                if (!Utils.equals(this.runType, RunType.ROUTE)) {
                    String landmarkText = this.getLandmarkText();
                    if (StringUtils.isBlank(landmarkText)) {
                        result = "Run";
                    } else {
                        if (!StringUtils.isBlank(description)) {
                            result = "Run" + landmarkText + ". Then " + Des.capFirst(description, false);
                        } else {
                            result = "Run" + landmarkText + ".";
                        }
                    }

                } else {
                    if (!StringUtils.isBlank(description)) {
                        result = "Run a route. Then " + Des.capFirst(description, false);
                    } else {
                        result = "Run a route.";
                    }
                }

                Assignment termTask = terminatingPathPoint.getTerminalAssignment();

                //if greater description requested, then append the terminal assignment's description
                if (maxLength && Utils.nonNull(termTask)) {
                    result = result + " Then " + Des.capFirst(termTask.generateDescription(maxLength), false);

                }

                return result;
            }
        }

    }

    /**
     * True only for a ROUTE whose last leg ends in a Decision of type Route_Read_Decision.
     */
    public boolean isOptionRoute() {
        if (Utils.equals(this.getRunType(), RunType.ROUTE)) {
            Run pathTerminalTaskHolder = this.getPathTerminalTaskHolder();
            Assignment terminalTask = pathTerminalTaskHolder.getThisTerminalTask();
            if (Utils.nonNull(terminalTask)
                    && terminalTask instanceof Decision) {

                if (Utils.equals(((Decision) terminalTask).getSubAssignmentType(), SubAssignmentType.Route_Read_Decision)) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Measures from the actor's location if an actor is set, otherwise from the prior leg's
     * terminal. With neither it returns an empty string. When no landmark is found, it names the
     * left or right back field by comparing the terminal with that origin.
     */
    public String getLandmarkText() {
        PlayerPoint terminalLoc = this.getTerminalPathPoint().getTerminal(getLandmarkText_TempPP);

        PlayerPoint tt = null;
        if (Utils.nonNull(this.getPriorRun())) {
            tt = this.getPriorRun().termininal;
        }

        if (Utils.nonNull(actor)) {
            tt = actor.getLocation(new PlayerPoint());
        }

        Loc aLandmark;

        if (Utils.nonNull(tt)) {
            aLandmark = Des.getClosestLandmark(DirID.Offense, tt, terminalLoc, Loc.Ball);

            if (Utils.isNull(aLandmark)) {
                DirID lrdir = Location.isToDir(terminalLoc, tt, Location.getDirection(DirID.Right)) ? DirID.Right : DirID.Left;
                return " towards the " + lrdir + " back field";
            }
            // A player landmark is named after the player; the centre uses its field id alone;
            // other landmarks combine direction and field id.
            if (aLandmark.isPlayer()) {
                return " towards the " + Global.manager.getPlayer(aLandmark);
            } else if (Utils.equals(aLandmark, Loc.Center)) {
                return " towards the " + Des.capFirst(aLandmark.getFID().toString(), false);
            } else {
                return " towards the " + Des.capFirst(aLandmark.getDirection().toString(), false) + " " + aLandmark.getFID().toString();
            }
        }

        return ""; //no start point to measure from

    }

    /**
     * Per-update target. The result is written into fill and also cached, and it is kept inside
     * the field. It may return null when the run is finished or nothing applies. Arrival is
     * latched, so once arrived the terminal task, hold, pull or open-field branches take over
     * until reset.
     */
    @Override
    public PlayerPoint getTargetPos(boolean easeIn, Player player, boolean allowAssignments, PlayerPoint fill) throws AssignmentGenException {
        boolean writeLocked = false;
        PlayerPoint terminalPos;

        if (Utils.isNull(this.terminalTask)) {
            if (Utils.equals(this.getRunType(), RunType.PULL)) {
                //a pulling run without a terminal task refreshes the excluded players
                this.schemeReferenceHolder.getScheme().getSchemeSettings().updateExclusedPlayers();
            }
        }
        //store the actor
        this.setActor(player);

        // If the inherited cache reports the same parameters as last time, the cached target is
        // returned and no state is updated.
        if (super.isTargetPos_CacheSafe(easeIn, player, allowAssignments)) {
            return AssingmentUtils.keepInFieldBounds(super.getCached_Target_Pos(fill));
        }

        super.setTargetPosParms(easeIn, player, allowAssignments);

        // The terminal task computes a target even while this leg is still approaching, so its own
        // state is ready when arrival hands over.
        if (this.terminalTask != null) { //pre-cache the terminal task
            this.terminalTask.getTargetPos(easeIn, player, false, fill);
        }

        // && binds tighter than ||, so this reads !finishTree && ((thrown && actor holds ball) ||
        // justGo); with finishTree true it never fires.
        if (!finishTree && (Global.ball.isThrown() && this.actor.getPosition() == Global.ball.getHolder() || justGo)) {
            //once the actor holds the thrown ball and the tree need not finish, this run gives no more targets
            justGo = true;
            return null;
        }

        try {
            // The handoff intercept and start location are refreshed only before the snap; after
            // the snap they stay frozen.
            if (!Manager.isSnap()) {

                //store the handoff intercept point
                this.updateHandoffIntercept(this.actor);

                //remember the pre-snap start location
                startLoc = player.getLocation(getTargetPos_TempPP1);

            }

            // Before the snap terminalSet stays false, so this runs on every call; after the snap
            // it runs until setTerminal succeeds once.
            if (!isTerminalSet()) {
                this.setTerminal(player);
            }

            PlayerPoint startPt = startLoc;

            // A later leg starts where the previous leg ends, not where the player stood.
            Run priorRun = this.priorRun;
            if (Utils.nonNull(priorRun)) {
                //start from the end of the prior run
                startPt = priorRun.getTerminal(getTargetPos_TempPP2);

            }
            // Arrival is tested under the formation write lock; the finally block releases it even
            // if hasArrived throws.
            try {
                FormationManager.writeLock.lock();
                writeLocked = true;

                if (!arrived && this.hasArrived(player.getLocation(getTargetPosPlayPt1), startPt)) {

                    // During a handoff hold the player is within range but arrival is not latched,
                    // so the hold branch keeps applying.
                    if (holdTerminalTaskForHandoffSync) {
                        arrived = false;
                    } else {
                        arrived = true;
                    }
                }
            } finally {
                if (writeLocked) {
                    FormationManager.writeLock.unlock();
                }
            }

            // Terminal source precedence: a dynamic location, then the post-snap function (or the
            // path terminal if none is set) when post-snap referencing is on after the snap, and
            // otherwise the pre-snap path terminal.
            if (!arrived) {

                //here is where we determine if we should use post snap value  vs pre snap value
                if (this.isDynamicLocationSet()) {
                    terminalPos = termininal.set(path.getDynamicLocation(fill));
                } else if (this.isUsePostSnapReferencing() && Manager.isSnap()) {    //else...if the post snap function seek is enabled
                    if (Utils.nonNull(this.getPostSnapReferencingFunction())) {
                        terminalPos = termininal.set(this.getPostSnapReferencingFunction().apply(this, fill));
                    } else {
                        terminalPos = termininal.set(path.getTerminalLocation().getLocation(fill));
                    }
                } else {//by default, use a PreSnap Reference
                    terminalPos = termininal.set(path.getTerminalLocation().getLocation(fill));
                }

                //override
                this.setAssignmentUsed(this);

                // Sets movement speed from any puller being followed; with none, speed goes back
                // to 1.
                this.pullSpeedBuffer();  //adjusts the movement speed
                if (Utils.nonNull(this.getTerminalAssignment())
                        && this.getTerminalAssignment() instanceof Run) {
                    //clear the next run's pull target
                    ((Run) this.getTerminalAssignment()).pull_temp = null;
                }

                // The point returned is termininal itself passed through the cache, so callers
                // must not keep it across updates.
                return AssingmentUtils.keepInFieldBounds(super.setCachedDiagramLocation(terminalPos));
            } else {

                // Handover on arrival: a Decision starts thinking, a Blocking task neutralises on
                // contact, and the terminal task then writes its target into fill.
                if (this.terminalTask != null && !holdTerminalTask && !holdTerminalTaskForHandoffSync) {  //task is to run

                    if (this.terminalTask instanceof Decision) {
                        ((Decision) this.terminalTask).startThinking();
                    }

                    //override
                    this.setAssignmentUsed(this.terminalTask.getAssignmentUsed());
                    if (this.terminalTask instanceof Blocking) {
                        ((Blocking) this.terminalTask).setNeutralizeOnContact(true);
                    }
                    terminalTask.getTargetPos(easeIn, player, allowAssignments, fill);

                    return AssingmentUtils.keepInFieldBounds(super.setCachedDiagramLocation(fill));

                } else {

                    // Parks the player on the terminal point; holds take priority over both pull
                    // and sub-assignment behaviour.
                    if (holdTerminalTask || holdTerminalTaskForHandoffSync) {
                        //hold at the terminal point

                        this.setAssignmentUsed(this);

                        return AssingmentUtils.keepInFieldBounds(this.setCachedDiagramLocation(fill.set(termininal)));
                    }

                    // A pull with no terminal task chases an opponent and is excluded from
                    // grading.
                    if (Utils.isNull(this.terminalTask)
                            && Utils.equals(this.getRunType(), RunType.PULL)) {

                        this.setIsGradeable(false);

                        if (Utils.isNull(getTargetPos_TempPP3)) {
                            this.getTargetPos_TempPP3 = new PlayerPoint();
                        }

                        if (Utils.isNull(this.getTargetPos_Predicate2)) {
                            // Returns false only when the candidate is not behind the actor, is
                            // not in contact with its opposite side, and is not excluded by the
                            // scheme; any of those conditions makes it true.
                            this.getTargetPos_Predicate2 = new Predicate2<ActivePlayer>() {
                                @Override
                                public boolean test(ActivePlayer candidate) {
                                    if (Utils.isNull(actor) || Utils.isNull(candidate)) {
                                        return true;
                                    } else {
                                        return !(!(actor.getY() > candidate.getY())
                                                && !Global.manager.postSnapMng.getContactMonitor().isContact(candidate.getPosition(), candidate.getOppositeSide())
                                                && !schemeReferenceHolder.getScheme().getSchemeSettings().isExcluded(candidate));
                                    }
                                }
                            };
                        }

                        // Chosen once; later calls keep the same opponent until reset or until the
                        // preceding leg clears it.
                        if (Utils.isNull(pull_temp)) {

                            //pick the closest opposing player to pull toward
                            pull_temp = ((ActivePlayer) player).getClosestMan(((ActivePlayer) player).getOppositeSide(), getTargetPos_Predicate2, true);

                        }
                        //if the actor is in contact with the defense, neutralize it
                        if (!isHasNeutralized()
                                && Global.manager.postSnapMng.getContactMonitor().isContact(player.getPosition(), DirID.Defense)) {
                            // Neutralisation runs at most once per reset because hasNeutralized
                            // latches.
                            Blocking.nutrualize(this.getActor());
                            setHasNeutralized(true);

                        }

                        // An opponent more than 3 units away is led with a predicted next
                        // location; a nearer one is targeted at its current spot.
                        if (Location.isFurther(pull_temp.getX(), pull_temp.getY(), actor.getX(), actor.getY(), 3f)) {
                            Global.manager.postSnapMng.getLocationMaster().getNextLocation(pull_temp, 3f, getTargetPos_TempPP3);
                        } else {
                            pull_temp.getLocation(getTargetPos_TempPP3);
                        }

                        this.setAssignmentUsed(this);

                        //block the pursuit.
                        if (getScheme().getSchemeSettings().getPlayType() != PlayType.Run) {
                            SteeringUtils.getPassBlockingPosition(pull_temp.getLocation(getTargetPos_TempPP2), getTargetPos_TempPP3);
                        }

                        // Whichever point was computed, fill, the cache and the field clamp all
                        // see the same value.
                        fill.set(getTargetPos_TempPP3);
                        this.setCachedDiagramLocation(fill);
                        AssingmentUtils.keepInFieldBounds(fill);

                        return fill;
                    } else {
                        // Sub-assignments are tried in list order and the first non-null target
                        // wins; because the terminal task sits at index 0 it is tried first.
                        PlayerPoint subTarget = null;
                        if (allowAssignments) {
                            for (int i = 0; i < this.assignments.size(); i++) {
                                Assignment sub = this.assignments.get(i);
                                subTarget = sub.getTargetPos(easeIn, player, allowAssignments, fill);
                                if (subTarget != null) {
                                    this.setAssignmentUsed(sub.getAssignmentUsed());
                                    return AssingmentUtils.keepInFieldBounds(super.setCachedDiagramLocation(fill.set(subTarget)));
                                }
                            }
                        }

                        //the ball carrier heads for open field
                        if (Utils.isNull(subTarget) && Utils.equals(Global.ball.getHolder(), player.getPosition())) {
                            this.setIsGradeable(false);
                            subTarget = promiseLand(fill);
                            if (Utils.isNull(subTarget)) {
                                return AssingmentUtils.keepInFieldBounds(((Terminal) ((ActivePlayer) player).getAssignment())
                                        .getTerminalTarget(player.toActivePlayer(), fill));
                            }
                            // Slows down and shifts the open-field point behind a puller being
                            // followed.
                            this.pullSpeedBuffer();
                            this.pullLocationBuffer(fill);
                        }

                        if (Utils.isNull(subTarget)) {
                            return null;
                        }
                        return AssingmentUtils.keepInFieldBounds(super.setCachedDiagramLocation(fill.set(subTarget)));

                    }

                }
            }
        } catch (
                DoesNotExistException
                | YardOutOfBoundsException
                | AlignmentDNEException
                | PlayerOutOfBoundsException
                | NullPointerException
                | InfoException e) {
            throw new AssignmentGenException(e);
        }
    }

    @Override
    public void setActor(Player anActor) {
        super.setActor(anActor);
    }

    /**
     * Stateful comparator: every comparison re-fills and re-sorts its own opponent list, so it is
     * not reentrant and must not be shared between concurrent sorts.
     */
    private Comparator<ActivePlayer> createPromiseLandComparator() {
        return new Comparator<ActivePlayer>() {

            ArrayList2<ActivePlayer> oppPlyrs = new ArrayList2<ActivePlayer>();
            DistanceSorter sorter = new DistanceSorter(Loc.Ball, true, true, true);
            int oppWgt_index = 0;

            //higher opponent weight sorts first
            @Override
            public int compare(ActivePlayer o1, ActivePlayer o2) {
                // Sorts descending, so the player with the larger crowding sum, meaning opponents
                // farther away, comes first.
                long wgt_1 = oppWgt(o1);
                long wgt_2 = oppWgt(o2);

                if (wgt_1 < wgt_2) {
                    return 1;
                } else if (wgt_1 > wgt_2) {
                    return -1;
                } else {
                    return 0;
                }

            }

            //sum of squared distances to the 4 closest opponents
            private long oppWgt(ActivePlayer p) {
                // A null player weighs 0 and so sorts after any player with opponents at a
                // distance.
                long result = 0;
                if (Utils.isNull(p)) {
                    return result;
                }
                oppPlyrs.clear();
                Global.manager.postSnapMng.getPlayers(p.getSide().getOpposite(), oppPlyrs);
                sorter.setTarget(p.getPosition());
                oppPlyrs.simpleSort(sorter);

                // Reads the four opponents nearest the player after sorting; with fewer than four
                // opponents on the field, get is asked for an index past the end.
                for (oppWgt_index = 0; oppWgt_index < 4; oppWgt_index++) {
                    ActivePlayer get = oppPlyrs.get(oppWgt_index);

                    // dst2 is a squared distance; example: opponents at 1, 2, 2 and 3 units give 1
                    // + 4 + 4 + 9 = 18.
                    float log = SteeringUtils.dst2(p.getX(), p.getY(), get.getX(), get.getY());
                    result += log;
                }
                return result;
            }

        };

    }

    /**
     * Open-field target for the ball carrier. A refresh picks a lead offensive blocker and a
     * sideways side and offset, and between refreshes only the final point is recomputed from the
     * cached values. Any exception is logged and null is returned.
     */
    public PlayerPoint promiseLand(PlayerPoint fill) {
        long sideOfFieldWeight;
        try {

            if (this.isPromiseLandReady()) {

                ActivePlayer get = null;
                this.setIsGradeable(false);

                // Refreshes at most every 50 ms, or every 300 ms while bouncing, by comparing
                // against promiseUpdateTime.
                if (Global.clock.hasPast(promiseUpdateTime)) {
                    promiseLandPlyrs.clear();
                    promiseLandPlyrs_temp.clear();

                    Global.manager.postSnapMng.getPlayers(DirID.Offense, promiseLandPlyrs_temp);
                    // Keeps only teammates level with or ahead of the actor, excluding the actor.
                    promiseLandPlyrs_temp.removeIf(new Predicate2<ActivePlayer>() {

                        @Override
                        public boolean test(ActivePlayer p) {
                            return Utils.equals(actor.getPosition(), p.getPosition()) || p.getY() < actor.getY();
                        }
                    });

                    //sort by distance to a point 3 yards ahead of the actor
                    promiseLandSorter.setTarget(actor.getX(), actor.getY() + Global.field.getYardLength() * 3);

                    promiseLandPlyrs_temp.simpleSort(promiseLandSorter);
                    
                    // A refresh needs more than four such teammates; otherwise the cached lead
                    // player and offsets stay as they were.
                    if (promiseLandPlyrs_temp.size() > 4) {

                        // Of the two teammates nearest the point 3 yards ahead, the one with the
                        // most room from opponents becomes the lead.
                        promiseLandPlyrs.addAll(promiseLandPlyrs_temp.subList(0, 2));
                        promiseLandPlyrs.removeNulls();

                        promiseLandPlyrs.simpleSort(promiseLand);

                        ActivePlayer leadPlyr = promiseLandPlyrs.get(0);

                        boolean isBounce = isBounce(leadPlyr);
                        promiseLandPlyrs.clear();
                        // Opponents are sorted with the sorter still aimed 3 yards ahead of the
                        // actor, so index 0 is the defender nearest that point.
                        Global.manager.postSnapMng.getPlayers(actor.getSide().getOpposite(), promiseLandPlyrs);

                        promiseLandPlyrs.simpleSort(promiseLandSorter);
                        //if no opponent is near the point 2 yards ahead, go straight ahead
                        if (Location.isFurther(actor.getX(), actor.getY() + Global.field.getYardLength() * 2, promiseLandPlyrs.get(0).getX(), promiseLandPlyrs.get(0).getY(), 3)) {
                            actor.getLocation(fill);
                            fill.getXByXToPlayerYrd(0, 10, fill);

                            return fill;
                        }
                        //the sum of squared distances of the closest opponents from the lead player, signed by side
                        //if the Sum < 0  => flip = -1 ,  else if sum >0  =>  flip = 1 , else same as play
                        sideOfFieldWeight = 0;

                        // Weighs the six opponents nearest that point by squared distance squared.
                        // Example: one on the left at dst2 4 adds 16 and one on the right at dst2
                        // 9 subtracts 81; the total of -65 gives flip -1.
                        for (int i = 0; i < 6; i++) {
                            get = promiseLandPlyrs.get(i);

                            long pow = (long) Math.pow(SteeringUtils.dst2(get.getX(), get.getY(), leadPlyr.getX(), leadPlyr.getY()), 2);
                            if (get.getX() < leadPlyr.getX()) {
                                sideOfFieldWeight += pow;
                            } else if (get.getX() > leadPlyr.getX()) {
                                sideOfFieldWeight -= pow;
                            }

                        }

                        int flipTmp = 1;
                        if (sideOfFieldWeight > 0) {
                            flipTmp = 1;
                        } else if (sideOfFieldWeight < 0) {
                            flipTmp = -1;
                        } else if (Location.isSameDirection(this.getPlay().getPlayDirection(), DirID.Right)) {
                            flipTmp = 1;        //default chase to right
                        } else {
                            flipTmp = -1;
                        }
                        // A bounce overrides the weighing: it doubles the base coefficient to 4
                        // and points toward bounceDir.
                        float coefTmp = 2f;
                        if (isBounce) {

                            if (Utils.equals(DirID.Right, bounceDir)) {
                                flipTmp = 1;
                                coefTmp = 4;
                            } else {
                                flipTmp = -1;
                                coefTmp = 4;
                            }

                        }

                        promiseUpdateTime = Global.clock.futureTimeMilli(isBounce ? 300 : 50);
                        cached_flip = flipTmp;

                        // Random jitter; the offset multiplier falls in 4..6 normally and 8..12
                        // when bouncing.
                        cached_coef = coefTmp * MathUtils.random(2f, 3f);
                        cached_safePlayer = leadPlyr;
                    }
                }
                //if can't find a the leader, just go for it
                if (Utils.isNull(cached_safePlayer)) {
                    promiseUpdateTime = 0;
                    return fill.set(this.actor.getX(), this.actor.getY() + Global.field.getYardLength() * 4);
                }

                // A lead player behind the actor is no use, so the carrier runs straight 4 yards
                // ahead.
                if (cached_safePlayer.getY() < actor.getY()) {

                    return fill.set(this.actor.getX(), this.actor.getY() + Global.field.getYardLength() * 4);

                } else {

                    // Starts at the lead player and shifts sideways by cached_coef * cached_flip
                    // through getXByXToPlayerFoot.
                    cached_safePlayer.getLocation(fill).
                            getXByXToPlayerFoot(cached_coef * cached_flip, 0, fill);
                    //make sure the lookAhead point is ahead of the actual player
                    fill.y = actor.getY() + Global.field.getFootLength() * 5;

                    cached_Promise.set(fill);
                    // findOpenArea overwrites fill, so the promise point was saved first and is
                    // blended back in.
                    actor.toActivePlayer().findOpenArea(true, 5, fill);

                    //blend the open area with the promise point
                    fill.average(cached_Promise.x, cached_Promise.y, .6f);
                    return fill;

                }
            }
            //by default, return a very far pt forward of the player, so that soon the next decision will be made
            return fill.set(this.actor.getX(), this.actor.getY() + Global.field.getYardLength() * 4);

        } catch (Exception e) {
            MentalRep.log(e);
        }
        return null;

    }

    /**
     * Picks the boundary and the pre-snap line-box edge on the side the ball has moved toward
     * since the snap, and records that side in bounceDir.
     */
    private boolean isBounce(ActivePlayer noInclude) {

        float maxX;
        if (Location.isToDir(Global.ball.getPSX(), Global.ball.getX(), Location.getDirection(DirID.Right))) {

            Loc.RBound.getLocation(isBounce_temp1);

            maxX = Global.manager.getAlignmentController().getPreSnapLineBoxRightX();
            this.bounceDir = DirID.Right;

        } else {

            Loc.LBound.getLocation(isBounce_temp1);

            maxX = Global.manager.getAlignmentController().getPreSnapLineBoxLeftX();
            this.bounceDir = DirID.Left;
        }

        //bounce if the actor is between the boundary and the pre-snap line box
        return Utils.isBetween(actor.getX(), isBounce_temp1.x, maxX);

    }

    /**
     * Example: with the ball snapped at Y=50 in yard units, open-field running applies only to a
     * RUN-type carrier with no terminal assignment while the ball stays below Y=56.
     */
    private boolean isPromiseLandReady() {
        return Utils.equals(Global.ball.getHolder(), this.actor.getPosition())
                && Global.ball.getY() < (Global.ball.getPSY() + Global.field.getYardLength() * 6)
                && Utils.isNull(this.terminalAssignment)
                && Utils.equals(this.getRunType(), RunType.RUN);

    }

    public boolean isTermninalTaskHeld() {
        return holdTerminalTask;
    }

    /**
     * A chained Run is always entered on arrival, so holding is refused in that case.
     */
    public void setTerminalTaskHold(boolean holdTerminalTask) {
        if (this.terminalTask instanceof Run) {
            return;
        }
        this.holdTerminalTask = holdTerminalTask;
    }

    public Assignment getThisTerminalTask() {
        return terminalTask;
    }

    /**
     * Unlike setTerminalAssignment, this leaves the assignment list and the sync and finish flags
     * untouched, and it recomputes hasWindow.
     */
    public void setThisTerminalTask(Assignment nextTask) {
        this.terminalTask = nextTask;
        this.setHasWindow(this.calculateHasWindow());
    }

    public boolean hasArrived() {
        return this.arrived;
    }

    /**
     * Follows terminal tasks that are Runs down to the last leg; that leg's terminal task is the
     * path's real end task.
     */
    public Run getPathTerminalTaskHolder() {
        Assignment thisTerminalTask = this.getThisTerminalTask();

        if (thisTerminalTask instanceof Run) {
            return ((Run) thisTerminalTask).getPathTerminalTaskHolder();
        } else {
            return this;
        }
    }

    public Run getSecondToLastPathPoint() {
        return getSecondToLastPathPoint(this);
    }

    //just find the second to last
    private Run getSecondToLastPathPoint(Run prev) {
        Assignment thisTerminalTask = this.getThisTerminalTask();

        if (thisTerminalTask instanceof Run) {
            Run terminalsRun = (Run) thisTerminalTask;
            Assignment thisTerminalTask1 = terminalsRun.terminalTask;
            if (thisTerminalTask1 instanceof Run) {
                return terminalsRun.getSecondToLastPathPoint(terminalsRun);
            }
        }

        return prev;
    }

    public Assignment getPathTerminalTask() {
        return this.getPathTerminalTaskHolder().getThisTerminalTask();
    }

    /**
     * Arrival needs the snap and a player within distArrived of the terminal. A pull classified as
     * PULL_THROUGH or LANDMARK arrives on distance alone; everything else must also lie inside a
     * box built around the threshold line. A null c falls back to the player point as the segment
     * start.
     */
    public boolean hasArrived(PlayerPoint playerPt, PlayerPoint c) throws AssignmentGenException {

        FormationManager.writeLock.lock();
        try {

            if (Utils.isNull(c)) {
                c = playerPt;
            }

            if (Utils.isNull(this.point)) {
                this.point = new PlayerPoint();
            }
            this.point.set(playerPt);
            // Only the distance test uses this shifted copy; the containment test uses the
            // original playerPt.
            if (this.runType == RunType.PULL) {
                //offset by the player radius for pulls
                this.point.x -= Global.field.getRadius();
                this.point.y -= Global.field.getRadius();
            }

            // Example: a non-user RUN gives the RUN default times a multiplier of 1.
            float distArrived = getArrivalDistance() * this.getUserArrivalMultiplier();

            // For non-user players the exponent is 1, so the threshold half-length is
            // min(5·foot·d, foot·d) = foot·d; for the user it grows by a distance portion toward
            // the terminal.
            float xYdft = (actor.getPosition() == Global.getUser()
                    ? 1 + Location.getDistPortion(false, (float) Math.pow(Global.field.getYardLength() * 3f, 2),
                            actor.getX(), actor.getY(), termininal.x, termininal.y)
                    : 1);

            //shift the arrival threshold forward conditionally
            this.arrivalThreshold = SteeringUtils.getPerpendicularLineVectors(termininal, c,
                    (float) Math.min(Global.field.getFootLength() * distArrived * 5, Math.pow(Global.field.getFootLength() * (distArrived), xYdft)), prepTmpArray1);

            if (!Location.isFurther(this.point, termininal, distArrived) && Manager.isSnap()) {

                if ((Utils.equals(this.getClassifyingObject(), Blocking.PULL_THROUGH)
                        || Utils.equals(this.getClassifyingObject(), Blocking.LANDMARK))
                        && Utils.equals(this.getRunType(), RunType.PULL)) {

                    return true;

                } else {
                    //inside the arrival distance, the player must also be inside the box around the threshold line
                    Vector2[] goToBL = SteeringUtils.getPerpendicularLineVectors(arrivalThreshold[1], arrivalThreshold[0], Global.field.getRadius() * 1.5f, prepTmpArray2);
                    Vector2[] arrivedRightLine = SteeringUtils.getPerpendicularLineVectors(arrivalThreshold[0], arrivalThreshold[1], Global.field.getRadius() * 1.5f, prepTmpArray3);

                    Vector2[] arrivedVec2s = new Vector2[]{
                        goToBL[0],
                        goToBL[1],
                        arrivedRightLine[0],
                        arrivedRightLine[1]
                    };

                    return Utils.nonNull(playerPt) && SteeringUtils.isContained(playerPt, arrivedVec2s);
                }

            }
        } finally {
            FormationManager.writeLock.unlock();
        }

        return false;
    }

    /**
     * Builds the debug drawer once; later calls return at once. It draws only while the actor has
     * the ball.
     */
    public void debug() {
        if (Utils.nonNull(debugDrawer)) {
            return;
        }
        debugDrawer = new DebugDrawer() {
            @Override
            public void drawIt(AssignmentShapeRenderer renderer) {
                if (actor.toActivePlayer().hasBall()) {
                    ActivePlayer closestPuller = AssignmentUtils.getClosestPuller(actor.toActivePlayer());

                    Helper.drawCircle(renderer, AssignmentUtils.getFollowLocation(closestPuller, actor.toActivePlayer(), termininal, new PlayerPoint()), 10, Color.ORANGE);

                    // isPastLeader fills AssignmentUtils.getPastLeader_Array, so it must run
                    // before the four reads below.
                    boolean above = AssignmentUtils.isPastLeader(closestPuller, actor.toActivePlayer(), false);
                    float xl = AssignmentUtils.getPastLeader_Array[0];
                    float xr = AssignmentUtils.getPastLeader_Array[1];
                    float yu = AssignmentUtils.getPastLeader_Array[2];
                    float yb = AssignmentUtils.getPastLeader_Array[3];
                    Color color = above ? Color.RED : Color.GREEN;
                    Helper.drawLine(renderer, xr, closestPuller.getY(),
                            xl, closestPuller.getY(), .1f, color.r, color.g, color.b, 1);
                    Helper.drawLine(renderer, closestPuller.getX(), yb,
                            closestPuller.getX(), yu, .1f, color.r, color.g, color.b, 1);

                    Helper.drawLine(MentalRep.getShapeRenderer(), prepTmpArray1[0].x, prepTmpArray1[0].y,
                            prepTmpArray1[1].x, prepTmpArray1[1].y, .1f, Color.RED.r, Color.RED.g,
                            Color.RED.b, 1);
                }
            }
        };

    }

    /**
     * Overwrites terminalPos in place with the follow location behind a puller; with no puller it
     * is returned unchanged.
     */
    private PlayerPoint pullLocationBuffer(PlayerPoint terminalPos) {
        ActivePlayer pullerToFollow = getPullerToFollow();
        if (Utils.nonNull(pullerToFollow)) {
            AssignmentUtils.getFollowLocation(pullerToFollow, actor.toActivePlayer(), terminalPos, terminalPos);
        }
        return terminalPos;

    }

    /**
     * Example with a 10-foot buffer: a puller 4 feet to the side gives 1 − 0.4 = 0.6; level with
     * it gives 1, clamped to 0.9; 8 feet away gives 0.2, clamped to 0.5.
     */
    private void pullSpeedBuffer() {
        ActivePlayer pullerToFollow = getPullerToFollow();
        if (Utils.nonNull(pullerToFollow)) {
            float bufferDistfromLeader = (Global.field.getFootLength() * 10f);
            float speed = MathUtils.clamp(1 - (Math.abs(pullerToFollow.getX() - actor.getX())) / bufferDistfromLeader, .5f, .9f);

            super.setMovementSpeed(speed);

        } else {
            super.setMovementSpeed(1f);
        }
    }

    /**
     * A puller is followed only when followPuller is on, the type is not PULL, the actor has the
     * ball or runs a ROUTE, and the nearest puller exists.
     */
    private ActivePlayer getPullerToFollow() {
        if (!this.followPuller || Utils.equals(RunType.PULL, this.runType)) {
            return null;
        }
        if (this.actor.toActivePlayer().hasBall() || Utils.equals(RunType.ROUTE, this.runType)) {
            ActivePlayer puller = AssignmentUtils.getClosestPuller(this.actor.toActivePlayer());
            //is the puller closest
            if (Utils.isNull(puller)) {
                return null;
            }

            // The puller counts only while the actor is past the leader and not more than a yard
            // beyond the ball's snap Y.
            return (AssignmentUtils.isPastLeader(puller,
                    actor.toActivePlayer(), false) && !(actor.getY() > (Global.ball.getPSY() - Global.field.getYardLength())))
                    ? puller : null;
        } else {
            return null;
        }

    }

    /**
     * An explicit value from setArrivalDistance wins; otherwise each RunType has its own Settings
     * default, and GENERAL uses the general default.
     */
    public float getArrivalDistance() {
        if (!Float.isNaN(arrivedFeet)) {
            return arrivedFeet;
        } else {
            if (Utils.equals(this.runType, RunType.RUN)) {
                return Settings.Default_Run_Assignment_Arrived_Feet;
            } else if (Utils.equals(this.runType, RunType.ROUTE)) {
                return Settings.Default_Route_Assignment_Arrived_Feet;
            } else if (Utils.equals(this.runType, RunType.PULL)) {
                return Settings.Default_Pull_Run_Assignment_Arrived_Feet;
            } else {
                return Settings.Default_Gen_Run_Assignment_Arrived_Feet;
            }

        }

    }

    @Override
    public boolean isArrived() {
        return arrived;
    }

    public float getUserArrivalMultiplier() {
        if (Utils.nonNull(this.actor) && Utils.equals(this.actor.getPosition(), Global.getUser())) {
            return this.userArrivalMultiplyer;
        } else {
            return 1;
        }
    }

    public void setArrivalDistance(float feet) {
        this.arrivedFeet = feet;
    }

    /**
     * Always uses the RUN default, whatever the type.
     */
    public void setArrivalDistanceToDefault() {
        this.arrivedFeet = Settings.Default_Run_Assignment_Arrived_Feet;
    }

    /**
     * Marks this leg as the assignment in use; it supplies no landmark, so the result is null.
     */
    @Override
    public Loc getTargetLoc(Player ap, boolean ease) throws AssignmentGenException {
        this.setAssignmentUsed(this);

        return null;
    }

    @Override
    public AssignmentType getType() {
        return AssignmentType.Run;
    }

    /**
     * Priority: supplier, then a non-blank user description, then generated text.
     */
    @Override
    public String getDescription() {
        if (Utils.nonNull(this.getDescriptionSupplier())) {
            return this.getDescriptionSupplier().get();
        } else {
            if (StringUtils.isBlank(desc)) {
                return generateDescription(false);
            } else {
                return desc;
            }
        }
    }

    @Override
    public Assignment copy() {
        return new Run(this);
    }

    /**
     * Adds a leaf for this leg's terminal under parent and recurses into chained Runs. Runs inside
     * a terminal Decision become option branches marked OptionRoot. Listed exceptions are logged
     * and the tree built so far is returned.
     */
    @Override
    public Tree<DiagramLeaf> getAssignmentTree(Player mainTarget, Tree<DiagramLeaf> t, DiagramLeaf parent, boolean optionRoot) throws AssignmentGenException {

        try {
            DiagramLeaf startPtLeaf = new DiagramLeaf(mainTarget.getLocation(new PlayerPoint()));
            DiagramLeaf pathPtLeaf;

            // On the first call the tree's root and the parent given to the child leaf are
            // separate leaves at the actor's location.
            if (t == null) { //if this is the highest parent tree then give it a diagram point for the actor.
                t = new Tree<>(startPtLeaf);
                startPtLeaf = new DiagramLeaf(mainTarget.getLocation(new PlayerPoint()));
                startPtLeaf.OptionRoot = optionRoot;
                parent = startPtLeaf;
            } else if (parent == null) {
                parent = startPtLeaf;
            }

            pathPtLeaf = new DiagramLeaf(path.getTerminalLocation().getLocation(new PlayerPoint()));
            pathPtLeaf.OptionRoot = optionRoot;
            t.addLeaf(parent, pathPtLeaf);

            if (this.terminalTask != null) {
                if (this.terminalTask instanceof Decision) {

                    for (Assignment c : ((Decision) this.terminalTask).getAssignments()) {
                        if (c instanceof Run) {
                            t = ((Run) c).getAssignmentTree(mainTarget, t, pathPtLeaf, true);
                        }
                    }
                } else if (this.terminalTask instanceof Run) {
                    t = ((Run) this.terminalTask).getAssignmentTree(mainTarget, t, pathPtLeaf, optionRoot);
                }
            }

        } catch (NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException e) {
            MentalRep.log(e);
        }
        return t;
    }

    /**
     * Complete only when handoff sync is on and the ball has left the actor.
     */
    private boolean isHandoffComplete() {
        if (Utils.isNull(this.actor)) {
            return false;
        }
        return this.syncHandOff && !Utils.equals(Global.ball.getHolder(), this.actor.getPosition());
    }

    /**
     * Picks this leg's terminal point and walks the chain doing the same for each leg; each walk
     * before the snap also links every chained leg back to its predecessor.
     */
    public void setTerminal(Player ap) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException, AssignmentGenException {
        //update the terminal location, using the handoff intercept once the handoff is complete
        try {

            boolean setupReceivingRun = true;

            PlayerPoint tl;

            //link the next run back to this one
            if (getTerminalAssignment() instanceof Run && !Manager.isSnap()) {
                ((Run) getTerminalAssignment()).setPriorRun(this);
            }

            // After the snap, a completed handoff with an intercept point moves the terminal to a
            // copy of that point, sets the handoff hold and skips the usual setup, and terminalSet
            // stays false so this is rechecked on each update.
            if (Manager.isSnap() && this.isHandoffComplete() && Utils.nonNull(this.getHandOffIntercept())) {
                PlayerPoint getHandOffIntercept = new PlayerPoint(this.getHandOffIntercept());

                terminalSet = false;
                holdTerminalTaskForHandoffSync = true;
                if (Utils.nonNull(getHandOffIntercept)) {

                    termininal = getHandOffIntercept;
                    setupReceivingRun = false;
                }

            }

            if (setupReceivingRun) {
                holdTerminalTaskForHandoffSync = false;

                //by default, use the path's terminal location
                tl = path.getTerminalLocation().getLocation(setTerminal_TempPP);
                if (Utils.nonNull(tl)) {
                    termininal = tl;
                } else {
                    termininal = ap.getLocation(setTerminal_TempPP);
                }

                if (this.terminalTask instanceof Run) {
                    ((Run) this.terminalTask).setTerminal(ap);
                }
                if (Manager.isSnap()) {
                    terminalSet = true;
                }
            }
        } catch (NullPointerException e) {
            MentalRep.log(e);

            if (this.terminalTask instanceof Run) {
                ((Run) this.terminalTask).setTerminal(ap);
            }
            terminalSet = false;
        }

    }

    /**
     * Copies into fill so callers never hold the live terminal point.
     */
    public PlayerPoint getTerminal(PlayerPoint fill) {
        return fill.set(termininal);

    }

    /**
     * Zeroes the terminal point and clears terminalSet down the whole chain, so the next
     * getTargetPos recomputes it.
     */
    private void resetTerminal() {
        termininal.setLocation(0, 0);
        if (this.terminalTask instanceof Run) {
            ((Run) this.terminalTask).resetTerminal();
        }
        terminalSet = false;
    }

    private boolean isTerminalSet() {
        return terminalSet;
    }

    /**
     * Clears all per-play runtime state in this leg and, through the terminal task's reset, in the
     * legs after it. It resets the path terminal's pre-snap location and recomputes hasWindow, so
     * a reused run starts unarrived with no hold or pull target.
     */
    @Override
    public void reset() {
        resetTerminal();
        justGo = false;
        arrived = false;
        holdTerminalTask = false;
        holdTerminalTaskForHandoffSync = false;
        this.clearHandOffInterceptPoint();
        this.clearPriorRun();

        this.setIsGradeable(true);
        this.hasNeutralized = false;
        this.pull_temp = null;

        if (Utils.nonNull(this.getTerminalAssignment())) {
            this.getTerminalAssignment().reset();

        }

        if (Utils.nonNull(path)) {
            Conx terminalLocation = this.path.getTerminalLocation();
            if (Utils.nonNull(terminalLocation)) {
                terminalLocation.resetPreSnapLocation();
            }

        }

        if (Utils.nonNull(this.terminalTask)) {
            this.terminalTask.reset();
        } else {
            // With no terminal task, the inherited resetAll handles the remaining assignments.
            this.resetAll();   //reset the rest of the assignments if there is no terminal Task
        }
        this.setHasWindow(this.calculateHasWindow());
    }

    public RunType getRunType() {
        return runType;
    }

    /**
     * Changes only this leg, without the propagation, follow-puller change or index update of
     * setRunType.
     */
    protected void setSimpleRunType(RunType runType) {
        this.runType = runType;
    }

    /**
     * Pushes the type down the chain and turns off puller following for PULL. A ROUTE takes the
     * route count minus one, clamped to 0: three routes give 2, and none gives 0.
     */
    public void setRunType(RunType runType) {
        this.setSimpleRunType(runType);
        //a pull does not follow the puller

        if (Utils.equals(runType, RunType.PULL)) {
            this.setFollowPuller(false);
        }

        if (getTerminalAssignment() instanceof Run) {
            ((Run) this.getTerminalAssignment()).setRunType(runType);
        }
        simpleName = "Run - " + this.runType;

        if (Utils.equals(runType, RunType.ROUTE)) {
            //a route computes its progressionIndex
            this.progressionIndex = ProgressionManager.getNumberOfRoutesInProgression(
                    Global.manager.getScenarioManager().getWorkingScheme().getActivePlayers(new ArrayList2<>())) - 1;
            this.progressionIndex = Math.max(progressionIndex, 0);
        }

    }

    public AssignmentPath getPath() {
        return path;
    }

    /**
     * Throws IllegalStateException for any type other than PULL.
     */
    public Blocking getPullAssignment() throws IllegalStateException {
        if (!this.getRunType().equals(RunType.PULL)) {
            throw new IllegalStateException("This is not a Pulling Run assignment");
        }
        return pullAssignment;
    }

    public void setPullAssignment(Blocking pullAssignment) throws IllegalStateException {
        if (!this.getRunType().equals(RunType.PULL)) {
            throw new IllegalStateException("This is not a Pulling Run assignment");
        }

        this.pullAssignment = pullAssignment;
    }

    /**
     * Each constant's toString gives the word used in simpleName.
     */
    public enum RunType {
        RUN {
            public String toString() {
                return "Run";
            }

        },
        ROUTE {
            public String toString() {
                return "Route";
            }

        },
        GENERAL {
            public String toString() {
                return "General";
            }

        },
        PULL {
            public String toString() {
                return "Pull";
            }
        }

    }

    /**
     * Restores the default fields, then rebuilds every transient helper so the run is usable
     * without a constructor. finishTree is forced false and the user multiplier set to 2, and null
     * boxed flags and type get defaults. calculateHasWindow restores hasWindow.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        termininal = new PlayerPoint();
        getTargetPosPlayPt1 = new PlayerPoint();
        holdTerminalTask = false;

        this.userArrivalMultiplyer = 2;

        prepTmpArray1 = new Vector2[]{new Vector2(0, 0), new Vector2(0, 0)};
        prepTmpArray2 = new Vector2[]{new Vector2(0, 0), new Vector2(0, 0)};
        prepTmpArray3 = new Vector2[]{new Vector2(0, 0), new Vector2(0, 0)};

        this.getLandmarkText_TempPP = new PlayerPoint();
        this.getTargetPos_TempPP1 = new PlayerPoint();
        this.getTargetPos_TempPP2 = new PlayerPoint();

        updateHandoffIntercept_TempPP1 = new PlayerPoint();
        updateHandoffIntercept_TempPP2 = new PlayerPoint();

        this.setTerminal_TempPP = new PlayerPoint();

        promiseLand = createPromiseLandComparator();

        promiseLandSorter = new DistanceSorter(Loc.Ball, true, true, true);
        promiseLandPlyrs = new ArrayList2<>();
        cached_Promise = new PlayerPoint();
        isBounce_temp1 = new PlayerPoint();

        this.promiseLandPlyrs_temp = new ArrayList2<ActivePlayer>();
        this.promiseUpdateTime = 0;
        this.finishTree = false;

        this.oldHash = 0;
        this.lastUpdate = 0;
        if (Utils.isNull(followPuller)) {
            followPuller = false;
        }

        if (Utils.isNull(isWindow)) {
            isWindow = true;
        }
        if (Utils.isNull(runType)) {
            runType = RunType.ROUTE;
        }

        this.calculateHasWindow();

    }

    /**
     * Only the terminal task is handled; any other assignment passed in is left in place.
     */
    @Override
    public void removeAssignment(Assignment assignment) {
        if (Utils.equals(this.terminalTask, assignment)) {
            this.setTerminalAssignment(null);
            this.calculateHasWindow();
        }
    }

    /**
     * Returns the last leg of the chain, or this leg when its terminal is not a Run.
     */
    public Run getTerminalPathPoint() {
        Assignment terminalTask = this.getTerminalAssignment();
        if (terminalTask instanceof Run) {
            return ((Run) terminalTask).getTerminalPathPoint();
        } else {
            return this;
        }

    }

    /**
     * When this leg's segment, from the prior leg's terminal (or the actor) to this leg's
     * terminal, crosses the bounds of the play's handoff shape for the actor, the centre of those
     * bounds becomes the intercept. It then repeats for each chained leg.
     */
    private void updateHandoffIntercept(Player actor) throws AssignmentGenException {
        Run priorRun;
        PlayerPoint term;
        PlayerPoint priorLoc;

        Shape handoffLocationShape = getPlay().getHandoffLocationShape(actor.getPosition());
        if (Utils.nonNull(handoffLocationShape)) {
            priorRun = this.getPriorRun();
            term = this.getTerminal(updateHandoffIntercept_TempPP1);

            //the segment starts at the prior run's terminal, or at the actor
            if (Utils.nonNull(priorRun)) {
                priorLoc = priorRun.getTerminal(updateHandoffIntercept_TempPP2);

            } else {
                priorLoc = actor.getLocation(updateHandoffIntercept_TempPP2);
            }

            Rectangle2D targetBounds = handoffLocationShape.getBounds2D(new Rectangle2D.Float());
            //if the segment crosses the handoff area, use its center as the handoff point
            if (targetBounds.intersectsLine(term.x, term.y, priorLoc.x, priorLoc.y)) {

                setHandOffInterceptPoint(targetBounds.getCenterX(), targetBounds.getCenterY());
            } else {

                this.clearHandOffInterceptPoint();
            }

            Assignment terminalAssignment = this.getTerminalAssignment();
            if (Utils.nonNull(terminalAssignment) && terminalAssignment instanceof Run) {
                ((Run) terminalAssignment).updateHandoffIntercept(actor);
            }

        }
    }

    private Run getPriorRun() {
        return priorRun;
    }

    private void setPriorRun(final Run priorRun) {
        this.priorRun = priorRun;
    }

    private void clearPriorRun() {
        this.priorRun = null;
    }

    /**
     * Counts the Runs after this one: chain A→B→C gives 2 from A and 0 from C.
     */
    public int getPathSize() {
        return countPathSize(0);

    }

    private int countPathSize(int size) {
        Assignment terminalTask = this.getTerminalAssignment();
        if (terminalTask instanceof Run) {
            return ((Run) terminalTask).countPathSize(size + 1);
        } else {
            return size;
        }

    }

    public boolean isPullLandMark() {
        return pullLandMark;
    }

    //specify that this is a landmark meaning of pulling.
    public void setPullLandMark(boolean pullLandMark) {
        this.pullLandMark = pullLandMark;
    }

    public Vector2[] getArrivalThreshold() {
        return this.arrivalThreshold;
    }

    public boolean isSyncHandOff() {
        return syncHandOff;
    }

    //propagates the handoff sync flag down the path
    public void setSyncHandOff(boolean handOffTerm) {
        this.syncHandOff = handOffTerm;
        if (this.terminalTask instanceof Run) {
            ((Run) this.terminalTask).setSyncHandOff(this.syncHandOff);
        }

    }

    public PlayerPoint getHandOffIntercept() {
        return handOffInterceptPoint;
    }

    /**
     * Reuses the existing point once allocated, so earlier references to it see the new value.
     */
    public void setHandOffInterceptPoint(float x, float y) {
        if (Utils.isNull(this.handOffInterceptPoint)) {
            this.handOffInterceptPoint = new PlayerPoint();
        }
        this.handOffInterceptPoint.set(x, y);
    }

    private void clearHandOffInterceptPoint() {
        this.handOffInterceptPoint = null;
    }

    @Override
    public SubAssignmentType getSubAssignmentType() {
        return SubAssignmentType.getSubType(this.getType(), this.runType);
    }

    public Object getClassifyingObject() {
        return classifyingObject;
    }

    public void setClassifyingObject(Object classifyingObject) {
        this.classifyingObject = classifyingObject;
    }

    public Supplier2<String> getDescriptionSupplier() {
        return descriptionSupplier;
    }

    public void setDescriptionSupplier(Supplier2<String> descriptionSupplier) {
        this.descriptionSupplier = descriptionSupplier;
    }

    public void clearDescriptionSupplier() {
        this.descriptionSupplier = null;
    }

    /**
     * Throws IllegalStateException for any type other than ROUTE.
     */
    @Override
    public Run getRoutableRun() {
        if (!Utils.equals(this.runType, RunType.ROUTE)) {
            throw new IllegalStateException();
        }

        return this;
    }

    /**
     * Negative indexes are clamped to 0 on both read and write.
     */
    @Override
    public int getRoutableIndex() {
        return Math.max(this.progressionIndex, 0);
    }

    @Override
    public void setRoutableIndex(int index) {
        this.progressionIndex = Math.max(index, 0);
    }

    public boolean isUsePostSnapReferencing() {
        return usePostSnapReferencing;
    }

    /**
     * Turning post-snap referencing on clears the path terminal's pre-snap reference, and turning
     * it off sets it again.
     */
    public void setUsePostSnapReferencing(boolean usePostSnapReferencing) {
        //post-snap referencing turns off the pre-snap reference
        this.usePostSnapReferencing = usePostSnapReferencing;
        path.getTerminalLocation().setPreSnapReference(!usePostSnapReferencing);

    }

    /**
     * Resets first, so runtime state built for the old orientation is discarded, then mirrors the
     * geometry and toggles the flag.
     */
    @Override
    public void flip() {
        this.reset();
        FlipHelpers.flipHelper(this);
        this.isFlipped ^= true;
    }

    /**
     * Updates the flag, through FlipHelpers as well, without resetting; it does nothing when the
     * flag already matches.
     */
    @Override
    public void setFlippedFlag(boolean flipped) {
        if (this.isFlipped != flipped) {
            this.isFlipped = flipped;
            FlipHelpers.setFlippedFlag(this, flipped);
        }
    }

    @Override
    public boolean isflipped() {
        return isFlipped;
    }

    @Override
    public boolean unflip() {
        if (this.isflipped()) {
            this.flip();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Serialization always stores the unflipped form. unflip() calls flip(), which also resets the
     * run; a flipped run is flipped back after it is written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        boolean wasFlipped = unflip();
        try {
            out.defaultWriteObject();
        } finally {
            // Runs in finally so the run is re-flipped even when writing throws.
            if (wasFlipped) {
                flip();
            }
        }
    }

    public boolean getFinishTree() {
        return this.finishTree;
    }

    //propagates the finish tree flag down the path
    public void setFinishTree(boolean nextFinish) {

        Assignment lTerminalTask = this.getThisTerminalTask();

        this.finishTree = nextFinish;

        if (lTerminalTask instanceof Run) {
            ((Run) lTerminalTask).setFinishTree(finishTree);
        }

    }

    public BiFunction<Run, PlayerPoint, PlayerPoint> getPostSnapReferencingFunction() {
        return postSnapReferencingFunction;
    }

    public void setPostSnapReferencingFunction(BiFunction<Run, PlayerPoint, PlayerPoint> postSnapReferencingFunction) {
        this.postSnapReferencingFunction = postSnapReferencingFunction;
    }

    public boolean isWindow() {
        return this.isWindow;
    }

    public void setIsWindow(boolean isWindow) {
        this.isWindow = isWindow;
    }

    public boolean hasWindow() {
        return this.hasWindow;
    }

    private void setHasWindow(boolean hasWindow) {
        this.hasWindow = hasWindow;
    }

    //takes the window flag of the path's last run
    private boolean calculateHasWindow() {
        this.setHasWindow(this.isWindow());

        Assignment terminalTask = this.getTerminalAssignment();
        if (terminalTask instanceof Run) {
            this.setHasWindow(this.hasWindow = ((Run) terminalTask).calculateHasWindow());
            return this.hasWindow;
        }

        return this.hasWindow;
    }

    public boolean isHasNeutralized() {
        return hasNeutralized;
    }

    public void setHasNeutralized(boolean hasNeutralized) {
        this.hasNeutralized = hasNeutralized;
    }

    /**
     * The first call computes and caches the hash for one second; calls within that second return
     * the cached value even if fields changed.
     */
    @Override
    public int hashCode() {
        //recomputed at most once a second, since it is expensive
        long time = System.currentTimeMillis();
        if (lastUpdate < time) {
            this.lastUpdate = time + TimeUnit.SECONDS.toMillis(1);

            this.oldHash = new HashCodeBuilder().append(this.path)
                    .append(this.terminalTask)
                    .append(this.arrivedFeet)
                    .append(this.runType)
                    .append(this.syncHandOff)
                    .append(this.finishTree)
                    .append(this.usePostSnapReferencing)
                    .append(this.isWindow)
                    .append(this.followPuller)
                    .append(super.hashCode())
                    .append(this.progressionIndex)
                    .toHashCode();
            return oldHash;
        } else {
            return oldHash;
        }
    }

    /**
     *
     * @param loc location whose position is mapped to the alternate position
     * of the work play, if there is one
     *
     */
    public void setReferencePlayer(Loc loc) {
        // Points the path terminal's reference at the location's position, mapped to the work
        // play's alternate position when a scenario is set. It then repeats for chained Runs in
        // the terminal assignment, the terminal task and the assignment list, so a leg reachable
        // several ways is updated more than once.
        Loc altLoc;
        if (Utils.nonNull(Global.manager.getScenarioManager().getWorkPlay()) && Global.manager.getScenarioManager().isScenarioSet()) {

            altLoc = loc.getPosition().toAlternatePosition(Global.manager.getScenarioManager().getWorkPlay().getPersonnelActual());
        } else {
            altLoc = loc.getPosition();
        }

        path.getTerminalLocation().setReference(altLoc, false);

        if (this.terminalAssignment instanceof Run && this.terminalAssignment != this) {
            ((Run) this.terminalAssignment).setReferencePlayer(loc);
        }

        if (this.terminalTask instanceof Run && this.terminalTask != this) {
            ((Run) this.terminalTask).setReferencePlayer(loc);
        }

        for (Assignment assignment : this.assignments) {
            if (assignment instanceof Run && assignment != this) {
                ((Run) assignment).setReferencePlayer(loc);
            }
        }
    }

    /**
     * Compares only this class's configuration fields, not runtime state or description.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Run)) {
            return false;
        }

        Run o2 = (Run) o;

        EqualsBuilder b = new EqualsBuilder();
        b.append(this.path, o2.path);
        b.append(this.terminalTask, o2.terminalTask);
        b.append(this.arrivedFeet, o2.arrivedFeet);
        b.append(this.runType, o2.runType);
        b.append(this.syncHandOff, o2.syncHandOff);
        b.append(this.finishTree, o2.finishTree);
        b.append(this.usePostSnapReferencing, o2.usePostSnapReferencing);
        b.append(this.isWindow, o2.isWindow);
        b.append(this.progressionIndex, o2.progressionIndex);
        b.append(this.followPuller, o2.followPuller);

        return b.build();

    }

    public boolean isFollowPuller() {
        return this.followPuller;
    }

    /**
     * Pushes the value down the chain so every leg follows, or ignores, pullers alike.
     */
    public void setFollowPuller(final boolean followPuller) {

        this.followPuller = followPuller;

        if (this.terminalTask instanceof Run) {
            ((Run) this.terminalTask).setFollowPuller(followPuller);
        }
    }

    /**
     * Once a dynamic location is set, getTargetPos takes the terminal point from it ahead of any
     * other source.
     */
    public void setDynamicLocation(final DirID dynamicDirectionOfTravel, Enum<?> dynamicLoc) {

        this.path.setDynamicLocation(dynamicDirectionOfTravel, dynamicLoc);

    }

    public boolean isDynamicLocationSet() {
        return this.path.isDynamicLocationSet();
    }

    public DirID getDynamicDirection() {
        return this.path.getDynamicDirection();
    }

    public Enum<?> getDynamicGap() {
        return this.path.getDynamicGap();
    }

    public float getLosYDist() {
        return this.path.getLosYDist();

    }

    public void setLosYDist(float losYDist) {
        this.path.setLosYDist(losYDist);

    }

    /**
     * Runs define no scope area, so this is always null.
     */
    @Override
    public Scope getScope() {
        return null;
    }

}
