/*
 * Decides, frame by frame, which opponent an offensive blocker takes and the point he steers to.
 * getTargetLoc chooses the man by scheme type and stores him in the Assignment cache: a zone
 * search through the shared gap Scope, a man count through manPlayerPointFilter, a side array of
 * an ID system, a pull landmark, or a scan threat. getTargetPos turns that man into a steering
 * point through aimAt, or hands a released scan over to its Run route. Pull and scan progress live
 * in transient fields that only move forward after the snap, and reset clears them. The scratch
 * lists, points and rectangle are reused on every call, so calls on one instance must not overlap,
 * and initTransients must run after construction or deserialization.
 */
package com.raltanix.assignment;

import com.raltanix.Settings.Settings;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.book.DiagramLeaf;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.InfoException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.id.CountSystemGenException;
import com.raltanix.id.IDDNEException;
import com.raltanix.id.IDRetrievalException;
import com.raltanix.id.IDSystem;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.play.PlayDiagram;
import com.raltanix.play.PlayType;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.scopeArea.Scope;
import com.raltanix.scopeArea.ScopeShapeGenException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.targetKey.Target;
import com.raltanix.targetKey.TargetRetrievalException;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Tree;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Blocking assignment of an offensive player. The scheme type decides how the man to block is
 * found: 0 zone (the man in a gap or technique), 1 man (the indexed player of a type toward a
 * direction), 2 ID (the indexed player of an ID system), 3 pull (run to a landmark, then block)
 * and 4 scan (watch a side for an unblocked rusher, then release into a route). getTargetLoc and
 * getTargetPos return null when there is no one to block, so the next assignment is used.
 */
public class Blocking extends Assignment implements Serializable, BlockingGeneral, Routable {

	/**
	 * Public copy of the serialization ID. It holds the same number as the private
	 * serialVersionUID below.
	 */
	public static long serialVersionUID_Public = -2755380416573418806L;
	/**
	 * Java serialization compares this value when reading saved blocks, so changing it makes
	 * earlier saved instances unreadable through defaultReadObject.
	 */
	private static final long serialVersionUID = -2755380416573418806L;

	/** Classifies a pull run that goes through the landmark on the way to a specific defender. */
	public static final String PULL_THROUGH = "PULL_THROUGH";
	/** Classifies a pull run that stops at the landmark to block the first defender there. */
	public static final String LANDMARK = "LANDMARK";

	/** A scanning blocker only takes rushers that are within this many feet of the reference. */
	private static final float SCAN_THREAT_FEET = 15f;
	/** Second level defenders are looked for within this many feet of the blocker. */
	private static final float SECOND_LEVEL_FEET = 24f;
	/** A linked man is presented once he is within this many feet of the blocker. */
	private static final float PRESENTED_FEET = 6f;

	/** Shared by manPlayerPointFilter; every use holds the sorter's lock. */
	private static final DistanceSorter MAN_FILTER_SORTER = new DistanceSorter();
	/**
	 * Static scratch point shared by every instance. It is only written inside the synchronized
	 * block on MAN_FILTER_SORTER, so the sorter's lock guards it too.
	 */
	private static final PlayerPoint MAN_FILTER_PP = new PlayerPoint();

	/** The kind of block the player performs, which also picks the steering of the block. */
	public enum Block_Type_Code {
		/**
		 * toString returns the display text, so Play_Action prints as "Play Action". getBlockText
		 * and updateSimpleName both build their wording from it.
		 */
		Run("Run"), Pass("Pass"), Play_Action("Play Action"), Draw("Draw");

		private final String simpleName;

		private Block_Type_Code(String simpleName) {
			this.simpleName = simpleName;
		}

		@Override
		public String toString() {
			return simpleName;
		}
	}

	/** The side a double team is looked for on. */
	public enum DBL_Type_Team_Code {
		/**
		 * Only Play_Side_Only and Both_Sides turn on the double team fallback, and then only when
		 * the proximity code is not NO_DOUBLE_TEAM as well.
		 */
		NO_DOUBLE_TEAM("None"), Play_Side_Only("Play Side Only"), Both_Sides("Both Sides");

		private final String simpleName;

		private DBL_Type_Team_Code(String simpleName) {
			this.simpleName = simpleName;
		}

		@Override
		public String toString() {
			return simpleName;
		}
	}

	/**
	 * How close the defender must be to the teammate for a double team: COVERED on or over the
	 * teammate, NEXT_COVERED also in the teammate's gaps.
	 */
	public enum DBL_Team_Proximity_Code {
		/**
		 * The display strings describe how far from the teammate a defender may stand to be
		 * doubled.
		 */
		NO_DOUBLE_TEAM("None"), COVERED("Current Player"), NEXT_COVERED("Current Player And Gap");

		private final String simpleName;

		private DBL_Team_Proximity_Code(String simpleName) {
			this.simpleName = simpleName;
		}

		@Override
		public String toString() {
			return simpleName;
		}
	}

	/** The landmark from which a man block counts the opponents. */
	public enum Man_Origin {
		/**
		 * ACTOR counts from the blocker and also weighs y when sorting. BALL counts from the
		 * ball's pre-snap spot. BOX counts inward from the box edge.
		 */
		ACTOR("Player"), BALL("Ball"), BOX("Box");

		private final String simpleName;

		private Man_Origin(String simpleName) {
			this.simpleName = simpleName;
		}

		@Override
		public String toString() {
			return simpleName;
		}
	}

	/** Phases of a scan block after the snap. */
	public enum ScanStatus {
		/**
		 * Scanning lasts until the snap and the first threat. Engaged keeps the same rusher.
		 * Released lasts until reset or the next pre-snap call, because updateScan returns null at
		 * once in that state.
		 */
		Scanning, Engaged, Released
	}

	/**
	 * 0 zone, 1 man, 2 ID, 3 pull, 4 scan; subclasses use 6 (MDM) and 7 (man on), matching
	 * BlockingTypes.
	 */
	protected int schemeType;
	/**
	 * The way the block was created: 0 zone gap, 1 zone technique, 2 man, 3 ID, 6 pull, 7 scan;
	 * subclasses use 8 (MDM) and 9 (man on).
	 */
	protected int blckType;

	private Block_Type_Code blockingType;
	private DirID direction;
	/** The technique or gap of a zone block; null blocks the actor's own gap. */
	private FID fidCode;

	private Man_Origin manOrigin = Man_Origin.ACTOR;
	/**
	 * Shared by man and ID blocks. It is clamped to the list at lookup, so values below zero act
	 * as 0 and values past the end take the last player.
	 */
	private int index;
	private Type manType;
	/**
	 * When set, opponents lined up head up on the origin are dropped instead of counted.
	 */
	private boolean excludeHeadupPlayers;

	/**
	 * Loaded through Global.ion. It may name an ID system or a play diagram whose ID system is
	 * used.
	 */
	private UUID idSystem;

	private DBL_Type_Team_Code doubleTeamType = DBL_Type_Team_Code.NO_DOUBLE_TEAM;
	private DBL_Team_Proximity_Code doubleTeamProx = DBL_Team_Proximity_Code.NO_DOUBLE_TEAM;
	/**
	 * When set, the double team first tries the man chosen by the next block in the actor's
	 * assignment list.
	 */
	private boolean linkWithNext;
	/**
	 * Kept in step with the body target: setReachBlock moves the aim to the armpit, and setTarget
	 * clears this flag.
	 */
	private boolean reachBlock;
	/**
	 * When set, aimAt steers to the cut off spot, and this wins over the target, the target
	 * direction and kick.
	 */
	private boolean cutOff;
	private boolean considerSecondLevelPlayersInZoneGap;

	private DirID landmarkDirection;
	private FID landmarkFID;
	/**
	 * A set landmarkLoc takes precedence over landmarkFID in getPullPath, getPullTargetLoc and
	 * getLandmarkText.
	 */
	private Loc landmarkLoc;
	/** True lets the landmark move with the players after the snap; false keeps its snap spot. */
	private boolean isLandmarkHorzontalyDynamic = true;
	/**
	 * Only read for pulls (scheme type 3). It replaces the chosen target with the shoulder that
	 * faces the ball.
	 */
	private boolean kick;
	/** The defender blocked at the end of a pull; null blocks the first defender there. */
	private TemplatePlayer templatePlayer;

	/** Scan time in milliseconds after the snap. */
	private long scanTime;
	/**
	 * A null reference makes findScanThreat measure from the ball.
	 */
	private Loc scanReference;
	private Run route;
	/**
	 * When false, players excluded by the scheme settings are never taken as scan threats.
	 */
	private boolean considerReadPlayersInScan;

	/**
	 * A blank value makes getDescription fall back to the generated text.
	 */
	private String description = "";

	/** Scope used to find the man in a gap; transient, rebuilt in readObject. */
	protected transient Scope updateZoneGapScope;

	/**
	 * Transient, so a deserialized block starts unflipped. This matches the saved fields, because
	 * writeObject saves the unflipped form.
	 */
	private transient boolean isFlipped;
	/**
	 * The man found by the last fresh zone, man or ID search. A cached return leaves it unchanged.
	 */
	private transient ActivePlayer savedTarget;
	/**
	 * Cleared at the start of every findBlockTarget call. Only a zone search with second level
	 * players turned on sets it.
	 */
	private transient Player secondLevelResponsiblity;

	/**
	 * Built lazily by getPullPath. Setters that change the landmark, flips, scheme changes and
	 * reset clear it so the next call rebuilds it.
	 */
	private transient Run pullPath;
	/**
	 * Becomes true after the snap, once the pull run arrives or the puller meets a defender. It is
	 * cleared only by reset.
	 */
	private transient boolean pullDone;
	/**
	 * Makes the first post-snap defender contact count only once.
	 */
	private transient boolean postPullContact;
	/**
	 * The defender taken at the end of a landmark pull. Once found it is kept until reset.
	 */
	private transient ActivePlayer pullDefender;

