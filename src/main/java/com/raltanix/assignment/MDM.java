/*
 * Picks one blocking target from a set of template players, ranked by distance from the actor. The
 * serialized set holds the candidates; update() resolves each one to the live post-snap player at
 * its position, drops those that do not resolve, and sorts the rest with a DistanceSorter set up
 * around the actor's location. getTargetLoc runs that refresh and takes the first entry, and
 * getTargetPos turns the chosen location into a point for the diagram cache. After the snap, the
 * first pick is held in savedTarget while the actor reports this assignment as used.
 */
package com.raltanix.assignment;

import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class MDM extends Blocking {

    private static final long serialVersionUID = 7784854044750407123L;

    /**
     * Scratch copy of possiblities, refilled on each update so the set can be walked by index; it
     * is transient and rebuilt by intializeTransents.
     */
    private transient List<TemplatePlayer> possiblities_TempList;

    /**
     * Live players resolved from possiblities during the last update, in the sorter's order; index
     * 0 is the chosen target. Only update refreshes it, so it can lag behind addPossiblity.
     */
    private transient ArrayList2<ActivePlayer> runtimePossiblites;

    private transient DistanceSorter distanceSorter;

    /**
     * Target fixed after the snap. Every pre-snap getTargetLoc call clears it, and so does reset,
     * so only a post-snap pick survives between calls.
     */
    private transient Loc savedTarget;
    /**
     * Reused point that getLocation writes the actor's position into, so update creates no new
     * object.
     */
    private transient PlayerPoint actorLocation;

    /**
     * Candidate template players in insertion order, and the only serialized target state; the set
     * drops duplicates.
     */
    private Set<TemplatePlayer> possiblities;

    public MDM(Block_Type_Code type, UUID id) {
        super(type, DirID.O_PS, Type.DL, DBL_Type_Team_Code.NO_DOUBLE_TEAM, DBL_Team_Proximity_Code.NO_DOUBLE_TEAM, id);
        schemeType = 6;
        blckType = 8;
        possiblities = new LinkedHashSet<TemplatePlayer>();
        // The transient helpers must exist before update or any getter runs; readObject repeats
        // this after deserialization.
        intializeTransents();
    }

    /**
     * Rebuilds runtimePossiblites from scratch, clearing both lists first so stale players never
     * carry over. For example, three candidates where one has no position give a list of two
     * players in sorter order. It reads getActor(), so it reflects whichever actor was set last.
     */
    private void update() {
        runtimePossiblites.clear();
        possiblities_TempList.clear();
        possiblities_TempList.addAll(possiblities);

        distanceSorter.setup(getActor().getLocation(actorLocation), true, true, true);

        for (int i = 0; i < possiblities_TempList.size(); i++) {
            // A candidate with no position or a failed lookup yields null and is skipped rather
            // than aborting the refresh.
            ActivePlayer activePlayer = toActivePlayer(possiblities_TempList.get(i));
            if (!Utils.isNull(activePlayer)) runtimePossiblites.add(activePlayer); 
        }
        runtimePossiblites.sort(distanceSorter);
    }

    /**
     * Returns true if it is currently possible to retrieve a target; that does
     * not mean there is necessarily a target available at this exact moment.
     */
    public boolean hasTarget() {
        // Both checks are needed because candidates may exist while none of them resolved to a
        // live player in the last update.
        return (!isPossiblitiesEmpty() && !runtimePossiblites.isEmpty()); 
    }

    /**
     * Returns null if there is no target
     */
    @Override
    public Loc getTargetLoc(Player actor, boolean canUseCache) throws AssignmentGenException {
        setActor(actor);

        // Past the recalculation time, keep the cached target.
        if (Manager.getSnapTime() > Settings.PostSnap_Blocking_ReCalc_Time) {
            Loc target = getCached_Target_Loc();
            if (Utils.nonNull(target)) { return target; }
        }

        // Only reached when the snap-time shortcut found nothing cached; the base class decides
        // whether the cache still fits this actor and flag.
        if (super.isTargetLoc_CacheSafe(actor, canUseCache)) { return super.getCached_Target_Loc(); }

        update();

        // Before the snap nothing is held, so every call picks again from the freshly sorted list
        // as players move.
        if (!Manager.isSnap()) savedTarget = null;

        ActivePlayer abstractPlayer = actor.toActivePlayer();

        // This is an identity check. Once the snap has happened and this assignment is the actor's
        // active one, the earlier pick stays even if the sorted order changes.
        if ((abstractPlayer.getAssignmentUsed() == this) && Utils.nonNull(savedTarget)) { return getCached_Target_Loc(); }

        if (hasTarget()) {
            // The first entry after sorting becomes the target, and it is stored in savedTarget so
            // later post-snap calls can hold it.
            savedTarget = runtimePossiblites.get(0).getPosition();
            setCached_Target_Loc(savedTarget);
            setAssignmentUsed(this);
            return getCached_Target_Loc();
        } else {
            // Clearing the cache keeps the shortcut paths from returning a stale location.
            setCached_Target_Loc(null);
            return null;
        }
    }

    /**
     * Returns null if there is no target.
     */
    @Override
    public PlayerPoint getTargetPos(boolean canUseCache, Player actor, boolean isPreSnap, PlayerPoint reuse)
            throws AssignmentGenException {
        setActor(actor);

        // Past the recalculation time, keep the cached target.
        if (Manager.getSnapTime() > Settings.PostSnap_Blocking_ReCalc_Time) {

            Loc target = getCached_Target_Loc();
            if (Utils.isNull(target)) target = getTargetLoc(actor, isPreSnap);
            // A cached location whose player can no longer be found yields null instead of a
            // point.
            if (Utils.isNull(target) || Utils.isNull(Global.manager.getPlayer(target))) {
                return null;
            } else {
                return super.setCachedDiagramLocation(target.getLocation(reuse));
            }
        }

        // The cached point is reused only before the snap; after the snap, the location is
        // resolved again.
        if (!Manager.isSnap() && super.isTargetPos_CacheSafe(canUseCache, actor, isPreSnap)) {
            return super.setCachedDiagramLocation(super.getCached_Target_Pos(reuse));
        }

        Loc targetLoc = getTargetLoc(actor, isPreSnap);
        if (Utils.nonNull(targetLoc)) {

            // The location is turned back into the live post-snap player, so the returned point
            // follows that player's current position.
            return super.setCachedDiagramLocation(Global.manager.postSnapMng.getPlayer(targetLoc).getLocation(reuse));

        } else {
            return null;
        }
    }

    @Override
    public String generateDescription(boolean description) {
        // This checks the specified possibilities, not the resolved list.
        if (isPossiblitiesEmpty()) return "There are no players specified for you to block in this blocking assignment. (Please speak with your coach)";
        // The description parameter is not read. The text lists every candidate in set order,
        // whether or not it resolved.
        return "Block the most dangerous man of: " + Des.listItems(possiblities);
    }

    /**
     * Maps one template to the live player standing at its position. Any exception is logged and
     * treated as no player, so one bad candidate only drops itself.
     */
    private ActivePlayer toActivePlayer(TemplatePlayer possiblity) {
        try {
            Loc pos = possiblity.getPosition();
            if (Utils.isNull(pos)) return null;
            return Global.manager.postSnapMng.getPlayer(pos);
        } catch (Exception e) {
            MentalRep.log(e);
            return null;
        }
    }

    /**
     * Adds the current possible blocks to the given collection and returns it.
     */
    public <T extends Collection<ActivePlayer>> T getRuntimePossiblities(T inList) {
        // Appends without clearing inList, so its existing entries stay. The added players are
        // those from the last update, in sorter order.
        inList.addAll(runtimePossiblites);
        return inList;
    }

    public void addPossiblity(TemplatePlayer p) {
        // Does not refresh runtimePossiblites, so the new candidate is seen only after the next
        // update, which getTargetLoc runs.
        possiblities.add(p);
    }

    public void removePossiblity(TemplatePlayer p) {
        possiblities.remove(p);
        // Unlike addPossiblity, removal refreshes at once, so the removed player cannot stay in
        // the resolved list.
        update();
    }

    public boolean containsPossiblity(TemplatePlayer p) {
        return possiblities.contains(p);
    }

    public boolean isPossiblitiesEmpty() {
        return possiblities.isEmpty();
    }

    public <T extends Collection<TemplatePlayer>> T getPossiblities(T inList) {
        inList.addAll(possiblities);
        return inList;
    }

    @Override
    public void reset() {
        // Only the held post-snap pick is dropped; the cached location in the base class is left
        // as it is.
        this.savedTarget = null;
    }

    private void intializeTransents() {
        possiblities_TempList = new ArrayList2<TemplatePlayer>();
        runtimePossiblites = new ArrayList2<ActivePlayer>();
        distanceSorter = new DistanceSorter();
        actorLocation = new PlayerPoint();
    }

    private void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {
        o.defaultReadObject();
        // Transient fields come back null, so the helpers must be rebuilt before any method uses
        // them.
        intializeTransents();

        // LinkedHashSet is itself a HashSet, so either kind is copied here. A copy keeps a
        // LinkedHashSet's order and fixes a plain HashSet's iteration order from then on.
        if (possiblities instanceof HashSet) {
            possiblities = new LinkedHashSet<TemplatePlayer>(possiblities);
        }
    }

    @Override
    public String getSimpleName() {
        // The field is rewritten on every call, so it matches the current blocking type.
        simpleName = "Block - MDM " + this.getBlockingType() + " block";
        return simpleName;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        // The possibility set and the base state are compared, matching hashCode.
        if (!Utils.isNull(obj) && obj instanceof MDM) {
            MDM that = MDM.class.cast(obj);
            EqualsBuilder builder = new EqualsBuilder();
            builder.appendSuper(super.equals(obj));
            // Set equality ignores order, so two instances whose candidates differ only in order
            // are equal; the set hash in hashCode is likewise order-free.
            builder.append(this.possiblities, that.possiblities);
            equals = builder.isEquals();
        }
        return equals;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.possiblities);
        builder.append(super.hashCode());
        return builder.hashCode();
    }

}
