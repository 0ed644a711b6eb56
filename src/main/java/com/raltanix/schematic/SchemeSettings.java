/*
 * Pairs a Formation and a Motion_DynamicPath with a Play, and serves as a PlayDiagram by passing
 * each overridden call other than setAs straight to the held play, unchanged. None of the three
 * fields is transient, so all are serialized together. Because the delegating methods dereference
 * play, setPlay(Play) must run before any of them; the no-arg constructor leaves play null, so
 * calling one earlier throws NullPointerException. setAs copies only the play reference, so two
 * settings objects can end up sharing one Play, and changes made through either are seen by both.
 */
package com.raltanix.schematic;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Position;
import com.raltanix.converter.GenPos;
import com.raltanix.converter.RefPlayer;
import com.raltanix.geom.Shape;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.play.Play;
import com.raltanix.play.PlayDiagram;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Motion_DynamicPath;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.StructureArbiter;

import java.io.Serializable;
import java.util.Collection;
import java.util.UUID;

public class SchemeSettings  implements Reinitializable<SchemeSettings>, Serializable, PlayDiagram{	
	private static final long serialVersionUID = -2850819773894285588L;
	
	/**
	 * Kept here and never forwarded to play; only setFormation changes it.
	 */
	private Formation formation;
	/**
	 * Also local to this object; the getMotion and setMotion accessors read and write it.
	 */
	private Motion_DynamicPath motion_DynamicPath;
	/**
	 * Target of every delegated call; null until setPlay(Play) or setAs assigns it.
	 */
	private Play play;
	public Play getPlay() {
		return play;
	}

	public void setPlay(Play play) {
		// Replaces the delegate itself, unlike setPlay(Personnel), which changes the current play.
		this.play = play;
	}

	@Override
	public void setAs(SchemeSettings other) {
		// Formation and motion are left as they were; afterwards both objects refer to the same
		// Play instance.
		play = other.play;
	}

	/**
	 * Leaves formation, motion and play null.
	 */
	public SchemeSettings() {
	
	}
	
	@Override
	public void setPlay(Personnel personnel) {
		// Passes the personnel to the held play's own setPlay, which changes that Play in place
		// rather than replacing it.
		play.setPlay(personnel);
	}

	@Override
	public boolean isSet() {
		return play.isSet();
	}

	@Override
	public Player refPlayerToPlayer(RefPlayer refPlayer) {
		return play.refPlayerToPlayer(refPlayer);
	}

	@Override
	public DirID getPlayDirection() {
		return play.getPlayDirection();
	}

	@Override
	public String generateDescription(boolean normalize) {
		return play.generateDescription(normalize);
	}

	@Override
	public RefPlayer playerToRef(Player player) {
		return play.playerToRef(player);
	}

	@Override
	public Assignment getAssignment(Player player) {
		return play.getAssignment(player);
	}

	@Override
	public Assignment addToAssignment(ActivePlayer activePlayer, Assignment fullAssignment, boolean ignoreErrors) {
		return play.addToAssignment(activePlayer, fullAssignment, ignoreErrors);
	}

	@Override
	public Assignment assignmentManipulator(Loc remove, Assignment newAssignement, boolean ignoreErrors,
			Consumer2<Assignment[]> doAfter) {
		return play.assignmentManipulator(remove, newAssignement, ignoreErrors, doAfter);
	}

	@Override
	public void clear() {
		play.clear();
	}

	@Override
	public ActivePlayer toActivePlayer(Player player) {
		return play.toActivePlayer(player);
	}

	@Override
	public IDSystem getIDSystem() throws IODoesNotExistException {
		return play.getIDSystem();
	}

	@Override
	public Shape getHandoffLocationShape(Loc loc) throws AssignmentGenException {
		return play.getHandoffLocationShape(loc);
	}

	@Override
	public void setIDSystem(IDSystem system) {
		play.setIDSystem(system);
	}

	@Override
	public void setIDSystem(UUID id) {
		play.setIDSystem(id);
	}

	@Override
	public boolean containsRP(RefPlayer rPlayer) {
		return play.containsRP(rPlayer);
	}

	@Override
	public RefPlayer getRP(RefPlayer rPlayer) {
		return play.getRP(rPlayer);
	}

	@Override
	public void addExclusion(TemplatePlayer tPlayer) {
		play.addExclusion(tPlayer);
	}

	@Override
	public void removeExclusion(TemplatePlayer tPlayer) {
		play.removeExclusion(tPlayer);
	}

	@Override
	public boolean isExcluded(Position position) {
		return play.isExcluded(position);
	}

	/**
	 * Refreshes the excluded-player state inside the shared play, so every holder of that Play
	 * sees the result.
	 */
	@Override
	public void updateExclusedPlayers() {
		play.updateExclusedPlayers();
	}

	@Override
	public void findAndDo(Predicate2<Assignment> search, Consumer2<Assignment> operation) {
		play.findAndDo(search, operation);
	}