	/**
	 * Both flags are cleared by reset. A caller that wants knockback on contact must set
	 * neutralizeOnContact again after each reset, and the knockback then happens at most once.
	 */
	private transient boolean neutralizeOnContact;
	private transient boolean hasNeutralized;

	private transient ScanStatus scanStatus;
	/**
	 * The rusher kept while the scan status is Engaged.
	 */
	private transient ActivePlayer scanTarget;

	/**
	 * Filled by Scope.setResp with the responsibility zone of the last scoped search.
	 * getSecondLevelPlayer reads it afterwards, so the zone search must run first.
	 */
	private transient Rectangle2D.Float relaventPlayer_TempRect;
	/**
	 * Scratch points. aimAt, getSecondLevelPlayer, isPresented and getManFilteredPlayersLocation
	 * all overwrite temp_PP1, so no caller may hold a result kept in it across those calls.
	 */
	private transient PlayerPoint temp_PP1;
	private transient PlayerPoint temp_PP2;
	private transient ArrayList2<ActivePlayer> tempList_Players;
	private transient ArrayList2<ActivePlayer> tempList_Teammates;
	private transient ArrayList2<ActivePlayer> tempList_Man;
	private transient ArrayList2<Player> tempList_Found;
	private transient ArrayList2<Loc> tempList_Locs;
	/**
	 * Two slots filled by getGapPlayers with the players who bound a gap.
	 */
	private transient Player[] tempGapPlayers;

	/////////
	// Constructors
	/////////

	/** Zone block of the man in the actor's gap toward the direction. */
	public Blocking(Block_Type_Code type, DirID direction, UUID schemeUUID) {
		super(schemeUUID);
		this.blockingType = type;
		this.direction = direction;
		// The technique constructor chains here and then switches blckType to 1, so both zone
		// forms share schemeType 0.
		this.schemeType = 0;
		this.blckType = 0;
		// setupDefaults runs last because updateSimpleName reads schemeType and blockingType, and
		// initScope needs the scheme UUID that the super constructor stored.
		setupDefaults();
	}

	/** Zone block of the man at the technique or gap toward the direction. */
	public Blocking(Block_Type_Code type, DirID direction, FID fidCode, UUID schemeUUID) {
		this(type, direction, schemeUUID);
		// Set after the chained constructor has run; the simple name does not depend on the
		// technique, so it does not need rebuilding.
		this.fidCode = fidCode;
		this.blckType = 1;
	}

	/** Man block of the first player of the type toward the direction from the actor. */
	public Blocking(Block_Type_Code type, DirID direction, Type manType, DBL_Type_Team_Code doubleTeamType,
			DBL_Team_Proximity_Code doubleTeamProx, UUID schemeUUID) {
		// Origin ACTOR with index 0 takes the nearest player of the type on the direction side.
		this(type, direction, Man_Origin.ACTOR, 0, manType, doubleTeamType, doubleTeamProx, schemeUUID);
	}

	/** Man block of the indexed player of the type toward the direction, counted from the origin. */
	public Blocking(Block_Type_Code type, DirID direction, Man_Origin origin, int index, Type manType,
			DBL_Type_Team_Code doubleTeamType, DBL_Team_Proximity_Code doubleTeamProx, UUID schemeUUID) {
		super(schemeUUID);
		this.blockingType = type;
		this.direction = direction;
		this.manOrigin = origin;
		this.index = index;
		this.manType = manType;
		this.doubleTeamType = doubleTeamType;
		this.doubleTeamProx = doubleTeamProx;
		this.schemeType = 1;
		this.blckType = 2;
		setupDefaults();
	}

	/**
	 * ID block of the indexed player (0 is the point) on the direction's side of an ID system. A
	 * play's UID in place of a system's means the play's own ID system.
	 */
	public Blocking(Block_Type_Code type, UUID idSystem, int index, DirID direction,
			DBL_Type_Team_Code doubleTeamType, DBL_Team_Proximity_Code doubleTeamProx, UUID schemeUUID) {
		super(schemeUUID);
		this.blockingType = type;
		this.idSystem = idSystem;
		this.index = index;
		this.direction = direction;
		this.doubleTeamType = doubleTeamType;
		this.doubleTeamProx = doubleTeamProx;
		this.schemeType = 2;
		this.blckType = 3;
		setupDefaults();
	}

	/** Pull to the landmark, then block the template player, or the first defender when it is null. */
	public Blocking(DirID landmarkDirection, FID landmarkFID, TemplatePlayer templatePlayer, UUID schemeUUID) {
		super(schemeUUID);
		this.blockingType = Block_Type_Code.Run;
		// direction mirrors the landmark side so that getQualifiedDirection and the description
		// name the same side. setLandmarkDirection keeps the two in step for pulls.
		this.direction = landmarkDirection;
		this.landmarkDirection = landmarkDirection;
		this.landmarkFID = landmarkFID;
		this.templatePlayer = templatePlayer;
		this.schemeType = 3;
		this.blckType = 6;
		setupDefaults();
	}

	/**
	 * Scan the direction's side of the reference for scanTime milliseconds, then release into the
	 * route. A null direction scans the entire field.
	 */
	public Blocking(long scanTime, DirID direction, Loc reference, Run route, UUID schemeUUID) {
		super(schemeUUID);
		// Scan blocks always pass block; the block type is not a constructor argument here.
		this.blockingType = Block_Type_Code.Pass;
		this.scanTime = scanTime;
		this.direction = direction;
		this.scanReference = reference;
		this.route = route;
		this.schemeType = 4;
		this.blckType = 7;
		setupDefaults();
	}

	private void setupDefaults() {
		// Blockers aim at the numbers until a target or a reach block is chosen.
		this.target = Target.NUMBER;
		this.targetDir = DirID.O_PS;
		// Builds the name now, since getSimpleName is not the only reader of simpleName.
		updateSimpleName();
		initTransients();
	}

	/**
	 * Also called from readObject. Because of that it must rebuild every transient working field
	 * and put the scan back to Scanning.
	 */
	private void initTransients() {
		initScope();
		relaventPlayer_TempRect = new Rectangle2D.Float();
		temp_PP1 = new PlayerPoint();
		temp_PP2 = new PlayerPoint();
		tempList_Players = new ArrayList2<>();
		tempList_Teammates = new ArrayList2<>();
		tempList_Man = new ArrayList2<>();
		tempList_Found = new ArrayList2<>();
		tempList_Locs = new ArrayList2<>();
		// Sized for the pair of players that bound one gap.
		tempGapPlayers = new Player[2];
		scanStatus = ScanStatus.Scanning;
	}

	/** The gap scope follows the scheme; it can only be made once the scheme is known. */
	private void initScope() {
		UUID schemeUUID = getSchemeUUID();
		// Without a scheme, updateZoneGapScope stays as it is (null on a new block) until a later
		// setScheme calls initScope again.
		if (Utils.isNull(schemeUUID)) {
			return;
		}
		if (Utils.isNull(updateZoneGapScope)) {
			updateZoneGapScope = new Scope(schemeUUID);
		} else {
			// An existing scope is retargeted rather than replaced, so anything else holding it
			// through getScope sees the new scheme.
			updateZoneGapScope.setScheme(schemeUUID, false);
		}
	}

	/////////
	// Targeting
	/////////

	/**
	 * Returns the man to block, or null when there is none. Past the recalculation time the chosen
	 * man is kept while he is still on the field.
	 */
	@Override
	public Loc getTargetLoc(Player actor, boolean canUseCache) throws AssignmentGenException {
		// Stored first because the searches below and relaventPlayer read the actor field rather
		// than the argument.
		setActor(actor);

		// Applies only to zone, man and ID blocks (types 0 to 2). Past the recalculation time, a
		// cached man is kept if a player still stands at his Loc. If nobody does, the code falls
		// through to a fresh search, so a man who left the field is replaced.
		if (schemeType < 3 && Manager.isSnap() && Manager.getSnapTime() > Settings.PostSnap_Blocking_ReCalc_Time) {
			Loc cached = getCached_Target_Loc();
			if (Utils.nonNull(cached) && Utils.nonNull(Global.manager.postSnapMng.getPlayer(cached))) {
				setAssignmentUsed(this);
				return cached;
			}
		}

		// The base class decides whether the cache may be used for this actor and flag.
		if (super.isTargetLoc_CacheSafe(actor, canUseCache)) {
			return super.getCached_Target_Loc();
		}
		// Records the actor and flag that the next cache check compares against.
		super.setTargetLocParms(actor, canUseCache);
		setAssignmentUsed(this);

		ActivePlayer active = actor.toActivePlayer();
		// An actor that is not an active player has no one to block, and that null is cached.
		if (Utils.isNull(active)) {
			return setCached_Target_Loc(null);
		}

		Loc found;
		if (schemeType == 3) {
			found = getPullTargetLoc();
		} else if (schemeType == 4) {
			// updateScan also advances the scan phase, so calling getTargetLoc moves a scan from
			// Scanning to Engaged or Released.
			ActivePlayer threat = updateScan(active);
			found = Utils.nonNull(threat) ? threat.getPosition() : null;
		} else {
			// Refreshed on every fresh search, so getSavedTarget reports the latest choice, or
			// null when none was found.
			savedTarget = findBlockTarget(active);
			found = Utils.nonNull(savedTarget) ? savedTarget.getPosition() : null;
		}
		return setCached_Target_Loc(found);
	}

