/*
 * Models one player's ball-transfer assignment: a handoff or pitch to a recipient, a pass whose
 * receiver comes from a progression, or an option, each run after following a Run path. On each
 * call, getTargetPos and getTargetLoc refresh a handoff rectangle placed beside the path's
 * terminal point and resolve the recipient player lazily. They then either move the ball holder,
 * pass the ball, or hand off to the path for the target. Per-run state (rectangle, arrived and
 * looked flags, read timer, cached progression) is transient and cleared by reset; the rectangle
 * is written under FormationManager's write lock and read under its read lock. Serialization
 * always stores the unflipped form and rebuilds the transient helpers on read.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.BadParmsException;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.book.DiagramLeaf;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.RefPlayer;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.play.Play;
import com.raltanix.play.PlayNotSetException;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.scopeArea.Scope;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Tree;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Transfer extends Assignment implements Serializable {
    /**
     * Base delay in milliseconds between progression reads; getTargetPos draws each actual delay
     * from a triangular spread of 80% to 120% of it.
     */
    private static int readTime = 100;
    private static final long serialVersionUID = 1L;
    public static long serialVersionUID_Public = serialVersionUID;
    /**
     * Area the recipient must enter for a handoff to count; null until upDateHandOffLocation runs
     * with an actor, and cleared by reset.
     */
    private transient Rectangle2D.Float handoffRectangle;
    private transient boolean isFlipped;
    private boolean isPitch;
    private transient Progression progression;
    private String desc = "";
    /**
     * Scales progression timing; the accessors keep it at least 0.01 and readObject replaces a
     * non-finite value with 1.
     */
    private float openTimeCoef = 1.0F;
    /**
     * Clock time after which the progression may be read again; 0 makes the first check read at
     * once.
     */
    private transient long futureReadTime = 0L;
    /**
     * True once the progression has been read in the current timer window, so the AI reads at most
     * once per window.
     */
    private transient boolean hasLooked = false;
    /**
     * Set when the progression lookup throws, so later calls skip it and use the plain path until
     * reset.
     */
    private transient boolean progNotFound = false;
    /**
     * Sticky: once the recipient is seen inside the rectangle this stays true until reset.
     */
    private transient boolean arrived = false;
    /**
     * Both locks are shared by every instance and, being transient, are reassigned in readObject.
     */
    public transient Lock readLock = FormationManager.readLock;
    public transient Lock writeLock = FormationManager.writeLock;
    private TransferType type;
    private Run path;
    private HandoffLocation handOffLoc;
    private Loc recipientPosition;
    /**
     * Only the pass constructor sets this; getTargetPos treats null as "no progression" and
     * follows the path alone.
     */
    private UUID play;
    private RefPlayer recipient;
    /**
     * Runtime recipient, resolved lazily by setRecipientActual and cleared by reset and
     * setHandoffRecipient.
     */
    private transient Player recipientActual;
    /**
     * Scratch points reused by the handoff distance check so each call avoids new allocations.
     */
    private transient PlayerPoint getTargetPos_temp1 = new PlayerPoint();
    private transient PlayerPoint getTargetPos_temp2 = new PlayerPoint();

    /**
     * Handoff form; the terminal hold is cleared and the recipient position is stored in alternate
     * form, which getHandoffRecipient converts back to a runtime position.
     */
    public Transfer(Run path, Loc recipientPos, HandoffLocation handOffLoc, UUID schemeUUID) {
        super(schemeUUID);
        type = TransferType.Handoff;
        this.handOffLoc = handOffLoc;
        this.path = path;
        this.path.setTerminalTaskHold(false);
        this.recipientPosition = recipientPos.toAlternatePosition(
            schemeReferenceHolder.getScheme().getPersonnelHolder().getPersonnelActual());
        assignments = new ArrayList2<>();
        simpleName = "Transfer - " + type;
    }
    /**
     * Pass form; the scheme comes from the path, and the play UUID enables the progression lookup.
     */
    public Transfer(Run path, UUID play) {
        super(path.schemeReferenceHolder.getSchemeUUID());
        type = TransferType.Pass;
        this.path = path;
        this.play = play;
        assignments = new ArrayList2<>();
        simpleName = "Transfer - " + type;
    }
    /**
     * Option form; only the path is kept, and no recipient is set.
     */
    public Transfer(Run path) {
        super(path.schemeReferenceHolder.getSchemeUUID());
        type = TransferType.Option;
        this.path = path;
        assignments = new ArrayList2<>();
        simpleName = "Transfer - " + type;
    }
    /**
     * Deep-copies the path through Run's copy constructor but shares the other references;
     * transient state such as the rectangle and progression starts fresh in the copy.
     */
    public Transfer(Transfer that) {
        super(that.schemeReferenceHolder.getSchemeUUID());
        if (that == null) { throw new NullPointerException(); }
        this.path = new Run(that.path);
        this.play = that.play;
        this.desc = "" + that.desc;
        this.recipient = that.recipient;
        this.type = that.type;
        this.recipientActual = that.recipientActual;
        this.handOffLoc = that.handOffLoc;
        this.recipientPosition = that.recipientPosition;
        this.isPitch = that.isPitch;
        this.openTimeCoef = that.openTimeCoef;
        super.copyInnerVars(that);
    }
    @Override public void setDescription(String description) {
        desc = description;
    }
    /**
     * Builds text from the type: handoff and pitch name the side and the recipient (the ref player
     * if set, else the position); an option with no path, or any other case, gives null.
     */
    @Override public String generateDescription(boolean detailed) {
        if (getTransferType() == TransferType.Handoff) {
            if (isPitch) {
                return path.getDescription() + " Then pitch the ball to your " +
                    handOffLoc.toString().toLowerCase() + " to the " +
                    (Utils.isNull(recipient)? recipientPosition : recipient);
            } else {
                return path.getDescription() + " Then hand the ball off on your " +
                    handOffLoc.toString().toLowerCase() + " to the " +
                    (Utils.isNull(recipient) ?recipientPosition : recipient);
            }
        } else if (getTransferType() == TransferType.Option && Utils.nonNull(path)) {
            return "Option " + path.generateDescription(detailed);
        } else if (getTransferType() == TransferType.Pass) {
            return "Throw the ball to the open receiver...";
        }
        return null;
    }
    /**
     * Before the snap this only reports the stored flag; after it, a null recipient or rectangle
     * gives false, and otherwise the recipient's location is tested against the rectangle under
     * the read lock.
     */
    public boolean hasArrived(Player recipient) throws AssignmentGenException {
        if (!arrived) {
            if (Manager.isSnap()) {
                try {
                    if (Utils.isNull(recipient) || Utils.isNull(handoffRectangle))
                        return false;
                    Global.manager.postSnapMng.getPlayer(recipient.getPosition());
                    readLock.lock();
                    try {
                        PlayerPoint recipPos = recipient.getLocation(new PlayerPoint());
                        arrived = handoffRectangle.contains(recipPos.x, recipPos.y);
                        return arrived;
                    } finally { readLock.unlock(); }
                } catch (PlayerOutOfBoundsException | DoesNotExistException 
                 | YardOutOfBoundsException | AlignmentDNEException dne) {
                    // Location failures are wrapped so callers see a single assignment exception
                    // type.
                    throw new AssignmentGenException(dne);
                }
            } else {
                return arrived;
            }
        } else { return arrived; }
    }
    /**
     * Computes the actor's next target point and caches it; a pass may trigger a ball throw and a
     * handoff may change the ball holder as side effects.
     */
    @Override public PlayerPoint getTargetPos(boolean vertFlip, Player actor, boolean makeBoundry,
        PlayerPoint terminal) throws AssignmentGenException {
        // Same flip, actor and boundary parameters as the cached call reuse the stored result
        // without recomputing.
        if (super.isTargetPos_CacheSafe(vertFlip, actor, makeBoundry)) {
            return super.getCached_Target_Pos(terminal);
        }
        super.setTargetPosParms(vertFlip, actor, makeBoundry);
        if (Utils.isNull(path))
            return null;
        assignmentUsed = this;
        this.actor = actor;
        if (type == TransferType.Pass) {
            // A pass with no play, or one whose progression lookup already failed, just follows
            // its path.
            if (!Utils.nonNull(play) || progNotFound) {
                return super.setCachedDiagramLocation(
                    path.getTargetPos(vertFlip, actor, makeBoundry, terminal));
            }
            try {
                progression = Global.manager.getScenarioManager().
                    getProgressionManager().getProgression();
                if (Utils.nonNull(progression)) {
                    progression.setOpenTimeCoef(getOpenTimeCoef());
                }
            } catch (IODoesNotExistException dne) {
                // Remember the failure so later calls don't retry the lookup until reset.
                progNotFound = true;
                return super.setCachedDiagramLocation(
                    path.getTargetPos(vertFlip, actor, makeBoundry, terminal));
            }
        }
        try {
            // The rectangle and recipient must be current before hasArrived is tested below.
            upDateHandOffLocation();
            setRecipientActual();
            if (type == TransferType.Handoff) {
                if (type == TransferType.Handoff &&
                 Global.ball.getHolder() == actor.getPosition()) {
                    if (hasArrived(recipientActual) && path.getPathSize() < 2 
                     && !Location.isFurther(
                         path.getTerminalPathPoint().getTerminal(getTargetPos_temp1),
                         actor.getLocation(getTargetPos_temp2),
                         1.0F))
                        Global.ball.setHolder(recipientActual.getPosition());
                    else if (hasArrived(recipientActual) && 
                     path.getTerminalPathPoint().hasArrived())
                        Global.ball.setHolder(recipientActual.getPosition());
                    // While the actor still holds the ball, the terminal task is held so the path
                    // doesn't finish before the handoff.
                    path.getTerminalPathPoint().setTerminalTaskHold(true);
                }
                
                
                // Once the recipient has the ball the hold is released and a null target is
                // cached, ending this assignment's movement.
                if (Global.ball.getHolder() == recipientActual.getPosition()) {
                    path.getTerminalPathPoint().setTerminalTaskHold(false);
                    return super.setCachedDiagramLocation(null);
                }
                
                path.getTargetPos(vertFlip, actor, makeBoundry, terminal);
            }
            PlayerPoint result;
            if (type == TransferType.Pass && Utils.nonNull(progression)) {
                // Marks whether the user steers this passer, which disables the automatic throw
                // below.
                if (Global.getUser() == actor.getPosition()) {
                    Global.setUserControlledTransfer(true);
                } else {
                    Global.setUserControlledTransfer(false);
                }
                // When the read window expires, schedule the next one; with readTime 100 the delay
                // falls between 80 and 120 ms, most likely near 100, and the looked flag resets.
                if (futureReadTime < Global.clock.getTime()) {
                    futureReadTime = Global.clock.futureTimeMilli((int)
                        MathUtils.randomTriangular(
                            (float)readTime * 0.8F, (float)readTime * 1.2F, (float)readTime));
                    hasLooked = false;
                }
                if (Global.ball.getHolder() != null && actor != null) {
                    PlayerPoint pathTerminalLoc = 
                        path.getTerminalPathPoint().getTerminal(terminal);
                    PlayerPoint playerPos = actor.getLocation(new PlayerPoint());
                    // At the end of the path while holding the ball, the passer stays in place
                    // and, if AI-controlled, reads the progression once per window.
                    if (path.getTerminalPathPoint().hasArrived()
                        && Global.ball.getHolder().equals(actor.getPosition())) {
                        if (!hasLooked) {
                            if (Global.getUser() != actor.getPosition()) {
                                progression.read();
                                if (progression.getTarget() != null
                                    && Global.ball.getHolder() == actor.getPosition()
                                    && !Global.isUserControlledTransfer()) {
                                    // Throws to the progression's chosen receiver, looking both
                                    // players up by position in the post-snap manager.
                                    Global.ball.passTo(Global.manager.postSnapMng.
                                        getPlayer(actor.getPosition()),
                                        Global.manager.postSnapMng.
                                            getPlayer(progression.getTarget().getPosition()));
                                }
                            }
                            hasLooked = true;
                        }
                        result = playerPos;
                    } else {
                        // Still moving: follow the path, passing its terminal location as the
                        // output point.
                        result = path.
                            getTargetPos(vertFlip, actor, makeBoundry, pathTerminalLoc);
                    }
                } else {
                    result = path.getTargetPos(vertFlip, actor, makeBoundry, terminal);
                }
            } else {
                result = path.getTargetPos(vertFlip, actor, makeBoundry, terminal);
            }
            return super.setCachedDiagramLocation(result);
        } catch (PlayerOutOfBoundsException | DoesNotExistException 
         | YardOutOfBoundsException | AlignmentDNEException
         | PlayNotSetException | BadParmsException e) {
            throw new AssignmentGenException(e);
        }
    }
    /**
     * Uses the stored actor, which getTargetPos sets; the path end is computed unflipped with no
     * boundary. With no actor the rectangle is left as it is, and the existing rectangle instance
     * is reused when present.
     */
    private void upDateHandOffLocation() 
     throws NullPointerException, PlayerOutOfBoundsException, 
     DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException,
     AssignmentGenException {
        if (Utils.nonNull(actor)) {
            PlayerPoint pathTerminalPos =
                getPath().getTerminalPathPoint().getTargetPos(false,
                actor, false, new PlayerPoint());
            writeLock.lock();
            try {
                if (Utils.nonNull(pathTerminalPos)) {
                    if (Utils.isNull(handoffRectangle))
                        handoffRectangle = new Rectangle2D.Float();
                    handoffRectangle = getHandOffLocation(isPitch(),
                        getHandoffLocation(), pathTerminalPos, handoffRectangle);
                }
            } finally { writeLock.unlock(); }
        }
    }
    /**
     * Fills and returns result (which must be non-null), a square of the arrival size placed next
     * to the path end on the given side. A pitch lengthens the square away from the carrier by 3
     * feet and shifts it out by one more yard. Example with foot length 1, radius 2, a size
     * setting of 3 and a terminal at (10,5): Right without pitch gives x=12, y=3.5 and a 3 by 3
     * square; with pitch the width becomes 6.
     */
    public static Rectangle2D.Float getHandOffLocation(boolean isPitch, HandoffLocation hol,
     Vector2 pathTerminalPos, Rectangle2D.Float result) {
        float pitchOffset = (isPitch)? Global.field.getFootLength() * 3 : 0;
        float farSidePitchExtraOffset = (isPitch)? Global.field.getYardLength() : 0;
        float rectSize = Settings.Default_Transfer_Assignment_Arrived_Feet * 
            Global.field.getFootLength();
        result.height = result.width = Settings.Default_Transfer_Assignment_Arrived_Feet * 
            Global.field.getFootLength();
        if (hol == HandoffLocation.Right) {
            result.width = rectSize + pitchOffset;
            result.x = pathTerminalPos.x + Global.field.getRadius() + farSidePitchExtraOffset;
            result.y = pathTerminalPos.y - result.height / 2.0F ;
        } else if (hol == HandoffLocation.Left) {
            result.width = rectSize + pitchOffset;
            // Subtracting the width places the square's far edge the radius (plus any pitch yard)
            // to the left of the terminal, mirroring Right.
            result.x = pathTerminalPos.x - (result.width + Global.field.getRadius())
                - farSidePitchExtraOffset;
            result.y = pathTerminalPos.y - result.height / 2.0F;
        } else if (hol == HandoffLocation.Back) {
            result.height = rectSize + pitchOffset;
            result.x = pathTerminalPos.x - Global.field.getRadius();
            result.y = pathTerminalPos.y - (result.height + Global.field.getRadius())
                - farSidePitchExtraOffset;
        } else if (hol == HandoffLocation.Front) {
            result.height = rectSize + pitchOffset;
            result.x = pathTerminalPos.x - Global.field.getRadius();
            result.y = pathTerminalPos.y + result.height / 2.0F + farSidePitchExtraOffset;
        }
        return result;
    }
    /**
     * Resolves the recipient once; later calls keep it until reset or setHandoffRecipient clears
     * it.
     */
    private void setRecipientActual() throws PlayNotSetException, BadParmsException {
        if (recipientActual == null)
            recipientActual = getHandoffRecipient();
    }
    /**
     * Returns the live rectangle, not a copy; the lock guards only the read of the reference.
     */
    public Shape getHandoffLocationShape() {
        readLock.lock();
        try { return handoffRectangle; } 
        finally { readLock.unlock(); }
    }
    /**
     * For a handoff with a rectangle, gives its centre; otherwise falls back to the path's
     * unflipped target for this player.
     */
    public PlayerPoint getTransferLocation(Player player) throws AssignmentGenException {
        if (Utils.isNull(path)) { 
            return null;
        }
        if (type == TransferType.Handoff) {
            readLock.lock();
            try {
                if (handoffRectangle != null) {
                    return new PlayerPoint(handoffRectangle.x + handoffRectangle.width / 2.0F, 
                        handoffRectangle.y + handoffRectangle.height / 2.0F);
                }
            } finally { readLock.unlock(); }
        }
        return path.getTargetPos(false, player, false, new PlayerPoint());
    }
    public TransferType getTransferType() {
        return type;
    }
    @Override public AssignmentType getType() {
        return AssignmentType.Transfer;
    }
    /**
     * Gives the position the ball should go to, or null: only the ball holder with a resolved
     * recipient gets a result, and results are cached per player and first-call flag.
     */
    @Override public Loc getTargetLoc(Player player, boolean firstCall) 
     throws AssignmentGenException {
        if (super.isTargetLoc_CacheSafe(player, firstCall)) {
            return super.getCached_Target_Loc();
        }
        super.setTargetLocParms(player, firstCall);
        if (Utils.isNull(path)) { 
            return super.setCached_Target_Loc(null);
        }
        assignmentUsed = this;
        try {
            // Unlike getTargetPos, this resolves the recipient before refreshing the rectangle;
            // neither order matters here because hasArrived runs after both.
            setRecipientActual();
            upDateHandOffLocation();
        } catch (NullPointerException | PlayerOutOfBoundsException 
         | DoesNotExistException | YardOutOfBoundsException
         | AlignmentDNEException | PlayNotSetException | BadParmsException npe) {
            throw new AssignmentGenException(npe);
        }
        if (Global.ball.getHolder() != player.getPosition() || !Utils.nonNull(recipientActual)) {
            return super.setCached_Target_Loc(null);
        } else if (hasArrived(recipientActual) 
         || type.equals(TransferType.Pass) || type.equals(TransferType.Option)) {
            if (type.equals(TransferType.Handoff)) {
                return super.setCached_Target_Loc(recipientActual.getPosition());
            } else if (type.equals(TransferType.Option)) {
                return super.setCached_Target_Loc(path.getTargetLoc(player, firstCall));
            } else {
                // A pass targets the progression's current receiver when one exists; otherwise, or
                // after a lookup failure, the result is null.
                if (!progNotFound) {
                    try {
                        Progression progression = Global.manager.getScenarioManager().
                         getProgressionManager().getProgression();
                        if (Utils.nonNull(progression)) {
                            Player target = progression.getTarget();
                            if (Utils.nonNull(target) && Utils.nonNull(target.getPosition())) {
                                return super.setCached_Target_Loc(target.getPosition());
                            }
                        }
                    }  catch (IODoesNotExistException dne) {
                        progNotFound = true;
                        return super.setCached_Target_Loc(null);
                    }
                }
                return super.setCached_Target_Loc(null);
            }
        } else {
            return super.setCached_Target_Loc(null);
        }
    }
    /**
     * A non-blank custom description overrides the generated detailed one.
     */
    @Override public String getDescription() {
        if (StringUtils.isNotBlank(desc)) {
            return desc;
        } else {
            return generateDescription(true);
        }
    }
    /**
     * Returns to the pre-snap state: clears the user-transfer flag, the rectangle, the flags, the
     * timer and the recipient, and resets the path and its terminal point.
     */
    @Override public void reset() {
        Global.setUserControlledTransfer(false);
        handoffRectangle = null;
        arrived = false;
        progNotFound = false;
        if (Utils.nonNull(path)) {
            path.reset();
            path.resetAll();
            path.getTerminalPathPoint().reset();
            path.getTerminalPathPoint().resetAll();
        }
        hasLooked = false;
        futureReadTime = 0L;
        recipientActual = null;
        // A handoff re-arms the terminal hold so the carrier waits at the path end for the
        // recipient.
        if (type == TransferType.Handoff && Utils.nonNull(path))
            path.setTerminalTaskHold(true);
        try {
            if (Utils.nonNull(play))
                Global.manager.getScenarioManager().getProgressionManager().getProgression();
        } catch (IODoesNotExistException dne) { }
        // Dropping the cached progression makes the next pass call fetch it again.
        if (Utils.nonNull(progression))
            progression = null;
        super.resetAll();
    }
    @Override public Assignment copy() {
        return new Transfer(this);
    }
    public Run getPath() {
        return path;
    }
    public void setPath(Run p) {
        path = p;
    }
    public HandoffLocation getHandoffLocation() {
        return handOffLoc;
    }
    public void setHandoffLocation(HandoffLocation hol) {
        handOffLoc = hol;
    }
    /**
     * If only the ref player is known, its position is derived from the play and stored; any
     * failure there falls back to Loc.C. The stored alternate position is then converted to a
     * runtime one and looked up in the post-snap manager.
     */
    public ActivePlayer getHandoffRecipient() {
        if (Utils.isNull(recipientPosition) && Utils.isNull(recipient)) {
            return null;
        } else if (Utils.isNull(recipientPosition)) {
            Play scheme = ((Play) schemeReferenceHolder.getScheme());
            try {
                recipientPosition = ((scheme.refPlayerToPlayer(recipient).getPosition()
                    .toAlternatePosition(scheme.getPersonnelActual())));
            } catch (Exception e) {
                recipientPosition = Loc.C;
            }
        }
        return Global.manager.postSnapMng.getPlayer(recipientPosition
            .toRuntimePosition(schemeReferenceHolder.getScheme().getPersonnelHolder()
            .getPersonnelActual()));
    }
    public Loc getHandoffRecipientPosition() {
        return recipientPosition;
    }
    /**
     * Clearing the resolved player forces the next lookup to use the new position.
     */
    public void setHandoffRecipient(Loc pos) {
        recipientActual = null;
        recipientPosition = pos.toAlternatePosition(
            schemeReferenceHolder.getScheme().getPersonnelHolder().getPersonnelActual());
    }
    @Override public Tree<DiagramLeaf> getAssignmentTree(Player player, Tree<DiagramLeaf> node,
     DiagramLeaf temp, boolean doFullWork) throws AssignmentGenException {
        return null;
    }
    @Override public Scope getScope() {
        return null;
    }
    @Override public void removeAssignment(Assignment assignment) { }
    /**
     * Restores transient helpers: the shared locks, fresh scratch points and a zero read timer,
     * and repairs a non-finite coefficient.
     */
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        is.defaultReadObject();
        readLock = FormationManager.readLock;
        writeLock = FormationManager.writeLock;
        getTargetPos_temp1 = new PlayerPoint();
        getTargetPos_temp2 = new PlayerPoint();
        futureReadTime = 0L;
        if (!Utils.isFinite(openTimeCoef)) {
            openTimeCoef = 1.0F;
        }
    }
    @Override public SubAssignmentType getSubAssignmentType() {
        return SubAssignmentType.getSubType(getType(), getTransferType());
    }
    /**
     * Floors at 0.01, so a stored 0 or negative value still reads as 0.01.
     */
    public float getOpenTimeCoef() {
        return Math.max(0.01F, openTimeCoef);
    }
    public void setOpenTimeCoef(float dashStopFrictionCofficiant) {
        openTimeCoef = Math.max(0.01F, dashStopFrictionCofficiant);
    }
    /**
     * Handoff needs a recipient and side; Pass uses a progression; Option relies on the path
     * alone.
     */
    public enum TransferType { Handoff, Option, Pass };
    /**
     * Side of the carrier where the handoff rectangle is placed; toString gives the wording used
     * in descriptions.
     */
    public enum HandoffLocation { 
        Front, Back, Right, Left;
        @Override public String toString() {
            switch (this) {
                case Back:
                    return "Back side";
                case Front:
                    return "Front side";
                case Left:
                    return "Left side";
                case Right:
                    return "Right side";
                default:
                    return "";
            }
        }
    };
    /**
     * Mirrors left and right sides only, since Front and Back stay the same under a horizontal
     * flip; the shared helper flips the rest, and the flag toggles so unflip can undo it.
     */
    @Override public void flip() {
        if (handOffLoc == HandoffLocation.Left) {
            handOffLoc = HandoffLocation.Right;
        } else if (handOffLoc == HandoffLocation.Right) {
            handOffLoc = HandoffLocation.Left;
        }
        FlipHelpers.flipHelper(this);
        isFlipped = !isFlipped;
    }
    @Override public void setFlippedFlag(boolean isFlipped) {
        FlipHelpers.setFlippedFlag(this, isFlipped);
        this.isFlipped = isFlipped;
    }
    @Override public boolean isflipped() {
        return isFlipped;
    }
    /**
     * Returns true only when a flip was undone, which writeObject uses to restore the state
     * afterwards.
     */
    @Override public boolean unflip() {
        if (isflipped()) {
            flip();
            return true;
        }
        return false;
    }
    /**
     * The stream always holds the unflipped form, and the live object is flipped back after
     * writing so callers see no change.
     */
    private void writeObject(ObjectOutputStream os) throws IOException {
        boolean wasFlipped = unflip();
        os.defaultWriteObject();
        if (wasFlipped) {
            flip();
        }
    }
    /**
     * Hashes the persistent fields plus the parent's hash; transient runtime state is left out.
     */
    @Override public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(path);
        hcb.append(play);
        hcb.append(desc);
        hcb.append(recipient);
        hcb.append(recipientPosition);
        hcb.append(type);
        hcb.append(handOffLoc);
        hcb.append(openTimeCoef);
        hcb.append(isPitch);
        hcb.append(super.hashCode());
        return hcb.toHashCode();
    }
    public Rectangle2D.Float getHandofRectangle() {
        return handoffRectangle;
    }
    /**
     * A pitching handoff is named "Pitch"; every other case uses the type name, and the result is
     * also stored in simpleName.
     */
    @Override public String getSimpleName() {
        switch (getTransferType()) {
            case Handoff:
                if (isPitch) {
                    simpleName = "Transfer - Pitch";
                    return simpleName;
                }
                break;
            case Option:
                break;
            case Pass:
                break;
            default:
                break;
        }
        simpleName = "Transfer - " + type;
        return simpleName;
    }
    /**
     * Any Assignment is compared field by field through reflection, with transient fields excluded
     * by the false flag.
     */
    @Override public boolean equals(Object other) {
        if (other instanceof Assignment) {
            return EqualsBuilder.reflectionEquals(this, other, false);
        } else { return false; }
    }
    public boolean isPitch() {
        return isPitch;
    }
    public void setPitch(boolean isPitch) {
        this.isPitch = isPitch;
    }
};
