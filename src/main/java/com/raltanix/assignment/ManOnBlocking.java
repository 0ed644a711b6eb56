/*
 * Chooses the defender to block from the actor's alignment gaps. It takes the man in the gap on
 * the configured side first, then optionally the opposite side, and skips players the scheme
 * settings exclude. getTargetLoc caches whatever getManOnTarget yields, and getTargetPos turns
 * that location into a diagram point, reusing caches before the snap and past the recalculation
 * time. The pick is remembered in preSnapPlayer; after the snap it is kept unless changePostsnap
 * is set and the player has left the gap scope. When no gap player is found, the next target is
 * used instead.
 */
package com.raltanix.assignment;

import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.schematic.Helper;
import com.raltanix.scopeArea.ScopeShapeGenException;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ManOnBlocking extends Blocking {

    private static final long serialVersionUID = -7016596003585011205L;

    /**
     * If true, the actor checks the gap again after the snap and may switch
     * targets.
     */
    private boolean changePostsnap;

    /** Consider both sides if original direction is denied for whatever reason */
    private boolean considerBothSides;

    /** The last chosen man-on player */
    private transient ActivePlayer preSnapPlayer;

    /**
     * Scratch rectangle handed to the gap scope; it is transient, so readObject recreates it.
     */
    private transient Rectangle2D.Float relaventPlayer_TempRect = new Rectangle2D.Float();

    public ManOnBlocking(Block_Type_Code type, DirID dir, UUID id) {
        super(type, dir, id);

        schemeType = 7;
        blckType = 9;

        setLinkWithNext(true);
        // Both sides are checked by default, but the gap in the configured direction is still
        // tried first.
        setConsiderBothSides(true);

        relaventPlayer_TempRect = new Rectangle2D.Float();
    }

    /**
     * Validates the direction against the offense directions.
     */
    @Override
    public void setDirectionDirId(DirID dir) {
        Helper.isValidDirection(dir, DirID.Offense);
        super.setDirectionDirId(dir);
    }

    /**
     * Return null if there is no available target
     */
    @Override
    public Loc getTargetLoc(Player actor, boolean canUseCache) throws AssignmentGenException {
        setActor(actor);

        // A usable cache skips the gap search entirely.
        if (super.isTargetLoc_CacheSafe(actor, canUseCache)) { return super.getCached_Target_Loc(); }

        Loc assignmentTarget = null;

        ActivePlayer manOnTarget;
        try {
            manOnTarget = getManOnTarget();
        } catch (ScopeShapeGenException e) {
            // A scope failure returns null without touching the cache, so the previously cached
            // location stays.
            MentalRep.log(e);
            return null;
        }
        // A missing man-on target leaves the result null, and that null is still cached so the
        // no-target answer is reused.
        assignmentTarget = (Utils.nonNull(manOnTarget)) ? manOnTarget.getPosition() : assignmentTarget;

        setCached_Target_Loc(assignmentTarget);
        setAssignmentUsed(this);
        super.setTargetLocParms(actor, canUseCache);
        return getCached_Target_Loc();
    }

    /**
     * returns null if there is no target.
     */
    @Override
    public PlayerPoint getTargetPos(boolean canUseCache, Player actor, boolean isPreSnap, PlayerPoint reuse)
            throws AssignmentGenException {

        setActor(actor);

        // Past the recalculation time, keep the cached target.
        if (Manager.getSnapTime() > Settings.PostSnap_Blocking_ReCalc_Time) {

            Loc target = getCached_Target_Loc();
            if (Utils.isNull(target)) target = getTargetLoc(actor, isPreSnap);
            if (Utils.isNull(target) || Utils.isNull(Global.manager.getPlayer(target))) {
                // Clearing the diagram cache keeps an old point from lingering when there is no
                // target.
                super.setCachedDiagramLocation(null);
                return null;
            } else {
                return super.setCachedDiagramLocation(target.getLocation(reuse));
            }
        }

        // The cached point is reused only before the snap; after it, the location is resolved
        // again.
        if (!Manager.isSnap() && super.isTargetPos_CacheSafe(canUseCache, actor, isPreSnap)) {
            return super.setCachedDiagramLocation(super.getCached_Target_Pos(reuse));
        }

        Loc targetLoc = getTargetLoc(actor, isPreSnap);
        if (Utils.nonNull(targetLoc)) {
            // The location is turned back into the live post-snap player, so the point follows
            // that player's current position.
            return super.setCachedDiagramLocation(Global.manager.postSnapMng.getPlayer(targetLoc).getLocation(reuse));
        } else {
            super.setCachedDiagramLocation(null);
            return null;
        }
    }

    /**
     * Works in a fixed order. A presented next target wins. After the snap without changePostsnap,
     * the earlier pick is kept. Otherwise the gaps are searched, configured side first. For
     * example, with the left side configured, an empty left gap and a non-excluded defender in the
     * right gap, considerBothSides true gives that defender, while false falls back to nextTarget.
     */
    private ActivePlayer getManOnTarget() throws ScopeShapeGenException {

        ActivePlayer nextTarget = getNextLoc();
        // This returns before any gap work, so a presented next target overrides the gap search
        // both before and after the snap.
        if (Utils.nonNull(nextTarget) && isPresented(nextTarget)) { return nextTarget.toActivePlayer(); }

        // If nothing was picked before the snap, nextTarget is returned even though it failed the
        // presented check, and it may be null.
        if ((Manager.isSnap() && !changePostsnap)) return (Utils.nonNull(preSnapPlayer)) ? preSnapPlayer : nextTarget;

        Loc[] gapLines = Global.manager.getAlignmentController().getGaps(actor.getPosition());

        // The configured direction becomes a concrete side through the scheme reference, and its
        // opposite gives the second side to try.
        DirID targetDir = getDirectionDirId().convertToQualifiedDirection(schemeReferenceHolder);

        if (Manager.isSnap()) {
            // Reached only with changePostsnap set; the earlier pick is kept while it is still
            // inside the gap scope.
            if (!isPostSnapSwitchable(preSnapPlayer, targetDir, gapLines)) return preSnapPlayer;
        }

        ActivePlayer manOn = null;

        Player manInGap = getGapTarget(targetDir, gapLines);

        // An excluded player counts as an empty gap, so the opposite side can still be tried.
        if (Utils.nonNull(manInGap) && getScheme().getSchemeSettings().isExcluded(manInGap)) {
            manInGap = null;
        }

        if (Utils.isNull(manInGap) && considerBothSides) {
            manInGap = getGapTarget(targetDir.getOpposite(), gapLines);
            if (Utils.nonNull(manInGap) && getScheme().getSchemeSettings().isExcluded(manInGap)) {
                manInGap = null;
            }
        }

        manOn = (Utils.nonNull(manInGap)) ? manInGap.toActivePlayer() : manOn;
        // Overwritten on every search, even with null, so a lost gap player clears the memory and
        // later post-snap calls fall back to nextTarget.
        preSnapPlayer = manOn;

        return (Utils.nonNull(preSnapPlayer)) ? (preSnapPlayer) : nextTarget;
    }

    /**
     * Decides whether the post-snap search may replace originalPlayer. It returns false only when
     * a gap line exists in dir and the player is still inside the scope built on that line. No
     * earlier pick, no gap line, or a scope failure all allow switching.
     */
    private boolean isPostSnapSwitchable(ActivePlayer originalPlayer, DirID dir, Loc[] alignmentGapLines) {
        if (Utils.isNull(originalPlayer)) { return true; }

        Loc alignmentGapLine = getGap(dir, alignmentGapLines);
        if (Utils.nonNull(alignmentGapLine)) {
            try {
                // The shared updateZoneGapScope is reconfigured for this gap on every call,
                // because getGapTarget uses the same scope.
                updateZoneGapScope.setResp(actor.getSide(), 0, alignmentGapLine,
                        relaventPlayer_TempRect);
                updateZoneGapScope.setActor(Global.manager.postSnapMng.getPlayer(this.getActor().getPosition()));

                if (updateZoneGapScope.contains(originalPlayer.getX(), originalPlayer.getY())) {
                    return false;
                } else {
                    return true;
                }
            } catch (ScopeShapeGenException e) {
                MentalRep.log(e);
                return true;

            }
        } else {
            return true;
        }
    }

    /**
     * returns null if there is no gap in the given direction
     */
    private Player getGapTarget(DirID dir, Loc[] alignmentGapLines) throws ScopeShapeGenException {
        // The scope's actor is set before relaventPlayer uses it, and the gap line picks which gap
        // is searched.
        updateZoneGapScope.setActor(Global.manager.postSnapMng.getPlayer(this.actor.getPosition()));
        Loc gapLine = getGap(dir, alignmentGapLines);

        Player manInGap = null;

        if (Utils.nonNull(gapLine)) {
            manInGap = relaventPlayer(updateZoneGapScope, gapLine);
        }
        return manInGap;
    }

    private void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {
        o.defaultReadObject();

        // Only the scratch rectangle is rebuilt; preSnapPlayer comes back null, so the first
        // search after loading starts fresh.
        relaventPlayer_TempRect = new Rectangle2D.Float();
    }

    @Override
    public boolean equals(Object obj) {
        if (Utils.isNull(obj) || (!(obj instanceof ManOnBlocking))) return false;

        ManOnBlocking that = ManOnBlocking.class.cast(obj);
        // considerBothSides is part of equality and of hashCode.
        if (super.equals(obj) && that.changePostsnap == this.changePostsnap
                && that.considerBothSides == this.considerBothSides) {
            return true;
        } else
            return false;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        // Hashes the same two flags that equals compares, plus the base hash, so equal objects get
        // equal hashes.
        builder.append(changePostsnap);
        builder.append(considerBothSides);
        builder.append(super.hashCode());
        return builder.build();
    }

    @Override
    public String generateDescription(boolean description) {
        // The description parameter is not read; the text depends only on considerBothSides and
        // the direction.
        if (this.considerBothSides) {
            return "Block man on. Check your " + getDirectionDirId() + " gap first.";
        } else {
            return "Block man in your " + getDirectionDirId() + " gap.";
        }

    }

    @Override
    public String getSimpleName() {
        // The field is rewritten on every call, so it matches the current blocking type.
        simpleName = "Block - Man On " + this.getBlockingType() + " block";
        return simpleName;
    }

    /**
     * If true, actor will look at most recent players in the gap even after
     * snap.
     */
    public boolean isChangePostsnap() {
        return changePostsnap;
    }

    /**
     * If true, actor will look at most recent players in the gap even after
     * snap.
     */
    public void setChangePostsnap(boolean changePostsnap) {
        this.changePostsnap = changePostsnap;
    }

    /**
     * Whether the gap on the opposite side is tried when the configured side yields no usable
     * player.
     */
    public boolean isConsiderBothSides() {
        return considerBothSides;
    }

    public void setConsiderBothSides(boolean considerBothSides) {
        this.considerBothSides = considerBothSides;
    }

}