	/**
	 * Returns the point to steer to, or null when there is no one to block. A pull heads for its
	 * landmark first and a scan holds its spot while scanning, then follows its route.
	 */
	@Override
	public PlayerPoint getTargetPos(boolean isDiagram, Player actor, boolean canDistort, PlayerPoint container)
			throws AssignmentGenException {
		setActor(actor);

		ActivePlayer active = actor.toActivePlayer();
		if (Utils.isNull(active)) {
			return setCachedDiagramLocation(null);
		}

		// A block at the end of a run knocks back the first defender it runs into.
		if (neutralizeOnContact && !hasNeutralized && Manager.isSnap() && isDefenderContact(active)) {
			nutrualize(active);
			hasNeutralized = true;
		}

		if (schemeType == 3) {
			return getPullTargetPos(isDiagram, active, canDistort, container);
		}

		// updateScan can run twice in a frame (here and from getTargetLoc). That does no harm,
		// because an Engaged or Released scan returns the same answer again.
		if (schemeType == 4) {
			ActivePlayer threat = updateScan(active);
			// Only a released scan hands control to its route. Before the snap, and while
			// scanning, the blocker holds his spot.
			if (Utils.isNull(threat) && Manager.isSnap() && Utils.equals(scanStatus, ScanStatus.Released)) {
				// With no route, a released scan returns null, so the next assignment is used.
				if (Utils.isNull(route)) {
					return setCachedDiagramLocation(null);
				}
				PlayerPoint routePos = route.getTargetPos(isDiagram, active, canDistort, container);
				// Reports the route's own chosen leg when it has one, so callers see the
				// assignment that actually steers.
				setAssignmentUsed(Utils.nonNull(route.getAssignmentUsed()) ? route.getAssignmentUsed() : route);
				// Copied into the container, so the caller's point always holds the result. A null
				// route position passes through as null.
				return Utils.nonNull(routePos) ? container.set(routePos) : null;
			}
			setAssignmentUsed(this);
			if (Utils.isNull(threat)) {
				// While scanning, and before the snap, the blocker holds his spot.
				setCachedDiagramLocation(active.getLocation(container));
				return container;
			}
			// An engaged scan steers at its rusher the same way the other blocks aim.
			setCachedDiagramLocation(aimAt(threat, active, container));
			return container;
		}

		// The distort flag doubles as getTargetLoc's cache permission, so a call that forbids
		// distortion also forces a fresh search.
		Loc targetLoc = getTargetLoc(actor, canDistort);
		// The target is looked up by its Loc. An empty spot gives null, and null is cached so the
		// next assignment can take over.
		ActivePlayer man = Global.manager.postSnapMng.getPlayer(targetLoc);
		if (Utils.isNull(man)) {
			return setCachedDiagramLocation(null);
		}
		setAssignmentUsed(this);
		setCachedDiagramLocation(aimAt(man, active, container));
		return container;
	}

	/**
	 * The point on the man the blocker steers to: a cut off spot, the inside shoulder on a kick
	 * out, or the target on his body.
	 */
	private PlayerPoint aimAt(ActivePlayer man, ActivePlayer active, PlayerPoint container) {
		// Kept in temp_PP1, so this call overwrites that scratch point.
		PlayerPoint manPt = man.getLocation(temp_PP1);

		// A cut off ignores the body target and the kick setting.
		if (cutOff) {
			return BlockUtils.getCuttOffTarget(active, man.getPosition(), container.set(manPt));
		}

		Target aim = target;
		// targetDir may be play relative; it is turned into a field direction for this assignment
		// before aiming.
		DirID aimDir = Utils.nonNull(targetDir) ? targetDir.convertToQualifiedDirection(this) : null;
		// Kick only applies to pulls. For example, a man to the right of the ball gets the
		// shoulder opposite to the direction toward the ball, the one facing the ball.
		if (schemeType == 3 && kick) {
			// The inside shoulder is the one facing the ball.
			aim = Target.SHOULDER;
			aimDir = Location.getDirToBall(manPt).getOpposite();
		}

		// Without both a target and a direction, the blocker steers at the centre of the man.
		if (Utils.nonNull(aim) && Utils.nonNull(aimDir)) {
			try {
				return aim.getLocation(manPt, aimDir, container);
			} catch (TargetRetrievalException e) {
				MentalRep.log(e);
			}
		}
		return container.set(manPt);
	}

	/** Zone, man and ID target; falls back to the second level man, then to a double team. */
	private ActivePlayer findBlockTarget(ActivePlayer active) {
		ActivePlayer man = null;
		// Cleared before each search so a second level man from an earlier frame never carries
		// over.
		secondLevelResponsiblity = null;
		try {
			if (schemeType == 0) {
				man = getZoneTarget(active);
			} else if (schemeType == 1) {
				man = getManTarget();
			} else if (schemeType == 2) {
				man = getIDTarget();
			}

			// Fallback order: the scheme's own man first, then the second level man, then a double
			// team.
			if (Utils.isNull(man) && Utils.nonNull(secondLevelResponsiblity)) {
				man = secondLevelResponsiblity.toActivePlayer();
			}

			if (Utils.isNull(man) && isDoubleTeam()) {
				man = getDoubleTeamTarget(active);
			}
		} catch (ScopeShapeGenException | InfoException | AlignmentDNEException | DoesNotExistException
				| YardOutOfBoundsException | PlayerOutOfBoundsException | IllegalArgumentException e) {
			MentalRep.log(e);
		}
		return man;
	}

	/** The man in the gap, or at the technique, toward the direction. */
	private ActivePlayer getZoneTarget(ActivePlayer active) throws ScopeShapeGenException {
		// May be null when no direction is set.
		DirID dir = getQualifiedDirection();
		updateZoneGapScope.setActor(active);

		Player man = null;
		boolean scoped = false;
		// A technique block builds its scope zone from the technique on the direction side and
		// takes the closest man inside it.
		if (Utils.nonNull(fidCode)) {
			// Writes the zone into relaventPlayer_TempRect, which getSecondLevelPlayer reads
			// below.
			updateZoneGapScope.setResp(active.getSide(), Location.getDirection(dir), fidCode, relaventPlayer_TempRect);
			man = updateZoneGapScope.getClosestMan(active.getSide(), 0);
			scoped = true;
		} else {
			// The actor's gaps are searched for the one on the qualified direction's side. Players
			// without gaps get null here.
			Loc gap = getGap(dir, Global.manager.getAlignmentController().getGaps(active.getPosition()));
			if (Utils.nonNull(gap)) {
				man = relaventPlayer(updateZoneGapScope, gap);
				scoped = true;
			} else {
				// Players off the line have no gaps of their own; they take the man over them.
				man = getCoveringMan(active.getPosition(), dir, Global.field.getRadius() * 2f, active.getOppositeSide());
			}
		}

		if (considerSecondLevelPlayersInZoneGap) {
			// A scoped search bounds the second level by its zone. Otherwise null makes
			// getSecondLevelPlayer use a width around the blocker.
			secondLevelResponsiblity = getSecondLevelPlayer(active, man, scoped ? relaventPlayer_TempRect : null);
		}

		// An excluded first level man gives null here. findBlockTarget can then still fall back to
		// the second level man.
		return Utils.nonNull(man) && !isExcludedPlayer(man) ? man.toActivePlayer() : null;
	}

	/**
	 * The nearest defender behind the gap zone and within its width, other than the man at the
	 * line. Without a zone the width is two radii to each side of the blocker.
	 */
	private Player getSecondLevelPlayer(ActivePlayer active, Player firstLevel, Rectangle2D.Float zone) {
		// For example, with a radius of 1, a zone from x 10 to 16 searches x 9 to 17. Without a
		// zone, a blocker at x 20 searches x 18 to 22.
		float radius = Global.field.getRadius();
		float minX = Utils.nonNull(zone) ? zone.getMinX() - radius : active.getX() - radius * 2f;
		float maxX = Utils.nonNull(zone) ? zone.getMaxX() + radius : active.getX() + radius * 2f;

		PlayerPoint actorPt = active.getLocation(temp_PP1);
		Player found = null;
		float best = Float.MAX_VALUE;

		tempList_Players.clear();
		Global.manager.postSnapMng.getPlayers(active.getOppositeSide(), tempList_Players);
		for (int i = 0; i < tempList_Players.size(); i++) {
			ActivePlayer p = tempList_Players.get(i);
			// The first level man is recognised by position, so he is never counted again as his
			// own second level.
			if (isExcludedPlayer(p) || (Utils.nonNull(firstLevel) && Utils.equals(p.getPosition(), firstLevel.getPosition()))) {
				continue;
			}
			PlayerPoint pt = p.getLocation(temp_PP2);
			// Players inside the zone belong to the first level. Players more than
			// SECOND_LEVEL_FEET from the blocker are too far to climb to.
			if (pt.x < minX || pt.x > maxX || (Utils.nonNull(zone) && zone.contains(pt.x, pt.y))
					|| Location.isFurther(actorPt, pt, SECOND_LEVEL_FEET)) {
				continue;
			}
			// Squared distance is enough to compare, so no square root is taken.
			float dist = actorPt.dst2(pt);
			if (dist < best) {
				best = dist;
				found = p;
			}
		}
		return found;
	}

	/** The indexed man of the filtered list; an index past the end takes the last man. */
	private ActivePlayer getManTarget() throws InfoException {
		// Cleared here because getManFilteredPlayersLocation only appends.
		tempList_Found.clear();
		ArrayList2<Player> found = getManFilteredPlayersLocation(tempList_Found);
		if (found.isEmpty()) {
			return null;
		}
		// Clamped: index 3 with two players takes the second; index -1 takes the first.
		return found.get(Math.min(Math.max(index, 0), found.size() - 1)).toActivePlayer();
	}

