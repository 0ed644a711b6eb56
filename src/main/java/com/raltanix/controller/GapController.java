/*
 * Tracks the offensive line and turns it into named gap and technique points for the rest of the
 * game. A background loop in run calls update and sleeps 17 ms between passes. Each update
 * rebuilds the line from the manager, makes the lineman nearest the ball the center, splits the
 * rest into right and left lists ordered outward from the center, and lists the gaps that exist.
 * Queries such as getAlignment, getGap, getTech and their bounds and player variants read those
 * lists under the shared read lock and memoize each answer in a per-location GapCard. update
 * clears those cards when the line changes, early after the snap, or on a timed refresh before it,
 * and locations found missing are recorded in DNE until then.
 */
package com.raltanix.controller;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Split;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.pilot.PlayerFSM;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Alignment;
import com.raltanix.player.Player;
import com.raltanix.schematic.InvalidDirectionException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.targetKey.Target;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Many fields below are reusable scratch buffers. A value returned through one of them is
 * overwritten by the next call that uses the same buffer.
 */
public class GapController implements Runnable {
    /**
     * Technique groups used by isTech and convertToBodyPart: head-up entries give a body-part
     * factor of 0, inSide entries minus the shoulder coefficient, and outSide entries plus it.
     */
    public static final Loc[] headUp;
    public static final Loc[] inSide;
    public static final Loc[] outSide_Rev;
    public static final Loc[] outSide;
    public static final Loc[] leftTechs;
    public static final Loc[] rightTechs;
    /**
     * FIDs that isGap accepts; END is included alongside the A to E letters.
     */
    public static final FID[] gap;
    public static final FID[] fieldGaps;
    public static final FID[] techs;
    /**
     * Field landmarks that getFieldID resolves from the field itself rather than from the line.
     */
    public static final Loc[] fld;
    /**
     * Gaps ordered from the center outward. updateGaps takes as many entries as there are linemen
     * on the side, and getWidestGap starts its search at the index equal to that count.
     */
    public static final Loc[] RIGHT_GAP_LOC;
    public static final Loc[] LEFT_GAP_LOC;
    public static final Loc[] gapLoc;
    public static final ReentrantLock lock;
    /**
     * Many public methods take the read lock and then call other methods that take it again, while
     * update holds the write lock for its whole pass and calls helpers that take it too.
     */
    public static final Lock readLock;
    public static final Lock writeLock;
    // Per-location cache of computed alignments; cleared whenever the line changes.
    private static final EnumMap<Loc, GapCard> CACHE;
    /**
     * Locations a query found missing on the current line, keyed and valued by the same Loc;
     * isAlignmentDNE reads it and clearCache empties it.
     */
    private static final EnumMap<Loc, Loc> DNE;
    /**
     * Lineman picked by setCenter as nearest the target point. Index 0 of right and left is the
     * player beside it, which the index arithmetic in getGapPlayers and getTech assumes.
     */
    private Player center;
    /**
     * Memoized answers of getWidestGap and getWidestTech per side. Null means not yet computed,
     * and update resets all four to null whenever it clears the cache.
     */
    private Loc getWidestGap_L;
    private Loc getWidestGap_R;
    private Loc getWidestTech_L;
    private Loc getWidestTech_R;
    /**
     * Result of isGapChange for the latest update pass.
     */
    private volatile boolean isGapChanged;
    /**
     * Clock time of the last clearCache, handed to Manager.isTimeUpdate to decide whether a timed
     * pre-snap refresh is due.
     */
    long lastUpdateTime;
    /**
     * While true, update returns at once, so the line, cache and lined-up flags keep their last
     * values.
     */
    private volatile boolean pause;
    /**
     * X of the outermost lineman on each side, written only before the snap, so after it they keep
     * their last pre-snap values.
     */
    private float preSnapLineBoxLeftX;
    private float preSnapLineBoxRightX;
    private float preSnapTackleBoxLeftX;
    private float preSnapTackleBoxRightX;
    /**
     * One exception instance shared by every missing-technique result, created on first need by
     * getAlignmentDNEException.
     */
    private AlignmentDNEException techException;
    private boolean debug;
    /**
     * Lined-up flags computed by isSideSet before the snap and left unchanged after it.
     */
    private boolean isOffenseLinedup;
    private boolean isDefenceLinedup;
    /**
     * Scratch point that update fills with the ball or center position before passing it to
     * setCenter.
     */
    private PlayerPoint emptyPlayerPoint;
    long futureTime;
    /**
     * Two-point buffer that getGap passes to getGapBounds; its contents are overwritten on every
     * call.
     */
    private volatile PlayerPoint[] getGapHelper;
    /**
     * Orders by distance to the right boundary. update sorts the line with it before comparing
     * against oldOline, so both lists are in the same order.
     */
    private final DistanceSorter olineOrderSorter;
    /**
     * Retargeted on each use: the ball in setCenter, the center in setSide, and a landmark in
     * getFieldIDBounds.
     */
    private final DistanceSorter distanceSorter;
    /**
     * Retargeted to the queried player's position in getClosestGapToPlayer.
     */
    private final DistanceSorter playerSorter;
    private StringBuilder exceptionStringBuilder;
    /**
     * Throwaway output point for the existence probes in getWidestGap and getWidestTech.
     */
    private final PlayerPoint widest_temp;
    /**
     * Players of each side whose state machine reports not lined up. isSideSet rebuilds these sets
     * and isPlayerLinedUp reads them.
     */
    private HashSet<ActivePlayer> offensivePlayersNotLinedup;
    private HashSet<ActivePlayer> defensivePlayersNotLinedup;
    /**
     * Predicate handed to removeIf to drop null entries from the line lists.
     */
    private final Predicate2<Player> isNull;
    /**
     * Technique groups per gap letter for getClosestGap. Each array lists the techniques that map
     * to the A, B, C, D or E gap on that side.
     */
    private Loc[] rA;
    private Loc[] lA;
    private Loc[] rB;
    private Loc[] lB;
    private Loc[] rC;
    private Loc[] lC;
    private Loc[] rD;
    private Loc[] lD;
    private Loc[] rE;
    private Loc[] lE;
    private PlayerPoint getGapPlayersPlyPt;
    /**
     * Scratch list that isSideSet fills with one side's players.
     */
    private ArrayList2<ActivePlayer> tempList_feildStrength;
    /**
     * Two-slot player buffers reused by getGapBounds and getTechBounds for the bounding players.
     */
    private Player[] getGapBounds_Conduit;
    private Player[] getTechBounds_conduit;
    PlayerPoint prev;
    /**
     * Scratch list in which populateLine assembles the new line before copying it into oline.
     */
    private final ArrayList2<Player> templList_populateLine;
    /**
     * Scratch points for setSide: the center point and the point of the lineman being tested.
     */
    private final PlayerPoint setSide_Tmp_Pnt;
    private PlayerPoint setSide_TempPP1;
    private PlayerPoint setSide_TempPP2;
    /**
     * Null-free copy of the current line. getFieldIDBounds and getClosestGapToPlayer search it for
     * nearby linemen.
     */
    private final ArrayList2<Player> all;
    /**
     * The line as it stood at the previous update, in boundary order, compared against oline by
     * isGapChange.
     */
    private final ArrayList2<Player> oldOline;
    /**
     * Current line. Its order changes within one update: boundary order first, then distance to
     * the ball, then distance to the center.
     */
    private final ArrayList2<Player> oline;
    /**
     * Linemen on each side of the center, nearest the center first, rebuilt by setSide on each
     * update.
     */
    private final ArrayList2<Player> right;
    private final ArrayList2<Player> left;
    /**
     * Scratch list for the distance sorts in getFieldIDBounds and getClosestGapToPlayer, so those
     * sorts leave the line lists alone.
     */
    private final ArrayList2<Player> temp;
    /**
     * Gap locations that exist on the current line, rebuilt by updateGaps and copied out by
     * getGaps.
     */
    private final ArrayList2<Loc> GAPS;
    /**
     * Buffer that gapExist passes to getGapPlayers only to see whether it throws.
     */
    private final Player[] TEMP_PLAYER_CONDUIT;

    /**
     * Creates the scratch buffers and fills the shared static CACHE with a fresh GapCard for every
     * Loc, so every location has a card before any query. Constructing another instance replaces
     * all cards.
     */
    public GapController() {
        this.debug = false;
        this.isOffenseLinedup = false;
        this.isDefenceLinedup = false;
        this.emptyPlayerPoint = new PlayerPoint();
        this.futureTime = 0L;
        this.getGapHelper = new PlayerPoint[] { new PlayerPoint(), new PlayerPoint() };
        this.olineOrderSorter = new DistanceSorter(Loc.RBound, true, true, false);
        this.distanceSorter = new DistanceSorter(Loc.Ball, true, true, false);
        this.playerSorter = new DistanceSorter(Loc.Ball, true, true, false);
        this.exceptionStringBuilder = new StringBuilder();
        this.widest_temp = new PlayerPoint();
        this.offensivePlayersNotLinedup = new HashSet<ActivePlayer>();
        this.defensivePlayersNotLinedup = new HashSet<ActivePlayer>();
        this.isNull = new Predicate2<Player>() {
            @Override
            public boolean test(final Player player) {
                return Utils.isNull(player);
            }
        };
        this.rA = new Loc[] { Loc.R1, Loc.R2, Loc.R2i };
        this.lA = new Loc[] { Loc.L1, Loc.L2, Loc.L2i };
        this.rB = new Loc[] { Loc.R3, Loc.R4, Loc.R4i };
        this.lB = new Loc[] { Loc.L3, Loc.L4, Loc.L4i };
        this.rC = new Loc[] { Loc.R5, Loc.R6, Loc.R7 };
        this.lC = new Loc[] { Loc.L5, Loc.L6, Loc.L7 };
        this.rD = new Loc[] { Loc.R9, Loc.R10, Loc.R11 };
        this.lD = new Loc[] { Loc.L9, Loc.L10, Loc.L11 };
        this.rE = new Loc[] { Loc.R12 };
        this.lE = new Loc[] { Loc.L12 };
        this.getGapPlayersPlyPt = new PlayerPoint();
        this.tempList_feildStrength = new ArrayList2<ActivePlayer>();
        this.getGapBounds_Conduit = new Player[] { null, null };
        this.getTechBounds_conduit = new Player[] { null, null };
        this.prev = new PlayerPoint();
        this.templList_populateLine = new ArrayList2<Player>();
        this.setSide_Tmp_Pnt = new PlayerPoint();
        this.setSide_TempPP1 = new PlayerPoint();
        this.setSide_TempPP2 = new PlayerPoint();
        this.all = new ArrayList2<Player>();
        this.oldOline = new ArrayList2<Player>();
        this.oline = new ArrayList2<Player>();
        this.right = new ArrayList2<Player>();
        this.left = new ArrayList2<Player>();
        this.temp = new ArrayList2<Player>();
        this.GAPS = new ArrayList2<Loc>();
        this.TEMP_PLAYER_CONDUIT = new Player[] { null, null };
        for (final Loc l : Loc.values()) {
            GapController.CACHE.put(l, new GapCard(l));
        }
    }

