/*
 * Holds the computed results for one gap, keyed by the Loc passed at construction: points,
 * locations and pairs of players or locations, each with a getter, a setter and an "is set" check.
 * Unset is encoded as NaN x for point slots and null for Loc and Player slots. clear puts every
 * slot back to unset and drops any cached exception. A RuntimeException stored through
 * setExceptionThrow is thrown at once, and again from throwException and from the tech, gap bounds
 * and gap players checks until clear runs.
 */
package com.raltanix.controller;

import com.raltanix.bearing.Loc;
import com.raltanix.field.PlayerPoint;
import com.raltanix.player.Player;
import com.raltanix.utils.Utils;

public class GapCard {
	/**
	 * Point slots; an x of NaN marks the value as not yet computed.
	 */
	private PlayerPoint getAlignment;
	private PlayerPoint getImaginaryLocation;
	private PlayerPoint getNextClosest;
	/**
	 * Loc slots; null marks them as unset.
	 */
	private Loc getClosestGap;
	private Loc getClosestGapToPlayer;
	private PlayerPoint getFieldID;
	private PlayerPoint getTech;
	private PlayerPoint getGap;
	/**
	 * Two-element arrays, indexed 0 and 1 by every accessor below.
	 */
	private PlayerPoint[] getFieldIDBounds;
	private PlayerPoint[] getGapBounds;
	
	private Player[] getGapPlayers;
	private Player[] getTechPlayers;
	private Player[] getTechBounds;
	private Loc[] getGaps;
	
	private final Loc ID;
	/**
	 * Set by setExceptionThrow and reset only by clear.
	 */
	private RuntimeException cachedException;
	
	/**
	 * initialize must come first, because clear calls set on the point objects it allocates.
	 */
	public GapCard(Loc AC_ID) {
		this.ID = AC_ID;
		initialize();
		clear();
	}
	
	/**
	 * Replaces every holder with a new object, so points handed out earlier by the bounds getters
	 * stop tracking this card.
	 */
	public void initialize() {
		getAlignment = new PlayerPoint();
		getNextClosest = new PlayerPoint();
		getImaginaryLocation = new PlayerPoint();
		getFieldID = new PlayerPoint();
		getTech = new PlayerPoint();
		getGap = new PlayerPoint();
		getFieldIDBounds = new PlayerPoint[2];
		getFieldIDBounds[0] = new PlayerPoint();
		getFieldIDBounds[1] = new PlayerPoint();
		getGapBounds = new PlayerPoint[2];
		getGapBounds[0] = new PlayerPoint();
		getGapBounds[1] = new PlayerPoint();
		getGapPlayers = new Player[2];
		getTechPlayers = new Player[2];
		getTechBounds = new Player[2];
		getGaps = new Loc[2];
	}
	public void clear() {
		getClosestGap = null;
		getClosestGapToPlayer = null;;
		// NaN is used because the is-set checks test only whether x is finite; a point with a
		// finite x and a NaN y counts as set.
		getAlignment.set(Float.NaN, Float.NaN);
		getNextClosest.set(Float.NaN, Float.NaN);
		getImaginaryLocation.set(Float.NaN, Float.NaN);
		getFieldID.set(Float.NaN, Float.NaN);
		getTech.set(Float.NaN, Float.NaN);
		getGap.set(Float.NaN, Float.NaN);
		getFieldIDBounds[0].set(Float.NaN, Float.NaN);
		getFieldIDBounds[1].set(Float.NaN, Float.NaN);
		getGapBounds[0].set(Float.NaN, Float.NaN);
		getGapBounds[1].set(Float.NaN, Float.NaN);
		getGapPlayers[0] = null;
		getGapPlayers[1] = null;
		getTechPlayers[0] = null;
		getTechPlayers[1] = null;
		getTechBounds[0] = null;
		getTechBounds[1] = null;
		getGaps[0] = null;
		getGaps[1] = null;
		cachedException = null;
	}
	
	///////////////////////////////////////////////////
	//	GETTERS & SETTERS
	///////////////////////////////////////////////////
	public Loc getGetClosestGap() { return getClosestGap; }
	public boolean isGetClosestGapSet() { return Utils.nonNull(getClosestGap); }
	/**
	 * Returns the value just assigned, so calls can be chained inline.
	 */
	public Loc setGetClosestGap(Loc id) { return getClosestGap = id; }
	
	public Loc getGetClosestGapToPlayer() { return getClosestGapToPlayer; }
	public boolean isGetClosestGapToPlayerSet() { return Utils.nonNull(getClosestGapToPlayer); }
	public Loc setGetClosestGapToPlayer(Loc id) { return getClosestGapToPlayer = id; }
	
	/**
	 * Fills the caller's p through p.set and returns the result. The setters below instead fill
	 * the stored point from p and return the caller's p.
	 */
	public PlayerPoint getGetAlignment(PlayerPoint p) { return p.set(getAlignment); }
	public boolean isGetAlignmentSet() { return Utils.isFinite(getAlignment.x); }
	public PlayerPoint setGetAlignment(PlayerPoint p) { getAlignment.set(p); return p; }
	
	public PlayerPoint getGetNextClosest(PlayerPoint p) { return p.set(getNextClosest); }
	public boolean isGetNextClosestSet() { return Utils.isFinite(getNextClosest.x); }
	public PlayerPoint setGetNextClosest(PlayerPoint p) { getNextClosest.set(p); return p; }
	
	public PlayerPoint getGetImaginaryLocation(PlayerPoint p) {	return p.set(getImaginaryLocation); }
	public PlayerPoint setGetImaginaryLocation(PlayerPoint p) {	getImaginaryLocation.set(p); return p; }
	public boolean isGetImaginaryLocationSet() { return Utils.isFinite(getImaginaryLocation.x); }