	/**
	 * The indexed player on the direction's side of the ID system, the assignment's own or else
	 * the play's. Read players are not blocked.
	 */
	private ActivePlayer getIDTarget() {
		// The assignment's own system comes first, then the play's.
		IDSystem system = getIDSystem();
		if (Utils.isNull(system) && Utils.nonNull(getPlay())) {
			system = getPlay().getIDSystem();
		}
		if (Utils.isNull(system)) {
			return null;
		}

		try {
			// The system is asked for its point before the side arrays are read. Failures are
			// logged and the arrays are read anyway.
			system.getPoint(true);
		} catch (IDDNEException | IDRetrievalException | CountSystemGenException e) {
			MentalRep.log(e);
		}

		tempList_Found.clear();
		// Right reads the right array; any other direction reads the left array.
		if (Location.isSameDirection(getQualifiedDirection(), DirID.Right)) {
			system.getRightArray(tempList_Found);
		} else {
			system.getLeftArray(tempList_Found);
		}
		if (tempList_Found.isEmpty()) {
			return null;
		}
		// Clamped like the man index, so 0 is the first entry and a large index takes the last.
		Player man = tempList_Found.get(Math.min(Math.max(index, 0), tempList_Found.size() - 1));
		// An excluded player gives null rather than the next player in the array.
		return isExcludedPlayer(man) ? null : man.toActivePlayer();
	}

	private boolean isDoubleTeam() {
		// Both codes must be set and neither may be NO_DOUBLE_TEAM, otherwise there is no double
		// team fallback.
		return Utils.nonNull(doubleTeamType) && Utils.nonNull(doubleTeamProx)
				&& doubleTeamType != DBL_Type_Team_Code.NO_DOUBLE_TEAM
				&& doubleTeamProx != DBL_Team_Proximity_Code.NO_DOUBLE_TEAM;
	}

	/**
	 * A linked assignment doubles on the man its next blocking assignment names; otherwise the
	 * blocker helps the teammate beside him on the play side, then on the backside for Both_Sides.
	 */
	private ActivePlayer getDoubleTeamTarget(ActivePlayer active) throws ScopeShapeGenException {
		// A linked block that finds no man through its next block still falls back to the teammate
		// search.
		if (linkWithNext) {
			ActivePlayer next = getNextLoc();
			if (Utils.nonNull(next)) {
				return next;
			}
		}

		Loc[] gaps = Global.manager.getAlignmentController().getGaps(active.getPosition());
		// The play side is always tried first. The backside is tried only for Both_Sides and only
		// when the play side gave nobody.
		ActivePlayer man = getDoubleTeamTarget(active, DirID.O_PS, gaps);
		if (Utils.isNull(man) && doubleTeamType == DBL_Type_Team_Code.Both_Sides) {
			man = getDoubleTeamTarget(active, DirID.O_BS, gaps);
		}
		return man;
	}

	private ActivePlayer getDoubleTeamTarget(ActivePlayer active, DirID side, Loc[] gaps) throws ScopeShapeGenException {
		// The side is play relative and is turned into a field direction before the gap is picked.
		Loc gap = getGap(side.convertToQualifiedDirection(this), gaps);
		if (Utils.isNull(gap)) {
			return null;
		}

		// The teammate is the other lineman bounding the gap.
		Player teammate = null;
		// getGapPlayers fills the two-slot array. The last player who is not the actor becomes the
		// teammate.
		for (Player p : Global.manager.getAlignmentController().getGapPlayers(gap, tempGapPlayers)) {
			if (Utils.nonNull(p) && Utils.notEquals(p.getPosition(), active.getPosition())) {
				teammate = p;
			}
		}
		if (Utils.isNull(teammate)) {
			return null;
		}

		// For example, a radius of 2 gives a reach of 3 feet on each side of the teammate.
		float reach = Global.field.getRadius() * 1.5f;
		// The left side is tried before the right, so a man covered on the left wins when both are
		// covered.
		ActivePlayer man = getCoveringMan(teammate.getPosition(), DirID.Left, reach, active.getOppositeSide());
		if (Utils.isNull(man)) {
			man = getCoveringMan(teammate.getPosition(), DirID.Right, reach, active.getOppositeSide());
		}

		// NEXT_COVERED also searches the teammate's other gaps, never the one he shares with the
		// actor. relaventPlayer overwrites relaventPlayer_TempRect while doing so.
		if (Utils.isNull(man) && doubleTeamProx == DBL_Team_Proximity_Code.NEXT_COVERED) {
			for (Loc teammateGap : Global.manager.getAlignmentController().getGaps(teammate.getPosition())) {
				if (Utils.nonNull(teammateGap) && Utils.notEquals(teammateGap, gap)) {
					Player inGap = relaventPlayer(updateZoneGapScope, teammateGap);
					if (Utils.nonNull(inGap) && !isExcludedPlayer(inGap)) {
						return inGap.toActivePlayer();
					}
				}
			}
		}
		return man;
	}

	/** The defender on the dir side of the position, within rad, or null. */
	private ActivePlayer getCoveringMan(Loc position, DirID dir, float rad, DirID opponents) {
		tempList_Players.clear();
		Global.manager.postSnapMng.getPlayers(opponents, tempList_Players);
		// Excluded players are removed before the covering test, so a read player is never
		// returned as the covered man.
		removeExcluded(tempList_Players);
		if (tempList_Players.isEmpty()) {
			return null;
		}
		Player covering = Location.getOLCovered(dir, position, rad, tempList_Players);
		return Utils.nonNull(covering) ? covering.toActivePlayer() : null;
	}

	/////////
	// Pull
	/////////

	/**
	 * The run to the landmark, built on first use. A specific defender makes it a pull through;
	 * otherwise it is a landmark pull that slows at the landmark to find the first defender.
	 */
	public Run getPullPath(ActivePlayer actor) {
		// Returns the same run until something clears pullPath. A missing actor returns whatever
		// is stored, possibly null.
		if (Utils.nonNull(pullPath) || Utils.isNull(actor)) {
			return pullPath;
		}
		try {
			Conx landmark;
			// A fixed Loc wins over the technique landmark.
			if (Utils.nonNull(landmarkLoc)) {
				landmark = new Conx(landmarkLoc, landmarkLoc.getLocation(new PlayerPoint()), getSchemeUUID());
			} else if (Utils.nonNull(landmarkFID)) {
				// The technique is placed on the qualified landmark side, which falls back to
				// direction when no landmark side is set.
				DirID dir = getQualifiedLandmarkDirection();
				PlayerPoint spot = Location.convertFIDtoLoc(landmarkFID, Location.getDirection(dir)).getLocation(new PlayerPoint());
				landmark = new Conx(landmarkFID, dir, spot, getSchemeUUID());
			} else {
				// No landmark gives null and leaves nothing cached, so the next call tries again.
				return null;
			}

			// A landmark that does not follow the players keeps the spot it had at the snap.
			pullPath = isLandmarkHorzontalyDynamic
					? new Run(actor.getSide(), Run.RunType.PULL, landmark, null, getSchemeUUID())
					: new Run(actor.getSide(), Run.RunType.PULL, landmark, getSchemeUUID());
			// Gives the run a reference back to this block for its pull behaviour.
			pullPath.setPullAssignment(this);
			pullPath.setClassifyingObject(Utils.nonNull(templatePlayer) ? PULL_THROUGH : LANDMARK);
			// Only a pull without a specific defender stops at the landmark to find its man.
			pullPath.setPullLandMark(Utils.isNull(templatePlayer));
			pullPath.setActor(actor);
		} catch (AlignmentDNEException | DoesNotExistException | YardOutOfBoundsException
				| PlayerOutOfBoundsException | NullPointerException e) {
			// A failed build is logged and left null, so it is retried on the next call.
			MentalRep.log(e);
			pullPath = null;
		}
		return pullPath;
	}

	/** The defender blocked at the end of the pull: the template player, or the first defender. */
	public Player getPullTarget() {
		// The template player is resolved again on every call rather than stored.
		if (Utils.nonNull(templatePlayer)) {
			try {
				return templatePlayer.toActivePlayer();
			} catch (AlignmentDNEException | DoesNotExistException | YardOutOfBoundsException
					| PlayerOutOfBoundsException | NullPointerException e) {
				MentalRep.log(e);
				return null;
			}
		}
		// The first defender is searched for only once the pull is done, and then kept until
		// reset.
		if (Utils.isNull(pullDefender) && pullDone && Utils.nonNull(actor) && Utils.nonNull(actor.toActivePlayer())) {
			ActivePlayer active = actor.toActivePlayer();
			pullDefender = active.getClosestMan(active.getOppositeSide(), new Predicate2<ActivePlayer>() {
				@Override
				public boolean test(ActivePlayer candidate) {
					return isExcludedPlayer(candidate);
				}
			}, false);
		}
		return pullDefender;
	}

	private Loc getPullTargetLoc() {
		// Before the pull is done, a template pull already targets its defender; a landmark pull
		// targets the landmark.
		if (pullDone || Utils.nonNull(templatePlayer)) {
			Player pullTarget = getPullTarget();
			if (Utils.nonNull(pullTarget)) {
				return pullTarget.getPosition();
			}
		}
		// Without a defender, the landmark is the target, with a fixed Loc before the technique.
		if (Utils.nonNull(landmarkLoc)) {
			return landmarkLoc;
		}
		if (Utils.nonNull(landmarkFID)) {
			return Location.convertFIDtoLoc(landmarkFID, Location.getDirection(getQualifiedLandmarkDirection()));
		}
		return null;
	}