    /**
     * Always true for the two end-of-line locations. Otherwise true only when loc equals the
     * widest gap or widest technique on its own side, and those are computed and cached first if
     * needed.
     */
    public boolean isWidest(final Loc loc) {
        if (!Utils.equals(Loc.LEndOL, loc) && !Utils.equals(Loc.REndOL, loc)) {
            final Loc gap = this.getWidestGap(loc.getDirection());
            final Loc tech = this.getWidestTech(loc.getDirection());
            return Utils.equals(gap, loc) || Utils.equals(tech, loc);
        }
        return true;
    }

    /**
     * Finds the outermost technique that currently resolves on the given side and caches it until
     * the next clear. When none resolves it returns the end-of-line location without caching it,
     * so the search runs again next call. Directions other than right or left throw
     * IllegalArgumentException.
     */
    public Loc getWidestTech(final DirID depth) {
        if (this.isWidestTechSet(depth)) {
            return this.getCachedWidestTech(depth);
        }
        Loc[] techs;
        Loc defaultTech;
        int rightMax;
        if (Location.isSameDirection(depth, DirID.Right)) {
            techs = GapController.rightTechs;
            defaultTech = Loc.REndOL;
            rightMax = this.right.size();
        }
        else {
            if (!Location.isSameDirection(depth, DirID.Left)) {
                throw new IllegalArgumentException(depth + " is not a valid direction.");
            }
            techs = GapController.leftTechs;
            defaultTech = Loc.LEndOL;
            rightMax = this.left.size();
        }
        // Walk inward from the outermost candidate until one currently exists.
        for (int i = MathUtils.clamp(rightMax * 3, 0, techs.length - 1); i >= 0; --i) {
            final Loc tech2 = techs[i];
            try {
                // Called only to test existence; an AlignmentDNEException moves the search one
                // candidate inward.
                this.getTech(tech2, this.widest_temp);
                return this.setWidestTech(tech2);
            }
            catch (AlignmentDNEException e) {
                continue;
            }
        }
        return defaultTech;
    }

    /**
     * Runs only before the snap. Both the tackle-box and line-box values read the same last entry
     * of each side list, and an empty side keeps its previous values.
     */
    private void updatePreSnapBoxParams() {
        GapController.writeLock.lock();
        try {
            if (!Manager.isSnap()) {
                if (!this.right.isEmpty()) {
                    final int lastRight = this.right.size();
                    this.preSnapTackleBoxRightX = this.right.get(Math.max(0, lastRight - 1)).getX();
                    this.preSnapLineBoxRightX = this.right.get(lastRight - 1).getX();
                }
                if (!this.left.isEmpty()) {
                    final int lastLeft = this.left.size();
                    this.preSnapTackleBoxLeftX = this.left.get(Math.max(0, lastLeft - 1)).getX();
                    this.preSnapLineBoxLeftX = this.left.get(lastLeft - 1).getX();
                }
            }
        }
        finally {
            GapController.writeLock.unlock();
        }
    }

    /**
     * Same search as getWidestTech over the gap tables. With two right linemen it tries RCGap,
     * then RBGap, then RAGap and caches the first that getGap resolves. If none resolves it
     * returns the end-of-line location uncached.
     */
    public Loc getWidestGap(final DirID id) {
        if (this.isWidestGapSet(id)) {
            return this.getCachedWidestGap(id);
        }
        GapController.writeLock.lock();
        try {
            Loc defaultGap;
            Loc[] gapLocations;
            int gapCount;
            if (Location.isSameDirection(id, DirID.Right)) {
                gapLocations = GapController.RIGHT_GAP_LOC;
                defaultGap = Loc.REndOL;
                gapCount = this.right.size();
            }
            else {
                if (!Location.isSameDirection(id, DirID.Left)) {
                    throw new IllegalArgumentException(id + " is not a valid direction.");
                }
                gapLocations = GapController.LEFT_GAP_LOC;
                defaultGap = Loc.LEndOL;
                gapCount = this.left.size();
            }
            // Walk inward from the outermost candidate until one currently exists.
            for (int i = MathUtils.clamp(gapCount, 0, gapLocations.length - 1); i >= 0; --i) {
                final Loc gap = gapLocations[i];
                try {
                    this.getGap(gap, this.widest_temp);
                    return this.setWidestGap(gap);
                }
                catch (AlignmentDNEException ex) {
                    continue;
                }
            }
            return defaultGap;
        }
        finally {
            GapController.writeLock.unlock();
        }
    }

    /**
     * Right gaps are listed up to one per right lineman, then REndOL, then left gaps likewise,
     * then LEndOL. With two linemen on each side the list is RAGap, RBGap, REndOL, LAGap, LBGap,
     * LEndOL.
     */
    private void updateGaps() {
        GapController.writeLock.lock();
        try {
            this.GAPS.clear();
            for (int i = 0; i < Math.min(this.right.size(), GapController.RIGHT_GAP_LOC.length); ++i) {
                this.GAPS.add(GapController.RIGHT_GAP_LOC[i]);
            }
            this.GAPS.add(Loc.REndOL);
            for (int i = 0; i < Math.min(this.left.size(), GapController.LEFT_GAP_LOC.length); ++i) {
                this.GAPS.add(GapController.LEFT_GAP_LOC[i]);
            }
            this.GAPS.add(Loc.LEndOL);
        }
        finally {
            GapController.writeLock.unlock();
        }
    }

    /**
     * Appends to the caller's collection without clearing it and returns that same collection.
     */
    public <T extends Collection<Loc>> T getGaps(final T gaps) {
        GapController.readLock.lock();
        try {
            gaps.addAll(this.GAPS);
        }
        finally {
            GapController.readLock.unlock();
        }
        return gaps;
    }