	public PlayerPoint getGetFieldID(PlayerPoint p) { return p.set(getFieldID); }
	public PlayerPoint setGetFieldID(PlayerPoint p) { getFieldID.set(p); return p; }
	public boolean isGetFieldIDSet() { return Utils.isFinite(getFieldID.x); }
	
	public PlayerPoint getGetTech(PlayerPoint p) { return p.set(getTech); }
	public PlayerPoint setGetTech(PlayerPoint p) { getTech.set(p); return p; }
	/**
	 * Rethrows any cached exception before answering. Only this check and the gap bounds and gap
	 * players checks do this.
	 */
	public boolean isGetTechSet() { throwException(); return Utils.isFinite(getTech.x); }
	
	public PlayerPoint getGetGap(PlayerPoint p) { return p.set(getGap); }
	public PlayerPoint setGetGap(PlayerPoint p) { getGap.set(p); return p; }
	public boolean isGetGapSet() { return Utils.isFinite(getGap.x); }
	
	/**
	 * A non-null slot in a is filled through set, but a null slot receives the card's own point
	 * object. For example, passing new PlayerPoint[2] returns both internal points, so later
	 * writes through them change this card. a must have at least two slots.
	 */
	public PlayerPoint[] getGetFieldIDBounds(PlayerPoint[] a) { 
		if(Utils.nonNull(a[0])) a[0].set(getFieldIDBounds[0]);
		else a[0] = getFieldIDBounds[0];
		if(Utils.nonNull(a[1])) a[1].set(getFieldIDBounds[1]);
		else a[1] = getFieldIDBounds[1];
		return a;
	}
	public PlayerPoint[] setGetFieldIDBounds(PlayerPoint[] a) { 
		getFieldIDBounds[0].set(a[0]);
		getFieldIDBounds[1].set(a[1]);
		return a;
	}
	/**
	 * Both bounds need a finite x; one finite bound is still reported as unset.
	 */
	public boolean isGetFieldIDBoundsSet() { return Utils.isFinite(getFieldIDBounds[0].x) && Utils.isFinite(getFieldIDBounds[1].x); }
	
	public PlayerPoint[] getGetGapBounds(PlayerPoint[] a) { 
		if(Utils.nonNull(a[0])) a[0].set(getGapBounds[0]);
		else a[0] = getGapBounds[0];
		if(Utils.nonNull(a[1])) a[1].set(getGapBounds[1]);
		else a[1] = getGapBounds[1];
		return a;
	}
	public PlayerPoint[] setGetGapBounds(PlayerPoint[] a) { 
		getGapBounds[0].set(a[0]);
		getGapBounds[1].set(a[1]);
		return a;
	}
	public boolean isGetGapBoundsSet() { throwException(); return Utils.isFinite(getGapBounds[0].x) && Utils.isFinite(getGapBounds[1].x); }
	
	/**
	 * Copies the two references into the caller's array, which must have at least two slots; null
	 * entries are copied as they are.
	 */
	public Player[] getGetGapPlayers(Player[] p) {
		p[0] = getGapPlayers[0];
		p[1] = getGapPlayers[1];
		return p;
	}
	public Player[] setGetGapPlayers(Player[] p) {
		getGapPlayers[0] = p[0];
		getGapPlayers[1] = p[1];
		return p;
	}
	/**
	 * Both players must be present; one player alone reports false.
	 */
	public boolean isGetGapPlayersSet() { throwException(); return Utils.nonNull(getGapPlayers[0]) && Utils.nonNull(getGapPlayers[1]); }
	
	public Player[] getGetTechPlayers(Player[] p) {
		p[0] = getTechPlayers[0];
		p[1] = getTechPlayers[1];
		return p;
	}
	public Player[] setGetTechPlayers(Player[] p) {
		getTechPlayers[0] = p[0];
		getTechPlayers[1] = p[1];
		return p;
	}
	public boolean isGetTechPlayersSet() { return Utils.nonNull(getTechPlayers[0]) && Utils.nonNull(getTechPlayers[1]); }
	
	public Player[] getGetTechBounds(Player[] p) {
		p[0] = getTechBounds[0];
		p[1] = getTechBounds[1];
		return p;
	}
	public Player[] setGetTechBounds(Player[] p) {
		getTechBounds[0] = p[0];
		getTechBounds[1] = p[1];
		return p;
	}
	public boolean isGetTechBoundsSet() { return Utils.nonNull(getTechBounds[0]) && Utils.nonNull(getTechBounds[1]); }
	
	public Loc[] getGetGaps(Loc[] id) {
		id[0] = getGaps[0];
		id[1] = getGaps[1];
		return id;
	}
	public Loc[] setGetGaps(Loc[] id) {
		getGaps[0] = id[0];
		getGaps[1] = id[1];
		return id;
	}
	public boolean isGetGapsSet() { return Utils.nonNull(getGaps[0]) && Utils.nonNull(getGaps[1]); }
	
	public Loc getID() { return ID; }
	
	///////////////////////////////////////////////////
	// Exception
	///////////////////////////////////////////////////
	public void throwException() throws RuntimeException {
		if(Utils.nonNull(cachedException))
			throw cachedException;
	}
	/**
	 * Stores the exception and throws it immediately, so code after this call in the caller never
	 * runs. Later guarded checks keep throwing it until clear.
	 */
	public void setExceptionThrow(RuntimeException e) {
		this.cachedException = e;
		throwException();
	}
}