	private PlayerPoint getPullTargetPos(boolean isDiagram, ActivePlayer active, boolean canDistort, PlayerPoint container)
			throws AssignmentGenException {
		// Contacts only count after the snap, so diagrams drawn before it always show the run to
		// the landmark.
		if (Manager.isSnap()) {
			updatePullContact(active);
		}

		if (!pullDone) {
			Run path = getPullPath(active);
			if (Utils.nonNull(path)) {
				PlayerPoint landmark = path.getTargetPos(isDiagram, active, canDistort, container);
				// Arrival is only honoured after the snap, so pullDone never becomes true in a
				// pre-snap diagram.
				if (Manager.isSnap() && path.hasArrived()) {
					pullDone = true;
				}
				// When the run ends in this call, control falls through so the defender is aimed
				// at in the same frame.
				if (!pullDone) {
					setAssignmentUsed(this);
					if (Utils.isNull(landmark)) {
						return setCachedDiagramLocation(null);
					}
					setCachedDiagramLocation(container.set(landmark));
					return container;
				}
			}
		}

		// A null defender gives a null point, which lets the next assignment take over.
		Player pullTarget = getPullTarget();
		ActivePlayer man = Utils.nonNull(pullTarget) ? pullTarget.toActivePlayer() : null;
		if (Utils.isNull(man)) {
			return setCachedDiagramLocation(null);
		}
		setAssignmentUsed(this);
		setCachedDiagramLocation(aimAt(man, active, container));
		return container;
	}

	/**
	 * The first contact with a defender after the snap ends the fast part of the pull. Without a
	 * specific defender the puller blocks the man he ran into; otherwise he knocks him back and
	 * keeps going.
	 */
	private void updatePullContact(ActivePlayer active) {
		// Only the first contact after the snap is handled; later contacts are ignored.
		if (postPullContact || !isDefenderContact(active)) {
			return;
		}
		postPullContact = true;
		// A pull that has already arrived only records the contact.
		if (pullDone) {
			return;
		}
		// Without a template player, the first unexcluded defender in contact becomes the man, and
		// the pull ends even if none qualifies. getPullTarget then looks for the closest man
		// instead.
		if (Utils.isNull(templatePlayer)) {
			tempList_Locs.clear();
			Global.manager.postSnapMng.getContactMonitor().getContact(active.getPosition(), active.getOppositeSide(), tempList_Locs);
			for (int i = 0; i < tempList_Locs.size() && Utils.isNull(pullDefender); i++) {
				ActivePlayer contact = Global.manager.postSnapMng.getPlayer(tempList_Locs.get(i));
				if (Utils.nonNull(contact) && !isExcludedPlayer(contact)) {
					pullDefender = contact;
				}
			}
			pullDone = true;
		} else {
			// A pull through knocks the defender back and keeps running toward its landmark.
			nutrualize(active);
		}
	}

	/////////
	// Scan
	/////////

	/**
	 * Before the snap the scan waits. While the scan time runs, the first unblocked rusher on the
	 * scanned side is taken and kept; once it has run out, the blocker releases into his route.
	 */
	private ActivePlayer updateScan(ActivePlayer active) {
		// Any pre-snap call puts the scan back to its start, so a replayed snap scans again.
		if (!Manager.isSnap()) {
			scanStatus = ScanStatus.Scanning;
			scanTarget = null;
			return null;
		}
		// Checked before the clock, so a blocker who has picked up a rusher keeps him after
		// scanTime has run out.
		if (Utils.equals(scanStatus, ScanStatus.Engaged) && Utils.nonNull(scanTarget)) {
			return scanTarget;
		}
		if (Utils.equals(scanStatus, ScanStatus.Released)) {
			return null;
		}
		// For example, with scanTime 1500 a blocker who has taken no one is released once the snap
		// time passes 1500.
		if (Manager.getSnapTime() > scanTime) {
			scanStatus = ScanStatus.Released;
			return null;
		}

		// The first threat found is kept; a later, closer rusher does not replace him.
		ActivePlayer threat = findScanThreat(active);
		if (Utils.nonNull(threat)) {
			scanStatus = ScanStatus.Engaged;
			scanTarget = threat;
		}
		return threat;
	}

	/** The unblocked rusher on the scanned side nearest the reference, within the threat range. */
	private ActivePlayer findScanThreat(ActivePlayer active) {
		// Written into temp_PP1, which the loop below leaves alone.
		PlayerPoint reference = (Utils.nonNull(scanReference) ? scanReference : Loc.Ball).getLocation(temp_PP1);
		DirID dir = getQualifiedDirection();

		// Teammates are loaded before the loop because isBlockedByTeammate reads
		// tempList_Teammates.
		tempList_Teammates.clear();
		Global.manager.postSnapMng.getPlayers(active.getSide(), tempList_Teammates);
		tempList_Players.clear();
		Global.manager.postSnapMng.getPlayers(active.getOppositeSide(), tempList_Players);

		ActivePlayer threat = null;
		float best = Float.MAX_VALUE;
		for (int i = 0; i < tempList_Players.size(); i++) {
			ActivePlayer p = tempList_Players.get(i);
			if (!considerReadPlayersInScan && isExcludedPlayer(p)) {
				continue;
			}
			PlayerPoint pt = p.getLocation(temp_PP2);
			// A rusher must be on the scanned side, within SCAN_THREAT_FEET of the reference, and
			// not already the target of a teammate.
			if (!directionTest(pt, reference, dir) || Location.isFurther(pt, reference, SCAN_THREAT_FEET)
					|| isBlockedByTeammate(p, active)) {
				continue;
			}
			// Squared distances to the reference pick the nearest rusher.
			float dist = pt.dst2(reference);
			if (dist < best) {
				best = dist;
				threat = p;
			}
		}
		return threat;
	}

	private boolean isBlockedByTeammate(ActivePlayer defender, ActivePlayer active) {
		for (int i = 0; i < tempList_Teammates.size(); i++) {
			ActivePlayer teammate = tempList_Teammates.get(i);
			// The blocker himself is skipped, so his own earlier target never counts as blocked by
			// a teammate.
			if (Utils.notEquals(teammate.getPosition(), active.getPosition())
					&& Utils.equals(teammate.getTargetLoc(), defender.getPosition())) {
				return true;
			}
		}
		return false;
	}

	/////////
	// Shared helpers (also used by subclasses)
	/////////

	/** The gap of the pair that lies toward the direction, or null. */
	protected Loc getGap(DirID dir, Loc[] gaps) {
		if (Utils.isNull(dir) || Utils.isNull(gaps)) {
			return null;
		}
		// The first gap on the direction's side wins.
		for (Loc gap : gaps) {
			if (Utils.nonNull(gap) && Location.isSameDirection(gap.getDirection(), dir)) {
				return gap;
			}
		}
		return null;
	}

	/** The closest unexcluded opponent inside the zone of the gap, or null. */
	protected Player relaventPlayer(Scope scope, Loc gapLine) throws ScopeShapeGenException {
		// Uses the actor field, so setActor must have run first. It also overwrites
		// relaventPlayer_TempRect.
		ActivePlayer active = actor.toActivePlayer();
		scope.setActor(active);
		scope.setResp(active.getSide(), 0, gapLine, relaventPlayer_TempRect);
		return scope.getClosestMan(active.getSide(), 0);
	}

	/**
	 * The man named by the next assignment in the actor's list when it is a block and this one is
	 * linked with it, or null.
	 */
	protected ActivePlayer getNextLoc() {
		// Only a linked block with an active actor looks ahead.
		if (!linkWithNext || Utils.isNull(actor) || Utils.isNull(actor.toActivePlayer())) {
			return null;
		}
		final Blocking self = this;
		// The parent is found by identity, as the first assignment whose children include this
		// very instance.
		Assignment parent = Assignment.findFirst(actor.toActivePlayer().getAssignment(), new Predicate2<Assignment>() {
			@Override
			public boolean test(Assignment a) {
				return Utils.nonNull(a) && indexOf(a.getAssignments(), self) >= 0;
			}
		});
		if (Utils.isNull(parent)) {
			return null;
		}

		ArrayList2<Assignment> siblings = parent.getAssignments();
		int at = indexOf(siblings, this);
		// The last child has no next block and gives null.
		if (at + 1 >= siblings.size()) {
			return null;
		}
		Assignment next = siblings.get(at + 1);
		// Only a block is followed; any other kind of next assignment gives null.
		if (Utils.isNull(next) || !Utils.equals(next.getType(), AssignmentType.Block)) {
			return null;
		}
		try {
			// The next block's target is computed with the cache off and mapped to the player now
			// at that Loc.
			return Global.manager.postSnapMng.getPlayer(next.getTargetLoc(actor, false));
		} catch (AssignmentGenException e) {
			MentalRep.log(e);
			return null;
		}
	}

	/** True once the man is in contact with the actor or has come within two yards of him. */
	protected boolean isPresented(ActivePlayer man) {
		if (Utils.isNull(man) || Utils.isNull(actor)) {
			return false;
		}
		tempList_Locs.clear();
		// Contacts are taken from every side, not only from opponents.
		Global.manager.postSnapMng.getContactMonitor().getContact(actor.getPosition(), tempList_Locs);
		if (tempList_Locs.contains(man.getPosition())) {
			return true;
		}
		// PRESENTED_FEET of 6 is two yards, so a man 5 feet away counts as presented even without
		// contact.
		return !Location.isFurther(actor.getLocation(temp_PP1), man.getLocation(temp_PP2), PRESENTED_FEET);
	}

