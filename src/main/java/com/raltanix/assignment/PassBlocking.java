/*
 * Represents an offensive-line pass-blocking assignment that works in one of two modes. Plain mode
 * (type 5) targets the defender that the group's shared state gives as this player's
 * responsibility. Scan mode (type 4) hands target work to an inner Blocking whose direction comes
 * from the scan area. Group members hold one PassBlockingShared object, registered and refreshed
 * lazily through updateShared. The slide direction and the option setters copy each new value to
 * the other members of the group.
 */
package com.raltanix.assignment;

import com.raltanix.Settings.Settings;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.book.Des;
import com.raltanix.book.DiagramLeaf;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.Copy;
import com.raltanix.play.PlayDiagram;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.scopeArea.Scope;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Supplier2;
import com.raltanix.utils.Tree;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PassBlocking extends GroupAssignment implements Serializable, BlockingGeneral {

		
	public static long serialVersionUID_Public =	4412291108909989200L;
	private static final long serialVersionUID = 		4412291108909989200L;	
	/**
	 * Static, so one flag serves every PassBlocking instance; the group setters clear it while
	 * they push a value to the other members, so those members do not push it back again.
	 */
	private static boolean notify = true;
	/**
	 * Transient, so a deserialized assignment starts unflipped, which matches the form that
	 * writeObject stores.
	 */
	private transient boolean isFlipped;
	
	private PassBlockingShared.ScanArea scanArea;
	private Blocking scan;
	private String description;
	/**
	 * 5 means plain pass block and 4 means scan; it is returned as the scheme type and decides the
	 * simple name and whether setScan is allowed.
	 */
	private final int type;
	
	private DirID slideDir;
	/**
	 * Scratch list that the group setters refill from getGroupAssignments on every call.
	 */
	private transient ArrayList2<GroupAssignment> temp;
	private boolean postSnapReadjustment, noAGapRunThrough, noBGapRunThrough, centerIsToSlide, 
	userOverRideScanDir, preSnapFlipping;
	/**
	 * Rebuilt on demand by updateShared, and dropped by reset so that the next call registers
	 * again.
	 */
	private transient PassBlockingShared shared;
	
	/**
	 * Reused by isOnSlideSide to avoid allocating points on each call; readObject recreates both
	 * because they are transient.
	 */
	private transient PlayerPoint isOnSlideSide_tempPP1 = new PlayerPoint();
	private transient PlayerPoint isOnSlideSide_tempPP2 = new PlayerPoint();
	
	/** Creates a plain pass blocking assignment without a scan. */
	public PassBlocking(DirID direction, boolean postSnapReadjustment, UUID playID){
		super(((PlayDiagram) Global.ion.load(playID)).generateGroupAssignmentID(Blocking.Block_Type_Code.Pass), playID);
		this.slideDir = direction;
		this.postSnapReadjustment = postSnapReadjustment;
		this.description = "";
		type = 5;
		// Players level with the ball are treated as slide-side blockers, which is what
		// isOnSlideSide returns for them.
		centerIsToSlide = true;
		temp = new ArrayList2<>();
	}
	
	/** Creates a scan pass blocking assignment whose scan direction comes from the scan area. **/
	public PassBlocking(PassBlockingShared.ScanArea scanArea, DirID direction, Long radiusFromBall, Run play, UUID playID){
		super(((PlayDiagram) Global.ion.load(playID)).generateGroupAssignmentID(Blocking.Block_Type_Code.Pass), playID);
		this.scanArea = scanArea;
		
		// scanArea must already be assigned here, because getScanDir switches on it to choose the
		// starting scan direction.
		scan = new Blocking(radiusFromBall.longValue(), getScanDir(), Loc.Ball, play, playID);
		this.description = "";
		type = 4;
		centerIsToSlide = true;
		userOverRideScanDir = false;
		this.slideDir = direction;
		temp = new ArrayList2<>();
	}
	
	@Override
	public PlayerPoint getTargetPos(boolean requestSlideAsSeenFromOffense, Player releventPlayer, boolean isPostSnap, PlayerPoint store) throws AssignmentGenException {
		setActor(releventPlayer);
		
		// Recalculate only when the cached inputs no longer match and either the snap is still
		// within the recalculation window or this is a scan assignment, which keeps recalculating
		// after the window closes.
		if (!super.isTargetPos_CacheSafe(requestSlideAsSeenFromOffense, releventPlayer, isPostSnap) && 
			(Manager.getSnapTime() <= Settings.PostSnap_Blocking_ReCalc_Time || type == 4))
		{
			super.setTargetPosParms(requestSlideAsSeenFromOffense, releventPlayer, isPostSnap);
		
			if(Utils.nonNull(scan)){
				this.updateShared();
				
				// Refresh the scan direction on each recalculation, since slide-side and play-side
				// areas can change; a user-set direction is left alone.
				if(!userOverRideScanDir)
					scan.setDirectionDirId(getScanDir());
				
				setAssignmentUsed(scan);
				return scan.getTargetPos(requestSlideAsSeenFromOffense, releventPlayer, isPostSnap, store);
			
			}else{
				setAssignmentUsed(this);
				// In plain mode the target is the location of the defender that the shared state
				// assigns to this player's position; with no responsibility there is no target.
				ActivePlayer blockRespsnbility = getRespsiblity(releventPlayer);
				
				if (Utils.nonNull(blockRespsnbility))
					return blockRespsnbility.getLocation(store);
				else
					return null;
			}
		}
		
		setAssignmentUsed(this);
		
		// After the recalculation window the target freezes on the cached Loc, and the Loc is
		// computed once only if none is cached yet.
		if (Manager.getSnapTime() > Settings.PostSnap_Blocking_ReCalc_Time){
			Loc cachedTargetLoc = getCached_Target_Loc();
			
			if (Utils.isNull(cachedTargetLoc))
				cachedTargetLoc = getTargetLoc(releventPlayer, isPostSnap);
			
			if (Utils.isNull(cachedTargetLoc))
				return null;
			
			return cachedTargetLoc.getLocation(store);
		}
		
		// Still inside the window with valid cache inputs, the last computed position is reused.
		return super.getCached_Target_Pos(store);
	}
	
	@Override
	public Loc getTargetLoc(Player releventPlayer, boolean isPostSnap) throws AssignmentGenException {
		setActor(releventPlayer);
		
		// Same caching idea as getTargetPos, but it stores a Loc that can be followed as it moves
		// rather than a fixed point.
		if (super.isTargetLoc_CacheSafe(releventPlayer, isPostSnap))
			return super.getCached_Target_Loc();
		
		super.setTargetLocParms(releventPlayer, isPostSnap);
		
		if(Utils.nonNull(scan)){
			this.updateShared();
			
			if(!userOverRideScanDir)
				scan.setDirectionDirId(getScanDir());
			
			return super.setCached_Target_Loc(scan.getTargetLoc(releventPlayer, isPostSnap));
		
		}else{
				setAssignmentUsed(this);
			ActivePlayer blockRespsnbility = getRespsiblity(releventPlayer);
			
			if (Utils.nonNull(blockRespsnbility))
				return super.setCached_Target_Loc(blockRespsnbility.getPosition());
			else
				return super.setCached_Target_Loc(null);
		}
	}
	
	/**
	 * Maps the scan area to a direction; All and unknown values give null. Man_Side deliberately
	 * gives the side opposite the slide.
	 */
	public DirID getScanDir(){
		switch(scanArea){
		case All:
			return null;
		case Back_Side:
			return getPlay().getPlayDirection().getOpposite();
		case Boundary:
			return DirID.Boundary;
		case Feild:
			return DirID.Field;
		case Left:
			return DirID.Left;
		case Man_Side:
			try {
				// If the shared state or its slide side is missing, the call throws a
				// NullPointerException and a fixed fallback side is used instead: Right here, Left
				// for Slide_Side.
				return updateShared().getSlideSide().getOpposite();//yes it is the oposite.
			} catch (NullPointerException e) {
				return DirID.Right;
			}
		case Play_Side:
			return getPlay().getPlayDirection();
		case Right:
			return DirID.Right;
		case Slide_Side:
			try{
				return updateShared().getSlideSide();
			} catch (NullPointerException e) {
				return DirID.Left;
			}
		default:
			return null;	
		}
	}
	
	/**
	 * Registers again and calls update when there is no shared object or the pre-snap group
	 * arbiter no longer lists this assignment, so the returned object is always registered and
	 * updated at least once.
	 */
	private PassBlockingShared updateShared() {
		if (Utils.isNull(shared) || !Global.manager.preSnapMng.getGroupArbiter().isAssignmentRegistered(this)){
			shared = (PassBlockingShared)registerAssignment();
			shared.update();
		}
		return shared;
	}
	
	/**
	 * Refreshes the shared state first so that the responsibility lookup by position works on
	 * current data.
	 */
	private ActivePlayer getRespsiblity(Player releventPlayer){
		this.updateShared();
		return shared.getResponsibility(releventPlayer.getPosition());
	}

	@Override
	public String getSimpleName() {
		// The scan form borrows the inner scan's simple name; both branches also store the result
		// in simpleName.
		if(type == 5){
			simpleName = "Block - Pass Block";
			return simpleName;
		}else{
			simpleName = scan.simpleName;
			return simpleName;
		}
	}

	@Override
	public AssignmentType getType() {
		return AssignmentType.Block;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String generateDescription(boolean allDetails) {
		if (Utils.nonNull(scan)){
			return scan.generateDescription(allDetails);
		}else{
			PassBlockingShared shard = updateShared();
				
				// The nested if/else pairs the first else with the slide-side test and the last
				// with this null check. Off the slide side, the ordinal passed is max(index − 3,
				// 0), so index 5 passes 2 and index 1 passes 0.
				if (Utils.nonNull(shard) && Utils.nonNull(actor))
				if (this.isOnSlideSide())
					return "Pass block your " + Des.capFirst(shard.getSlideSide().toString(), false) + " gap.";
				else	
					return "Pass block the " + Des.ordinalNoShift(Math.max(shard.getPlayersIndex(Global.manager.postSnapMng.getPlayer(actor.getPosition())) - 3, 0)) + " most dangerous player away from the slide side.";
			else		
				return "Pass block";
		}
		
	}

	@Override
	public String getDescription() {

		// A blank or whitespace-only custom description falls back to the generated one.
		if (StringUtils.isBlank(description))
			return generateDescription(false);
		else
			return description;
	}

	@Override
	public Assignment copy() {
		return Copy.deepClone(this);
	}

	@Override
	public SubAssignmentType getSubAssignmentType() {
		return SubAssignmentType.getSubType(getType(), getSchemeType());
	}

	@Override
	public void reset() {
		// Drops the shared state so the next use registers again, and resets the inner scan as
		// well.
		shared = null;
		if (Utils.nonNull(scan)){
			scan.reset();
		}
		
	}

	public DirID getSlideDir() {
		return slideDir;
	}

	/**
	 * Sets this value, then under the formation write lock pushes it to every other group member.
	 * Each member receives it with notify false, so it only stores the value and does not push it
	 * back.
	 */
	public void setSlideDir(DirID slideDir) {
		this.slideDir = slideDir;
		FormationManager.writeLock.lock();
		try{
			temp.clear();
			if(notify){
				for(GroupAssignment a : getGroupAssignments(temp)){
					if(!Utils.equals(a, this)){
						notify = false;
						((PassBlocking)a).setSlideDir(slideDir);
					}
				}
				// Restored only by the call that started the push, after every member has been
				// updated.
				notify = true;
			}
		}finally{
			FormationManager.writeLock.unlock();
		}
	}

	/**
	 * Actors clearly left or right of the ball are on the slide side when that side matches the
	 * slide direction; actors not lateral to the ball use centerIsToSlide. With no actor the
	 * result is false.
	 */
	public boolean isOnSlideSide(){
		
		if (Utils.nonNull(getActor())){
			
			PlayerPoint actorLoc = actor.getLocation(isOnSlideSide_tempPP1);
			PlayerPoint ballLoc = Global.ball.getLocation(isOnSlideSide_tempPP2);
			boolean lateral2Ball = !Utils.isBetweenExclusive(actorLoc.x, ballLoc.x, Global.field.getRadius());
			DirID slideDir = getSlideDir();
			
			// The group's shared slide side takes priority over this assignment's own slideDir.
			if (Utils.nonNull(shared))
				slideDir = shared.getSlideSide();
			
			if (actorLoc.x < ballLoc.x && lateral2Ball)
				return Location.isSameDirection(DirID.Left, slideDir);
			else if (actorLoc.x > ballLoc.x && lateral2Ball)
				return Location.isSameDirection(DirID.Right, slideDir);
			else
				return centerIsToSlide;
			}
		
		return false;
	}

	@Override
	GroupShared createGroupShared() {
		// The supplier reads getSlideDir each time it is asked, so the shared object sees later
		// slide-direction changes without being rebuilt.
		Supplier2<DirID> slideSideSuplier = new Supplier2<DirID>() {
			@Override
			public DirID get() {
				return getSlideDir();
			}
		};
		return new PassBlockingShared(getID(), slideSideSuplier);
	}

	public boolean isPostSnapReadjustment() {
		return postSnapReadjustment;
	}

	/**
	 * Pushed to the other group members with the same notify guard as setSlideDir; the three
	 * setters below work the same way.
	 */
	public void setPostSnapReadjustment(boolean postSnapReadjustment) {
		this.postSnapReadjustment = postSnapReadjustment;
		FormationManager.writeLock.lock();
		try{
			temp.clear();
			if(notify){
				for(GroupAssignment a : getGroupAssignments(temp)){
					if(!Utils.equals(a, this)){
						notify = false;
						((PassBlocking)a).setPostSnapReadjustment(postSnapReadjustment);
					}
				}
				notify = true;
			}
		}finally{
			FormationManager.writeLock.unlock();
		}
		
	}

	public boolean isNoAGapRunThrough() {
		return noAGapRunThrough;
	}

	public void setNoAGapRunThrough(boolean noAGapRunThrough) {
		this.noAGapRunThrough = noAGapRunThrough;
		
		FormationManager.writeLock.lock();
		try{
			temp.clear();
			if(notify){
				for(GroupAssignment a : getGroupAssignments(temp)){
					if(!Utils.equals(a, this)){
						notify = false;
						((PassBlocking)a).setNoAGapRunThrough(noAGapRunThrough);
					}
				}
				notify = true;
			}
		}finally{
			FormationManager.writeLock.unlock();
		}
	}

	public boolean isNoBGapRunThrough() {
		return noBGapRunThrough;
	}

	public void setNoBGapRunThrough(boolean noBGapRunThrough) {
		this.noBGapRunThrough = noBGapRunThrough;

		FormationManager.writeLock.lock();
		try{
			temp.clear();
			if(notify){
				for(GroupAssignment a : getGroupAssignments(temp)){
					if(!Utils.equals(a, this)){
						notify = false;
						((PassBlocking)a).setNoBGapRunThrough(noBGapRunThrough);
					}
				}
				notify = true;
			}
		}finally{
			FormationManager.writeLock.unlock();
		}
	}

	public Blocking getScan() {
		return scan;
	}

	public void setScan(Blocking scan) {
		Utils.requireNonNull(scan);
		// Only scan-type assignments (type 4) may hold a scan; any other type throws, and a null
		// scan is rejected before the type check.
		if (getSchemeType() == 4){
			this.scan = scan;
		}
		else{
			throw new IllegalStateException("The pass blocking assignment must be of type Scan to add a scan assignment to it.");
		}
		
	}

	public boolean isUserOverRideScanDir() {
		return userOverRideScanDir;
	}

	/**
	 * When true, getTargetPos and getTargetLoc stop overwriting the scan's direction from the scan
	 * area.
	 */
	public void setUserOverRideScanDir(boolean userOverRideScanDir) {
		this.userOverRideScanDir = userOverRideScanDir;
	}

	@Override
	public int getSchemeType() {
		return type;
	}

	@Override
	public Blocking.Block_Type_Code getBlockingType() {
		return Blocking.Block_Type_Code.Pass;
	}

	@Override
	public Object getGroupAssignmentKey() {
		return Blocking.Block_Type_Code.Pass;
	}
	
	/** Recreates the transient working fields after deserialization. */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// Rebuilds the scratch list and points, which default serialization leaves null because
		// they are transient.
		ois.defaultReadObject();
		
		temp = new ArrayList2<GroupAssignment>();
		
		isOnSlideSide_tempPP1 = new PlayerPoint();
		isOnSlideSide_tempPP2 = new PlayerPoint();
	}
	
	@Override
	public UUID getID(){
		// The group ID is created lazily from the play, keyed by the pass block code, so every
		// pass-blocking member of a play asks for the same key.
		if(Utils.isNull(groupID)){
			setGroupID(getPlay().generateGroupAssignmentID(getGroupAssignmentKey()));
		}
		return groupID;
	}

	@Override
	public UUID getGroupID() {
		if(Utils.isNull(groupID)){
			setGroupID(getPlay().generateGroupAssignmentID(getGroupAssignmentKey()));
		}
		return groupID;
	}
	
	public boolean isPreSnapFlipping() {
		return preSnapFlipping;
	}
	
	public void setPreSnapFlipping(boolean preSnapFlipping) {
		this.preSnapFlipping = preSnapFlipping;
		FormationManager.writeLock.lock();
		try{
			temp.clear();
			if(notify){
				for(GroupAssignment a : getGroupAssignments(temp)){
					if(!Utils.equals(a, this)){
						notify = false;
						((PassBlocking)a).setPreSnapFlipping(preSnapFlipping);
					}
				}
				notify = true;
			}
		}finally{
			FormationManager.writeLock.unlock();
		}
	}

	@Override
	public void flip() {
		FlipHelpers.flipHelper(this);
		isFlipped = !isFlipped;
	}

	@Override
	public void setFlippedFlag(boolean wasFlipped) {
		FlipHelpers.setFlippedFlag(this, wasFlipped);
		isFlipped = wasFlipped;
	}

	@Override
	public boolean isflipped() {
		return isFlipped;
	}

	@Override
	public boolean unflip() {
		if (isflipped()){
			flip();
			return true;
		} else {
			return false;
		}
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException 
	{
		//If this assignment is flipped then put it back in its unflipped form for serialization.
		boolean wasFlipped = unflip();
		
        s.defaultWriteObject();
		
		// Flips back after writing so the live object keeps the orientation it had before
		// serialization.
		if (wasFlipped)
			flip();
	}
	
	@Override
	public int hashCode() {
		HashCodeBuilder hcb = new HashCodeBuilder();
		// Combines every configuration field with the superclass hash, while equals compares only
		// the assignment ID.
		hcb.append(getAssignmentID());
		hcb.append(slideDir);
		hcb.append(scan);
		hcb.append(postSnapReadjustment);
		hcb.append(noAGapRunThrough);
		hcb.append(noBGapRunThrough);
		hcb.append(centerIsToSlide);
		hcb.append(userOverRideScanDir);
		hcb.append(preSnapFlipping);
		hcb.append(description);	
		hcb.append(scanArea);		
		hcb.append(type);
		hcb.append(super.hashCode());
		return hcb.build();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two pass-blocking assignments are equal when their assignment IDs match, whatever their
		// settings.
		if(!(obj instanceof PassBlocking)){
			return false;
		}else{
			return Utils.equals(((PassBlocking)obj).getAssignmentID(), getAssignmentID());
		}
	}

	@Override
	public Tree<DiagramLeaf> getAssignmentTree(Player releventPlayer, Tree<DiagramLeaf> store, DiagramLeaf leaf,
			boolean includeEndNote) throws AssignmentGenException {
		// This assignment provides no diagram tree; callers receive null.
		return null;
	}

	@Override
	public Scope getScope() {
		return null;
	}

	@Override
	public void removeAssignment(Assignment a) {
		
	}

}