	@Override
	public void removeAssignment(Player player, Assignment assignment, boolean ignoreErrors) {
		play.removeAssignment(player, assignment, ignoreErrors);
	}

	@Override
	public boolean isExclusionsAppliedToID() {
		return play.isExclusionsAppliedToID();
	}

	@Override
	public void setExclusionsAppliedToID(boolean exclusionsAppliedToID) {
		play.setExclusionsAppliedToID(exclusionsAppliedToID);
	}

	@Override
	public Loc getSnapReceiver() {
		return play.getSnapReceiver();
	}

	@Override
	public void setSnapReciever(Loc loc) {
		play.setSnapReciever(loc);
	}

	@Override
	public void setSnapper(Loc loc) {
		play.setSnapper(loc);
	}

	@Override
	public Loc getSnapper() {
		return play.getSnapper();
	}

	@Override
	public ArrayList2<TemplatePlayer> getExcludedTempPlayers() {
		return play.getExcludedTempPlayers();
	}

	@Override
	public Loc getPitch() {
		return play.getPitch();
	}

	@Override
	public Loc getDive() {
		return play.getDive();
	}

	@Override
	public Loc getShovel() {
		return play.getShovel();
	}

	@Override
	public void setPitch(Loc loc) {
		play.setPitch(loc);
	}

	@Override
	public void setDive(Loc loc) {
		play.setDive(loc);
	}

	@Override
	public void setShovel(Loc loc) {
		play.setShovel(loc);
	}

	@Override
	public PlayType getPlayType() {
		return play.getPlayType();
	}

	@Override
	public Personnel getPersonnelActual() {
		return play.getPersonnelActual();
	}

	@Override
	public UUID getPersonnelUUID() {
		return play.getPersonnelUUID();
	}

	@Override
	public void setPlayType(PlayType playType) {
		play.setPlayType(playType);
	}

	@Override
	public DirID getSide() {
		return play.getSide();
	}

	@Override
	public boolean addAllToShiftPositionExclusionList(Collection<? extends GenPos> c) {
		return play.addAllToShiftPositionExclusionList(c);
	}

	@Override
	public void clearShiftPositionExclusionList() {
		play.clearShiftPositionExclusionList();
	}

	@Override
	public ArrayList2<GenPos> getShiftPositionExclusionList(ArrayList2<GenPos> exclusions) {
		return play.getShiftPositionExclusionList(exclusions);
	}

	@Override
	public Targeting.ManFailSafe getCoverageFailSafeOption() {
		return play.getCoverageFailSafeOption();
	}

	@Override
	public void setCoverageFailSafeOption(Targeting.ManFailSafe coverageFailSafeOption) {
		play.setCoverageFailSafeOption(coverageFailSafeOption);
	}

	@Override
	public boolean isCoverageOutSideIn() {
		return play.isCoverageOutSideIn();
	}

	@Override
	public boolean isFlipAssignments() {
		return play.isFlipAssignments();
	}

	@Override
	public void setCoverageOutSideIn(boolean coverageSideIn) {
		play.setCoverageOutSideIn(coverageSideIn);
	}

	@Override
	public void flip() {
		play.flip();
	}

	@Override
	public boolean isflipped() {
		return play.isflipped();
	}

	@Override
	public UUID generateGroupAssignmentID(Object groupIdentifier) {
		return play.generateGroupAssignmentID(groupIdentifier);
	}

	@Override
	public void setupRefToPlayerMap() {
		play.setupRefToPlayerMap();
	}

	@Override
	public HashMap2<RefPlayer, Player> getRefToPlayerMap(HashMap2<RefPlayer, Player> map) {
		return play.getRefToPlayerMap(map);
	}

	@Override
	public HashMap2<RefPlayer, Assignment> getRules() {
		return play.getRules();
	}

	@Override
	public StructureArbiter<ArrayList2<UUID>, RefPlayer, Assignment> getStructureArbitor() {
		return play.getStructureArbitor();
	}

	@Override
	public UUID getSnapMotion() {
		return play.getSnapMotion();
	}

	@Override
	public void setSnapMotion(UUID uuid) {
		play.setSnapMotion(uuid);
	}

	@Override
	public void notifyMotionEnd(UUID uuid) {
		play.notifyMotionEnd(uuid);
	}

	@Override
	public boolean isForceDefaultUpdate() {
		return play.isForceDefaultUpdate();
	}

	@Override
	public void setForceDefaultUpdate(boolean force) {
		play.setForceDefaultUpdate(force);
	}

	public Formation getFormation() {
		// Returns the held reference itself, so changes the caller makes to it affect this object.
		return formation;
	}

	public void setFormation(Formation formation) {
		this.formation = formation;
	}

	public Motion_DynamicPath getMotion() {
		return motion_DynamicPath;
	}

	public void setMotion(Motion_DynamicPath motion_DynamicPath) {
		// Stores the given object as is; null is accepted.
		this.motion_DynamicPath = motion_DynamicPath;
	}
	
	
	
}