    /**
     * Returns the stored right or left value, which is null until computed; any other direction
     * throws.
     */
    private Loc getCachedWidestTech(final DirID d) {
        GapController.readLock.lock();
        try {
            if (Location.isSameDirection(d, DirID.Right)) {
                return this.getWidestTech_R;
            }
            if (Location.isSameDirection(d, DirID.Left)) {
                return this.getWidestTech_L;
            }
            throw new IllegalArgumentException();
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * A non-null cached value counts as set.
     */
    private boolean isWidestTechSet(final DirID d) {
        GapController.readLock.lock();
        try {
            return Utils.nonNull(this.getCachedWidestTech(d));
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Stores loc in the slot for its own direction and returns it. A location outside the
     * technique groups throws IllegalArgumentException, so only technique locations can be cached.
     */
    private Loc setWidestTech(final Loc loc) {
        GapController.writeLock.lock();
        try {
            if (!isTech(loc)) {
                throw new IllegalArgumentException();
            }
            if (Location.isSameDirection(loc.getDirection(), DirID.Right)) {
                return this.getWidestTech_R = loc;
            }
            return this.getWidestTech_L = loc;
        }
        finally {
            GapController.writeLock.unlock();
        }
    }

    private Loc getCachedWidestGap(final DirID d) {
        GapController.readLock.lock();
        try {
            if (Location.isSameDirection(d, DirID.Right)) {
                return this.getWidestGap_R;
            }
            if (Location.isSameDirection(d, DirID.Left)) {
                return this.getWidestGap_L;
            }
            throw new IllegalArgumentException();
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    private boolean isWidestGapSet(final DirID d) {
        GapController.readLock.lock();
        try {
            return Utils.nonNull(this.getCachedWidestGap(d));
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Validates through isGap on the location's FID before storing it in the slot for its own
     * direction.
     */
    private Loc setWidestGap(final Loc loc) {
        GapController.writeLock.lock();
        try {
            if (!isGap(loc.getFID())) {
                throw new IllegalArgumentException();
            }
            if (Location.isSameDirection(loc.getDirection(), DirID.Right)) {
                return this.getWidestGap_R = loc;
            }
            return this.getWidestGap_L = loc;
        }
        finally {
            GapController.writeLock.unlock();
        }
    }

    /**
     * Runs until Global.RUN turns false, updating only while MentalRep.IS_ACTIVE is set. An
     * interrupt during the sleep is logged and the loop carries on.
     */
    @Override
    public void run() {
        MentalRep.context.test();
        Thread.currentThread().setName("Gap Controller");
        while (Global.RUN.get()) {
            if (MentalRep.IS_ACTIVE.get()) {
                this.update();
            }
            try {
                Thread.sleep(17L);
            }
            catch (InterruptedException e) {
                MentalRep.log(Level.SEVERE, "An exception was thrown", e);
            }
        }
    }

    /**
     * One refresh pass under the write lock, where order matters. The line is read and
     * boundary-sorted first so isGapChange compares like with like. The copy into oldOline is
     * taken before setCenter re-sorts the line by distance to the ball. The center must exist
     * before setSide splits the line and updateGaps counts each side.
     */
    public void update() {
        if (!this.pause) {
            GapController.writeLock.lock();
            try {
                if (this.debug) {
                    O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
                }
                this.populateLine();
                if (!this.oline.isEmpty()) {
                    this.oline.simpleSort(this.olineOrderSorter);
                    this.isGapChanged = this.isGapChange();
                    // Memoized answers are dropped when the line changed, while
                    // Manager.getSnapTime() is below 2000 after the snap, or before the snap when
                    // Manager.isTimeUpdate reports a refresh is due since lastUpdateTime.
                    // Otherwise answers from earlier passes stay in use.
                    if (this.isGapChanged || (Manager.isSnap() && Manager.getSnapTime() < 2000L) || (Manager.isTimeUpdate(this.lastUpdateTime) && !Manager.isSnap())) {
                        this.clearCache();
                        // The widest-gap and widest-tech caches live outside CACHE, so they must
                        // be reset here too.
                        this.getWidestGap_L = (this.getWidestTech_L = (this.getWidestGap_R = (this.getWidestTech_R = null)));
                    }
                    this.oldOline.clear();
                    this.oldOline.addAll(this.oline);
                    // Before the snap the center is the lineman nearest the ball. After it the
                    // target is the center's own current position, so the center stays with the
                    // same player unless another lineman is nearer that point.
                    if (!Manager.isSnap()) {
                        this.center = this.setCenter(Global.ball.getLocation(this.emptyPlayerPoint));
                    }
                    else {
                        this.emptyPlayerPoint.set(this.center.getX(), this.center.getY());
                        this.center = this.setCenter(this.emptyPlayerPoint);
                    }
                    if (Utils.nonNull(this.center)) {
                        this.setSide(this.center, DirID.Right);
                        this.setSide(this.center, DirID.Left);
                    }
                    this.updateGaps();
                }
                // Lined-up state is sampled only before the snap; afterwards the last pre-snap
                // answers are kept.
                if (!Manager.isSnap()) {
                    this.isOffenseLinedup = this.isSideSet(DirID.Offense);
                    this.isDefenceLinedup = this.isSideSet(DirID.Defense);
                }
                this.updatePreSnapBoxParams();
            }
            finally {
                GapController.writeLock.unlock();
            }
        }
    }

    /**
     * Empties DNE and every GapCard, then stamps lastUpdateTime with the current clock time. The
     * widest caches are not touched here; update resets them itself.
     */
    public void clearCache() {
        GapController.writeLock.lock();
        try {
            GapController.DNE.clear();
            for (final GapCard gc : GapController.CACHE.values()) {
                gc.clear();
                this.lastUpdateTime = Global.clock.getTime();
            }
        }
        finally {
            GapController.writeLock.unlock();
        }
    }

    /**
     * True only if some query since the last clear recorded this location as missing, so a
     * location not yet queried reads as existing.
     */
    public boolean isAlignmentDNE(final Loc loc) {
        return GapController.DNE.containsKey(loc);
    }

    /**
     * Takes effect on the next update call; a pass already holding the write lock completes.
     */
    public void pause(final boolean stop) {
        this.pause = stop;
    }

    /**
     * Returns the flag from the latest pre-snap update rather than checking again.
     */
    public boolean isOffenseLinedup() {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            return this.isOffenseLinedup;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    public boolean isDefenceLinedup() {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            return this.isDefenceLinedup;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Refills the not-lined-up set of the given side from the manager's players and reports
     * whether it ended up empty. A player whose state machine is null is never added, so it counts
     * as lined up.
     */
    private boolean isSideSet(final DirID id) {
        if (this.debug) {
            O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
        }
        this.tempList_feildStrength.clear();
        Global.manager.postSnapMng.getPlayers(id, this.tempList_feildStrength);
        if (id.isOffense()) {
            this.offensivePlayersNotLinedup.clear();
        }
        else {
            this.defensivePlayersNotLinedup.clear();
        }
        for (int index = 0; index < this.tempList_feildStrength.size(); ++index) {
            final ActivePlayer ply = this.tempList_feildStrength.get(index);
            final PlayerFSM playerFSM = ply.getStateMachine();
            if (Utils.nonNull(playerFSM) && !playerFSM.isLinedup()) {
                (id.isOffense() ? this.offensivePlayersNotLinedup : this.defensivePlayersNotLinedup).add(ply);
            }
        }
        return (id.isOffense() ? this.offensivePlayersNotLinedup : this.defensivePlayersNotLinedup).isEmpty();
    }

    /**
     * Answers from the set last built by isSideSet for the player's side, so a player that pass
     * did not see counts as lined up. The player and its position must be non-null.
     */
    public boolean isPlayerLinedUp(final ActivePlayer ply) {
        Utils.requireNonNull(ply);
        Utils.requireNonNull(ply.getPosition());
        return !(ply.getSide().isOffense() ? this.offensivePlayersNotLinedup : this.defensivePlayersNotLinedup).contains(ply);
    }

    /**
     * Resolves the FID to a side-specific location through the direction, then delegates. A null
     * result becomes an AlignmentDNEException.
     */
    public PlayerPoint getAlignment(final DirID d, final FID f, final PlayerPoint plyPt) {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Loc loc = Location.convertFIDtoLoc(f, Location.getDirection(d));
            final PlayerPoint temp = this.getAlignment(loc, plyPt);
            if (Utils.isNull(temp)) {
                throw new AlignmentDNEException();
            }
            return temp;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Dispatches in order: field landmark, gap, technique, then an offense or defense position
     * located through the location itself. Each answer is memoized in the location's card, so
     * later calls read the card until the next clear. Any other kind of location throws
     * IllegalArgumentException.
     */
    public PlayerPoint getAlignment(final Loc located, final PlayerPoint plyPt) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final GapCard gc = GapController.CACHE.get(located);
            if (gc.isGetAlignmentSet()) {
                return gc.getGetAlignment(plyPt);
            }
            if (isfield(located)) {
                return gc.setGetAlignment(this.getFieldID(located, plyPt));
            }
            if (isGap(located.getFID())) {
                return gc.setGetAlignment(this.getGap(located, plyPt));
            }
            if (isTech(located)) {
                return gc.setGetAlignment(this.getTech(located, plyPt));
            }
            if (located.getSide() == DirID.Offense || located.getSide() == DirID.Defense) {
                try {
                    // Lookup failures, a NullPointerException included, are rewrapped so callers
                    // handle a single exception type.
                    return gc.setGetAlignment(located.getLocation(plyPt));
                }
                catch (NullPointerException | YardOutOfBoundsException | DoesNotExistException | PlayerOutOfBoundsException e) {
                    throw new AlignmentDNEException(e);
                }
            }
            throw new IllegalArgumentException(located + " is not an acceptable LOC");
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    public PlayerPoint getNextClosest(final DirID d, final FID f, final PlayerPoint plyPt) {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Loc loc = Location.convertFIDtoLoc(f, Location.getDirection(d));
            return this.getNextClosest(loc, plyPt);
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Gives a usable point just outside the line for a location that may not exist. Field
     * landmarks resolve directly, gaps go one field radius beyond the end-of-line point on their
     * side, and techniques are offset from that end point. An AlignmentDNEException is logged and
     * the ball's pre-snap location returned, which is also the result for index 0.
     */
    public PlayerPoint getNextClosest(final Loc located, final PlayerPoint pt) {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            try {
                final GapCard gc = GapController.CACHE.get(located);
                if (gc.isGetNextClosestSet()) {
                    return gc.getGetNextClosest(pt);
                }
                if (isfield(located)) {
                    return this.getFieldID(located, pt);
                }
                Global.manager.getAlignmentController();
                if (isGap(located.getFID())) {
                    if (Location.isSameDirection(DirID.Right, located.getDirection())) {
                        // Right gaps move out by adding to x and left ones by subtracting. With
                        // the end point at x=40 and a field radius of 1.5, a right gap lands at
                        // 41.5.
                        final PlayerPoint alignment = this.getAlignment(Loc.REndOL, pt);
                        alignment.x += Global.field.getRadius();
                        return gc.setGetNextClosest(alignment);
                    }
                    final PlayerPoint alignment = this.getAlignment(Loc.LEndOL, pt);
                    alignment.x -= Global.field.getRadius();
                    return gc.setGetNextClosest(alignment);
                }
                else {
                    if (located.getInd() > 0) {
                        final PlayerPoint alignment = this.getAlignment(Loc.REndOL, pt);
                        // A head-up technique has factor 0 and lands on the end point itself.
                        // Inside ones move back by the shoulder coefficient times the radius, and
                        // outside ones move out by it.
                        alignment.x += Global.field.getRadius() * convertToBodyPart(located);
                        return gc.setGetNextClosest(alignment);
                    }
                    if (located.getInd() < 0) {
                        final PlayerPoint alignment = this.getAlignment(Loc.LEndOL, pt);
                        alignment.x -= Global.field.getRadius() * convertToBodyPart(located);
                        return gc.setGetNextClosest(alignment);
                    }
                }
            }
            catch (AlignmentDNEException e) {
                MentalRep.log(e);
            }
            return Global.ball.getPreSnapLocation(pt);
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Location-level counterpart of getNextClosest. A landmark maps to itself, a positive index to
     * REndOL, a negative one to LEndOL and index 0 to Ball; gaps get no separate case here.
     */
    public Loc getNextClosestLoc(final Loc located) {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            if (isfield(located)) {
                return located;
            }
            if (located.getInd() > 0) {
                return Loc.REndOL;
            }
            if (located.getInd() < 0) {
                return Loc.LEndOL;
            }
            return Loc.Ball;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Estimates where a location would be even when the line lacks the players that define it.
     * Gaps and techniques that exist resolve normally; otherwise the point is extrapolated outward
     * from the outermost lineman on that side. Results are memoized, and any failure returns a
     * fresh copy of the ball's pre-snap location, uncached.
     */
    public PlayerPoint getImaginaryLocation(final Loc located) {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            try {
                final GapCard gc = GapController.CACHE.get(located);
                if (gc.isGetImaginaryLocationSet()) {
                    return gc.getGetImaginaryLocation(new PlayerPoint());
                }
                if (isfield(located)) {
                    return gc.setGetImaginaryLocation(this.getFieldID(located, new PlayerPoint()));
                }
                // Zero and R1 both resolve to the ball's pre-snap location.
                if (located == Loc.Zero) {
                    return gc.setGetImaginaryLocation(Global.ball.getPreSnapLocation(new PlayerPoint()));
                }
                PlayerPoint imaginary = new PlayerPoint();
                if (located == Loc.R1) {
                    return gc.setGetImaginaryLocation(Global.ball.getPreSnapLocation(new PlayerPoint()));
                }
                // Extrapolation step sizes: one missing slot is 1.3 field radii plus one normal
                // split.
                final float hRadius = Global.field.getRadius() * 1.3f;
                final float playerWidth = Split.Normal.size();
                if (located.getInd() > 0) {
                    // A gap counts as real when the side has at least |index| - 1 linemen. The
                    // technique test, size > |index| - 2, needs the same count, so anything
                    // further out is extrapolated.
                    if (isGap(located.getFID()) && this.right.size() + 1 >= Math.abs(located.getInd())) {
                        return gc.setGetImaginaryLocation(this.getGap(located, new PlayerPoint()));
                    }
                    if (isTech(located) && this.right.size() > Math.abs(located.getInd()) - 2) {
                        return gc.setGetImaginaryLocation(this.getTech(located, new PlayerPoint()));
                    }
                    // Number of linemen missing between the outermost one and the requested spot.
                    int missing = Math.abs(located.getInd()) - 1 - this.right.size();
                    // The anchor is the outermost right lineman; with none it is the center, or
                    // the live ball when there is no center either.
                    if (!this.right.isEmpty()) {
                        final Player ply = this.right.get(this.right.size() - 1);
                        imaginary = new PlayerPoint(ply.getX(), ply.getY());
                    }
                    else {
                        final Player ply = this.getCenter();
                        if (Utils.nonNull(ply)) {
                            imaginary = new PlayerPoint(ply.getX(), ply.getY());
                        }
                        else {
                            imaginary = Global.ball.getLocation(new PlayerPoint());
                        }
                    }
                    // A location that is neither gap nor technique keeps the anchor point
                    // unchanged.
                    if (isGap(located.getFID())) {
                        final PlayerPoint playerPoint = imaginary;
                        // For |index| 5 with two right linemen, missing = 2, so the gap lands 2 *
                        // hRadius + 2 * playerWidth + playerWidth / 2 beyond the anchor.
                        playerPoint.x += missing * hRadius + missing * playerWidth + playerWidth / 2.0f;
                    }
                    else if (isTech(located)) {
                        final PlayerPoint playerPoint2 = imaginary;
                        // Techniques step missing + 1 slots of hRadius, then half an hRadius times
                        // the body-part factor. With missing = 1 and an outside technique, that is
                        // 2 * hRadius + hRadius / 2 * shoulder coefficient.
                        playerPoint2.x += (missing + 1) * hRadius + hRadius / 2.0f * convertToBodyPart(located);
                    }
                }
                else if (located.getInd() < 0) {
                    // Mirror of the right branch, built from the left list and subtracting from x.
                    if (isGap(located.getFID()) && this.left.size() + 1 >= Math.abs(located.getInd())) {
                        return gc.setGetImaginaryLocation(this.getGap(located, new PlayerPoint()));
                    }
                    if (isTech(located) && this.left.size() > Math.abs(located.getInd()) - 2) {
                        return gc.setGetImaginaryLocation(this.getTech(located, new PlayerPoint()));
                    }
                    int missing = Math.abs(located.getInd()) - 1 - this.left.size();
                    if (!this.left.isEmpty()) {
                        final Player ply = this.left.get(this.left.size() - 1);
                        imaginary = new PlayerPoint(ply.getX(), ply.getY());
                    }
                    else {
                        final Player ply = this.getCenter();
                        if (Utils.nonNull(ply)) {
                            imaginary = new PlayerPoint(ply.getX(), ply.getY());
                        }
                        else {
                            imaginary = Global.ball.getLocation(new PlayerPoint());
                        }
                    }
                    if (isGap(located.getFID())) {
                        final PlayerPoint playerPoint3 = imaginary;
                        playerPoint3.x -= missing * hRadius + missing * playerWidth + playerWidth / 2.0f;
                    }
                    else if (isTech(located)) {
                        final PlayerPoint playerPoint4 = imaginary;
                        playerPoint4.x = playerPoint4.x - (missing + 1) * hRadius - hRadius / 2.0f * convertToBodyPart(located);
                    }
                }
                return gc.setGetImaginaryLocation(imaginary);
            }
            catch (NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException e) {
                return new PlayerPoint(Global.ball.getPreSnapLocation(new PlayerPoint()));
            }
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Requires a field-side location and maps it to its landmark with zero offset; any field
     * location not listed falls back to the field center. Even the Ball answer is memoized, so it
     * holds the ball position from the first call after a clear. A YardOutOfBoundsException
     * becomes AlignmentDNEException.
     */
    public PlayerPoint getFieldID(final Loc f, final PlayerPoint plyPt) {
        try {
            GapController.readLock.lock();
            try {
                if (this.debug) {
                    O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
                }
                if (f.getSide() != DirID.Field) {
                    throw new IllegalArgumentException(f + " is not a field ID");
                }
                final GapCard gc = GapController.CACHE.get(f);
                if (gc.isGetFieldIDSet()) {
                    return gc.getGetFieldID(plyPt);
                }
                if (f == Loc.RRed) {
                    return gc.setGetFieldID(Location.redLineRight(0.0f, plyPt));
                }
                if (f == Loc.LRed) {
                    return gc.setGetFieldID(Location.redLineLeft(0.0f, plyPt));
                }
                if (f == Loc.RNum) {
                    return gc.setGetFieldID(Location.numberRight(0.0f, plyPt));
                }
                if (f == Loc.LNum) {
                    return gc.setGetFieldID(Location.numberLeft(0.0f, plyPt));
                }
                if (f == Loc.RHash) {
                    return gc.setGetFieldID(Location.hashRight(0.0f, plyPt));
                }
                if (f == Loc.LHash) {
                    return gc.setGetFieldID(Location.hashLeft(0.0f, plyPt));
                }
                if (f == Loc.RBound) {
                    return gc.setGetFieldID(Location.boundRight(0.0f, plyPt));
                }
                if (f == Loc.LBound) {
                    return gc.setGetFieldID(Location.boundLeft(0.0f, plyPt));
                }
                if (f == Loc.Ball) {
                    return gc.setGetFieldID(Global.ball.getLocation(plyPt));
                }
                return gc.setGetFieldID(Location.feildCenter(0.0f, plyPt));
            }
            finally {
                GapController.readLock.unlock();
            }
        }
        catch (YardOutOfBoundsException e) {
            throw new AlignmentDNEException(e);
        }
    }

    public PlayerPoint[] getFieldIDBounds(final DirID d, final FID f, final float offset) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Loc loc = Location.convertFIDtoLoc(f, Location.getDirection(d));
            return this.getFieldIDBounds(loc, offset);
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Resizes the bounds around their midpoint so their width is offset times the field's foot
     * length. With bounds at x=10 and x=30 and a desired width of 30, delta is 5 and they become 5
     * and 35. An offset of 0 gives delta -10, and both collapse to 20.
     */
    public PlayerPoint[] getFieldIDBounds(final Loc f, final float offset) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final float desiredLength = Global.field.getFootLength() * offset;
            final PlayerPoint[] temparr = this.getFieldIDBounds(f);
            final float delta = (desiredLength - Math.abs(temparr[0].x - temparr[1].x)) / 2.0f;
            // The two branches keep the adjustment symmetric whichever bound has the larger x.
            if (temparr[0].x > temparr[1].x) {
                final PlayerPoint playerPoint = temparr[0];
                playerPoint.x += delta;
                final PlayerPoint playerPoint2 = temparr[1];
                playerPoint2.x -= delta;
            }
            else {
                final PlayerPoint playerPoint3 = temparr[0];
                playerPoint3.x -= delta;
                final PlayerPoint playerPoint4 = temparr[1];
                playerPoint4.x += delta;
            }
            return temparr;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Finds the nearest linemen on each side of a landmark. The line is sorted by distance to the
     * landmark; the first player in direction -1 becomes bounds[1] and the first in direction +1
     * becomes bounds[0]. A side with no lineman falls back to LBound for bounds[0] and RBound for
     * bounds[1]. Memoized per location.
     */
    public PlayerPoint[] getFieldIDBounds(final Loc f) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            try {
                if (f.getSide() != DirID.Field) {
                    throw new IllegalArgumentException(f + " is not a field ID");
                }
                final PlayerPoint[] bounds = { null, null };
                final GapCard gc = GapController.CACHE.get(f);
                if (gc.isGetFieldIDBoundsSet()) {
                    return gc.getGetFieldIDBounds(bounds);
                }
                bounds[0] = (bounds[1] = null);
                final PlayerPoint unit = f.getLocation(new PlayerPoint());
                this.temp.clear();
                this.temp.addAll(this.all);
                this.temp.removeIf(this.isNull);
                this.distanceSorter.setTarget(unit);
                this.temp.simpleSort(this.distanceSorter);
                for (final Player top : this.temp) {
                    final PlayerPoint temp = new PlayerPoint(top.getX(), top.getY());
                    if (Location.isToDir(unit, temp, -1)) {
                        bounds[1] = new PlayerPoint(temp);
                        break;
                    }
                }
                for (final Player top : this.temp) {
                    final PlayerPoint temp = new PlayerPoint(top.getX(), top.getY());
                    if (Location.isToDir(unit, temp, 1)) {
                        bounds[0] = new PlayerPoint(temp);
                        break;
                    }
                }
                if (Utils.isNull(bounds[0])) {
                    bounds[0] = new PlayerPoint(Loc.LBound.getLocation(new PlayerPoint()));
                }
                if (Utils.isNull(bounds[1])) {
                    bounds[1] = new PlayerPoint(Loc.RBound.getLocation(new PlayerPoint()));
                }
                return gc.setGetFieldIDBounds(bounds);
            }
            catch (NullPointerException | YardOutOfBoundsException | AlignmentDNEException | DoesNotExistException | PlayerOutOfBoundsException e) {
                throw new AlignmentDNEException(e);
            }
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Membership in any of the three technique groups; Zero is head-up, so it qualifies.
     */
    public static boolean isTech(final Loc loc) {
        return ArrayUtils.contains(GapController.headUp, loc) || ArrayUtils.contains(GapController.inSide, loc) || ArrayUtils.contains(GapController.outSide, loc);
    }

    /**
     * Checked on the FID alone, so the gap of either side qualifies.
     */
    public static boolean isGap(final FID f) {
        return ArrayUtils.contains(GapController.gap, f);
    }

    public static boolean isfield(final Loc f) {
        return ArrayUtils.contains(GapController.fld, f);
    }

    /**
     * Maps a technique to a gap letter on the given side; gaps pass through and field landmarks
     * throw. The direction comes from side, not from techId, so R3 with a left side gives the left
     * B gap.
     */
    public static Loc techToGap(final Loc techId, final DirID side, final boolean isPlayMatch) {
        if (isfield(techId)) {
            throw new IllegalArgumentException(techId + " is neither a technique or gap");
        }
        if (isGap(techId.getFID())) {
            return techId;
        }
        // Outside play-match mode the head-up 2, 4 and 11 techniques move one gap outward: R4
        // gives C here but B through the table below. Head-up 6 is not in this list, so it maps to
        // C either way.
        if (!isPlayMatch && ArrayUtils.contains(GapController.headUp, techId)) {
            if (Utils.equals(techId, Loc.R2) || Utils.equals(techId, Loc.L2)) {
                return Location.convertFIDtoLoc(FID.B, Location.getDirection(side));
            }
            if (Utils.equals(techId, Loc.R4) || Utils.equals(techId, Loc.L4)) {
                return Location.convertFIDtoLoc(FID.C, Location.getDirection(side));
            }
            if (Utils.equals(techId, Loc.R11) || Utils.equals(techId, Loc.L11)) {
                return Location.convertFIDtoLoc(FID.D, Location.getDirection(side));
            }
        }
        // General table: 0, 1, 2 and 2i go to A; 3, 4 and 4i to B; 5, 6 and 7 to C; 9, 10 and 11
        // to D; 12 to E; anything else to A.
        if (Utils.equals(techId, Loc.Zero) || Utils.equals(techId, Loc.L1) || Utils.equals(techId, Loc.R1) || Utils.equals(techId, Loc.L2) || Utils.equals(techId, Loc.R2) || Utils.equals(techId, Loc.L2i) || Utils.equals(techId, Loc.R2i)) {
            return Location.convertFIDtoLoc(FID.A, Location.getDirection(side));
        }
        if (Utils.equals(techId, Loc.L3) || Utils.equals(techId, Loc.R3) || Utils.equals(techId, Loc.L4) || Utils.equals(techId, Loc.R4) || Utils.equals(techId, Loc.L4i) || Utils.equals(techId, Loc.R4i)) {
            return Location.convertFIDtoLoc(FID.B, Location.getDirection(side));
        }
        if (Utils.equals(techId, Loc.L5) || Utils.equals(techId, Loc.R5) || Utils.equals(techId, Loc.L6) || Utils.equals(techId, Loc.R6) || Utils.equals(techId, Loc.L7) || Utils.equals(techId, Loc.R7)) {
            return Location.convertFIDtoLoc(FID.C, Location.getDirection(side));
        }
        if (Utils.equals(techId, Loc.L9) || Utils.equals(techId, Loc.R9) || Utils.equals(techId, Loc.L10) || Utils.equals(techId, Loc.R10) || Utils.equals(techId, Loc.L11) || Utils.equals(techId, Loc.R11)) {
            return Location.convertFIDtoLoc(FID.D, Location.getDirection(side));
        }
        if (Utils.equals(techId, Loc.L12) || Utils.equals(techId, Loc.R12)) {
            return Location.convertFIDtoLoc(FID.E, Location.getDirection(side));
        }
        return Location.convertFIDtoLoc(FID.A, Location.getDirection(side));
    }

    /**
     * True when getGapPlayers finishes without AlignmentDNEException. The players it writes into
     * the shared conduit are discarded.
     */
    public boolean gapExist(final Loc gap) {
        GapController.readLock.lock();
        try {
            this.getGapPlayers(gap, this.TEMP_PLAYER_CONDUIT);
        }
        catch (AlignmentDNEException e) {
            return false;
        }
        finally {
            GapController.readLock.unlock();
        }
        return true;
    }

    /**
     * Picks the two linemen bounding a gap from the side lists. With three right linemen, |index|
     * 1 gives the center and right[0], 2 gives right[0] and right[1], and 3 gives right[1] and
     * right[2]. |index| 4 gives right[2] twice, and 5 is marked missing. An empty side gives the
     * center twice, and the end-of-line location gives the outermost lineman twice.
     */
    public Player[] getGapPlayers(final Loc gap, final Player[] plyArr) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            if (!isGap(gap.getFID())) {
                throw new IllegalArgumentException(gap + " is not a gap ID");
            }
            int ind = Math.abs(gap.getInd());
            final GapCard gc = GapController.CACHE.get(gap);
            if (gc.isGetGapPlayersSet()) {
                return gc.getGetGapPlayers(plyArr);
            }
            if (gap.getInd() > 0) {
                if (!this.right.isEmpty() && this.right.size() + 1 < ind) {
                    // The location is recorded in DNE and the card is handed the exception; plyArr
                    // stays as the caller passed it.
                    GapController.DNE.put(gap, gap);
                    gc.setExceptionThrow(new AlignmentDNEException("The gap " + gap + " does not currently exist"));
                }
                else if (this.right.isEmpty()) {
                    plyArr[1] = (plyArr[0] = this.center);
                }
                else if (this.right.size() == ind - 1 || gap == Loc.REndOL) {
                    plyArr[1] = (plyArr[0] = this.right.get(this.right.size() - 1));
                }
                else if (ind == 1) {
                    plyArr[0] = this.center;
                    plyArr[1] = this.right.get(ind - 1);
                }
                else {
                    plyArr[0] = this.right.get(ind - 2);
                    plyArr[1] = this.right.get(ind - 1);
                }
            }
            else if (!this.left.isEmpty() && this.left.size() + 1 < ind) {
                GapController.DNE.put(gap, gap);
                gc.setExceptionThrow(new AlignmentDNEException("The gap " + gap + " does not currently exist"));
            }
            else if (this.left.isEmpty()) {
                plyArr[1] = (plyArr[0] = this.center);
            }
            else if (this.left.size() == ind - 1 || gap == Loc.LEndOL) {
                plyArr[1] = (plyArr[0] = this.left.get(this.left.size() - 1));
            }
            else if (ind == 1) {
                plyArr[0] = this.center;
                plyArr[1] = this.left.get(ind - 1);
            }
            else {
                plyArr[0] = this.left.get(ind - 2);
                plyArr[1] = this.left.get(ind - 1);
            }
            // Each chosen lineman is swapped for the manager's current player object for that
            // position when the manager has one.
            for (int i = 0; i < plyArr.length; ++i) {
                if (Utils.nonNull(plyArr[i])) {
                    final Player p = Global.manager.getPlayer(plyArr[i].getPosition());
                    if (Utils.nonNull(p)) {
                        plyArr[i] = p;
                    }
                }
            }
            return gc.setGetGapPlayers(plyArr);
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    public Player[] getGapPlayers(final DirID d, final FID f, final Player[] plyCond) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Loc loc = Location.convertFIDtoLoc(f, Location.getDirection(d));
            return this.getGapPlayers(loc, plyCond);
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Only the bounds for an offset of 0 are cached; other offsets are worked out on every call.
     */
    public PlayerPoint[] getGapBounds(final Loc id, final float offset, final PlayerPoint[] conduit) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final GapCard gc = GapController.CACHE.get(id);
            if (offset == 0.0f && gc.isGetGapBoundsSet()) {
                return gc.getGetGapBounds(conduit);
            }
            // The bounding players go into the shared conduit, and distFinder writes the points
            // into the caller's conduit.
            final Player[] legs = this.getGapPlayers(id, this.getGapBounds_Conduit);
            final PlayerPoint[] bounds = this.distFinder(id.getInd(), legs, offset, conduit);
            return offset == 0.0f ? gc.setGetGapBounds(bounds) : bounds;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Turns two bounding players into two points whose x span matches offset times the foot
     * length. dir is the location's index, and its sign picks the side. The output points are set
     * in place and returned; when both players are null the output is returned untouched.
     */
    private PlayerPoint[] distFinder(final int dir, final Player[] ply, final float offset, final PlayerPoint[] output) throws AlignmentDNEException {
        if (this.debug) {
            O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
        }
        try {
            final float desiredLength = Global.field.getFootLength() * offset;
            if (Utils.isNull(ply[0]) && Utils.isNull(ply[1])) {
                return output;
            }
            output[0].set(ply[0].getX(), ply[0].getY());
            output[1].set(ply[1].getX(), ply[1].getY());
            final float sx = Math.abs(output[0].x - output[1].x);
            // Widening case: with players at x=10 and x=16 (span 6) and a desired length of 10,
            // delta is 2, so for a positive dir the points become 8 and 18.
            if (desiredLength > 0.0f && sx != desiredLength) {
                final float delta = (desiredLength - sx) / 2.0f;
                // When one player bounds both ends, only the second point moves by delta toward
                // the side of dir. The center is the exception and is spread desiredLength / 2 to
                // each side.
                if (ply[0].getPosition() == ply[1].getPosition()) {
                    if (ply[0].getPosition() == this.center.getPosition()) {
                        final PlayerPoint playerPoint = output[0];
                        playerPoint.x -= desiredLength / 2.0f;
                        final PlayerPoint playerPoint2 = output[1];
                        playerPoint2.x += desiredLength / 2.0f;
                    }
                    else if (dir > 0) {
                        final PlayerPoint playerPoint3 = output[1];
                        playerPoint3.x += delta;
                    }
                    else {
                        final PlayerPoint playerPoint4 = output[1];
                        playerPoint4.x -= delta;
                    }
                }
                else if (dir > 0) {
                    final PlayerPoint playerPoint5 = output[0];
                    playerPoint5.x -= delta;
                    final PlayerPoint playerPoint6 = output[1];
                    playerPoint6.x += delta;
                }
                else {
                    final PlayerPoint playerPoint7 = output[0];
                    playerPoint7.x += delta;
                    final PlayerPoint playerPoint8 = output[1];
                    playerPoint8.x -= delta;
                }
            }
            else if (desiredLength <= 0.0f) {
                final float delta = Math.abs(output[0].x - output[1].x) / 2.0f;
                if (ply[0].getPosition() != ply[1].getPosition()) {
                    if (dir > 0) {
                        final PlayerPoint playerPoint9 = output[0];
                        playerPoint9.x += delta;
                        final PlayerPoint playerPoint10 = output[1];
                        playerPoint10.x -= delta;
                    }
                    else {
                        final PlayerPoint playerPoint11 = output[0];
                        playerPoint11.x -= delta;
                        final PlayerPoint playerPoint12 = output[1];
                        playerPoint12.x += delta;
                    }
                }
            }
            return output;
        }
        catch (PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException e) {
            throw new AlignmentDNEException(e);
        }
    }

    /**
     * Maps a technique to the gap of its group, so R2 gives RAGap and R5 gives RCGap. Locations in
     * no group, including Zero and gaps themselves, are returned unchanged.
     */
    public Loc getClosestGap(final Loc located) {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            if (ArrayUtils.contains(this.lA, located)) {
                return Loc.LAGap;
            }
            if (ArrayUtils.contains(this.rA, located)) {
                return Loc.RAGap;
            }
            if (ArrayUtils.contains(this.lB, located)) {
                return Loc.LBGap;
            }
            if (ArrayUtils.contains(this.rB, located)) {
                return Loc.RBGap;
            }
            if (ArrayUtils.contains(this.lC, located)) {
                return Loc.LCGap;
            }
            if (ArrayUtils.contains(this.rC, located)) {
                return Loc.RCGap;
            }
            if (ArrayUtils.contains(this.lD, located)) {
                return Loc.LDGap;
            }
            if (ArrayUtils.contains(this.rD, located)) {
                return Loc.RDGap;
            }
            if (ArrayUtils.contains(this.lE, located)) {
                return Loc.LEGap;
            }
            if (ArrayUtils.contains(this.rE, located)) {
                return Loc.REGap;
            }
        }
        finally {
            GapController.readLock.unlock();
        }
        return located;
    }

    /**
     * Creates the exception once and reuses it, so every missing-technique card holds the same
     * instance.
     */
    private AlignmentDNEException getAlignmentDNEException() {
        if (Utils.isNull(this.techException)) {
            return this.techException = new AlignmentDNEException();
        }
        return this.techException;
    }

    /**
     * Places a technique on its anchor lineman: right[|index| - 2] for index above 1, left[|index|
     * - 2] for below -1, otherwise the center. x then shifts by the field radius times the
     * body-part factor. With radius 2 and a shoulder coefficient of 0.5, a lineman at x=20 on the
     * right gives 21 outside, 19 inside and 20 head-up. A too-short side is recorded in DNE.
     */
    public PlayerPoint getTech(final Loc id, final PlayerPoint pt) throws AlignmentDNEException {
        try {
            System.nanoTime();
            if (!isTech(id)) {
                throw new IllegalArgumentException(id + " is not a alignment ID");
            }
            GapController.readLock.lock();
            try {
                if (this.debug) {
                    O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
                }
                int ind = Math.abs(id.getInd());
                final GapCard gc = GapController.CACHE.get(id);
                if (gc.isGetTechSet()) {
                    return gc.getGetTech(pt);
                }
                if (id.getInd() > 1) {
                    if (!this.right.isEmpty()) {
                        if (this.right.size() > ind - 2) {
                            final Player p2 = this.right.get(ind - 2);
                            pt.setLocation(p2.getX(), p2.getY());
                            final PlayerPoint playerPoint = pt;
                            playerPoint.x += Global.field.getRadius() * convertToBodyPart(id);
                        }
                        else {
                            GapController.DNE.put(id, id);
                            gc.setExceptionThrow(this.getAlignmentDNEException());
                        }
                    }
                    else {
                        GapController.DNE.put(id, id);
                        gc.setExceptionThrow(this.getAlignmentDNEException());
                    }
                }
                else if (id.getInd() < -1) {
                    if (!this.left.isEmpty()) {
                        if (this.left.size() > ind - 2) {
                            final Player p2 = this.left.get(ind - 2);
                            pt.setLocation(p2.getX(), p2.getY());
                            final PlayerPoint playerPoint2 = pt;
                            playerPoint2.x -= Global.field.getRadius() * convertToBodyPart(id);
                        }
                        else {
                            GapController.DNE.put(id, id);
                            gc.setExceptionThrow(this.getAlignmentDNEException());
                        }
                    }
                    else {
                        GapController.DNE.put(id, id);
                        gc.setExceptionThrow(this.getAlignmentDNEException());
                    }
                }
                else {
                    // Indexes -1, 0 and 1 anchor on the center with the sign reversed from the
                    // side branches: a negative index adds the offset and a non-negative one
                    // subtracts it. A missing center raises a NullPointerException, which becomes
                    // AlignmentDNEException below.
                    pt.setLocation(this.center.getX(), this.center.getY());
                    if (id.getInd() < 0) {
                        final PlayerPoint playerPoint3 = pt;
                        playerPoint3.x += Global.field.getRadius() * convertToBodyPart(id);
                    }
                    else {
                        final PlayerPoint playerPoint4 = pt;
                        playerPoint4.x -= Global.field.getRadius() * convertToBodyPart(id);
                    }
                }
                return gc.setGetTech(pt);
            }
            finally {
                GapController.readLock.unlock();
            }
        }
        catch (NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException e) {
            throw new AlignmentDNEException(e);
        }
    }

    public PlayerPoint getTech(final DirID d, final FID f) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Loc loc = Location.convertFIDtoLoc(f, Location.getDirection(d));
            return this.getTech(loc, new PlayerPoint());
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    public Player[] getTechPlayers(final DirID d, final FID f, final Player[] plyArr) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Loc loc = Location.convertFIDtoLoc(f, Location.getDirection(d));
            return this.getTechPlayers(loc, plyArr);
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Bounds between the players of a technique, resized by distFinder into a fresh array. Unlike
     * getGapBounds, the result is not memoized.
     */
    public PlayerPoint[] getTechBounds(final Loc media, final float offset) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Player[] hands = this.getTechPlayers(media, this.getTechBounds_conduit);
            return this.distFinder(media.getInd(), hands, offset, new PlayerPoint[] { new PlayerPoint(), new PlayerPoint() });
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Returns the two gaps beside the lineman at this position. C gives LAGap, RAGap; the first
     * right lineman gives RAGap, RBGap; the first left lineman gives LBGap, LAGap, outer one
     * first. A position not among the first four linemen of either side gives two nulls. Memoized
     * per position.
     */
    public Loc[] getGaps(final Loc alignment) {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Loc[] gap = new Loc[2];
            final GapCard gc = GapController.CACHE.get(alignment);
            if (gc.isGetGapsSet()) {
                return gc.getGetGaps(gap);
            }
            if (alignment == Loc.C) {
                gap[0] = Loc.LAGap;
                gap[1] = Loc.RAGap;
            }
            else if (gap[0] == null && gap[1] == null) {
                final int onRight = this.getIndexOfPlayer(alignment, this.right);
                if (onRight >= 0) {
                    if (onRight == 0) {
                        gap[0] = Loc.RAGap;
                        gap[1] = Loc.RBGap;
                    }
                    if (onRight == 1) {
                        gap[0] = Loc.RBGap;
                        gap[1] = Loc.RCGap;
                    }
                    if (onRight == 2) {
                        gap[0] = Loc.RCGap;
                        gap[1] = Loc.RDGap;
                    }
                    if (onRight == 3) {
                        gap[0] = Loc.RDGap;
                        gap[1] = Loc.REGap;
                    }
                }
                if (Utils.isNull(gap[0]) && Utils.isNull(gap[1])) {
                    final int onLeft = this.getIndexOfPlayer(alignment, this.left);
                    if (onLeft >= 0) {
                        if (onLeft == 0) {
                            gap[1] = Loc.LAGap;
                            gap[0] = Loc.LBGap;
                        }
                        if (onLeft == 1) {
                            gap[1] = Loc.LBGap;
                            gap[0] = Loc.LCGap;
                        }
                        if (onLeft == 2) {
                            gap[1] = Loc.LCGap;
                            gap[0] = Loc.LDGap;
                        }
                        if (onLeft == 3) {
                            gap[1] = Loc.LDGap;
                            gap[0] = Loc.LEGap;
                        }
                    }
                }
            }
            return gc.setGetGaps(gap);
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Returns the techniques around a lineman as inside, head-up, outside. The first right lineman
     * gives R2i, R2, R3, the third gives R7, R6, R9, and C gives L1, Zero, R1. Unknown positions
     * give three nulls, and the result is not memoized.
     */
    public Loc[] getTechs(final Loc alignment) {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Loc[] tech = new Loc[3];
            if (alignment == Loc.C) {
                tech[0] = Loc.L1;
                tech[1] = Loc.Zero;
                tech[2] = Loc.R1;
            }
            else if (tech[0] == null && tech[1] == null) {
                final int onRight = this.getIndexOfPlayer(alignment, this.right);
                if (onRight >= 0) {
                    if (onRight == 0) {
                        tech[0] = Loc.R2i;
                        tech[1] = Loc.R2;
                        tech[2] = Loc.R3;
                    }
                    if (onRight == 1) {
                        tech[0] = Loc.R4i;
                        tech[1] = Loc.R4;
                        tech[2] = Loc.R5;
                    }
                    if (onRight == 2) {
                        tech[0] = Loc.R7;
                        tech[1] = Loc.R6;
                        tech[2] = Loc.R9;
                    }
                    if (onRight == 3) {
                        tech[0] = Loc.R10;
                        tech[1] = Loc.R11;
                        tech[2] = Loc.R12;
                    }
                }
                if (Utils.isNull(tech[0]) && Utils.isNull(tech[1])) {
                    final int onLeft = this.getIndexOfPlayer(alignment, this.left);
                    if (onLeft >= 0) {
                        if (onLeft == 0) {
                            tech[0] = Loc.L2i;
                            tech[1] = Loc.L2;
                            tech[2] = Loc.L3;
                        }
                        if (onLeft == 1) {
                            tech[0] = Loc.L4i;
                            tech[1] = Loc.L4;
                            tech[2] = Loc.L5;
                        }
                        if (onLeft == 2) {
                            tech[0] = Loc.L7;
                            tech[1] = Loc.L6;
                            tech[2] = Loc.L9;
                        }
                        if (onLeft == 3) {
                            tech[0] = Loc.L10;
                            tech[1] = Loc.L11;
                            tech[2] = Loc.L12;
                        }
                    }
                }
            }
            return tech;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Finds the lineman a technique belongs to from its slot in the side's table. Slot 0 or Zero
     * is the center; otherwise it is right[(slot - 1) / 3], clamped to the last lineman. R4 in
     * slot 5 gives right[1], and R12 in slot 12 gives right[3], or the outermost lineman when
     * there are fewer. Returns null for a location in neither table.
     */
    public Player getTechPlayer(final DirID d, final FID f) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final Loc loc = Location.convertFIDtoLoc(f, Location.getDirection(d));
            if (!isTech(loc)) {
                throw new IllegalArgumentException(GapController.gap + " is not a gap ID");
            }
            if (loc == Loc.Zero) {
                return this.center;
            }
            final int rightindex = this.getTechIndex(GapController.rightTechs, loc);
            if (rightindex >= 0) {
                if (rightindex == 0) {
                    return this.center;
                }
                return this.right.get(Math.min((rightindex - 1) / 3, this.right.size() - 1));
            }
            else {
                final int leftindex = this.getTechIndex(GapController.leftTechs, loc);
                if (leftindex >= 0) {
                    if (leftindex == 0) {
                        return this.center;
                    }
                    return this.left.get(Math.min((leftindex - 1) / 3, this.left.size() - 1));
                }
            }
        }
        finally {
            GapController.readLock.unlock();
        }
        return null;
    }

    /**
     * Linear search by identity, returning -1 when absent.
     */
    private int getTechIndex(final Loc[] loc, final Loc l) {
        for (int i = 0; i < loc.length; ++i) {
            if (loc[i] == l) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the lineman nearest the player, or the post-snap C player when the line is empty, and
     * takes the two gaps beside that lineman. It returns whichever gap's location is closer in x
     * to the player, memoized under the player's position.
     */
    public Loc getClosestGapToPlayer(final Player ply) {
        GapController.readLock.lock();
        try {
            final GapCard gc = GapController.CACHE.get(ply.getPosition());
            if (gc.isGetClosestGapToPlayerSet()) {
                return gc.getGetClosestGapToPlayer();
            }
            final PlayerPoint unit = new PlayerPoint(ply.getX(), ply.getY());
            this.playerSorter.setTarget(unit);
            this.temp.clear();
            this.temp.addAll(this.all);
            this.temp.removeIf(this.isNull);
            this.temp.simpleSort(this.playerSorter);
            final Player closestLineman = (!this.temp.isEmpty()) ? this.temp.get(0) : Global.manager.postSnapMng.getPlayer(Loc.C);
            final Loc[] gaps = this.getGaps(closestLineman.getPosition());
            if (GapController.gap.length < 2) {
                return gaps[0];
            }
            if (Utils.nonNull(gaps[0]) && Utils.nonNull(gaps[1])) {
                // A tie in x distance goes to the second gap.
                if (Math.abs(gaps[0].getLocation(new PlayerPoint()).x - unit.x) < Math.abs(gaps[1].getLocation(new PlayerPoint()).x - unit.x)) {
                    return gc.setGetClosestGapToPlayer(gaps[0]);
                }
                return gc.setGetClosestGapToPlayer(gaps[1]);
            }
            else {
                if (Utils.isNull(gaps[0]) && Utils.nonNull(gaps[0])) {
                    return gc.setGetClosestGapToPlayer(gaps[1]);
                }
                // When only the first gap is known, it is returned as is.
                if (Utils.nonNull(gaps[0]) && Utils.isNull(gaps[1])) {
                    return gc.setGetClosestGapToPlayer(gaps[0]);
                }
                gc.setGetClosestGapToPlayer(null);
            }
        }
        finally {
            GapController.readLock.unlock();
        }
        return null;
    }

    /**
     * Index by position identity within the given list, -1 when absent. getGaps and getTechs rely
     * on these lists running outward from the center.
     */
    private int getIndexOfPlayer(final Loc position, final ArrayList2<Player> player) {
        for (int size = player.size(), i = 0; i < size; ++i) {
            if (player.get(i).getPosition() == position) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A non-head-up technique takes the two players of its closest gap. Head-up ones sit on one
     * player: |index| above 1 gives that side's lineman at |index| - 2 twice, and index 0 gives
     * the center twice. ±1 give the center and the first lineman on that side. Memoized per
     * location.
     */
    public Player[] getTechPlayers(final Loc id, Player[] plyArr) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            if (!isTech(id)) {
                throw new IllegalArgumentException(id + " is not a alignment ID");
            }
            final GapCard gc = GapController.CACHE.get(id);
            if (gc.isGetTechPlayersSet()) {
                return gc.getGetTechPlayers(plyArr);
            }
            if (!ArrayUtils.contains(GapController.headUp, id)) {
                plyArr = this.getGapPlayers(this.getClosestGap(id), plyArr);
            }
            else {
                final int ind = id.getInd();
                if (ind > 1 || ind < -1) {
                    final int index = Math.abs(ind) - 2;
                    if (id.getInd() > 0) {
                        plyArr[0] = this.right.get(index);
                        plyArr[1] = this.right.get(index);
                    }
                    else if (id.getInd() < 0) {
                        plyArr[0] = this.left.get(index);
                        plyArr[1] = this.left.get(index);
                    }
                }
                else if (ind == 0) {
                    plyArr[1] = (plyArr[0] = this.center);
                }
                else if (id.getInd() > 0) {
                    plyArr[0] = this.center;
                    plyArr[1] = this.right.get(0);
                }
                else if (id.getInd() < 0) {
                    plyArr[0] = this.center;
                    plyArr[1] = this.left.get(0);
                }
            }
            return gc.setGetTechPlayers(plyArr);
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Callers multiply this factor by the field radius; the sign of the result is then applied per
     * side by the caller.
     */
    private float convertToBodyPart(final Loc id) {
        if (ArrayUtils.contains(GapController.headUp, id)) {
            return 0.0f;
        }
        if (ArrayUtils.contains(GapController.inSide, id)) {
            return -Target.SHOULDER.getCoef();
        }
        if (ArrayUtils.contains(GapController.outSide, id)) {
            return Target.SHOULDER.getCoef();
        }
        return 0.0f;
    }

    /**
     * Wraps the Loc version with a fresh output array, so only the zero-offset result is memoized.
     */
    public PlayerPoint[] getGapBounds(final DirID d, final FID f, final float offset) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            return this.getGapBounds(Location.convertFIDtoLoc(f, Location.getDirection(d)), offset, new PlayerPoint[] { new PlayerPoint(), new PlayerPoint() });
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * The first point of the zero-offset bounds, which distFinder has moved by half the span
     * between the two bounding players.
     */
    public PlayerPoint getGap(final DirID d, final FID f) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            return this.getGapBounds(Location.convertFIDtoLoc(f, Location.getDirection(d)), 0.0f, new PlayerPoint[] { new PlayerPoint(), new PlayerPoint() })[0];
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Takes the first point of the gap's zero-offset bounds, then keeps end-of-line gaps outside
     * the ball. Memoized per location, so the clamp uses the ball position from the first call
     * after a clear.
     */
    public PlayerPoint getGap(final Loc media, PlayerPoint plyPt) throws AlignmentDNEException {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final GapCard gc = GapController.CACHE.get(media);
            if (gc.isGetGapSet()) {
                return gc.getGetGap(plyPt);
            }
            plyPt.set(this.getGapBounds(media, 0.0f, this.getGapHelper)[0]);
            if (Utils.isNull(plyPt)) {
                plyPt = Global.ball.getLocation(new PlayerPoint());
            }
            // Keep the end-of-line gaps at least two yards outside the ball.
            if (Utils.equals(media, Loc.REndOL)) {
                // With the ball at x=50 and a yard length of 1, the right limit is 52: a computed
                // 51 becomes 52 and 55 stays.
                final float limit = Global.ball.getX() + Global.field.getYardLength() * 2.0f;
                if (plyPt.x < limit) {
                    plyPt.x = limit;
                }
            }
            if (Utils.equals(media, Loc.LEndOL)) {
                final float limit = Global.ball.getX() - Global.field.getYardLength() * 2.0f;
                if (plyPt.x > limit) {
                    plyPt.x = limit;
                }
            }
            return gc.setGetGap(plyPt);
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * A change means a different size or a different position in any slot of the same order. The
     * same players in the same order count as unchanged even after they move.
     */
    public boolean isGapChange() {
        if (this.oldOline.size() != this.oline.size()) {
            return true;
        }
        for (int size = this.oline.size(), i = 0; i < size; ++i) {
            if (this.oldOline.get(i).getPosition() != this.oline.get(i).getPosition()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before the snap, rebuilds the line from the manager's offensive line with nulls removed.
     * After the snap it keeps the pre-snap members and re-fetches each one's post-snap player by
     * position, using the runtime position for Alignment players. The line cannot gain members,
     * and players with no post-snap match are dropped. An InfoException is logged.
     */
    private void populateLine() {
        if (this.debug) {
            O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
        }
        try {
            if (!Manager.isSnap()) {
                this.oline.clear();
                this.all.clear();
                this.templList_populateLine.clear();
                Global.manager.getLine(DirID.Offense, this.templList_populateLine);
                this.templList_populateLine.removeNulls();
                this.oline.addAll(this.templList_populateLine);
                this.all.addAll(this.oline);
                if (this.oline.contains(null)) {
                    O.s();
                }
            }
            else {
                this.templList_populateLine.clear();
                this.templList_populateLine.addAll(this.oline);
                this.oline.clear();
                this.all.clear();
                for (final Player p : this.templList_populateLine) {
                    if (p instanceof Alignment) {
                        this.oline.add(Global.manager.postSnapMng.getPlayer(((Alignment)p).getRuntimePositon()));
                    }
                    else {
                        this.oline.add(Global.manager.postSnapMng.getPlayer(p.getPosition()));
                    }
                }
                if (this.oline.contains(null)) {
                    O.s();
                }
                this.oline.removeNulls();
                this.all.addAll(this.oline);
                // The center is re-fetched the same way, which needs a center set by an earlier
                // pre-snap pass.
                this.center = Global.manager.postSnapMng.getPlayer(this.center.getPosition());
            }
        }
        catch (InfoException e) {
            MentalRep.log(Level.SEVERE, "An exception was thrown", e);
        }
    }

    /**
     * Gives the 1-based slot outward from the center on whichever side holds the player, 0 for the
     * center and -1 if absent. Both sides count from 1, so the result does not reveal the side.
     */
    public int getIndexOf(final Player ply) {
        GapController.readLock.lock();
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            if (this.right != null && !this.right.isEmpty()) {
                for (final Player pos : this.right) {
                    if (pos.getPosition() == ply.getPosition()) {
                        final int delta = this.right.indexOf(pos);
                        return delta + 1;
                    }
                }
            }
            if (this.left != null && !this.left.isEmpty()) {
                for (final Player pos : this.left) {
                    if (pos.getPosition() == ply.getPosition()) {
                        final int delta = this.left.indexOf(pos);
                        return delta + 1;
                    }
                }
            }
            if (this.center.getPosition() == ply.getPosition()) {
                return 0;
            }
            return -1;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    public Player getCenter() {
        GapController.readLock.lock();
        try {
            return this.center;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Sorts the line by distance to the given point and makes the nearest lineman the center; with
     * an empty line it uses the manager's C player. A sort error is logged, and the center is
     * still taken from the current order.
     */
    public Player setCenter(final PlayerPoint ball) {
        if (this.debug) {
            O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
        }
        GapController.writeLock.lock();
        try {
            this.oline.removeIf(this.isNull);
            this.distanceSorter.setTarget(ball);
            this.oline.simpleSort(this.distanceSorter);
        }
        catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException e) {
            MentalRep.log(e);
        }
        finally {
            GapController.writeLock.unlock();
        }
        if (!this.oline.isEmpty()) {
            this.center = this.oline.get(0);
        }
        else {
            this.center = Global.manager.getPlayer(Loc.C);
        }
        return this.center;
    }

    /**
     * Rebuilds one side list: the line is sorted by distance to the center, and each player
     * Location.isToDir places in direction d is kept unless isBetweenExclusive holds for its x
     * against the center's x and the field radius. The nearest-first order is what index
     * arithmetic elsewhere assumes. Errors are logged and leave the list partly filled.
     */
    private void setSide(final Player p, final DirID d) {
        try {
            if (this.debug) {
                O.r(Thread.currentThread().getName() + " Executing -> " + new Object() {}.getClass().getEnclosingMethod().getName());
            }
            final PlayerPoint temp = this.setSide_TempPP1.set(p.getX(), p.getY());
            this.oline.removeIf(this.isNull);
            this.distanceSorter.setTarget(this.center.getX(), this.center.getY());
            this.oline.simpleSort(this.distanceSorter);
            if (d == DirID.Right) {
                this.right.clear();
            }
            else {
                this.left.clear();
            }
            for (int i = 0; i < this.oline.size(); ++i) {
                final Player temp2 = this.oline.get(i);
                boolean isBetween = false;
                if (Utils.nonNull(temp2)) {
                    GapController.writeLock.lock();
                    try {
                        final PlayerPoint temp3 = this.setSide_Tmp_Pnt.set(temp2.getX(), temp2.getY());
                        isBetween = (Location.isToDir(temp, temp3, Location.getDirection(d)) && !Utils.isBetweenExclusive(temp3.x, temp.x, Global.field.getRadius()));
                    }
                    finally {
                        GapController.writeLock.unlock();
                    }
                    if (isBetween) {
                        if (d == DirID.Right) {
                            this.right.add(temp2);
                        }
                        else {
                            this.left.add(temp2);
                        }
                    }
                }
            }
        }
        catch (NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException e) {
            MentalRep.log(e);
        }
    }

    /**
     * Appends rather than replaces; a direction other than right or left adds nothing.
     */
    public ArrayList2<Player> getOlineSide(final DirID side, final ArrayList2<Player> conduit) {
        GapController.readLock.lock();
        try {
            if (side == DirID.Right) {
                conduit.addAll(this.right);
            }
            else if (side == DirID.Left) {
                conduit.addAll(this.left);
            }
        }
        finally {
            GapController.readLock.unlock();
        }
        return conduit;
    }

    /**
     * Anything but right or left throws InvalidDirectionException before the lock is taken.
     */
    public int countOlineSide(final DirID side) {
        Utils.requireNonNull(side);
        if (Utils.notEquals(DirID.Right, side) && Utils.notEquals(side, DirID.Left)) {
            throw new InvalidDirectionException(side);
        }
        GapController.readLock.lock();
        try {
            if (side == DirID.Right) {
                return this.right.size();
            }
            return this.left.size();
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    /**
     * Pre-snap values only; after the snap these getters return the last pre-snap x.
     */
    public float getPreSnapTackleBoxRightX() {
        GapController.readLock.lock();
        try {
            return this.preSnapTackleBoxRightX;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    public float getPreSnapTackleBoxLeftX() {
        GapController.readLock.lock();
        try {
            return this.preSnapTackleBoxLeftX;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    public float getPreSnapLineBoxRightX() {
        GapController.readLock.lock();
        try {
            return this.preSnapLineBoxRightX;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    public float getPreSnapLineBoxLeftX() {
        GapController.readLock.lock();
        try {
            return this.preSnapLineBoxLeftX;
        }
        finally {
            GapController.readLock.unlock();
        }
    }

    static {
        headUp = new Loc[] { Loc.Zero, Loc.R2, Loc.L2, Loc.R4, Loc.L4, Loc.R6, Loc.L6, Loc.R11, Loc.L11 };
        inSide = new Loc[] { Loc.R1, Loc.L1, Loc.R2i, Loc.L2i, Loc.R4i, Loc.L4i, Loc.R7, Loc.L7, Loc.R10, Loc.L10 };
        outSide_Rev = new Loc[] { Loc.R3, Loc.L3, Loc.R5, Loc.L5, Loc.R9, Loc.L9, Loc.R12, Loc.L12 };
        outSide = new Loc[] { Loc.R12, Loc.L12, Loc.R9, Loc.L9, Loc.R5, Loc.L5, Loc.R3, Loc.L3 };
        leftTechs = new Loc[] { Loc.L1, Loc.L2i, Loc.L2, Loc.L3, Loc.L4i, Loc.L4, Loc.L5, Loc.L7, Loc.L6, Loc.L9, Loc.L10, Loc.L11, Loc.L12 };
        // Order matters here. After the center's entry, each lineman outward adds three entries,
        // inside, head-up and outside (R2i, R2, R3, then R4i, R4, R5). getTechPlayer's (slot - 1)
        // / 3 and getWidestTech's size * 3 depend on that.
        rightTechs = new Loc[] { Loc.R1, Loc.R2i, Loc.R2, Loc.R3, Loc.R4i, Loc.R4, Loc.R5, Loc.R7, Loc.R6, Loc.R9, Loc.R10, Loc.R11, Loc.R12 };
        gap = new FID[] { FID.A, FID.B, FID.C, FID.D, FID.E, FID.END };
        fieldGaps = new FID[] { FID.A, FID.B, FID.C, FID.D, FID.E, FID.END, FID.Hash, FID.Num };
        techs = new FID[] { FID.f0, FID.f1, FID.f2i, FID.f2, FID.f3, FID.f4i, FID.f4, FID.f5, FID.f7, FID.f6, FID.f9, FID.f10, FID.f11, FID.f12 };
        fld = new Loc[] { Loc.RHash, Loc.LHash, Loc.RNum, Loc.LNum, Loc.RRed, Loc.LRed, Loc.RBound, Loc.LBound, Loc.Ball, Loc.Center };
        RIGHT_GAP_LOC = new Loc[] { Loc.RAGap, Loc.RBGap, Loc.RCGap, Loc.RDGap, Loc.REGap };
        LEFT_GAP_LOC = new Loc[] { Loc.LAGap, Loc.LBGap, Loc.LCGap, Loc.LDGap, Loc.LEGap };
        gapLoc = new Loc[] { Loc.REndOL, Loc.LEndOL, Loc.LAGap, Loc.RAGap, Loc.LBGap, Loc.RBGap, Loc.LCGap, Loc.RCGap, Loc.LDGap, Loc.RDGap, Loc.LEGap, Loc.REGap };
        lock = new ReentrantLock();
        // The read and write locks are the same objects FormationManager uses, so both classes
        // lock through one pair.
        readLock = FormationManager.readLock;
        writeLock = FormationManager.writeLock;
        // Static, so every instance shares one cache, which the constructor fills.
        CACHE = new EnumMap<Loc, GapCard>(Loc.class);
        DNE = new EnumMap<Loc, Loc>(Loc.class);
    }
}
