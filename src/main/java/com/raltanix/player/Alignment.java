/*
 * Holds one player's pre-snap alignment in one of several forms chosen by locType, and turns it
 * into a field point on request. getLocation chooses the base point for that form and applies the
 * stored offsets. It then runs the result through setToLosDepth, normalizer and, for defensive
 * backs kept out of the box, normalizeDBLoc, and caches it in location. That cache is refreshed
 * only when the manager's time check passes before the snap, or when an update is forced. The
 * owning formation is found through the container UUID, and the same UUID gives the scheme,
 * runtime positions and personnel names. The class also builds plain-English descriptions and
 * mirrors the alignment with flip and unflip. writeObject unflips before saving, and readObject
 * rebuilds the transient scratch objects after loading.
 */
package com.raltanix.player;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Conx;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.LocationPosition;
import com.raltanix.bearing.Locator;
import com.raltanix.bearing.LocatorConx;
import com.raltanix.bearing.Position;
import com.raltanix.bearing.Type;
import com.raltanix.book.Des;
import com.raltanix.book.Descriptive;
import com.raltanix.book.Nameable;
import com.raltanix.controller.FormationController_D;
import com.raltanix.controller.FormationManager;
import com.raltanix.converter.GenPos;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.ioUtils.Copy;
import com.raltanix.ioUtils.IODoesNotExistException;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.FormationEditorHelper;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.preSnap.PositionSettable;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.schematic.SchemeUtils;
import com.raltanix.schematic.SubSchemeReferencer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Flipable;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Alignment implements Serializable, LocationPosition,
		Position, Player, Locator, Descriptive, Nameable, Flipable,
		PositionSettable, SchemeReferencer, SubSchemeReferencer {
	private static final long serialVersionUID = 1L;
	public static long serialVersionUID_Public = 1L;
	/**
	 * A process-wide switch read by getReferencePosition. When set, a same-side Loc reference is
	 * translated to its runtime position through the scheme's actual personnel before use.
	 */
	private final static AtomicBoolean USE_REFERNCE_POSITION = new AtomicBoolean();

	/**
	 * Reloaded from container during getLocation and never serialized, so after loading it stays
	 * null until the first recompute.
	 */
	private transient Formation cachedFormation;
	/**
	 * Orients the offsets. getStyle reads null as Right, and getLocation replaces a null style, or
	 * one equal to the player's side, with the formation's style.
	 */
	private DirID style;
	private boolean eligible = true;
	/**
	 * The copy constructor and set assign this list by reference, so copies share one list of
	 * linked positions.
	 */
	private ArrayList2<Loc> refs = new ArrayList2<Loc>();
	/**
	 * Selects the form getLocation resolves. 0 is an offset from the ball (or the Conx when style
	 * is Ball), 1 is feet relative to a reference, 2 and 4 are yards from a controller spot named
	 * by an FID, and 5 splits the difference between two players. 3 and any other value use point
	 * as-is.
	 */
	private int locType = 0;

	private DirID leverageDir = null;
	/**
	 * The cached resolved point. getX and getY treat 0 or a non-finite value as not yet computed.
	 * The locType 5 branch replaces this object with the one returned by a player's getLocation.
	 */
	private transient volatile PlayerPoint location = new PlayerPoint();
	/**
	 * These and the scratch fields below are reused buffers that spare an allocation on every
	 * resolve. Being transient, they are recreated in readObject.
	 */
	private transient PlayerPoint emptyPlayerPoint = new PlayerPoint();
	private transient PlayerPoint emptyPlayerPoint1 = new PlayerPoint();
	private transient Player[] getPlayers_conduit = new Player[2];
	private transient PlayerPoint splitDifPP_0 = new PlayerPoint();
	private transient PlayerPoint splitDifPP_1 = new PlayerPoint();
	private transient DistanceSorter sorter = new DistanceSorter(Loc.Ball,
			false, true, false);
	private transient ArrayList2<Locator> splitDifLocators = new ArrayList2<Locator>();
	private transient ArrayList2<ActivePlayer> tempPlayers = new ArrayList2<ActivePlayer>();
	private transient String splitDifLock = new String("splitDifLock");
	private transient PlayerPoint getBoundsPlyPt = new PlayerPoint();
	/**
	 * Clock time of the last recompute; passed to Manager.isTimeUpdate to throttle getLocation.
	 */
	private transient long lastUpdateTime = 0L;
	/**
	 * A separate throttle for solveDNE, stamped with TimeUtils.millis rather than the game clock.
	 */
	private transient long solveDNE_time = 0L;
	private transient PlayerPoint solveDNE_tempPP = new PlayerPoint();
	private transient Rectangle2D.Float normalizeDBLoc_TempRect1 = new Rectangle2D.Float();
	private transient Rectangle2D.Float normalizeDBLoc_TempRect2 = new Rectangle2D.Float();
	private transient PlayerPoint setLocation_TempPP = new PlayerPoint();
	/**
	 * The slot this alignment places. Its side picks the line-of-scrimmage clamp and the depth
	 * base, and together with its type it decides eligibility.
	 */
	private Loc position;
	/**
	 * Its meaning depends on locType: a feet offset from the reference for 1, a yard offset from
	 * the controller spot for 2 and 4, and an absolute field point for 3.
	 */
	private PlayerPoint point;
	/** Depth off the line of scrimmage in yards; nullable **/
	private Float losDepth;
	/*** Only used when LocType=0 **/
	private Conx conx;
	/**
	 * The spot kind the alignment controller resolves for locType 2 and 4. Descriptions also use
	 * it to name a non-player reference.
	 */
	private FID alignment;
	/**
	 * UUID of the owning formation. It is used to load the formation and scheme, to map runtime
	 * positions, and as the scheme UUID.
	 */
	private UUID container;
	private String description;
	/*** Portable name used to refer to the alignment. **/
	private String name;
	/**
	 * Set by each constructor. In locType 2 a true value negates the style direction; the locType
	 * 0 and 1 constructors set it true when the point lies left of its base.
	 */
	private boolean dir;
	/*** Only used when LocType=1 **/
	private LocationPosition reference;
	/**
	 * Unsigned lateral yards from the ball for locType 0. The sign comes from the style when the
	 * point is resolved.
	 */
	private float flipDist;

	/**
	 * Names the pair of offensive players locType 5 splits. Its low and high are indexes into the
	 * filtered, sorted player list.
	 */
	private SplitDifferenceType splitDifType;
	private transient Type type;
	/**
	 * Null means not yet decided. isAllowedInBox fills it on first use, and the no-arg constructor
	 * sets it to true.
	 */
	private Boolean isAllowedInBox;
	/**
	 * Direction fallback for locType 2 when the style has no direction and no formation is cached.
	 */
	private DirID balancedSolution;
	/*** Used when the man reference does not exist **/
	private Locator manAlignmentFallBack;
	/**
	 * Not serialized. writeObject calls unflip first, so saved data is always in the unflipped
	 * orientation.
	 */
	private transient boolean isFlipped;

	/**
	 * Every constructor that chains here starts with isAllowedInBox true. The Loc and copy
	 * constructors do not chain here, so the flag starts null there and is resolved lazily.
	 */
	private Alignment() {
		super();
		isAllowedInBox = true;
	}

	/**
	 * Fixed-point form (locType 3). With no ball present, point stays null and eligible keeps its
	 * default of true. Offense starts on the ball; defense starts from the ball's depth-0 point
	 * moved by (0, 5) through getXByXToPlayerFoot.
	 */
	public Alignment(Loc location) {
		locType = 3;
		position = location;
		if (Utils.nonNull(Global.ball)) {
			if (this.position.getSide().equals(DirID.Offense)) {
				this.point = Global.ball.getLocation(new PlayerPoint());
			} else {
				this.point = Global.ball
						.getDepth(0f)
						.getXByXToPlayerFoot(0f, 5f, new PlayerPoint());
			}
			autoSetEligiblty();
		}
	}

	/**
	 * Deep-clones the reference and the fallback locator, and copies Conx, points and strings into
	 * new objects so edits do not reach the source. The refs list is shared. isAllowedInBox and
	 * cachedFormation are not copied and are rebuilt on demand.
	 */
	public Alignment(Alignment alignment) {
		this.position = alignment.getPosition();
		this.reference = Copy.deepClone(alignment.reference);
		this.alignment = alignment.alignment;
		this.dir = alignment.dir;
		this.eligible = alignment.eligible;
		this.type = alignment.type;
		this.refs = alignment.refs;
		this.container = alignment.container;
		this.flipDist = alignment.flipDist;
		this.locType = alignment.locType;
		this.setStyle(alignment.style);
		this.balancedSolution = alignment.balancedSolution;
		this.manAlignmentFallBack = Copy
				.deepClone(alignment.manAlignmentFallBack);
		this.losDepth = alignment.losDepth;
		this.splitDifType = alignment.splitDifType;
		this.isFlipped = alignment.isFlipped;

		if (Utils.nonNull(alignment.conx)) {
			this.conx = new Conx(alignment.conx);
		}
		if (Utils.nonNull(alignment.point)) {
			this.point = new PlayerPoint(alignment.point);
		}
		if (Utils.nonNull(alignment.location)) {
			this.location = new PlayerPoint(alignment.location);
		}
		if (Utils.nonNull(alignment.description)) {
			this.description = new String(alignment.description);
		}
		if (Utils.nonNull(alignment.name)) {
			this.name = new String(alignment.name);
		}
	}

	/**
	 * Ball-offset form (locType 0). It throws if the slot's side is neither Offense nor Defense
	 * and needs Global.ball and Global.field. Example: ball x 100, point x 70 and yard length 10
	 * give dir true and flipDist 3.
	 */
	@Deprecated
	public Alignment(Loc location,
			PlayerPoint ydsAwayFromLOS, Formation formation, DirID style) {
		this();
		if (!(location.getSide().equals(DirID.Offense) || location.getSide()
				.equals(DirID.Defense))) {
			throw new IllegalArgumentException(
					"The player's Loc must be of ID Offense or Defense");
		}
		locType = 0;
		this.position = location;
		dir = ydsAwayFromLOS.x < Global.ball.x() ? true : false;
		container = formation.getUID();
		this.flipDist = Math.abs((ydsAwayFromLOS.x - Global.ball.x())
				/ Global.field.getYardLength());
		// Signed depth in yards from the ball's y, later applied by the resolve step as a yard
		// offset from the ball.
		losDepth = (ydsAwayFromLOS.y - Global.ball.y())
				/ Global.field.getYardLength();
		setStyle(style);
		this.description = "";
		this.name = "";
		try {
			// Kept for the Ball style branch of getLocation. If it throws AlignmentDNEException,
			// conx stays null without a log entry.
			this.conx = new Conx(this, Loc.Ball, ydsAwayFromLOS,
					formation.getUID());
		} catch (AlignmentDNEException e) {
		} catch (DoesNotExistException e) {
			MentalRep.log(Level.SEVERE, "An exception was thrown", e);
		}
		autoSetEligiblty();

	}

	/**
	 * Reference-relative form (locType 1). The reference point comes from locs when given,
	 * otherwise from the reference itself. A missing Loc spot falls back to the next-closest spot,
	 * and a missing man falls back to the first END gap player on the template's side. In any
	 * other failure the ball location stays in place.
	 */
	@Deprecated
	public Alignment(Loc position, LocationPosition refPoint,
			PlayerPoint relativeLoc, Formation formation, DirID style,
			Function<LocationPosition, PlayerPoint> locs) {
		this();
		if (!(position.getSide().equals(DirID.Offense) || position.getSide()
				.equals(DirID.Defense))) {
			throw new IllegalArgumentException(
					"The player's Loc must be of ID Offense or Defense");
		}

		boolean backShift = true;
		locType = 1; /* 1 indicates
						 * relative to the reference player */
		this.position = position;
		this.conx = null; /* disable conx */
		this.alignment = null; /* disable alignment */

		PlayerPoint refPointFLoc = Loc.Ball.getLocation(new PlayerPoint());
		try {
			if (Utils.nonNull(locs)) {
				refPointFLoc = locs.apply(refPoint);
			} else {
				refPointFLoc = refPoint.getLocation(new PlayerPoint());
			}

		} catch (AlignmentDNEException e) {
			if (refPoint instanceof Loc) {
				refPointFLoc = Global.manager.getAlignmentController()
						.getNextClosest((Loc) refPoint, new PlayerPoint());
			}
		} catch (ManReferenceDNEException e) {
			refPointFLoc = Global.manager
					.getAlignmentController()
					.getGapPlayers(((TemplatePlayer) refPoint).getDirection(),
							FID.END, new Player[2])[0].getLocation(new PlayerPoint());
		}
		// Offset stored in feet. Example: point x 130, reference x 100 and foot length 5 give
		// point.x 6.
		point = new PlayerPoint((relativeLoc.x - refPointFLoc.x)
				/ Global.field.getFootLength(), (relativeLoc.y - refPointFLoc.y)
				/ Global.field.getFootLength());
		// dir is true when the player starts left of its reference.
		dir = relativeLoc.x < refPointFLoc.x ? backShift : !backShift;

		this.reference = refPoint;
		if (Utils.nonNull(formation)) {
			container = formation.getUID();
		}
		setStyle(style);

		// A template-player reference overrides the given style with that template's direction.
		if (this.reference instanceof TemplatePlayer) {
			setStyle(((TemplatePlayer) this.reference).getDirection());
		}

		description = StringUtils.EMPTY;
		name = StringUtils.EMPTY;
		autoSetEligiblty();

	}

	@Deprecated
	public Alignment(Loc position, LocationPosition refPoint,
			PlayerPoint relativeLoc, Formation formation, DirID style) {
		this(position, refPoint, relativeLoc, formation, style, null);
	}

	/**
	 * Chains to the reference form, then sets losDepth, so getLocation replaces the resolved y
	 * with a depth measured from the line of scrimmage.
	 */
	public Alignment(Loc position, LocationPosition refPoint, PlayerPoint point,
			float losDepth, Formation formation, DirID style,
			Function<LocationPosition, PlayerPoint> function) {
		this(position, refPoint, point, formation, style, function);
		this.losDepth = losDepth;
	}

	/**
	 * FID form (locType 2) with a yard offset from the controller spot.
	 */
	@Deprecated
	public Alignment(Loc position, FID alignment, PlayerPoint point,
			Formation formation, boolean mirrored, DirID style) {
		this();
		if (!(position.getSide().equals(DirID.Offense) || position.getSide()
				.equals(DirID.Defense))) {
			throw new IllegalArgumentException(
					"The player's Loc must be of ID Offense or Defense");
		}

		this.locType = 2;
		this.position = position;
		this.conx = null;
		this.alignment = alignment;
		this.point = point;
		// dir is stored as the inverse of mirrored, and getLocation turns dir true into a
		// multiplier of -1.
		this.dir = mirrored ? !true : true;
		this.container = formation.getUID();
		setStyle(style);
		this.description = "";
		this.name = "";
		autoSetEligiblty();
	}

	/**
	 * Split-difference form (locType 5). No point is stored; the location comes from the offensive
	 * players each time it is resolved.
	 */
	public Alignment(Loc position, SplitDifferenceType splitDifference,
			float losDepth, Formation formation, DirID style) {
		this();
		this.losDepth = losDepth;
		this.locType = 5;
		this.position = position;
		this.container = formation.getUID();
		setStyle(style);
		this.description = "";
		this.name = "";
		this.splitDifType = splitDifference;
		autoSetEligiblty();

	}

	public Alignment(Loc position, FID alignment, PlayerPoint point,
			float losDepth, Formation formation, boolean mirrored, DirID style) {
		this(position, alignment, point, formation, mirrored, style);
		this.losDepth = losDepth;
	}

	/**
	 * FID form (locType 4). dir is left false because this form takes its direction only from the
	 * style.
	 */
	@Deprecated
	public Alignment(Loc position, FID alignment, PlayerPoint point,
			Formation formation, DirID style) {
		this();
		if (!(position.getSide().equals(DirID.Offense) || position.getSide()
				.equals(DirID.Defense))) {
			throw new IllegalArgumentException(
					"The player's Loc must be of ID Offense or Defense");
		}
		locType = 4;
		this.position = position;
		this.conx = null;
		this.alignment = alignment;
		this.point = point;
		this.container = formation.getUID();
		setStyle(style);
		this.description = "";
		this.name = "";
		autoSetEligiblty();
	}

	/**
	 * Copies another alignment the same way as the copy constructor but assigns style directly and
	 * leaves isAllowedInBox unchanged. A null conx, point, location, description or name on the
	 * source keeps this object's existing value instead of clearing it.
	 */
	public void set(Alignment other) {
		this.position = other.getPosition();
		this.reference = Copy.deepClone(other.reference);
		this.alignment = other.alignment;
		this.dir = other.dir;
		this.eligible = other.eligible;
		this.type = other.type;
		this.refs = other.refs;
		this.container = other.container;
		this.flipDist = other.flipDist;
		this.locType = other.locType;
		this.style = other.style;
		this.balancedSolution = other.balancedSolution;
		this.manAlignmentFallBack = Copy.deepClone(other.manAlignmentFallBack);
		this.losDepth = other.losDepth;
		this.splitDifType = other.splitDifType;
		this.isFlipped = other.isFlipped;

		if (Utils.nonNull(other.conx)) {
			this.conx = new Conx(other.conx);
		}
		if (Utils.nonNull(other.point)) {
			this.point = new PlayerPoint(other.point);
		}
		if (Utils.nonNull(other.location)) {
			this.location = new PlayerPoint(other.location);
		}

		if (Utils.nonNull(other.description)) {
			this.description = new String(other.description);
		}
		if (Utils.nonNull(other.name)) {
			this.name = new String(other.name);
		}

	}

	/**
	 * Links another position, ignoring this alignment's own position.
	 */
	public void addRefConnection(Loc position) {
		if (!position.equals(getPosition())) {
			refs.add(position);
		}

	}

	public int refConnectionSize() {
		return this.refs.size();
	}

	/**
	 * Builds a new Conx from the current resolved location on each call, so it reflects the state
	 * at call time.
	 */
	public LocatorConx getLocator() throws DoesNotExistException,
			YardOutOfBoundsException, AlignmentDNEException,
			NullPointerException, PlayerOutOfBoundsException {
		return new Conx(this, this.position, this.getLocation(new PlayerPoint()),
				this.container);
	}

	@Override
	public Loc getPosition() {
		return position;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public DirID getSide() {
		return position.getSide();
	}

	private void updateLocation() {
		this.getLocation(this.location);
	}

	/**
	 * A cached x of exactly 0 counts as stale, so it triggers a refresh attempt. That refresh
	 * still passes through getLocation's throttle.
	 */
	@Override
	public float getX() {
		if (!Utils.isFinite(location.x) || location.x == 0) {
			updateLocation();
		}
		return location.x;
	}

	@Override
	public float getY() {
		if (!Utils.isFinite(location.y) || location.y == 0) {
			updateLocation();
		}
		return location.y;
	}

	@Override
	public PlayerPoint getLocation(PlayerPoint point) {
		return getLocation(false, point);
	}

	/**
	 * Resolves the point and copies it into locP, which also serves as scratch space during the
	 * work. Without a forced update, a recompute happens only when not at the snap and the time
	 * check passes; otherwise the cached location is copied.
	 */
	public PlayerPoint getLocation(boolean updateFind, PlayerPoint locP) {
		if (!Manager.isSnap() && Manager.isTimeUpdate(lastUpdateTime) || updateFind) {

			try {
				// The non-short-circuit OR reloads the formation on every recompute before the
				// snap; at the snap it loads only when nothing is cached. A null container throws
				// inside the try and falls to the fallback without logging.
				if (!Manager.isSnap() | Utils.isNull(cachedFormation)) {
					Utils.requireNonNull(container);
					cachedFormation = (Formation) Global.ion.load(container)
							.getObject();
				}
			} catch (Exception e) {
				if (Utils.nonNull(container)) {
					MentalRep.log(Level.SEVERE, "An exception was thrown", e);
				}
				// Fallback formation: the scenario's highest Formation for this side. It is marked
				// changed along with its actual personnel.
				cachedFormation = Global.manager.getScenarioManager()
						.getHighestItem(this.getSide(), Formation.class);

				if (Utils.nonNull(cachedFormation)) {
					cachedFormation.setChanged(true);
					cachedFormation.getPersonnelActual().setChanged(true);
				}
			}

			// Inherit the formation's style when none is set or when the style merely repeats the
			// player's side.
			if ((Utils.isNull(style) || style == position.getSide())
					&& Utils.nonNull(cachedFormation)) {
				setStyle(cachedFormation.getStyle());
			}

			PlayerPoint working = null;
			PlayerPoint writeTarget = location;

			// locType 0: unless the style is Ball, start at the ball and move flipDist yards
			// toward the style and losDepth yards in depth. A null losDepth is stored as 0.
			// Example: flipDist 3 with a non-Right style moves -3 yards.
			if (this.locType == 0) {
				if (!getStyle().equals(DirID.Ball)) {
					if (Utils.isNull(this.losDepth)) {
						this.losDepth = 0F;
					}

					Global.ball.getLocation(locP);

					if (Location.isSameDirection(getStyle(), DirID.Right)) {
						locP.getXByXToPlayerYrd(this.flipDist,
								this.losDepth, locP);

					} else {
						locP.getXByXToPlayerYrd(
								this.flipDist * -1, this.losDepth, locP);
					}
					location.set(locP);
					writeTarget = this.normalizer(location);

				} else {
					// Ball style resolves through the stored Conx and then clamps the result.
					writeTarget = conx.getLocation(location);

					writeTarget = normalizer(writeTarget);
				}

			} else if (this.locType == 1) {
				// locType 1: the base defaults to the ball. It stays on the ball when the
				// reference is a player that matches this player's own or runtime position, so the
				// player never measures from itself.
				working = Loc.Ball.getLocation(locP);
				try {

					if (Utils.nonNull(this.reference.getPosition())
							&& Utils.nonNull(container)
							&& this.reference.getPosition().isPlayer()
							&& (Utils.equals(this.getPosition(),
									this.reference.getPosition()) || Utils
								.equals(this.getRuntimePositon(),
										this.reference.getPosition()))) {
						working = Loc.Ball.getLocation(locP);
					} else if (!Utils.equals(this.getReferencePosition(), this.getRuntimePositon(), this.getPosition())
							&& !Utils.equals(this.getReference(), this.getRuntimePositon(), this.getPosition())) {

						working = this.getReferencePosition().getLocation(locP);
					}

				} catch (EligibleDoesNotExistException e) {
					// No such eligible: place the template from the ball using index*2+7 on its
					// side. Example: index 2 gives 11 to the right or left.
					TemplatePlayer template = ((TemplatePlayer) reference);
					if (Location.isSameDirection(template.getDirection(),
							DirID.Right)) {
						working = Global.ball.getOffRight(
								template.getIndex() * 2 + 7, false);
					} else {
						working = Global.ball.getOffLeft(
								template.getIndex() * 2 + 7, false);
					}

				} catch (ManReferenceDNEException e) {

					// A missing man uses the fallback locator when one is set, otherwise the first
					// END gap player on the template's side. Any NullPointerException on this path
					// drops to the ball.
					try {
						Locator locator = getManAlignmentFallBack();
						if (Utils.nonNull(locator)) {
							working = locator.getLocation(locP);
						} else {
							DirID side = ((TemplatePlayer) this.reference)
									.getDirection();

							working = Global.manager
									.getAlignmentController()
									.getGapPlayers(side, FID.END, getPlayers_conduit)[0]
									.getLocation(new PlayerPoint());
						}
					} catch (NullPointerException e2) {
						working = Global.ball.getLocation(new PlayerPoint());
					}

				} catch (AlignmentDNEException e) {
					// Only a non-player Loc spot has a next-closest substitute. Other cases keep
					// whatever base was set before the failure.
					if (this.reference instanceof Loc
							&& !((Loc) this.reference).isPlayer()) {
						working = Global.manager.getAlignmentController()
								.getNextClosest((Loc) this.reference, locP);
					}
				}

				// Ensures a base exists even if a fallback above yielded nothing.
				if (Utils.isNull(working)) {

					working = Loc.Ball.getLocation(new PlayerPoint());
				}

				if (!getStyle().equals(DirID.Ball)) {
					int direction = Location.getDirection(this.getStyle());
					direction = this.dir ? direction * -1 : direction;

					if (direction == 0 && !Utils.isNull(cachedFormation)) {

						direction = Location.getDirection(cachedFormation
								.getBalancedSolution());

					}

					// Moves from the base by point in feet, replaces y with the losDepth depth
					// when one is set, then clamps to the player's side.
					writeTarget = normalizer(setToLosDepth(working.getXByXToPlayerFoot(
							this.point.x, this.point.y, locP)));

				} else {

					try {
						writeTarget = setToLosDepth(working
								.getXByXToPlayerFoot(this.point.x, this.point.y,
										locP));
					} catch (Exception e) {
						throw e;
					}

					writeTarget = normalizer(writeTarget);
				}
			} else if (this.locType == 2 | this.locType == 4) {
				int applyDir;

				// Direction is the style's sign, negated when dir is true. If the style gives 0,
				// the cached formation's balanced solution is used, or this alignment's own when
				// none is cached. Example: style +1 with dir true gives -1.
				if (this.locType == 2) {
					int direction = Location.getDirection(this.getStyle());
					int multplyer = this.dir ? -1 : 1;
					if (direction == 0) {
						if (cachedFormation != null) {
							direction = Location.getDirection(this.cachedFormation
									.getBalancedSolution());
						} else {
							direction = Location.getDirection(this.balancedSolution);
						}
					}

					if (direction != 0) {
						applyDir = direction * multplyer;
					} else {
						applyDir = direction * multplyer;
					}
				} else {
					// locType 4 ignores dir and uses the style direction alone.
					applyDir = Location.getDirection(this.getStyle());
				}

				// Only the lateral offset is mirrored by the direction; depth keeps its sign.
				float x = this.point.x * applyDir;
				float y = this.point.y;
				try {
					// The controller gives the FID spot on the side from intToDir (positive means
					// Left); the point is then offset by x and y yards, clamped and set to
					// losDepth.
					writeTarget = Global.manager.preSnapMng
							.getAlignmentController()
							.getAlignment(intToDir(applyDir), this.alignment,
									locP).getXByXToPlayerYrd(x, y, locP);

					writeTarget = normalizer(writeTarget);
					writeTarget = setToLosDepth(writeTarget);
				} catch (AlignmentDNEException e) {
					// When the spot does not exist on the field, a substitute point comes from
					// solveDNE.
					writeTarget = solveDNE(applyDir, x, y, locP);
				}

			} else if (this.locType == 5) {
				// locType 5: take a snapshot of the offensive players under the formation write
				// lock so the list is stable while it is filtered.
				ArrayList2<Locator> players = new ArrayList2<Locator>();
				FormationManager.writeLock.lock();
				try {
					players.clear();
					this.tempPlayers.clear();
					players.addAll(Global.manager.postSnapMng.getPlayers(
							DirID.Offense, this.tempPlayers));
				} finally {
					FormationManager.writeLock.unlock();
				}

				// Start from the END spot on the style side, moved half a radius back toward the
				// middle so players level with it count as outside.
				int direction = Location.getDirection(this.getStyle());
				Loc end = Location.convertFIDtoLoc(FID.END, direction);

				working = end.getLocation(splitDifPP_0);

				if (Location.isSameDirection(DirID.Right, this.getStyle())) {
					working.x -= Global.field.getRadius() * 0.5f;
				} else {

					working.x += Global.field.getRadius() * 0.5f;
				}

				/** Remove People Behind us **/
				FormationManager.writeLock.lock();
				// Keep only players lying in the style direction from that shifted point.
				try {
					Iterator<Locator> iters = players.iterator();
					while (iters.hasNext()) {
						Locator loc = iters.next();
						if (!Location.isToDir(working,
								loc.getLocation(splitDifPP_1), direction)) {
							iters.remove();
						}
					}
				} finally {
					FormationManager.writeLock.unlock();
				}

				FormationManager.writeLock.lock();
				try {
					// Sort the survivors by distance from the END spot.
					sorter.setTarget(end);
					players.simpleSort(sorter);
				} finally {
					FormationManager.writeLock.unlock();
				}

				/**
				 * Remove People whose distances are to close to the original
				 * found player
				 **/
				PlayerPoint last = null;
				FormationManager.writeLock.lock();
				try {
					// Drop any player whose x lies within one radius of the previous kept player,
					// so stacked players count once. splitDifPP_0 serves as that previous point
					// here.
					PlayerPoint temp;
					Iterator<Locator> iters = players.iterator();
					while (iters.hasNext()) {
						Locator loc = iters.next();
						temp = loc.getLocation(splitDifPP_1);
						if (Utils.nonNull(last)) {
							if (Utils.isBetweenExclusive(temp.x, last.x,
									Global.field.getRadius())) {
								iters.remove();
							} else {
								last = splitDifPP_0.set(temp);
							}
						} else {
							last = splitDifPP_0.set(temp);
						}
					}
					// Reloaded because splitDifPP_0, which held working, was overwritten as the
					// previous-player buffer.
					working = end.getLocation(splitDifPP_0);
				} finally {
					FormationManager.writeLock.unlock();
				}

				// With at least two receivers, the END spot is added as a candidate before the
				// last player unless that player is already within a foot of it.
				if (players.size() > 1) {
					FormationManager.writeLock.lock();
					try {
						this.splitDifPP_1 = players.get(players.size() - 1)
								.getLocation(this.splitDifPP_1);
						if (!Utils.isBetweenExclusive(working.x,
								this.splitDifPP_1.x, Global.field.getFootLength())) {
							// Insert the end of the line before the last player
							players.add(players.size() - 1, end);
						}

					} finally {
						FormationManager.writeLock.unlock();
					}

					int index1;
					int index2;
					int difference = players.size() - 1;
					index1 = this.splitDifType.low;
					index2 = this.splitDifType.high;

					// Indexes past the list end fall back to the last two entries. Example: three
					// entries (difference 2) and a high index of 4 give the pair 1 and 2.
					if (index2 > difference | index1 > difference) {
						index1 = difference - 1;
						index2 = difference;
					}
					// DIF_EOL_1ST always pairs the second-to-last entry with the entry at index2.
					Locator loc1 = Utils.equals(SplitDifferenceType.DIF_EOL_1ST,
							this.splitDifType) ? players.get(Math.min(
							difference, players.size() - 2)) : players
							.get(Math.min(difference, index1));
					Locator loc2 = players
							.get(Math.min(difference, index2));

					float halfDist;
					FormationManager.writeLock.lock();
					try {
						// Half of the lateral gap between the two chosen players; the point is
						// placed that far from the second player toward the style side.
						halfDist = Math.abs(loc1.getLocation(this.splitDifPP_1).x
								- loc2.getLocation(this.splitDifPP_1).x) * 0.5f;
					} finally {
						FormationManager.writeLock.unlock();
					}

					if (Location.isSameDirection(DirID.Right, this.getStyle())) {
						this.location = loc2.getLocation(this.location);
						this.location.x += halfDist;
						writeTarget = setToLosDepth(this.location);
					}

					else {
						this.location = loc2.getLocation(this.location);
						this.location.x -= halfDist;
						writeTarget = setToLosDepth(this.location);
					}

				} else {

					// With one or no receivers, stand 2.5 yards outside the shifted END point
					// toward the style side.
					if (Location.isSameDirection(DirID.Right, this.getStyle())) {
						writeTarget = setToLosDepth(working.getXByXToPlayerYrd(
								2.5f, 0, this.location));
					} else {
						writeTarget = setToLosDepth(working.getXByXToPlayerYrd(
								-2.5f, 0, this.location));
					}

				}

			} else {
				// Fixed form: normalizer clamps point in place, so the stored point itself is
				// corrected.
				writeTarget = this.normalizer(this.point);
			}

			// Safeties and corners that are not allowed in the box are pushed to its nearest side
			// edge.
			if (!isAllowedInBox()) {
				this.normalizeDBLoc(writeTarget);
			}

			// A final clamp, because some branches above skip it. The result is copied into the
			// cache and the update time is stamped.
			writeTarget = this.normalizer(writeTarget);
			this.location.setLocation(writeTarget);
			lastUpdateTime = Global.clock.getTime();
			return locP.set(this.location);
		} else {
			return locP.set(this.location);
		}
	}

	/**
	 * Substitute point for a missing controller spot, throttled on its own clock. Between
	 * refreshes it copies the last result, which is kept in solveDNE_tempPP. A refresh reads
	 * cachedFormation, so that must be loaded.
	 */
	private PlayerPoint solveDNE(int applyDir, float x, float y, PlayerPoint locP) {
		PlayerPoint output;
		if (Utils.isNull(this.solveDNE_tempPP)) {
			this.solveDNE_tempPP = new PlayerPoint();
		}
		if (Manager.isTimeUpdate(this.solveDNE_time)) {
			this.solveDNE_time = TimeUtils.millis();
			output = TechDNESol(-applyDir,
					cachedFormation.getTechSolution(), x, y, locP);

			output = setToLosDepth(output);

			output = normalizer(output);

			this.solveDNE_tempPP.set(output);
		} else {
			output = locP.set(this.solveDNE_tempPP);
		}

		return output;
	}

	/**
	 * Positive maps to Left; zero and negative map to Right.
	 */
	private DirID intToDir(int dir) {
		return dir > 0 ? DirID.Left : DirID.Right;
	}

	/**
	 * When losDepth is set, y becomes the side's line-of-scrimmage y plus losDepth yards; x is
	 * untouched and the point is changed in place. Example: offense line y 500, yard length 10 and
	 * losDepth -2 give y 480.
	 */
	private PlayerPoint setToLosDepth(PlayerPoint writeTarget) {

		if (Utils.nonNull(this.losDepth)) {
			if (this.getSide().isOffense()) {
				writeTarget.y = Global.ball.getLOSOffenseY() + Global.field.getYardLength()
						* this.losDepth;
			} else {
				writeTarget.y = Global.ball.getLOSDefenseY() + Global.field.getYardLength()
						* this.losDepth;
			}
		}
		return writeTarget;
	}

	/**
	 * Tech solution 1 uses the nearest existing spot of the same FID; any other value uses the
	 * controller's imaginary location for the FID. The result lives in the shared
	 * emptyPlayerPoint, so callers must copy it before the next call.
	 */
	private PlayerPoint TechDNESol(int dir, int techSolution, float x, float y,
			PlayerPoint locP) throws YardOutOfBoundsException,
			DoesNotExistException, NullPointerException,
			PlayerOutOfBoundsException {
		PlayerPoint output;
		if (techSolution == 1) {
			output = Global.manager.getAlignmentController()
					.getNextClosest(Location.intToDir(-dir), this.alignment, locP)
					.getXByXToPlayerYrd(x, y, emptyPlayerPoint);
		} else {
			output = Global.manager.getAlignmentController().getImaginaryLocation(
					Location.convertFIDtoLoc(this.alignment, -dir))
					.getXByXToPlayerYrd(x, y, emptyPlayerPoint);
		}
		return output;
	}

	private PlayerPoint normalizer(PlayerPoint point) {
		return normalizer(point, this.getSide());
	}

	/** Keeps a point on its side of the line of scrimmage and inside the field width **/

	public static PlayerPoint normalizer(PlayerPoint point, DirID side) {

		double y;
		double x;

		x = point.getX();
		y = point.getY();

		// Defense is kept at least one radius beyond its line y, and offense at least one radius
		// short of its own.
		if (point.getY() - Global.field.getRadius() < Global.ball.getLOSDefenseY()
				&& side.equals(DirID.Defense)) {
			y = Global.ball.getLOSDefenseY() + Global.field.getRadius();
			point.setLocation(x + 0f, y);
		}
		if (point.getY() + Global.field.getRadius() > Global.ball.getLOSOffenseY()
				&& side.equals(DirID.Offense)) {
			y = Global.ball.getLOSOffenseY() - Global.field.getRadius();
			point.setLocation(x + 0f, y);
		}
		// Left edge: x += -(x - r) puts x at r. Example: x -4 with radius 2 ends at 2.
		if (point.getX() < 0) { // stops from being to far left
			x += (-(point.getX() - Global.field.getRadius()));
			point.setLocation(x, y + 0f);
		}

		// Right edge: x becomes width - r. Example: width 500, x 510 and radius 2 give 498. The
		// point is changed in place and returned.
		if (point.getX() > Global.field.getFeildWidth()) { // stops from being to
															// far right
			x += (Global.field.getFeildWidth() - point.getX() - Global.field
					.getRadius());
			point.setLocation(x + 0f, y);
		}

		return point;
	}

	/** Alters position to be outside the front box **/
	public PlayerPoint normalizeDBLoc(PlayerPoint point) {

		float x, y;

		x = point.x;
		y = point.y;

		FormationController_D formCont = Global.manager.preSnapMng
				.getDefence().getFC();

		Rectangle2D.Float dBox;
		Rectangle2D.Float bfBox;

		dBox = formCont.getFrontBox(normalizeDBLoc_TempRect1);
		bfBox = formCont.getBFBox(normalizeDBLoc_TempRect2);

		// Uses the front box for the lateral range and the BF box for depth. Both rectangles are
		// written into reused scratch objects.
		final float minX = dBox.getMinX();
		final float maxX = dBox.getMaxX();
		final float bfBoxMaxY = bfBox.getMaxY();

		// within box
		if (minX <= x && x <= maxX && y <= bfBoxMaxY) {
			// Inside the box, x snaps to the box edge on the player's side of the ball; y is kept.
			// Example: box 200 to 300, ball at 250 and point at 260 give 300.
			if (point.x > Global.ball.getX()) {
				point.x = maxX;
			} else {
				point.x = minX;
			}

		}

		return point;
	}

	/**
	 * Stores a new spot in the current form's terms while holding the formation write lock. It
	 * does not refresh the cached location; the next recompute of getLocation picks up the change.
	 */
	@Override
	public boolean setLocation(PlayerPoint point)
			throws DoesNotExistException, YardOutOfBoundsException,
			PlayerOutOfBoundsException, AlignmentDNEException {
		FormationManager.writeLock.lock();
		try {

			// The Ball-offset form writes through the Conx, which must exist.
			if (this.locType == 0) {

				conx.setLocation(point);

				return true;
			}

			else if (this.locType == 1) {

				// Converts the absolute point back into feet from the reference's current
				// location. A missing Loc spot uses the next-closest spot, and in other cases the
				// ball stays as the base.
				PlayerPoint refPointFLoc = Loc.Ball.getLocation(new PlayerPoint());
				try {
					refPointFLoc = this.reference
							.getLocation(new PlayerPoint());
				} catch (AlignmentDNEException e) {
					if (this.reference instanceof Loc) {
						refPointFLoc = Global.manager
								.getAlignmentController()
								.getNextClosest((Loc) this.reference,
										this.setLocation_TempPP);
					}
				}

				this.point = new PlayerPoint(
						(point.x - refPointFLoc.x) / Global.field.getFootLength(),
						(point.y - refPointFLoc.y)
								/ Global.field.getFootLength());

				return true;
			}

			else if (this.locType == 2) {

				// locType 2 cannot be set from an absolute point.
				throw new IllegalStateException();
			}

			else {
				// Other forms copy into point, which must already exist.
				this.point.set(point);
			}
		} finally {
			FormationManager.writeLock.unlock();
		}

		return true;
	}

	public Loc getRuntimePositon() {
		return convertToRuntimePositon(this.position);
	}

	/**
	 * Only player Locs are mapped, through the scheme's actual personnel. Any failure is rethrown
	 * unchecked. getScheme loads the formation again on each call.
	 */
	public Loc convertToRuntimePositon(Loc loc) {
		try {
			if (!Utils.isNull(container) && !Utils.isNull(getScheme())) {

				loc = loc.isPlayer() ? loc.toRuntimePosition(this.getScheme()
						.getPersonnelHolder().getPersonnelActual()) : loc;

			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return loc;
	}

	/** for Set of CONX location cords **/
	public void setReference(Loc refPoint, PlayerPoint relativeLoc)
			throws DoesNotExistException, YardOutOfBoundsException,
			AlignmentDNEException, NullPointerException,
			PlayerOutOfBoundsException {
		// Switches storage to a Conx by clearing alignment and point. locType is left unchanged.
		this.conx = new Conx(position, refPoint, relativeLoc, container);
		this.alignment = null; // disable alignment
		this.point = null;
	}

	/**
	 * Switches storage to an FID offset by clearing conx. locType is left unchanged.
	 */
	public void setFID(FID alignment, PlayerPoint relativeLoc) {
		this.conx = null; // disable conx
		this.alignment = alignment;
		this.point = relativeLoc;
	}

	public FID getFID() {
		return alignment;
	}

	@Override
	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public void setPosition(Loc position) {
		this.position = position;
	}

	/** A rough {@link Shape} around the player, meant just to be an area to avoid **/
	@Override
	public Shape getBounds(Rectangle2D.Float normalBorder) throws DoesNotExistException,
			YardOutOfBoundsException, AlignmentDNEException,
			NullPointerException, PlayerOutOfBoundsException {
		final PlayerPoint loc = getLocation(this.getBoundsPlyPt);

		// A square three radii wide centred on the resolved location. Example: radius 2 gives a 6
		// by 6 square starting 3 left of and above the player.
		normalBorder
				.setRect((float) (loc.getX() - Global.field.getRadius() * (3 / 2.0)), (float) (loc.getY()
						- Global.field.getRadius() * (3 / 2.0)), Global.field.getRadius()
						* 3, Global.field.getRadius() * 3);

		return normalBorder;
	}

	/**
	 * Orders by x truncated to int, so 12.7 and 12.2 compare equal. Any of the three caught
	 * checked exceptions also yields 0.
	 */
	public int compareTo(Object arg0) throws NullPointerException,
			PlayerOutOfBoundsException {
		Alignment theOther = (Alignment) arg0;
		int myX;
		int theirX;
		try {
			theirX = (int) theOther.getLocation(new PlayerPoint()).getX();
			myX = (int) getLocation(new PlayerPoint()).getX();

		} catch (DoesNotExistException itCantBeNull) {
			MentalRep.log(itCantBeNull);
			return 0;
		} catch (YardOutOfBoundsException e) {
			MentalRep.log(e);
			return 0;
		} catch (AlignmentDNEException e) {
			MentalRep.log(e);
			return 0;
		}

		return myX - theirX;
	}

	public int getLocType() {
		return locType;
	}

	@Override
	public boolean isEligible() {
		return eligible;
	}

	public void setEligible(boolean eligible) {
		this.eligible = eligible;
	}

	/**
	 * Eligible only for offensive players who are neither OL nor QB.
	 */
	private void autoSetEligiblty() {
		setEligible(this.getPosition().getSide().isOffense()
				&& !this.getPosition().getType().equals(Type.OL)
				&& !this.getPosition().getType().equals(Type.QB));
	}

	/** Defaults to Right when no style is set **/
	public DirID getStyle() {
		if (Utils.isNull(style)) {
			return DirID.Right;
		}
		return style;
	}

	public void setStyle(DirID style) {
		this.style = style;
	}

	public boolean getDirectionIndicator() {
		return dir;
	}

	/**
	 * True only for reference-form alignments on an Eligible template player.
	 */
	public boolean isManAlignment() {
		return this.locType == 1
				&& this.reference instanceof TemplatePlayer
				&& Utils.equals(
						((TemplatePlayer) this.reference).getTempPlayerType(),
						TemplatePlayer.TempPlayerType.Eligible);
	}

	@Override
	public String getDescription() {
		// A blank stored description is replaced by a generated one each time.
		if (StringUtils.isNotBlank(this.description)) {
			return this.description;
		} else {
			return generateDescription(false);
		}
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String generateDescription(boolean detailed) {
		return descriptionConstructor(this);
	}

	public static String descriptionConstructor(Alignment alignment) {
		return descriptionConstructor(alignment, null);
	}

	/**
	 * Builds a sentence from the resolved location, with distances in yards computed as feet /
	 * footLength / 3. Example: footLength 5 and dx 60 give 4 yards. A body width of two radii is
	 * subtracted when the gap exceeds it.
	 */
	public static String descriptionConstructor(Alignment alignment,
			FormationEditorHelper fehelper) {
		try {
			String output = "";

			PlayerPoint pp = alignment.getLocation(new PlayerPoint());
			PlayerPoint refPointFLoc = null;

			if (alignment.locType == 0) {
				refPointFLoc = Loc.Ball.getLocation(new PlayerPoint());
				PlayerPoint ballLocation = refPointFLoc;

				float y = Math.abs(pp.y - ballLocation.y)
						/ Global.field.getFootLength() / 3;
				float x = Math.abs(pp.x - ballLocation.x)
						/ Global.field.getFootLength() / 3;
				float ydsOffBall = y - Global.field.getRadius() * 2
						/ Global.field.getFootLength() / 3;
				if (x > Global.field.getRadius() * 2 / Global.field.getFootLength()
						/ 3) {

					x = x - Global.field.getRadius() * 2 / Global.field.getFootLength()
							/ 3;
				}

				// A depth of 1.3 yards or less reads as on the line.
				if (ydsOffBall > 1.3f) {

					if (ydsOffBall != 1) {
						output = output
								+ Des.toShortDecimal(ydsOffBall)
								+ " yards off the line of scrimmage. ";
					}

					if (ydsOffBall == 1) {
						output = output
								+ Des.toShortDecimal(ydsOffBall)
								+ " yard off the line of scrimmage. ";
					}

				} else {
					output += "On the line of scrimmage. ";
				}
				String direction;
				// For Ball style, left and right are read from the ball, with the comparison
				// reversed for defense.
				if (alignment.style.equals(DirID.Ball)) {
					if ((alignment.getSide().isOffense() ? Location.isToDir(ballLocation,
							pp, Location.getDirection(DirID.Right)) : Location
							.isToDir(pp, ballLocation,
									Location.getDirection(DirID.Right)))) {
						direction = "right";
					} else {
						direction = "left";
					}
				} else {
					direction = alignment.style.toString();
				}

				if (x > .01f) {
					if (x != 1) {
						output = output + Des.toShortDecimal(x)
								+ " yards to the " + direction + "  the center";

					}

					if (x == 1) {
						output = output + Des.toShortDecimal(x)
								+ " yard to the " + direction + " the center";

					}
				} else {
					output = output + "Directly over the ball";

				}

			}

			else if (alignment.locType == 1 | alignment.locType == 2) {
				// locType 1 measures from its reference and locType 2 from the FID spot in its
				// style direction. A player reference skips the body-width subtraction on depth.
				boolean updateFind;

				LocationPosition reference = Loc.Ball;
				if (alignment.locType == 1) {
					reference = alignment.reference;
					updateFind = alignment.reference.getPosition().isPlayer();
				} else if (alignment.locType == 2) {

					reference = Location.convertFIDtoLoc(alignment.alignment,
							Location.getDirection(alignment.style));

					updateFind = false;
				} else {
					updateFind = false;
				}
				// In the editor, fehelper supplies the reference point in place of the live field.
				try {
					if (fehelper == null) {
						refPointFLoc = Loc.Ball.getLocation(new PlayerPoint());
						refPointFLoc = reference.getLocation(new PlayerPoint());
					} else {
						refPointFLoc = fehelper.getInternalLocation(reference
								.getPosition());
					}

				} catch (AlignmentDNEException e) {
					if (reference instanceof Loc) {
						refPointFLoc = Global.manager.getAlignmentController()
								.getNextClosest((Loc) reference,
										new PlayerPoint());
					}
				} catch (ManReferenceDNEException e) {
					refPointFLoc = Global.manager
							.getAlignmentController()
							.getGapPlayers(
									((TemplatePlayer) reference).getDirection(),
									FID.END, new Player[2])[0].getLocation(new PlayerPoint());
				}

				// Depth is signed here, unlike lateral distance.
				float y = (pp.y - refPointFLoc.y)
						/ Global.field.getFootLength() / 3;

				if (!updateFind) {
					y = y - Global.field.getRadius() * 2 / Global.field.getFootLength()
							/ 3;
				}

				float x = Math.abs(pp.x - refPointFLoc.x)
						/ Global.field.getFootLength() / 3;
				if (x > Global.field.getRadius() * 2 / Global.field.getFootLength() / 3) {

					x = x - Global.field.getRadius() * 2 / Global.field.getFootLength()
							/ 3;
				}

				String dirString;

				// Offense says in front of or behind depending on the depth sign; defense always
				// says over.
				if (alignment.getSide().isOffense()) {

					if (y > 0) {
						dirString = "in front of";
					} else {
						dirString = "behind";
					}

				} else {
					dirString = "over";
				}
				DirID positional = (reference.getSide());

				// When losDepth is set, it alone decides the depth phrase, with 1.7 yards as the
				// on-the-line limit.
				if (Utils.nonNull(alignment.losDepth)) {
					if (Math.abs(alignment.losDepth) > 1.7f) {
						if (Math.abs(alignment.losDepth) != 1) {
							output = output
									+ Des.toShortDecimal(Math.abs(alignment.losDepth))
									+ " yards off the line of scrimmage. ";
						}

						if (Math.abs(alignment.losDepth) == 1) {
							output = output
									+ Des.toShortDecimal(Math.abs(alignment.losDepth))
									+ " yard off the line of scrimmage. ";
						}

					} else {
						output = output + "On the line of scrimmage. ";
					}
				} else {
					// Field and Formation references describe depth from the line; other
					// references use toes on toes within half a yard, otherwise yards in front,
					// behind or over.
					boolean field = positional.equals(DirID.Field);

					if (positional.equals(DirID.Formation) | field) {
						if (Math.abs(y) > 1.7f) {
							if (Math.abs(y) != 1) {
								output = output
										+ Des.toShortDecimal(Math.abs(y))
										+ " yards off the line of scrimmage. ";
							}

							if (Math.abs(y) == 1) {
								output = output
										+ Des.toShortDecimal(Math.abs(y))
										+ " yard off the line of scrimmage. ";
							}

						} else {
							output = output + "On the line of scrimmage. ";
						}
					} else {

						if (Math.abs(y) < .5f) {
							output = output + "Toes on toes with the "
									+ reference.toString() + ". ";
						} else {

							if (y != 1) {
								output = output + Des.toShortDecimal(Math.abs(y))
										+ " yards " + dirString + " the "
										+ reference.toString() + ". ";
							}

							if (y == 1) {
								output = output + Des.toShortDecimal(Math.abs(y))
										+ " yard " + dirString + " the "
										+ reference.toString() + ". ";
							}
						}

					}
				}

				String direction;
				if (alignment.style.equals(DirID.Ball)) {
					if ((alignment.getSide().isOffense() ? Location.isToDir(refPointFLoc,
							pp, Location.getDirection(DirID.Right)) : Location
							.isToDir(pp, refPointFLoc,
									Location.getDirection(DirID.Right)))) {
						direction = "right";
					} else {
						direction = "left";
					}
				} else {
					direction = alignment.style.toString();
				}

				String refString;

				refString = reference.toString();

				// A non-player spot is named by the style description followed by the FID
				// description.
				if (reference instanceof Loc && !((Loc) reference).isPlayer()) {

					refString = Des.capFirst(alignment.style.getDescription(), false) + " "
							+ ((Loc) reference).getFID().getDescription();
				}

				// Next to means within two radii laterally and within half a foot in depth.
				if (Math.abs(pp.x - refPointFLoc.x) < Global.field.getRadius() * 2
						&& Utils.isBetweenExclusive(pp.y, refPointFLoc.y,
								Global.field.getFootLength() * .5f)) {

					output = output + "Next to the " + refString + ". ";

				} else if (Math.abs(pp.x - refPointFLoc.x) < Global.field.getRadius()
						* 2 + Global.field.getFootLength() * 2
						&& Utils.isBetweenExclusive(pp.y, refPointFLoc.y,
								Global.field.getFootLength() * .5f)) {
					// Lateral yards times 36 gives inches. Example: 0.25 yards gives 9 inches.
					output = output
							+ Math.round((Math.abs(x) * 3) * 12) + " inches to the " + direction + " of the "
							+ refString + ". ";

				} else if (Math.abs(x) < .1f
						&& !Utils.isBetweenExclusive(pp.y, refPointFLoc.y,
								Global.field.getFootLength() * .5f)) {

					// Nearly level laterally but at a different depth reads as head to head, or
					// centered for Field and Formation references.
					if (!reference.getSide().equals(DirID.Field)
							&& !reference.getSide().equals(DirID.Formation)) {
						output = output + "Head to head with the " + refString
								+ ". ";
					} else {
						output = output + "Centered with the " + refString + ". ";
					}

				} else {

					if (x != 1) {
						output = output + Des.toShortDecimal(x) + " yards to the "
								+ direction + " of the " + refString;
					}

					if (x == 1) {
						output = output + Des.toShortDecimal(x) + " yard to the "
								+ direction + " of the " + refString;

					}
				}
			} else if (alignment.locType == 5) {
				// Names the pair from splitDifType and the side from the style, then adds the
				// losDepth phrase when set.
				output = output + "Split the difference between the";

				switch (alignment.splitDifType) {
				case DIF_1ST_2ND:
					output = output + " 1st and the 2nd eligible receiver";
					break;
				case DIF_2ND_3RD:
					output = output + " 2nd and the 3rd eligible receiver";
					break;
				case DIF_3ND_4RD:
					output = output + " 3rd and the 4th eligible receiver";
					break;
				case DIF_4TH_5TH:
					output = output + " 4th and the 5th eligible receiver";
					break;
				case DIF_5TH_6TH:
					output = output + " 5th and the 6th eligible receiver";
					break;
				case DIF_EOL_1ST:
					output = output
							+ " last man on the line of scrimmage and the 1st receiver";
					break;
				}
				output += " to the "
						+ Des.capFirst(alignment.style.toString(), false) + ". ";
				if (Utils.nonNull(alignment.losDepth)) {
					if (Math.abs(alignment.losDepth) > 1.7f) {
						if (Math.abs(alignment.losDepth) != 1) {
							output = output
									+ Des.toShortDecimal(Math.abs(alignment.losDepth))
									+ " yards off the line of scrimmage. ";
						}

						if (Math.abs(alignment.losDepth) == 1) {
							output = output
									+ Des.toShortDecimal(Math.abs(alignment.losDepth))
									+ " yard off the line of scrimmage. ";
						}

					} else {
						output = output + "On the line of scrimmage. ";
					}
				}
			}

			return output;
		} catch (YardOutOfBoundsException | AlignmentDNEException
				| DoesNotExistException | PlayerOutOfBoundsException e) {
			// Checked field errors are logged, then rethrown unchecked.
			MentalRep.log(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gets the x, y distance in yards from the reference point for this
	 * {@link Alignment}
	 */
	public static PlayerPoint getDistFromRef(PlayerPoint point, Alignment alignment,
			FormationEditorHelper fehelper) {
		// Writes yard distances into point through setLeft. Form 0 uses absolute x and y from the
		// ball; forms 1 and 2 use absolute x and signed y. No body width is subtracted, and any
		// other form leaves point unchanged.
		Utils.requireNonNull(point, "The Player Point specified is null");

		PlayerPoint pp = alignment.getLocation(new PlayerPoint());
		PlayerPoint refPointFLoc = null;

		if (alignment.locType == 0) {
			refPointFLoc = Loc.Ball.getLocation(new PlayerPoint());
			PlayerPoint ballLocation = refPointFLoc;

			float y = Math.abs(pp.y - ballLocation.y)
					/ Global.field.getFootLength() / 3;
			float x = Math.abs(pp.x - ballLocation.x)
					/ Global.field.getFootLength() / 3;
			point.setLeft(x, y);
			return point;

		} else if (alignment.locType == 1 | alignment.locType == 2) {
			// Reference errors are not caught here and propagate to the caller.
			LocationPosition reference = Loc.Ball;
			if (alignment.locType == 1) {
				reference = alignment.reference;
			}
			if (alignment.locType == 2) {
				final int dir = Location.getDirection(alignment.style);
				reference = Location.convertFIDtoLoc(alignment.alignment, dir);
			}

			if (fehelper == null) {
				refPointFLoc = reference.getLocation(new PlayerPoint());
			} else {
				refPointFLoc = fehelper
						.getInternalLocation(reference.getPosition());
			}

			float y = (pp.y - refPointFLoc.y) / Global.field.getFootLength() / 3;
			float x = Math.abs(pp.x - refPointFLoc.x)
					/ Global.field.getFootLength() / 3;
			point.setLeft(x, y);
			return point;
		} else {
			return point;
		}
	}

	/**
	 * Get the {@link LocationPosition} reference this object is using to measure
	 * its Yards off
	 */
	public LocationPosition getReference() {
		return reference;
	}

	public void setReference(LocationPosition reference) {
		this.reference = reference;
	}

	@Override
	public String toString() {
		return getHumanName();
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String getHumanName() {
		// Name order: explicit name first, then the personnel dictionary name for the slot, then
		// the slot's short name.
		Personnel personnel = Global.manager.preSnapMng.getPersonnel(this
				.getSide());
		if (StringUtils.isBlank(this.name) && Utils.nonNull(personnel)) {
			String temp;
			if (StringUtils.isBlank(temp = personnel
					.getDictionaryName(this.getPosition()))) {

				temp = this.getPosition().getShortName();
			}
			return temp;
		} else if (StringUtils.isBlank(this.name)) {

			return this.getPosition().getShortName();
		} else {

			return this.name;
		}
	}

	@Override
	public void setHumanName(final String name) {
		// Null is stored as empty, so getHumanName falls through to generated names.
		this.name = Utils.isNull(name) ? StringUtils.EMPTY : name;
	}

	public Locator getManAlignmentFallBack() {
		return this.manAlignmentFallBack;
	}

	private Loc getReferencePosition() {
		// With the switch off, or for a reference that is not a Loc or is on the other side, the
		// reference's own position is used.
		return USE_REFERNCE_POSITION.get() ? (this.reference instanceof Loc && Utils
				.equals(this.reference.getSide(), this.getSide()) ? this
				.convertToRuntimePositon(this.reference.getPosition()) : this.reference
				.getPosition()) : this.reference.getPosition();
	}

	public void setManAlignmentFallBack(Locator manAlignmentFallBack) {
		this.manAlignmentFallBack = manAlignmentFallBack;
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		// Restores persisted fields, then rebuilds every transient buffer. location starts at 0,
		// so the first getX call recomputes.
		ois.defaultReadObject();
		this.emptyPlayerPoint = new PlayerPoint();
		this.emptyPlayerPoint1 = new PlayerPoint();
		this.getBoundsPlyPt = new PlayerPoint();
		this.splitDifPP_0 = new PlayerPoint();
		this.splitDifPP_1 = new PlayerPoint();
		this.sorter = new DistanceSorter(Loc.Ball, false, true, false);
		this.splitDifLock = new String("splitDifLock");
		this.splitDifLocators = new ArrayList2<Locator>();
		this.tempPlayers = new ArrayList2<ActivePlayer>();
		this.normalizeDBLoc_TempRect1 = new Rectangle2D.Float();
		this.normalizeDBLoc_TempRect2 = new Rectangle2D.Float();
		this.setLocation_TempPP = new PlayerPoint();
		this.getPlayers_conduit = new Player[2];
		this.location = new PlayerPoint();
		// A saved Ball style is dropped so getLocation re-inherits the style from the formation.
		if (this.style == DirID.Ball) {
			this.setStyle(null);
		}

		// Runs after all fields are restored so the scheme reference can be switched on a complete
		// object.
		SchemeUtils.globalSchemeReferenceSwitcher(this);
	}

	public String getDescriptionActual() {
		return this.description;
	}

	public Float getLosDepth() {
		return this.losDepth;
	}

	public void setLosDepth(Float losDepth) {
		this.losDepth = losDepth;
	}

	public SplitDifferenceType getSplitDifType() {
		return this.splitDifType;
	}

	public void setSplitDifType(SplitDifferenceType splitDifType) {
		this.splitDifType = splitDifType;
	}

	/**
	 * Gets the custom leverage direction or null if there isn't one
	 */
	public DirID getLeverageDirection() {
		return leverageDir;
	}

	/**
	 * Sets the custom leverage direction
	 */
	public void setLeverageDirection(DirID leverageDir) {
		this.leverageDir = leverageDir;
	}

	/**
	 * Swaps an offensive line reference (LT/RT, LG/RG) to the opposite side.
	 */
	private void flipOlineReference() {
		// Applies when the reference is set and either the slot is offensive and not OL, or its
		// general position is EOL. Only tackle and guard references are swapped; any other
		// reference stays.
		if ((getSide().isOffense() && this.position.getType() != Type.OL | this.position
				.getGenPos() == GenPos.EOL) && Utils.nonNull(reference)) {

			if (this.getReferencePosition() == Loc.LT) {
				reference = Loc.RT;

			} else if (this.getReferencePosition() == Loc.RT) {
				reference = Loc.LT;

			} else if (this.getReferencePosition() == Loc.LG) {
				reference = Loc.RG;

			} else if (this.getReferencePosition() == Loc.RG) {
				reference = Loc.LG;

			}
		}
	}

	@Override
	public int hashCode() {
		// Built from persisted state. isAllowedInBox() may resolve the flag and load the scheme as
		// a side effect.
		HashCodeBuilder builder = new HashCodeBuilder();

		builder.append(alignment);
		builder.append(position);
		builder.append(reference);
		builder.append(conx);
		builder.append(dir);
		builder.append(eligible);
		builder.append(isAllowedInBox());
		builder.append(point);
		builder.append(refs);
		builder.append(container);
		builder.append(style);
		builder.append(flipDist);
		builder.append(losDepth);

		builder.append(description);
		builder.append(locType);
		builder.append(style);
		builder.append(description);
		builder.append(name);
		builder.append(balancedSolution);
		builder.append(manAlignmentFallBack);
		builder.append(manAlignmentFallBack);
		builder.append(splitDifType);
		builder.append(leverageDir);

		return builder.build();
	}

	@Override
	public void flip() {
		// Mirrors the alignment. Applying it twice restores the offsets, style and flag.
		this.flipOlineReference();

		// Non-OL or EOL players negate their reference offset in locType 1; otherwise a flippable
		// style switches to its opposite. Interior linemen change only through the Conx.
		if ((position.getType() != Type.OL | position.getGenPos() == GenPos.EOL)
				&& locType == 1) {
			point.x *= -1;
		} else if ((position.getType() != Type.OL | position.getGenPos() == GenPos.EOL)
				&& !style.cantFlip()) {
			style = style.getOpposite();
		}

		if (Utils.nonNull(conx)) {
			conx.setXRefYards(conx.getXRefYards() * -1);
		}

		// Tracks orientation so unflip and writeObject can restore the stored form.
		isFlipped = isFlipped ? false : true;

	}

	@Override
	public void setFlippedFlag(boolean flipped) {
		this.isFlipped = flipped;

	}

	@Override
	public boolean isflipped() {
		return isFlipped;
	}

	@Override
	public boolean unflip() {
		// Returns whether a flip was undone.
		if (this.isflipped()) {
			this.flip();
			return true;
		}
		return false;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Unflips the live object as well, so it stays unflipped after being written.
		this.unflip();
		out.defaultWriteObject();
	}

	/** Resolved lazily; safeties and corners follow the scheme settings **/

	public boolean isAllowedInBox() {
		// Safeties and corners follow the scheme's formation setting and default to false without
		// a scheme; everyone else is allowed. The value is cached after the first call.
		if (Utils.isNull(isAllowedInBox)) {
			if (Utils.equals(position.getGenPos(), GenPos.S)
					|| Utils.equals(position.getGenPos(), GenPos.CB)) {
				isAllowedInBox = Utils.nonNull(getScheme()) ? getScheme()
						.getSchemeSettings().getFormation()
						.isDBAllowedInBox() : false;
			} else {
				isAllowedInBox = true;
			}
		}
		return isAllowedInBox;
	}

	public void setAllowedInBox(final boolean value) {
		isAllowedInBox = value;
	}

	@Override
	public UUID getSchemeUUID() {
		return container;
	}

	@Override
	public Schematic<PlaybookInfo> getScheme() {

		try {
			// Loads the formation on each call; a missing formation gives null.
			return ((Formation) Global.ion.load(container).getObject()).getScheme();
		} catch (IODoesNotExistException e) {
			return null;
		}

	}

	public boolean isSchemeValid() {
		// True only when a container is set and the store reports it as existing.
		return Utils.nonNull(container) && Global.ion.NET.exists(container);

	}

	@Override
	public void setScheme(Schematic<PlaybookInfo> newScheme) {
		// The scheme can only be changed by UUID.
		throw new UnsupportedOperationException();
	}

	public void setFormationalReference(UUID uuid) {
		Utils.requireNonNull(uuid);
		// The UUID is checked before assignment, so a failed check leaves container unchanged.
		if (!Global.ion.NET.exists(uuid)) {
			throw new IODoesNotExistException(uuid);
		}
		container = uuid;
	}

	public static boolean getUseReferncePosition() {
		return USE_REFERNCE_POSITION.get();
	}

	public static void setUseReferncePosition(boolean value) {
		USE_REFERNCE_POSITION.set(value);
	}

	@Override
	public ActivePlayer toActivePlayer() {
		// Looks up the post-snap player for this slot's runtime position.
		return Global.manager.postSnapMng.getPlayer(this.getRuntimePositon());
	}

	@Override
	public void setScheme(UUID scheme, boolean verifyID) {
		Utils.requireNonNull(scheme);
		// Verification is optional here; without it, any non-null UUID is accepted.
		if (verifyID && !Global.ion.NET.exists(scheme)) {
			throw new IODoesNotExistException(scheme);
		}
		container = scheme;
	}

	@Override
	public Alignment getAlignment() {
		return this;
	}
}