	/**
	 * Compares by identity, so two blocks that hold the same settings are never mistaken for each
	 * other.
	 */
	private static int indexOf(ArrayList2<Assignment> list, Assignment a) {
		if (Utils.isNull(list)) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == a) {
				return i;
			}
		}
		return -1;
	}

	private boolean isExcludedPlayer(Player p) {
		Schematic<PlaybookInfo> scheme = getScheme();
		// A missing scheme or missing scheme settings means nobody is excluded.
		return Utils.nonNull(p) && Utils.nonNull(scheme) && Utils.nonNull(scheme.getSchemeSettings())
				&& scheme.getSchemeSettings().isExcluded(p);
	}

	private void removeExcluded(ArrayList2<ActivePlayer> players) {
		// Walks backward so removals do not shift the entries still to be checked.
		for (int i = players.size() - 1; i >= 0; i--) {
			if (isExcludedPlayer(players.get(i))) {
				players.remove(i);
			}
		}
	}

	private boolean isDefenderContact(ActivePlayer active) {
		tempList_Locs.clear();
		Global.manager.postSnapMng.getContactMonitor().getContact(active.getPosition(), active.getOppositeSide(), tempList_Locs);
		for (int i = 0; i < tempList_Locs.size(); i++) {
			// Any contact that is not excluded counts as defender contact.
			if (!getScheme().getSchemeSettings().isExcluded(tempList_Locs.get(i))) {
				return true;
			}
		}
		return false;
	}

	private DirID getQualifiedDirection() {
		return Utils.nonNull(direction) ? direction.convertToQualifiedDirection(this) : null;
	}

	private DirID getQualifiedLandmarkDirection() {
		// A pull without its own landmark side uses the block direction.
		DirID dir = Utils.nonNull(landmarkDirection) ? landmarkDirection : direction;
		return Utils.nonNull(dir) ? dir.convertToQualifiedDirection(this) : null;
	}

	/**
	 * Fills the list with the players a man block counts, nearest the origin first: the box edge
	 * counts inward, the actor and the ball count outward toward the direction.
	 */
	public ArrayList2<Player> getManFilteredPlayersLocation(ArrayList2<Player> out) throws InfoException {
		// Throws NullPointerException when there is no actor or no direction.
		ActivePlayer active = Objects.requireNonNull(getActor()).toActivePlayer();
		DirID manDir = Objects.requireNonNull(getQualifiedDirection());
		DirID searchDir = manDir;
		boolean considerY = false;
		PlayerPoint origin = temp_PP1;

		// For BOX the origin is the box edge on the direction side, and the search runs back
		// toward the inside. For example, a left block starts at the box's minimum x and counts
		// rightward.
		if (Utils.equals(manOrigin, Man_Origin.BOX)) {
			if (Location.isSameDirection(manDir, DirID.Left)) {
				origin.set(Global.manager.preSnapMng.getOffense().getFC().getMinBoxX(), 100.0F);
			} else {
				origin.set(Global.manager.preSnapMng.getOffense().getFC().getMaxBoxX(), 100.0F);
			}
			searchDir = manDir.getOpposite();
		} else if (Utils.equals(manOrigin, Man_Origin.BALL)) {
			// The ball's pre-snap spot is used, so the count does not shift as the ball moves.
			Global.ball.getPreSnapLocation(origin);
		} else {
			active.getLocation(origin);
			// Only the actor origin has the sorter weigh y.
			considerY = true;
		}

		tempList_Man.clear();
		manPlayerPointFilter(origin, searchDir, manType, considerY, tempList_Man, excludeHeadupPlayers);
		// Excluded players are dropped after the filter, so the index counts only eligible
		// players.
		for (int i = 0; i < tempList_Man.size(); i++) {
			if (!isExcludedPlayer(tempList_Man.get(i))) {
				out.add(tempList_Man.get(i));
			}
		}
		return out;
	}

	/////////
	// Static helpers
	/////////

	/**
	 * Fills players with those of the type (any when null) toward dir from the origin, nearest the
	 * origin first, and returns it. Players within half a radius of the origin's x are head up;
	 * they are kept unless excludeHeadupPlayers is set.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ArrayList2<Player> manPlayerPointFilter(PlayerPoint origin, DirID dir, Type type, boolean considerY,
			ArrayList2<ActivePlayer> players, boolean excludeHeadupPlayers) {
		// Appends to the list without clearing it, so callers must clear it first. With no type,
		// the defense is searched.
		Global.manager.postSnapMng.getPlayers(Utils.nonNull(type) ? type.getSide() : DirID.Defense, players);

		int dirInt = Location.getDirection(dir);
		// For example, a radius of 2 makes anyone within 1 foot of the origin's x head up.
		float headUp = Global.field.getRadius() * .5f;

		// The formation read lock is taken before the sorter's: the player updates come here holding
		// the formation write lock, and getType takes the read lock, so a draw that held the sorter
		// and an update that held the write lock waited for each other.
		FormationManager.readLock.lock();
		try {
			// The sorter and MAN_FILTER_PP are static, so every instance shares this lock.
			synchronized (MAN_FILTER_SORTER) {
				for (int i = players.size() - 1; i >= 0; i--) {
					ActivePlayer p = players.get(i);
					PlayerPoint pt = p.getLocation(MAN_FILTER_PP);
					boolean keep;
					// A type mismatch is removed before the head up test is even tried.
					if (Utils.nonNull(type) && Utils.notEquals(p.getType(), type)) {
						keep = false;
					} else if (Utils.isBetweenExclusive(pt.x, origin.x, headUp)) {
						keep = !excludeHeadupPlayers;
					} else {
						// Everyone else is kept only if they stand toward the direction from the
						// origin.
						keep = Location.isToDir(origin, pt, dirInt);
					}
					if (!keep) {
						players.remove(i);
					}
				}
				// Sorted nearest the origin first, which is the order the index counts in.
				players.simpleSort(MAN_FILTER_SORTER.setup(origin, true, true, considerY));
			}
		} finally {
			FormationManager.readLock.unlock();
		}
		// The same list object is returned under the wider element type.
		return (ArrayList2<Player>) (ArrayList2) players;
	}

	/** True when the location lies toward the direction from the reference; a null direction is the whole field. */
	public static boolean directionTest(PlayerPoint location, PlayerPoint reference, DirID direction) {
		// A null direction accepts every location.
		if (Utils.isNull(direction)) {
			return true;
		}
		return Location.isToDir(reference, location, Location.getDirection(direction));
	}

	/** Knocks back every opponent the actor is in contact with. */
	public static void nutrualize(Player actor) {
		ActivePlayer active = Utils.nonNull(actor) ? actor.toActivePlayer() : null;
		if (Utils.isNull(active)) {
			return;
		}
		ArrayList2<Loc> contacts = Global.manager.postSnapMng.getContactMonitor()
				.getContact(active.getPosition(), active.getOppositeSide(), new ArrayList2<Loc>());
		for (Loc contact : contacts) {
			ActivePlayer opponent = Global.manager.postSnapMng.getPlayer(contact);
			if (Utils.nonNull(opponent)) {
				opponent.neutralize();
			}
		}
	}

	/** The offensive player other than a lineman who is closest to the ball, or null. */
	public static ActivePlayer getClosestNonOLPlayerToBall() {
		ArrayList2<ActivePlayer> players = Global.manager.postSnapMng.getPlayers(DirID.Offense, new ArrayList2<ActivePlayer>());
		for (int i = players.size() - 1; i >= 0; i--) {
			// Linemen are removed by type, leaving backs and receivers.
			if (Utils.equals(players.get(i).getType(), Type.OL)) {
				players.remove(i);
			}
		}
		// The sorter measures from the ball, so element 0 is the closest remaining player.
		players.simpleSort(new DistanceSorter(Loc.Ball, true, true, true));
		return players.isEmpty() ? null : players.get(0);
	}

	/** The block type that goes with a play type; pass blocking when the play type has none. */
	public static Block_Type_Code toBlockTypeCode(PlayType playType) {
		// A missing play type and any type not listed both give pass blocking.
		if (Utils.isNull(playType)) {
			return Block_Type_Code.Pass;
		}
		switch (playType) {
		case Run:
			return Block_Type_Code.Run;
		case PlayAction:
			return Block_Type_Code.Play_Action;
		case Draw:
			return Block_Type_Code.Draw;
		default:
			return Block_Type_Code.Pass;
		}
	}

	/////////
	// Description
	/////////

	@Override
	public String generateDescription(boolean allDetails) {
		StringBuilder text = new StringBuilder();
		switch (schemeType) {
		case 0:
			text.append(getBlockText());
			if (Utils.nonNull(fidCode)) {
				// For example, a zone block with no technique toward O_PS reads as the block text
				// followed by "the man in your playside gap."
				text.append(" the man at the ").append(getSideText(direction)).append(' ').append(fidCode).append('.');
			} else {
				text.append(" the man in your ").append(getSideText(direction)).append(" gap.");
			}
			break;
		case 1:
			text.append(getBlockText()).append(" the ").append(Des.ordinalNoShift(Math.max(index, 0))).append(' ')
					.append(Utils.nonNull(manType) ? manType.getDescription().toLowerCase() : "defender");
			if (Utils.equals(manOrigin, Man_Origin.BOX)) {
				text.append(" in the box to the ").append(getSideText(direction)).append('.');
			} else if (Utils.equals(manOrigin, Man_Origin.BALL)) {
				text.append(" to the ").append(getSideText(direction)).append(" of the ball.");
			} else {
				text.append(" to your ").append(getSideText(direction)).append('.');
			}
			break;
		case 2:
			IDSystem system = getIDSystem();
			// An index of 0 or below is described as the point of the ID system.
			text.append(getBlockText()).append(" the ")
					.append(index <= 0 ? "point" : Des.ordinal2(index) + " player to the " + getSideText(direction))
					.append(" of ").append(Utils.nonNull(system) ? "the " + system.getHumanName() + " ID system" : "the ID system")
					.append('.');
			break;
		case 3:
			text.append("Pull to the ").append(getLandmarkText()).append(kick ? " and kick out " : " and block ")
					.append(Utils.nonNull(templatePlayer)
							? "the " + Des.capFirst(String.valueOf(templatePlayer.generateDescription(false)), false)
							: "the first defender you meet")
					.append('.');
			break;
		case 4:
			text.append("Scan ").append(Utils.isNull(direction) ? "the entire field" : "the " + getSideText(direction))
					.append(" for ").append(Des.toShortDecimal(scanTime / 1000f))
					.append(" seconds and block any unblocked rusher. If none comes, release into your route.");
			break;
		default:
			text.append(getBlockText()).append('.');
			break;
		}

		// Extras are added only when full details are asked for; the second level note is only for
		// zone blocks.
		if (allDetails) {
			if (reachBlock) {
				text.append(" Reach the defender.");
			}
			if (cutOff) {
				text.append(" Cut him off.");
			}
			if (schemeType == 0 && considerSecondLevelPlayersInZoneGap) {
				text.append(" If no one is at the line, climb to the second level.");
			}
			if (isDoubleTeam()) {
				text.append(" If you have no one to block, double team ").append(linkWithNext
						? "the man your next assignment names."
						: doubleTeamType == DBL_Type_Team_Code.Both_Sides ? "with the teammate beside you." : "with the teammate on your play side.");
			}
		}
		return text.toString();
	}

	private String getBlockText() {
		return Des.capFirst(String.valueOf(blockingType).toLowerCase(), true) + " block";
	}

	private String getLandmarkText() {
		if (Utils.nonNull(landmarkLoc)) {
			return Des.capFirst(landmarkLoc.toString(), false);
		}
		// Landmark text names the side and the technique; a missing side reads as "entire field".
		DirID dir = Utils.nonNull(landmarkDirection) ? landmarkDirection : direction;
		return getSideText(dir) + " " + landmarkFID;
	}

	private static String getSideText(DirID dir) {
		if (Utils.isNull(dir)) {
			return "entire field";
		}
		// The two play relative sides have their own words; other directions print their name
		// without " side".
		if (dir == DirID.O_PS) {
			return "playside";
		}
		if (dir == DirID.O_BS) {
			return "backside";
		}
		return Des.capFirst(dir.toString().replace(" side", ""), false);
	}

	@Override
	public String getDescription() {
		// A stored description that is blank or only whitespace falls back to the generated text.
		if (StringUtils.isBlank(description)) {
			return generateDescription(false);
		}
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getSimpleName() {
		// Rebuilt on every read, so later changes to the scheme type or block type always show.
		updateSimpleName();
		return simpleName;
	}

	private void updateSimpleName() {
		String name = "Blocking";
		// If more than one BlockingTypes entry has this scheme type, the last one wins.
		for (BlockingTypes type : BlockingTypes.values()) {
			if (type.getSchemeType() == schemeType) {
				name = type.getSimpleName();
			}
		}
		// For example, a zone run block reads "Block - " plus the type name plus " Run block";
		// pulls and scans leave out the block type.
		simpleName = schemeType < 3 ? "Block - " + name + " " + blockingType + " block" : "Block - " + name;
	}

	/////////
	// Assignment
	/////////

	@Override
	public AssignmentType getType() {
		return AssignmentType.Block;
	}

	@Override
	public SubAssignmentType getSubAssignmentType() {
		return SubAssignmentType.getSubType(getType(), getSchemeType());
	}

	@Override
	public Scope getScope() {
		return updateZoneGapScope;
	}

	@Override
	public Assignment copy() {
		return Copy.deepClone(this);
	}

	@Override
	public void removeAssignment(Assignment assignment) {
		assignments.remove(assignment);
	}

	/** Adds a leaf at the point the blocker steers to. */
	@Override
	public Tree<DiagramLeaf> getAssignmentTree(Player player, Tree<DiagramLeaf> movements, DiagramLeaf parent,
			boolean isOptionRoot) throws AssignmentGenException {
		try {
			DiagramLeaf base = new DiagramLeaf(player.getLocation(new PlayerPoint()));
			// A new tree is rooted at the player's spot; its parent leaf is a separate copy of
			// that spot and is not an option root.
			if (Utils.isNull(movements)) {
				movements = new Tree<DiagramLeaf>(base);
				parent = new DiagramLeaf(player.getLocation(new PlayerPoint()));
				parent.OptionRoot = false;
			} else if (Utils.isNull(parent)) {
				parent = base;
			}

			// Drawn in diagram mode, so before the snap a pull shows its landmark and a scan shows
			// the blocker's own spot.
			PlayerPoint targetPos = getTargetPos(true, player, true, new PlayerPoint());
			// A null target adds no leaf, and the tree comes back unchanged.
			if (Utils.nonNull(targetPos)) {
				DiagramLeaf leaf = new DiagramLeaf(new PlayerPoint(targetPos));
				leaf.OptionRoot = isOptionRoot;
				movements.addLeaf(parent, leaf);
			}
			return movements;
		} catch (NullPointerException | PlayerOutOfBoundsException | DoesNotExistException | YardOutOfBoundsException
				| AlignmentDNEException e) {
			// Location failures while drawing are rethrown as an AssignmentGenException.
			throw new AssignmentGenException(e);
		}
	}

	@Override
	public void reset() {
		// Clears all runtime state but keeps the configured settings.
		savedTarget = null;
		secondLevelResponsiblity = null;
		pullPath = null;
		pullDone = false;
		postPullContact = false;
		pullDefender = null;
		// Cleared here, so a caller that wants knockback on contact must set it again after every
		// reset.
		neutralizeOnContact = false;
		hasNeutralized = false;
		scanStatus = ScanStatus.Scanning;
		scanTarget = null;
		setCached_Target_Loc(null);
		if (Utils.nonNull(route)) {
			// The scan route is reset together with its block.
			route.reset();
		}
		resetAll();
	}

	/** The route stays with the scheme of this assignment. */
	@Override
	public void setScheme(Schematic<PlaybookInfo> playScheme) {
		super.setScheme(playScheme);
		if (Utils.nonNull(route)) {
			route.setScheme(playScheme);
		}
		// The gap scope and the pull run both depend on the scheme, so both follow the change.
		initScope();
		pullPath = null;
	}

	@Override
	public void setScheme(UUID playSchemeUUID, boolean attachChildren) {
		super.setScheme(playSchemeUUID, attachChildren);
		if (Utils.nonNull(route)) {
			route.setScheme(playSchemeUUID, attachChildren);
		}
		initScope();
		pullPath = null;
	}

	/** Choosing a body target ends a reach block; the two are kept apart. */
	@Override
	public void setTarget(Target target, DirID direction) {
		super.setTarget(target, direction);
		// A body target chosen from outside always ends the reach block. setReachBlock calls
		// super.setTarget directly so its own change does not clear the flag.
		reachBlock = false;
	}

	/** Copies the block settings of the other assignment into this one. */
	public void setAs(Blocking other) {
		// Copies every setting except the description. The route is shared by reference, not
		// copied.
		this.schemeType = other.schemeType;
		this.blckType = other.blckType;
		this.blockingType = other.blockingType;
		this.direction = other.direction;
		this.fidCode = other.fidCode;
		this.manOrigin = other.manOrigin;
		this.index = other.index;
		this.manType = other.manType;
		this.excludeHeadupPlayers = other.excludeHeadupPlayers;
		this.idSystem = other.idSystem;
		this.doubleTeamType = other.doubleTeamType;
		this.doubleTeamProx = other.doubleTeamProx;
		this.linkWithNext = other.linkWithNext;
		this.reachBlock = other.reachBlock;
		this.cutOff = other.cutOff;
		this.considerSecondLevelPlayersInZoneGap = other.considerSecondLevelPlayersInZoneGap;
		this.landmarkDirection = other.landmarkDirection;
		this.landmarkFID = other.landmarkFID;
		this.landmarkLoc = other.landmarkLoc;
		this.isLandmarkHorzontalyDynamic = other.isLandmarkHorzontalyDynamic;
		this.kick = other.kick;
		this.templatePlayer = other.templatePlayer;
		this.scanTime = other.scanTime;
		this.scanReference = other.scanReference;
		this.route = other.route;
		this.considerReadPlayersInScan = other.considerReadPlayersInScan;
		this.target = other.target;
		this.targetDir = other.targetDir;
		updateSimpleName();
		// Drops runtime state left from the old settings, including the cached target.
		reset();
	}

	/////////
	// Flipping
	/////////

	/** Turns the block to the other side: playside becomes backside and left becomes right. */
	public void directionalFlip() {
		// Unlike flip, this turns play relative directions too and leaves isFlipped as it is.
		if (Utils.nonNull(direction)) {
			direction = direction.getOpposite();
		}
		if (Utils.nonNull(landmarkDirection)) {
			landmarkDirection = landmarkDirection.getOpposite();
		}
		pullPath = null;
	}

	/** Mirrors the field directions; play relative directions keep their meaning. */
	@Override
	public void flip() {
		// Directions that cannot be flipped, such as play relative ones, keep their value.
		direction = flipDirection(direction);
		landmarkDirection = flipDirection(landmarkDirection);
		targetDir = flipDirection(targetDir);
		if (Utils.nonNull(route)) {
			route.flip();
		}
		pullPath = null;
		// Toggled so that unflip can undo exactly one flip.
		isFlipped = !isFlipped;
	}

	private static DirID flipDirection(DirID dir) {
		return Utils.nonNull(dir) && !dir.cantFlip() ? dir.getOpposite() : dir;
	}

	@Override
	public void setFlippedFlag(boolean wasFlipped) {
		// The route's flag follows the block's flag.
		if (Utils.nonNull(route)) {
			route.setFlippedFlag(wasFlipped);
		}
		isFlipped = wasFlipped;
	}

	@Override
	public boolean isflipped() {
		return isFlipped;
	}

	@Override
	public boolean unflip() {
		// Returns true only when a flip was undone. writeObject uses that answer to flip back
		// after saving.
		if (isflipped()) {
			flip();
			return true;
		}
		return false;
	}

	/////////
	// Routable
	/////////

	@Override
	public Run getRoutableRun() {
		// Only a scan block with a route can provide a routable run; any other block throws
		// IllegalStateException.
		if (schemeType != 4 || Utils.isNull(route)) {
			throw new IllegalStateException("This is not a Scan Blocking assignment");
		}
		return route.getRoutableRun();
	}

	@Override
	public int getRoutableIndex() {
		// Without a route the index reads as 0, and setting it does nothing.
		return Utils.nonNull(route) ? route.getRoutableIndex() : 0;
	}

	@Override
	public void setRoutableIndex(int index) {
		if (Utils.nonNull(route)) {
			route.setRoutableIndex(index);
		}
	}

	/////////
	// Getters and setters
	/////////

	@Override
	public int getSchemeType() {
		return schemeType;
	}

	public int getBlockCreationType() {
		return blckType;
	}

	@Override
	public Block_Type_Code getBlockingType() {
		return blockingType;
	}

	public void setBlockingType(Block_Type_Code blockingType) {
		this.blockingType = blockingType;
		// The simple name includes the block type, so it is rebuilt here.
		updateSimpleName();
	}

	public DirID getDirectionDirId() {
		return direction;
	}

	public void setDirectionDirId(DirID direction) {
		this.direction = direction;
	}

	public FID getFIDCode() {
		return fidCode;
	}

	public Man_Origin getManOrigin() {
		return manOrigin;
	}

	public void setManOrigin(Man_Origin manOrigin) {
		this.manOrigin = manOrigin;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Type getManType() {
		return manType;
	}

	public void setManType(Type manType) {
		this.manType = manType;
	}

	public boolean isExcludeHeadupPlayers() {
		return excludeHeadupPlayers;
	}

	public void setExcludeHeadupPlayers(boolean excludeHeadupPlayers) {
		this.excludeHeadupPlayers = excludeHeadupPlayers;
	}

	/**
	 * The ID system this block uses, or null. A stored play UID gives that play's ID system.
	 */
	public IDSystem getIDSystem() {
		if (Utils.isNull(idSystem)) {
			return null;
		}
		try {
			// The stored object may be an ID system or a play diagram; any other kind gives null.
			IOObject stored = Global.ion.load(idSystem);
			if (stored instanceof IDSystem) {
				return (IDSystem) stored;
			}
			if (stored instanceof PlayDiagram) {
				return ((PlayDiagram) stored).getIDSystem();
			}
		} catch (IODoesNotExistException e) {
			// A missing stored object is logged and gives null.
			MentalRep.log(e);
		}
		return null;
	}

	public void setIDSystem(UUID idSystem) {
		this.idSystem = idSystem;
	}

	public DBL_Type_Team_Code getDoubleTeamDir() {
		return doubleTeamType;
	}

	public void setDoubleTeamType(DBL_Type_Team_Code doubleTeamType) {
		this.doubleTeamType = doubleTeamType;
	}

	public DBL_Team_Proximity_Code getDoubleTeamProx() {
		return doubleTeamProx;
	}

	public void setDoubleTeamProx(DBL_Team_Proximity_Code doubleTeamProx) {
		this.doubleTeamProx = doubleTeamProx;
	}

	public boolean isLinkWithNext() {
		return linkWithNext;
	}

	public void setLinkWithNext(boolean linkWithNext) {
		this.linkWithNext = linkWithNext;
	}

	public boolean isReachBlock() {
		return reachBlock;
	}

	/**
	 * A reach block aims at the playside armpit; turning it off puts the aim back on the numbers.
	 */
	public void setReachBlock(boolean reachBlock) {
		// super.setTarget bypasses this class's setTarget, which would otherwise clear the reach
		// flag being set.
		if (reachBlock) {
			super.setTarget(Target.ARMPIT, DirID.O_PS);
		} else if (this.reachBlock) {
			super.setTarget(Target.NUMBER, DirID.O_PS);
		}
		this.reachBlock = reachBlock;
	}

	public boolean isCutOff() {
		return cutOff;
	}

	public void setCutOff(boolean cutOff) {
		this.cutOff = cutOff;
	}

	public boolean isConsiderSecondLevelPlayersInZoneGap() {
		return considerSecondLevelPlayersInZoneGap;
	}

	public void setConsiderSecondLevelPlayersInZoneGap(boolean considerSecondLevelPlayersInZoneGap) {
		this.considerSecondLevelPlayersInZoneGap = considerSecondLevelPlayersInZoneGap;
	}

	/** The second level defender in the zone gap found by the last target search, or null. */
	public Player getSecondLevelResponsiblity() {
		return secondLevelResponsiblity;
	}

	/** The man chosen by the last target search, or null. */
	public Player getSavedTarget() {
		return savedTarget;
	}

	public DirID getLandmarkDirection() {
		return landmarkDirection;
	}

	public void setLandmarkDirection(DirID landmarkDirection) {
		this.landmarkDirection = landmarkDirection;
		// Keeps direction in step with the landmark side for pulls, which the description and
		// targeting read.
		if (schemeType == 3) {
			this.direction = landmarkDirection;
		}
		// Each landmark setter drops the built run so the next getPullPath rebuilds it with the
		// new settings.
		pullPath = null;
	}

	public FID getLandmarkFID() {
		return landmarkFID;
	}

	public void setLandmarkFID(FID landmarkFID) {
		this.landmarkFID = landmarkFID;
		pullPath = null;
	}

	public Loc getLandmarkLoc() {
		return landmarkLoc;
	}

	public void setLandmarkLoc(Loc landmarkLoc) {
		this.landmarkLoc = landmarkLoc;
		pullPath = null;
	}

	public boolean getIsLandmarkHorzontalyDynamic() {
		return isLandmarkHorzontalyDynamic;
	}

	public void setIsLandmarkHorzontalyDynamic(boolean isLandmarkHorzontalyDynamic) {
		this.isLandmarkHorzontalyDynamic = isLandmarkHorzontalyDynamic;
		pullPath = null;
	}

	public boolean isKick() {
		return kick;
	}

	public void setKick(boolean kick) {
		this.kick = kick;
	}

	public TemplatePlayer getTemplatePlayer() {
		return templatePlayer;
	}

	public void setTemplatePlayer(TemplatePlayer templatePlayer) {
		this.templatePlayer = templatePlayer;
		pullPath = null;
	}

	/** True for a pull, whose blocker runs at pulling speed. */
	public boolean isPull() {
		return schemeType == 3;
	}

	/** True once the puller has run into a defender after the snap. */
	public boolean isPostPullContact() {
		return postPullContact;
	}

	/** Set when the block ends a run, so the first defender met is knocked back. */
	public void setNeutralizeOnContact(boolean neutralizeOnContact) {
		this.neutralizeOnContact = neutralizeOnContact;
	}

	public Long getScanTime() {
		return scanTime;
	}

	public void setScanTime(Long scanTime) {
		// Unboxed into the primitive field, so a null argument throws NullPointerException.
		this.scanTime = scanTime;
	}

	public boolean isConsiderReadPlayersInScan() {
		return considerReadPlayersInScan;
	}

	public void setConsiderReadPlayersInScan(boolean considerReadPlayersInScan) {
		this.considerReadPlayersInScan = considerReadPlayersInScan;
	}

	public ScanStatus getScanStatus() {
		return scanStatus;
	}

	/** The route a scan releases into. */
	public Run getRoute() {
		return route;
	}

	/////////
	// Object
	/////////

	@Override
	public int hashCode() {
		// Only the settings below and the base hash are used; transient runtime state never
		// changes the hash.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(schemeType);
		builder.append(blckType);
		builder.append(blockingType);
		builder.append(direction);
		builder.append(fidCode);
		builder.append(manOrigin);
		builder.append(index);
		builder.append(manType);
		builder.append(idSystem);
		builder.append(doubleTeamType);
		builder.append(doubleTeamProx);
		builder.append(linkWithNext);
		builder.append(reachBlock);
		builder.append(cutOff);
		builder.append(landmarkDirection);
		builder.append(landmarkFID);
		builder.append(landmarkLoc);
		builder.append(kick);
		builder.append(scanTime);
		builder.append(route);
		builder.append(super.hashCode());
		return builder.build();
	}

	/** Saved unflipped, like the other assignments, then flipped back. */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Saved in the unflipped form so every saved block has the same orientation, then flipped
		// back so the live object is unchanged.
		boolean wasFlipped = unflip();
		stream.defaultWriteObject();
		if (wasFlipped) {
			flip();
		}
	}

	/** Recreates the transient working fields after deserialization. */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// defaultReadObject leaves transient fields at their Java defaults, so the scope, scratch
		// lists and scan status are rebuilt here before first use.
		initTransients();
	}

}
