/*
 * Works out where a defender should move for one of three target kinds: man coverage, zone
 * coverage, or a gap or field location. getTargetPos is the entry point. It ensures a group id and
 * returns the base-class cached point when allowed. Otherwise it rebuilds the scope through
 * resetScope and picks a point by target type; for gap targets it then sets the depth from the
 * ball and updates the arrival segment. When the template player for man coverage cannot be
 * resolved, getFailSafeTarget falls back to a shift, a reassignment or a contain point. Offensive
 * players claimed for contain are recorded in a static list that every instance shares and that
 * reset clears. Transient scratch objects are rebuilt in readObject, and writeObject stores the
 * assignment unflipped.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.BadParmsException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.FieldLines;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.book.Des;
import com.raltanix.book.DiagramLeaf;
import com.raltanix.controller.FormationManager;
import com.raltanix.controller.GapController;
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
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.play.PlayDiagram;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.ManReferenceDNEException;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.schematic.FlipHelpers;
import com.raltanix.scopeArea.Scope;
import com.raltanix.scopeArea.ScopeShapeGenException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Tree;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Targeting extends GroupAssignment implements Serializable, Arrivable
{

	private static final long serialVersionUID = 1L; 
	public static long serialVersionUID_Public = 1L; 
	// Offensive players already claimed by a contain fail safe
	private static volatile List<Loc> failSafeContainCovList = new ArrayList<>();
	/**
	 * When set, resetScope recomputes the man direction from the actor's side of the ball and
	 * re-aims the template player, forcing a scope rebuild if the side changed.
	 */
	private boolean actorDefinedDir;
	/**
	 * When set, gap targets come from the gap closest to the actor, cached in cached_fidDirection
	 * and cached_FieldID, instead of from fidDirection and fieldID.
	 */
	private boolean actorDefinedTar;
	/**
	 * For Zone targets this makes resetScope re-register the group and rebuild the scope on every
	 * call.
	 */
	private boolean actorDefinedZone;
	private boolean isBlitz;	
	/**
	 * Set by getContainFailSafe once an offensive player has been claimed; resetScope copies it
	 * into isScopeSet so an unresolved fallback is retried on the next call.
	 */
	private transient boolean failSafeDone;
	private boolean isDynamicGapRepsonsiblity;
	private DynamicGapTargetingInfo dynamicGapTargetingInfo;
	/**
	 * The dne fields are supplied through setTargetExists; when non-null they replace fieldID, gap
	 * and targetPlayer in descriptions and in getTargetPlayer.
	 */
	private FID dneFID; 
	private FID dneGap; 
	private transient Player dneTargetPlayer;
	private TargetType targetType;
	private String description = "";
	private Scope scope; 
	private DirID side;
	private DirID fidDirection; 
	private FID fieldID;
	private FID gap;
	/**
	 * Gap picked near the actor for actor-defined targets; recomputed on every call before the
	 * snap and frozen after it once set.
	 */
	private transient FID cached_FieldID; 		
	private transient DirID cached_fidDirection;
	private Player targetPlayer; 	
	private TemplatePlayer tempPlayer;
	private transient GroupShared shared;
	/**
	 * Two endpoints of the arrival segment; allocated only by the gap constructors and readObject,
	 * and overwritten in place by updategetArrivalThreshold.
	 */
	private transient Vector2[] arrivalThreshold; 
	/**
	 * While false, resetScope rebuilds the man scope; it becomes true only after the snap, or at
	 * construction for man targets.
	 */
	private transient boolean isScopeSet = false;			
	private transient boolean hasArrived = false; 			
	private transient boolean hasCheckedDeepest = false;	
	private transient boolean isDeepest = false;			
	private transient Player manPlayer; 					
	/**
	 * Actor x recorded before the snap; Ball and Formation directions are resolved from it, so
	 * they stay fixed once the ball is snapped.
	 */
	private transient float presnapActorX; 
	private transient boolean isFlipped;
	/**
	 * Normalising distance passed to Location.getDistPortion in getTrueContain, computed by
	 * SteeringUtils.dst2 over a horizontal span of three yard lengths.
	 */
	private final float MAX_DIST = SteeringUtils.dst2(0, 0, Global.field
			.getYardLength()*3, 0); 
	@SuppressWarnings("rawtypes")
	private transient DistanceSorter distanceSorter = new DistanceSorter(Loc.Ball, false, true, false);
	private transient PlayerPoint resetScopePPt0 = new PlayerPoint();
	private transient Rectangle2D.Float resetScope_TempRect = new Rectangle2D.Float();
	/**
	 * After an AlignmentDNEException these two fields make getTargetPos use getNextClosest rather
	 * than retry the exact alignment, until Manager.isTimeUpdate reports the stored time as due.
	 */
	private transient boolean terminalExist = true;
	private transient long updateTime_terminalExist = 0;
	private transient PlayerPoint updategetArrivalThreshold_tempPP = new PlayerPoint();
	

	/**
	 * Copies side, type and description, and builds a new Scope from the source's scope; the
	 * remaining state goes through copyInnerVars.
	 */
	public Targeting(Targeting copyOf)
	{

		// The copy gets a fresh group assignment id from the play for the same target type.
		super(copyOf.getPlay().generateGroupAssignmentID(
				copyOf.targetType),
				copyOf.schemeReferenceHolder.getSchemeUUID());

		this.side = copyOf.side; 
		this.targetType = copyOf.targetType;
		this.description = copyOf.description.toString();
		this.scope = new Scope(copyOf.scope); 

		copyInnerVars(copyOf);
	}

	/**
	 * Zone coverage built from an index range and a depth band; scope errors are wrapped so
	 * callers see only AssignmentGenException.
	 */
	public Targeting(DirID side, int index, int[] indexs,
			float minDepth, float maxDepth, UUID schemeId)
					throws AssignmentGenException
					{

		super(((PlayDiagram) Global.load(schemeId))
				.generateGroupAssignmentID(TargetType.Zone), schemeId);

		this.side = side; 
		this.targetType = TargetType.Zone;
		this.scope = new Scope(schemeId);

		try
		{

			this.scope.setResp(side, index, indexs, minDepth, maxDepth,
					new Rectangle2D.Float());
		}
		catch (BadParmsException | ScopeShapeGenException e)
		{
			throw new AssignmentGenException(e);
		}

		this.simpleName = "Coverage - zone"; 
					}

	/**
	 * Gap target with an explicit actor; the FID arguments become fieldID and gap, and the target
	 * player is converted to a template.
	 */
	public Targeting(DirID side, DirID index, FID minDepth, FID maxDepth,
			Player targetPlayer, Player actor, UUID schemeId)
					throws AssignmentGenException
					{

		super(((PlayDiagram) Global.load(schemeId))
				.generateGroupAssignmentID(TargetType.Gap), schemeId);

		this.side = side; 
		this.targetType = getType(minDepth);
		this.scope = new Scope(schemeId); 

		this.targetType = TargetType.Gap;

		// fidDirection must be set before setResp below, because getRuntimeFidDirection reads it.
		setFidDirection(index);

		this.fieldID = minDepth; 
		this.gap = maxDepth; 
		setTargetPlayer(targetPlayer);

		this.actorDefinedTar = true;

		this.actor = actor;

		try
		{
			this.scope.setResp(side, Location.getDirection(getRuntimeFidDirection()), minDepth,
					new Rectangle2D.Float());
		}
		catch (ScopeShapeGenException e)
		{
			throw new AssignmentGenException(e);
		}

		// Allocated here because updategetArrivalThreshold writes into both vectors without
		// creating them.
		this.arrivalThreshold = new Vector2[2];
		this.arrivalThreshold[0] = new Vector2();
		this.arrivalThreshold[1] = new Vector2();

		this.simpleName = "Target - Field/Formation location"; 
					}

	/**
	 * Same gap target as above but without recording an actor.
	 */
	public Targeting(DirID side, DirID index, FID minDepth, FID maxDepth,
			Player targetPlayer, UUID schemeId)
					throws AssignmentGenException
					{

		super(((PlayDiagram) Global.load(schemeId))
				.generateGroupAssignmentID(TargetType.Gap), schemeId);

		this.side = side; 
		this.targetType = getType(minDepth);
		this.scope = new Scope(schemeId); 

		this.targetType = TargetType.Gap;

		setFidDirection(index);

		this.fieldID = minDepth; 
		this.gap = maxDepth; 
		setTargetPlayer(targetPlayer);

		this.actorDefinedTar = true;

		try
		{
			this.scope.setResp(side, Location.getDirection(getRuntimeFidDirection()), minDepth,
					new Rectangle2D.Float());
		}
		catch (ScopeShapeGenException e)
		{
			throw new AssignmentGenException(e);
		}

		this.arrivalThreshold = new Vector2[2];
		this.arrivalThreshold[0] = new Vector2();
		this.arrivalThreshold[1] = new Vector2();

		this.simpleName = "Target - Field/Formation location"; 
					}

	/**
	 * Gap target with only a gap FID; gap and targetPlayer stay unset, so getTargetPlayer derives
	 * a target player on first use.
	 */
	public Targeting(DirID side, DirID defOlineIndex, FID defOlineGap,
			UUID schemeId) throws AssignmentGenException
			{

		super(((PlayDiagram) Global.load(schemeId))
				.generateGroupAssignmentID(TargetType.Gap), schemeId);

		this.side = side; 
		this.targetType = getType(defOlineGap);
		this.scope = new Scope(schemeId); 

		this.targetType = TargetType.Gap;

		setFidDirection(defOlineIndex);

		this.fieldID = defOlineGap; 

		this.actorDefinedTar = true;

		try
		{
			this.scope.setResp(side, Location.getDirection(getRuntimeFidDirection()),
					defOlineGap, new Rectangle2D.Float());
		}
		catch (ScopeShapeGenException e)
		{
			throw new AssignmentGenException(e);
		}

		this.arrivalThreshold = new Vector2[2];
		this.arrivalThreshold[0] = new Vector2();
		this.arrivalThreshold[1] = new Vector2();

		this.simpleName = "Target - Field/Formation location"; 
			}

	/**
	 * Zone coverage from a given shape; unlike the other constructors this one declares no checked
	 * exception.
	 */
	@SuppressWarnings("rawtypes")
	public Targeting(DirID side, Shape closingZone, UUID schemeId)
			{

		super(((PlayDiagram) Global.load(schemeId))
				.generateGroupAssignmentID(TargetType.Zone), schemeId);

		this.side = side; 
		this.targetType = TargetType.Zone;
		this.scope = new Scope(schemeId);

		scope.setResp(side, closingZone);

		this.simpleName = "Coverage - zone"; 
			}

	/**
	 * Man coverage on a template player; actorDefinedManDirection lets resetScope re-aim the
	 * template toward the actor's side of the ball.
	 */
	public Targeting(DirID side, TemplatePlayer man,
			boolean actorDefinedManDirection, UUID schemeId)
					throws AssignmentGenException
					{

		super(((PlayDiagram) Global.load(schemeId))
				.generateGroupAssignmentID(TargetType.Man), schemeId);

		this.side = side; 

		this.tempPlayer = man;

		this.actorDefinedDir = actorDefinedManDirection; 

		Loc loc;
		try
		{
			loc = tempPlayer.getPosition();
		}
		catch (ManReferenceDNEException e1)
		{

			// When the template's position cannot be resolved, the first of the players the
			// alignment controller returns for the END gap on the template's side is used instead.
			loc = Global.manager.getAlignmentController()
					.getGapPlayers(tempPlayer.getDirection(), FID.END,
							new Player[2])[0].getPosition();
		}

		this.targetType = getType(loc);

		this.scope = new Scope(schemeId);

		this.targetType = TargetType.Man;
		try
		{
			DirID dir = man.getDirection();

			// A template with no direction is treated as Field.
			if (dir == null)
			{
				dir = DirID.Field;
			}

			this.scope.setResp(side, Location.getDirection(dir), loc, new Rectangle2D.Float());
		}
		catch (ScopeShapeGenException e)
		{
			throw new AssignmentGenException(e);
		}

		// Marked set so resetScope does not rebuild this scope until something clears the flag.
		this.isScopeSet = true;

		this.simpleName = "Coverage - Man"; 
					}

	/**
	 * Brings the scope up to date before each target calculation. It runs in this order: actor and
	 * side-change mode, then the direction check, then the zone rebuild, then the man rebuild. The
	 * direction check must come before the man rebuild, because it clears isScopeSet. An
	 * unresolved man switches to the fail-safe target, and scope generation errors become
	 * AssignmentGenException.
	 */
	private void resetScope() throws AssignmentGenException
	{

		try
		{

			scope.setActor((ActivePlayer) getActor());
			scope.setDyanamicSideChange(isActorDefinedZone() || isActorDefinedTar()
					|| isActorDefinedDir());

			if (actorDefinedDir)
			{
				// Side of the ball the actor is on; a change from the template's direction re-aims
				// the template and forces a man scope rebuild below.
				DirID newDir = Location.getDirToBall(
						actor.getLocation(resetScopePPt0));
				DirID oldDir = tempPlayer.getDirection();

				if (!Location.isSameDirection(oldDir, newDir))
				{
					isScopeSet = false; 

					tempPlayer.setRuntimeDirection(newDir);
				}
			}

			if (Utils.equals(targetType, TargetType.Zone) && isActorDefinedZone())
			{

				// Registration is refreshed before the scope is rebuilt, so the shared group state
				// is current.
				updateRegistration();

				if (isActorDefinedZone())
				{

					try
					{
						// The temporary rectangle is transient and readObject does not recreate
						// it, so it may be null after deserialization.
						if (Utils.isNull(resetScope_TempRect))
						{
							resetScope_TempRect = new Rectangle2D.Float();
						}
						scope.update(resetScope_TempRect);
					}
					catch (ScopeShapeGenException e)
					{
						throw new AssignmentGenException();
					}

				}
			}

			// Rebuild applies to Man targets and to Zone targets that still hold a template
			// player, the case isManAssignmentFailSafe reports.
			if (!isScopeSet && (targetType == TargetType.Man
					|| targetType == TargetType.Zone && Utils.nonNull(tempPlayer)))
			{

				Loc loc = tempPlayer.getPosition();

				// Before the snap the flag stays false, so the scope follows the offense as it
				// shifts; after the snap it is fixed.
				if (Manager.isSnap())
				{
					isScopeSet = true;
				}
				else
				{
					isScopeSet = false;
				}

				// The type is recomputed from the man's location: a Loc with no FID on the Offense
				// or Defense side gives Man, while a field landmark such as END gives Zone.
				targetType = getType(loc); 

				if (Utils.isNull(scope))
				{
					scope = new Scope(this.schemeReferenceHolder
							.getSchemeUUID()); 
				}
				try
				{

					DirID dir = tempPlayer.getDirection();

					if (dir == null)
					{
						dir = DirID.Field;
					}

					scope.setResp(side, Location.getDirection(dir),
							tempPlayer, new Rectangle2D.Float());

				}
				catch (ScopeShapeGenException e)
				{
					throw new AssignmentGenException(e);
				}

			}
		}
		catch (NullPointerException e)
		{
		}
		catch (ManReferenceDNEException e)
		{

			// isScopeSet follows failSafeDone, so the scope is rebuilt on each call until the
			// contain fail safe has claimed a real player.
			Loc failSafeMan = getFailSafeTarget(actor);

			isScopeSet = failSafeDone;
			targetType = getType(failSafeMan); 

			if (Utils.isNull(scope))
			{
				scope = new Scope(this.schemeReferenceHolder.getSchemeUUID());
			}
			try
			{

				DirID dir = tempPlayer.getDirection();

				if (dir == null)
				{
					dir = DirID.Field;
				}

				scope.setResp(side, Location.getDirection(dir),
						failSafeMan, new Rectangle2D.Float());

			}
			catch (ScopeShapeGenException ex)
			{
				throw new AssignmentGenException(ex);
			}
		}

	}

	/**
	 * Copies every non-final field declared on from's runtime class onto to by reflection; Scope
	 * values are deep-cloned with Copy.deepClone, and all other values are assigned as they are. A
	 * field that cannot be read or written is logged and skipped, and the loop continues.
	 */
	@SuppressWarnings("rawtypes")
	public <T> void setAs(T to, T from)
	{
		Field[] fields = from.getClass().getDeclaredFields();

		for (Field field : fields)
		{
			try
			{
				if (!Modifier.isFinal(field.getModifiers()))
				{

					Object get = field.get(from);

					if (get instanceof Scope)
					{

						field.set(to, Copy.deepClone(get));
					}
					else
					{
						field.set(to, get);
					}
				}
			}
			catch (IllegalArgumentException | IllegalAccessException e)
			{
				MentalRep.log(e);
			}
		}

	}

	/**
	 * A Loc without an FID is a player reference: Offense or Defense side gives Man, any other
	 * side gives null. A Loc with an FID is classified by its FID.
	 */
	private TargetType getType(Loc minDepth)
	{

		if (minDepth.getFID() == null)
		{

			if (minDepth.getSide().equals(DirID.Offense)
					|| minDepth.getSide().equals(DirID.Defense))
			{
				return TargetType.Man;
			}
			else
			{
				return null;
			}

		}
		return getType(minDepth.getFID());
	}

	/**
	 * Field landmarks (END, Hash, RedLine, Num, Bound, Ball, Center) give Zone; any other FID,
	 * such as a lettered gap, gives Gap.
	 */
	private TargetType getType(FID minDepth)
	{

		if (minDepth.equals(FID.END)
				|| minDepth.equals(FID.Hash)
				|| minDepth.equals(FID.RedLine)
				|| minDepth.equals(FID.Num)
				|| minDepth.equals(FID.Bound)
				|| minDepth.equals(FID.Bound)
				|| minDepth.equals(FID.Ball)
				|| minDepth.equals(FID.Center))
		{

			return TargetType.Zone;
		}

		else
		{
			return TargetType.Gap;
		}
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;

	}

	/**
	 * Builds display text by target type: man names the template player, gap names direction, gap
	 * and possibly the target player's body location, and zone delegates to the scope. Returns
	 * null when targetType is null.
	 */
	@Override
	public String generateDescription(boolean simplify)
	{
		if (this.targetType == TargetType.Man)
		{

			return Des
					.normalizeCaps("Cover the " + this.tempPlayer);
		}
		else if (this.targetType == TargetType.Gap)
		{

			if (isDynamicGapRepsonsiblity)
			{
				return getDynamicGapTargetingInfo().generateDescription(simplify);
			}

			// A substitute gap from setTargetExists takes precedence over the configured one.
			FID f = Utils.isNull(dneGap)
					? this.gap : dneGap;

					// For gap or field-location FIDs the text names only the direction and gap;
					// any other FID type also names the shoulder and the target player.
					if (this.fieldID.getType() == FID.GAP
							|| this.fieldID.getType() == FID.FIELD_LOC)
					{

						if (actorDefinedTar)
						{

							return "Play and target the "
							+ getRuntimeFidDirection() + " " + f;
						}
						else
						{

							return "Play and target the "
							+ getRuntimeFidDirection() + " " + f;
						}
					}

					// getTargetPlayer may compute a target position to derive the player if none
					// is stored yet.
					return "Play the " + getRuntimeFidDirection() + " " + f
							+ " and target the " + getBodyLocation() + " of the "
							+ getTargetPlayer();
		}
		else if (this.targetType == TargetType.Gap && isActorDefinedTar())
		{

			return Des.normalizeCaps(
					"Target the " + this.cached_fidDirection) +
					" " + this.cached_FieldID;

		}
		else if (this.targetType == TargetType.Zone)
		{
			return Des.normalizeCaps(
					"Cover " + this.scope.generateDescription(simplify));
		}
		return null;
	}

	/**
	 * Maps the effective FID to a body part. A match in GapController.headUp gives middle; a later
	 * match in inSide, other than f1, overrides it with inside shoulder; no match gives outside
	 * shoulder. For example, an FID present in both lists yields inside shoulder.
	 */
	public String getBodyLocation()
	{

		FID f = Utils.isNull(dneFID)
				? this.fieldID : dneFID;

				String bodyMan = "";

				for (int j = 0; j < GapController.headUp.length; j++)
				{
					if (GapController.headUp[j].getFID() == f)
					{
						bodyMan = "middle";
					}
				}

				for (int j = 0; j < GapController.inSide.length; j++)
				{
					if (GapController.inSide[j].getFID() == f
							&& f != FID.f1)
					{

						bodyMan = "inside shoulder";
					}

				}
				return bodyMan.equals("") ? "outside shoulder"
						: bodyMan;
	}

	@Override
	public PlayerPoint getTargetPos(boolean isPreSnap, Player actor,
			boolean fromTopOfTree, PlayerPoint newPT)
					throws AssignmentGenException
					{

		// manPlayer is cleared on every call, so after the call it is non-null only if this call
		// produced a Man target.
		this.actor = actor;

		this.manPlayer = null;

		// The group id must exist before the cache check and before any registration.
		updateAssignmentID();

		if (super.isTargetPos_CacheSafe(isPreSnap, actor, fromTopOfTree))
		{

			return super.getCached_Target_Pos(newPT);
		}
		// Recorded only before the snap, which freezes the Ball and Formation directions
		// afterwards.
		if (!Manager.isSnap() && Utils.nonNull(actor))
		{
			presnapActorX = actor.getX();
		}

		super.setTargetPosParms(isPreSnap, actor, fromTopOfTree);

		try
		{

			// Marks this assignment as the one used; the child-assignment fallback below replaces
			// it with the child's choice.
			setAssignmentUsed(this);
			resetScope();

			PlayerPoint diagramLocation;
			if (Utils.equals(targetType, TargetType.Man)
					|| Utils.equals(targetType, TargetType.Zone))
			{

				Player man;

				if (Utils.equals(targetType, TargetType.Zone))
				{

					// Zone targets first look for the deepest eligible receiver inside the zone's
					// x-range and beyond the actor; failing that, both types take the closest
					// offensive man in the scope.
					man = getMDMDeepestPlayer();
				}
				else
				{
					man = null;
				}

				if (Utils.isNull(man))
				{

					man = scope.getClosestMan(DirID.Offense, 0);
				}

				if (Utils.nonNull(man))
				{

					ActivePlayer manAP = Global.manager.postSnapMng
							.getPlayer(man.getPosition());

					float range;

					if (Utils.equals(targetType, TargetType.Man))
					{

						manPlayer = man; 
						// libgdx randomTriangular(7, 12) peaks at 9.5, so the lead distance passed
						// to getNextLocation is usually near the middle of the range; zone uses
						// the same range.
						range = MathUtils.randomTriangular(7f, 12f);

					}
					else
					{

						range = MathUtils.randomTriangular(7f, 12f);

					}

					diagramLocation = Global.manager.postSnapMng
							.getLocationMaster().getNextLocation(manAP,
									range, newPT);
				}
				else
				{

					// With no man to follow, the scope supplies its own target point for the
					// actor's side.
					diagramLocation = scope.getTarget(actor.getSide(), newPT);

				}

			}
			else
			{

				// Gap targets refresh their group registration so the shared gap state matches
				// this assignment.
				updateRegistration();

				if (isDynamicGapRepsonsiblity())
				{

					diagramLocation = getDynamicGapTargetingInfo().getTarget(actor.toActivePlayer(), newPT);
				}
				else if (!isActorDefinedTar())
				{

					try
					{

						// END is the contain landmark; getTrueContain shifts it outward from the
						// alignment point.
						if (Utils.equals(fieldID, FID.END))
						{

							diagramLocation = getTrueContain(newPT);

						}
						else if (!this.terminalExist && !Manager.isTimeUpdate(updateTime_terminalExist))
						{

							// A recent AlignmentDNEException is still in force, so the nearest
							// existing alignment is used instead of retrying the exact one.
							diagramLocation = Global.manager
									.getAlignmentController()
									.getNextClosest(
											getRuntimeFidDirection(),
											fieldID, newPT);
						}
						else
						{
							diagramLocation = Global.manager
									.getAlignmentController().getAlignment(
											getRuntimeFidDirection(), fieldID, newPT);
						}

					}
					catch (AlignmentDNEException e)
					{

						// Records when the alignment was missing; terminalExist stays false and
						// getNextClosest stays in use until isTimeUpdate reports this time as due.
						this.updateTime_terminalExist = Global.clock.getTime();

						this.terminalExist = false;

						diagramLocation = Global.manager
								.getAlignmentController()
								.getNextClosest(getRuntimeFidDirection(),
										fieldID, newPT);
					}
				}
				else
				{

					// The gap nearest the actor is re-picked on every call before the snap and
					// only while unset afterwards. If no gap is near, it defaults to Right and
					// Center, the same defaults used by getStaticGapRepsonsiblity.
					if (!Manager.isSnap() || Utils.isNull(cached_fidDirection)
							|| Utils.isNull(cached_FieldID))
					{

						Loc loc = Global.manager.getAlignmentController()
								.getClosestGapToPlayer(this.actor);

						if (Utils.nonNull(loc))
						{

							cached_fidDirection = loc.getDirection();
							cached_FieldID = loc.getFID();
						}
						else
						{

							this.cached_fidDirection = DirID.Right;
							this.cached_FieldID = FID.Center;
						}

					}
					try
					{
						if (!this.terminalExist && !Manager.isTimeUpdate(updateTime_terminalExist))
						{

							diagramLocation = Global.manager
									.getAlignmentController().getNextClosest(
											cached_fidDirection,
											cached_FieldID, newPT);

						}
						else
						{
							diagramLocation = Global.manager
									.getAlignmentController().getAlignment(
											cached_fidDirection,
											cached_FieldID, newPT);
						}
					}
					catch (AlignmentDNEException e)
					{

						this.updateTime_terminalExist = Global.clock.getTime();

						this.terminalExist = false;

						diagramLocation = Global.manager
								.getAlignmentController().getNextClosest(
										cached_fidDirection, cached_FieldID,
										newPT);

					}
				}
			}

			if (Utils.nonNull(diagramLocation) && Utils.nonNull(this.actor))
			{

				// Static gap targets keep their x but are set one field foot length below the
				// ball's y: the getPSY value after the snap, the current y before it.
				if (Utils.equals(targetType, TargetType.Gap) && !isDynamicGapRepsonsiblity)
				{

					if (Manager.isSnap())
					{
						diagramLocation.y = Global.ball.getPSY()
								- Global.field.getFootLength();
					}
					else
					{
						diagramLocation.y = Global.ball.getY()
								- Global.field.getFootLength();
					}
				}

				// The threshold update runs under FormationManager's write lock, the same lock
				// held elsewhere in this class while shared scratch vectors and sorters are used.
				FormationManager.writeLock.lock(); 
				try
				{
					updategetArrivalThreshold(this.actor.getLocation(getTargPosPPt1),
							diagramLocation);
				}
				finally
				{
					FormationManager.writeLock.unlock();
				}

				// The base class caches the point, so later calls can be answered by
				// isTargetPos_CacheSafe.
				return super.setCachedDiagramLocation(diagramLocation);
			}
			else if (fromTopOfTree)
			{

				// Only at the top of the tree: the first child assignment that yields a non-null
				// point wins, and its used-assignment becomes this one's.
				for (int a = 0; a < assignments.size(); a++)
				{
					Assignment assignment = assignments.get(a);

					PlayerPoint altDiagramLocation = assignment
							.getTargetPos(isPreSnap, actor, fromTopOfTree,
									newPT);

					if (altDiagramLocation != null)
					{

						setAssignmentUsed(assignment.getAssignmentUsed());

						return super.setCachedDiagramLocation(
								createDiagramLoc(altDiagramLocation));
					}

				}

			}

		}
		catch (ScopeShapeGenException e)
		{
			isScopeSet = false;
			throw new AssignmentGenException(e);
		}

		// With no point, createDiagramLoc(null) returns the previous reused point unchanged, which
		// is null before any result or after reset.
		return super.setCachedDiagramLocation(
				createDiagramLoc(null));
					}

	// Pushes the contain point outside the alignment, further when the ball is already outside it
	private PlayerPoint getTrueContain(PlayerPoint newPT)
	{

		// Fills newPT with the alignment point; an AlignmentDNEException propagates to
		// getTargetPos, which then uses getNextClosest.
		Global.manager.getAlignmentController().getAlignment(getRuntimeFidDirection(), this.fieldID, newPT);

		float offset;

		if (Location.isSameDirection(getRuntimeFidDirection(), DirID.Left))
		{

			// Ball already outside the alignment on the left: the point starts at the ball and
			// moves out by up to five yard lengths. Otherwise it moves out from the alignment by
			// up to 1.2 yard lengths. Both are scaled by the distance portion; for example, a
			// portion of 0.5 gives 2.5 or 0.6 yard lengths.
			if (Global.ball.getX() < newPT.x)
			{

				Global.ball.getLocation(newPT);

				offset = Global.field.getYardLength() * 5f
						* Location.getDistPortion(false, MAX_DIST,
								Global.ball.getX(), Global.ball.getY(),
								actor.getX(), actor.getY());

				newPT.x -= offset;
			}
			else

			{

				offset = Global.field.getYardLength()
						* 1.2f
						* Location.getDistPortion(false, MAX_DIST,
								Global.ball.getX(), Global.ball.getY(),
								actor.getX(), actor.getY());

				newPT.x -= offset;

			}

		}
		else
		{

			// Mirror of the left case, pushing toward larger x.
			if (Global.ball.getX() > newPT.x)
			{

				Global.ball.getLocation(newPT);

				offset = Global.field.getYardLength()
						* 5f
						* Location.getDistPortion(false, MAX_DIST,
								Global.ball.getX(), Global.ball.getY(),
								actor.getX(), actor.getY());

				newPT.x += offset;
			}
			else
			{

				offset = Global.field.getYardLength()
						* 1.2f
						* Location.getDistPortion(false, MAX_DIST,
								Global.ball.getX(), Global.ball.getY(),
								actor.getX(), actor.getY());

				newPT.x += offset;

			}

		}

		return newPT;
	}

	// Builds a horizontal arrival segment around the target and marks arrival once the actor is inside it
	private void updategetArrivalThreshold(PlayerPoint finalPt, PlayerPoint targetPt)
	{

		// Nothing is updated without a fieldID, so hasArrived keeps its previous value.
		if (Utils.nonNull(this.fieldID))
		{

			// Non-contain targets get a segment centred on the target, half the arrival-feet
			// setting on each side; if that setting were 4 feet, the segment would run 2 feet each
			// way. Contain targets instead stretch from the sideline bound to half that width
			// inside the target.
			boolean isTrueContain = Utils.equals(this.fieldID, FID.END);

			arrivalThreshold[0].set(targetPt);
			arrivalThreshold[1].set(targetPt);

			if (isTrueContain)
			{
				if (Location.isSameDirection(getRuntimeFidDirection(), DirID.Right))
				{
					arrivalThreshold[0].x = Global.field.getRightBound(0,
							updategetArrivalThreshold_tempPP).x;
					arrivalThreshold[1].add(
							-Global.field.getFootLength()
							* Settings.Default_User_Targeting_Arrived_Feet
							* 0.5f,
							0);
				}
				else if (Location.isSameDirection(getRuntimeFidDirection(), DirID.Left))
				{

					arrivalThreshold[0].x = Global.field.getLeftBound(0,
							updategetArrivalThreshold_tempPP).x;
					arrivalThreshold[1].add(
							Global.field.getFootLength()
							* Settings.Default_User_Targeting_Arrived_Feet
							* 0.5f,
							0);
				}
			}
			else
			{

				arrivalThreshold[0].add(
						Global.field.getFootLength()
						* Settings.Default_User_Targeting_Arrived_Feet
						* 0.5f,
						0);

				arrivalThreshold[1].add(
						-Global.field.getFootLength()
						* Settings.Default_User_Targeting_Arrived_Feet
						* 0.5f,
						0);
			}

			// Arrival is judged only after the snap; before it the flag is cleared on every
			// update.
			if (Manager.isSnap())
			{

				// The containment test runs only when Location.isFurther reports the actor within
				// the arrival-feet setting of the target.
				if (!Location.isFurther(finalPt, targetPt,
						Settings.Default_User_Targeting_Arrived_Feet))
				{

					// Once arrived after the snap, the flag is not re-tested, so it stays set
					// until reset or the next pre-snap update clears it.
					if (Manager.isSnap() && !isArrived())
					{
						FormationManager.writeLock.lock();
						Vector2[] arrivalThresholdVec1;
						Vector2[] arrivalThresholdVec2;
						try
						{
							// Offsetting the segment perpendicularly in both directions, half a
							// foot length each, builds a thin box around it; isContained then
							// tests whether the actor lies inside that box.
							arrivalThresholdVec1 = SteeringUtils
									.getPerpendicularLineVectors(arrivalThreshold[1],
											arrivalThreshold[0],
											Global.field.getFootLength() * 0.5f, vec1);

							arrivalThresholdVec2 = SteeringUtils
									.getPerpendicularLineVectors(arrivalThreshold[0],
											arrivalThreshold[1],
											Global.field.getFootLength() * 0.5f, vec2);
						}
						finally
						{
							FormationManager.writeLock.unlock();
						}

						setArrived(SteeringUtils.isContained(finalPt,
								arrivalThresholdVec1[0], arrivalThresholdVec1[1],
								arrivalThresholdVec2[0],
								arrivalThresholdVec2[1]));

						setIsGradeable(!isArrived());
					}
				}
			}
			else
			{

				setArrived(false);
			}

		}
	}

	/**
	 * Records the actor and marks this assignment used, but returns null: this class gives no Loc
	 * target, so callers rely on getTargetPos.
	 */
	@Override
	public Loc getTargetLoc(Player actor, boolean fromTopOfTree)
			throws AssignmentGenException
	{
		this.actor = actor;

		setAssignmentUsed(this);
		updateAssignmentID();
		return null;
	}

	@Override
	public String getDescription()
	{
		// An explicit description wins; a blank one falls back to the simplified generated text.
		if (!StringUtils.isBlank(description))
		{
			return description;
		}
		else
		{
			return generateDescription(true);
		}
	}

	@Override
	public Assignment copy()
	{
		return new Targeting(this);
	}

	/**
	 * Adds one leaf at the centre of the scope's bounds under target. With no tree, a new one is
	 * rooted at the player's location, and the target is a separate non-option leaf at that same
	 * spot. Zone leaves also carry the rectangle. Listed failures are wrapped in
	 * AssignmentGenException.
	 */
	@Override
	public Tree<DiagramLeaf> getAssignmentTree(Player player,
			Tree<DiagramLeaf> movements, DiagramLeaf target,
			boolean isOptionRoot) throws AssignmentGenException
			{

		try
		{

			DiagramLeaf base = new DiagramLeaf(
					player.getLocation(new PlayerPoint()));

			if (movements == null)
			{
				movements = new Tree<DiagramLeaf>(base);
				target = new DiagramLeaf(
						player.getLocation(new PlayerPoint()));
				target.OptionRoot = false; 
			}
			else if (target == null)
			{
				target = base;
			}

			DiagramLeaf loc;

			Rectangle2D rect = scope.update(new Rectangle2D.Float())
					.getBounds2D(new Rectangle2D.Float());

			loc = new DiagramLeaf(
					new PlayerPoint(rect.getCenterX(), rect.getCenterY()));

			loc.OptionRoot = isOptionRoot;

			if (targetType.equals(TargetType.Zone))
			{

				loc.zone = rect;
			}

			movements.addLeaf(target, loc);

			return movements;

		}

		catch (NullPointerException | PlayerOutOfBoundsException | DoesNotExistException
				| YardOutOfBoundsException | AlignmentDNEException | ScopeShapeGenException e)
		{
			throw new AssignmentGenException(e);
		}

			}

	@Override
	public AssignmentType getType()
	{
		return AssignmentType.Target;
	}

	public TargetType getTargetType()
	{
		return targetType;
	}

	@Override
	public Scope getScope()
	{
		return scope;
	}

	@Override
	public void reset()
	{
		// The claim list is static, so resetting any Targeting releases the contain claims of
		// every instance.
		clearFailSafeCovList();
		cdl = null;
		failSafeDone = false;
		containFailSafe = null;
		isScopeSet = false;
		setArrived(false);
		setIsGradeable(true);
		manPlayer = null;
		hasCheckedDeepest = false;
		shared = null;
		resetAll();
	}

	/**
	 * Asks the coverage arbiter once and memoizes the answer until reset clears hasCheckedDeepest.
	 */
	public boolean isDeepest()
	{

		if (!this.hasCheckedDeepest)
		{
			this.hasCheckedDeepest = true;
			return isDeepest = Global.manager.getCoverageArbiter()
					.isDeepestZone(this);
		}
		else
			return isDeepest;

	}

	/**
	 * Scratch objects for getMDMDeepestPlayer and its predicate, reused to avoid per-frame
	 * allocation and recreated in readObject.
	 */
	@SuppressWarnings({ "rawtypes" })
	private transient DistanceSorter getMDMDeepestPlayer_Sorter
	= new DistanceSorter(Loc.Ball, true, false, true);

	@SuppressWarnings("rawtypes")
	private transient PlayerPoint getMDMDeepestPlayer_PlayerLoc1 = new PlayerPoint(),
	getMDMDeepestPlayer_PlayerLoc2 = new PlayerPoint();
	private transient Rectangle2D.Float getMDMDeepestPlayer_TempRect = new Rectangle2D.Float();

	private transient ArrayList2<ActivePlayer> getMDMDeepestPlayer_TempList_Players = new ArrayList2<ActivePlayer>();

	private transient Predicate2<ActivePlayer> getMDMDeepestPlayer_Predicate = createDeepestPlayerPredicate2();

	public ActivePlayer getMDMDeepestPlayer()
	{

		// Without an actor there is no depth reference for the predicate or the sorter.
		if (Utils.isNull(actor))
		{
			return null;
		}

		ActivePlayer deepestPlayer;

		FormationManager.writeLock.lock();
		try
		{

			getMDMDeepestPlayer_TempList_Players.clear();
			Global.manager.postSnapMng
					.getPlayers(DirID.Offense,
							getMDMDeepestPlayer_TempList_Players);

			// Removes ineligible players and those outside the zone's x-range or not beyond the
			// actor's y. When the scope fails to update, or the actor is null, the predicate keeps
			// the player.
			getMDMDeepestPlayer_TempList_Players
					.removeIf(getMDMDeepestPlayer_Predicate);

			if (getMDMDeepestPlayer_TempList_Players.isEmpty())
			{
				return null;
			}

			// The list is sorted with the sorter targeted at the actor. The first player after
			// sorting is returned.
			getMDMDeepestPlayer_Sorter.setTarget(this.actor
					.getLocation(getMDMDeepestPlayer_PlayerLoc1));

			getMDMDeepestPlayer_TempList_Players.simpleSort(getMDMDeepestPlayer_Sorter);

			deepestPlayer = getMDMDeepestPlayer_TempList_Players.get(0);
		}
		finally
		{
			FormationManager.writeLock.unlock();
		}

		return deepestPlayer;
	}

	/**
	 * Ball resolves to the side of the pre-snap ball from presnapActorX, and Formation to the
	 * opposite side. Without an actor, or for other values, the stored direction is qualified
	 * through convertToQualifiedDirection.
	 */
	public DirID getRuntimeFidDirection()
	{

		if (Utils.equals(DirID.Ball, fidDirection) && Utils.nonNull(actor))
		{
			return Location.getDirToPreSnapBall(presnapActorX);
		}
		else if (Utils.equals(DirID.Formation, fidDirection) && Utils.nonNull(actor))
		{
			return Location.getDirToPreSnapBall(presnapActorX).getOpposite();
		}

		return fidDirection.convertToQualifiedDirection(this);
	}

	public DirID getFidDirection()
	{

		return fidDirection;
	}

	public void setFidDirection(DirID fidDirection)
	{

		this.fidDirection = fidDirection;
	}

	public FID getFieldID()
	{

		return fieldID;
	}

	public TemplatePlayer getTempPlayer()
	{

		return tempPlayer;
	}

	public void setTempPlayer(TemplatePlayer tempPlayer)
	{

		this.tempPlayer = tempPlayer;
	}

	/**
	 * Fallback choices for a man target that cannot be resolved; toString gives the display label.
	 */
	public static enum ManFailSafe
	{
		Shift("Rotate Coverage"), Next_Eligible(
				"Reassign to Next Eligible Receiver"), Contain(
						"Play Contain to Next Out");

		String name;

		private ManFailSafe(String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{

			return name;
		}

	}

	public ManFailSafe getManFailSafe()
	{
		// The play's configured option wins; Contain applies when the play sets none.
		ManFailSafe coverageFailSafe = getPlay().getCoverageFailSafeOption();
		if (Utils.nonNull(coverageFailSafe))
		{
			return coverageFailSafe;
		}
		return ManFailSafe.Contain;
	}

	private transient Loc failSafeLoc;
	private transient long time = 0;

	// Recomputes the fail safe target at most every 350 ms
	private Loc getFailSafeTarget(Player man)
	{

		// A null cached location forces an immediate recompute, whatever the timer says.
		if (Global.clock.hasPast(time) || Utils.isNull(failSafeLoc))
		{
			time = Global.clock.futureTimeMilli(350);
		}
		else
		{
			return failSafeLoc;
		}

		switch (getManFailSafe())
		{
		case Shift:
			return failSafeLoc = getShiftFailSafe(man);
		case Next_Eligible:
			return failSafeLoc = getNextEligibleFailSafe(man);
		case Contain:
			return failSafeLoc = getContainFailSafe(man);
		}
		return failSafeLoc = getNextEligibleFailSafe(man);
	}

	/**
	 * Adds the man's active player to the coverage arbiter's shift, then returns the contain
	 * location for this call.
	 */
	public Loc getShiftFailSafe(Player man)
	{
		Global.manager.getCoverageArbiter().addToShift(Global.manager.postSnapMng.getPlayer(man.getPosition()));
		failSafeDone = false;
		return failSafeLoc = getContainFailSafe(man);
	}

	/**
	 * Asks the coverage arbiter to reassign the man's active player, then returns the contain
	 * location for this call.
	 */
	public Loc getNextEligibleFailSafe(Player man)
	{
		Global.manager.getCoverageArbiter().reassign(Global.manager.postSnapMng.getPlayer(man.getPosition()));
		failSafeDone = false;
		return failSafeLoc = getContainFailSafe(man);
	}

	/**
	 * Only Man targets have one: the template's position when it resolves, otherwise the fail-safe
	 * target computed from the actor.
	 */
	public Loc getManCoverageAssignment()
	{
		if (getTargetType().equals(TargetType.Man))
		{
			try
			{
				return tempPlayer.getPosition();
			}
			catch (ManReferenceDNEException e)
			{

			}
			return getFailSafeTarget(actor);
		}
		return null;
	}

	public boolean isCoverageAssignment()
	{
		return Utils.equals(targetType, TargetType.Man) || Utils.equals(targetType, TargetType.Zone);
	}

	private transient ArrayList2<ActivePlayer> tempList_getPlayerOut = new ArrayList2<ActivePlayer>();

	private transient Loc containFailSafe;

	/**
	 * Before the snap, returns the END landmark on the template's side without claiming anyone.
	 * After the snap, the first call claims the template's index-th player out and caches that
	 * player. If no one qualifies, END is returned again and the claim is retried on the next
	 * call. The cache lasts until reset clears containFailSafe.
	 */
	private Loc getContainFailSafe(Player man)
	{

		if (!Manager.isSnap())
		{
			failSafeDone = false;
			return Location.convertFIDtoLoc(FID.END,
					Location.getDirection(tempPlayer.getDirection()));
		}
		else if (Utils.isNull(containFailSafe))
		{
			ActivePlayer playerOut = getPlayerOut(man, tempPlayer.getDirection(),
					tempPlayer.getIndex());

			if (Utils.isNull(playerOut))
			{
				failSafeDone = false;
				return Location.convertFIDtoLoc(FID.END,
						Location.getDirection(tempPlayer.getDirection()));
			}
			else
			{

				failSafeDone = true;
				return containFailSafe = playerOut.getPosition();
			}

		}
		else
		{
			failSafeDone = true;
			return containFailSafe;
		}

	}

	// Picks the index-th eligible receiver outside the given player, nearest the sideline first
	private ActivePlayer getPlayerOut(Player man, DirID dir,
			int index)
	{
		tempList_getPlayerOut.clear();

		ArrayList2<ActivePlayer> players = Global.manager.postSnapMng.getPlayers(DirID.Offense,
				tempList_getPlayerOut);

		int direction = Location.getDirection(dir);

		// The reference point moves two field radii toward the given direction, so a receiver
		// level with the man is not treated as outside him.
		PlayerPoint closePoint = man.getLocation(new PlayerPoint());
		closePoint.x += getHorizontalAdjuster(direction);

		players.removeIf(new Predicate2<ActivePlayer>()
				{
			@Override
			public boolean test(ActivePlayer player)
			{
				// Drops ineligible players, players not beyond the reference point in that
				// direction, and any player already claimed by another contain fail safe.
				return !player.isEligible()
						|| !Location.isToDir(closePoint, player.getLocation(new PlayerPoint()),
								direction)
								|| containsFailSafeCovList(player.getPosition());
			}
				});

		FormationManager.writeLock.lock();
		try
		{
			// The shared sorter is aimed at the sideline bound on that side and sorts under the
			// write lock.
			distanceSorter.setTarget(Location.convertFIDtoLoc(FID.Bound,
					direction));

			players.simpleSort(distanceSorter);

		}
		finally
		{
			FormationManager.writeLock.unlock();
		}

		// The index is zero-based, so index 1 needs at least two remaining candidates.
		if (players.size() < index + 1)
		{
			return null;
		}

		ActivePlayer out = players.get(index);

		// Claiming the player in the static list keeps other Targeting instances from picking the
		// same receiver.
		addFailSafeCovList(out.getPosition());

		return out;
	}

	/**
	 * A Zone target that still holds a template player, which resetScope produces when the man's
	 * location resolves to a zone landmark.
	 */
	public boolean isManAssignmentFailSafe()
	{
		return targetType == TargetType.Zone && Utils.nonNull(tempPlayer);
	}

	@SuppressWarnings("rawtypes")
	private transient PlayerPoint cdl;

	/**
	 * Returns a single reused point; a non-null input is copied into it, and a null input returns
	 * the last stored value, which is null if none was ever stored.
	 */
	@SuppressWarnings("rawtypes")
	private PlayerPoint createDiagramLoc(PlayerPoint dl)
	{

		if (Utils.isNull(cdl) && Utils.nonNull(dl))
		{
			cdl = new PlayerPoint();
		}

		if (Utils.nonNull(dl))
		{
			cdl.setLocation(dl);
		}

		return cdl;
	}

	/**
	 * Plus or minus two field radii, positive for a positive direction.
	 */
	private float getHorizontalAdjuster(int direction)
	{
		if (direction > 0)
		{
			return Global.field.getRadius() * 2f;
		}
		return -Global.field.getRadius() * 2f;
	}

	private Predicate2<ActivePlayer> createDeepestPlayerPredicate2()
	{
		return new Predicate2<ActivePlayer>()
				{
			@Override
			public boolean test(ActivePlayer player)
			{

				PlayerPoint loc = player
						.getLocation(getMDMDeepestPlayer_PlayerLoc1);
				boolean condition = false;
				try
				{
					scope.update(getMDMDeepestPlayer_TempRect);
				}
				catch (ScopeShapeGenException e)
				{

					return false;
				}

				if (Utils.isNull(actor))
				{
					return false;
				}

				if (!player.isEligible())
				{
					return true;
				}

				return !(getMDMDeepestPlayer_TempRect.getMinX() < loc.x
						&& getMDMDeepestPlayer_TempRect.getMaxX() > loc.x && actor
						.getLocation(getMDMDeepestPlayer_PlayerLoc2).y < loc.y);
			}
				};

	}

	/**
	 * Membership uses the list's equals check on Loc values shared by all instances.
	 */
	private static boolean containsFailSafeCovList(Object o)
	{
		return failSafeContainCovList.contains(o);
	}

	private static boolean addFailSafeCovList(Loc loc)
	{
		return failSafeContainCovList.add(loc);
	}

	private static void clearFailSafeCovList()
	{
		failSafeContainCovList.clear();
	}

	private void readObject(ObjectInputStream stream)
			throws IOException, ClassNotFoundException
			{

		// Transient scratch fields come back null from default deserialization, so they are
		// rebuilt here before any update method uses them.
		stream.defaultReadObject();

		// The static list survives deserialization and is only recreated if it is missing.
		if (Utils.isNull(failSafeContainCovList))
		{
			failSafeContainCovList = new ArrayList<Loc>();
		}

		arrivalThreshold = new Vector2[2];
		arrivalThreshold[0] = new Vector2();
		arrivalThreshold[1] = new Vector2();
		getTargPosPPt1 = new PlayerPoint();
		updategetArrivalThreshold_tempPP = new PlayerPoint();
		getMDMDeepestPlayer_TempList_Players = new ArrayList2<ActivePlayer>();
		getMDMDeepestPlayer_PlayerLoc1 = new PlayerPoint();
		getMDMDeepestPlayer_PlayerLoc2 = new PlayerPoint();
		getMDMDeepestPlayer_TempRect = new Rectangle2D.Float();
		getMDMDeepestPlayer_Sorter = new DistanceSorter(Loc.Ball, true,
				false, true);
		getMDMDeepestPlayer_Predicate = createDeepestPlayerPredicate2();
		resetScopePPt0 = new PlayerPoint();
		vec1 = new Vector2[] { new Vector2(0, 0), new Vector2(0, 0) };
		vec2 = new Vector2[] { new Vector2(0, 0), new Vector2(0, 0) };

		// Zone scopes are marked as coverage zones again after loading.
		if (Utils.equals(targetType, TargetType.Zone))
		{
			scope.setCoverageZone(true);
		}

		// A Gap target loaded without a field FID defaults to FID.A, so gap lookups have a value.
		if (targetType == TargetType.Gap
				&& Utils.isNull(this.fieldID))
		{

			this.fieldID = FID.A;
		}

		this.distanceSorter = new DistanceSorter(Loc.Ball, false,
				true, false);

		this.tempList_getPlayerOut = new ArrayList2<ActivePlayer>();

			}

	public Vector2[] getArrivalThreshold()
	{
		return arrivalThreshold;
	}

	@Override
	public boolean isArrived()
	{

		return hasArrived;
	}

	/**
	 * Arrival and gradeability move together: an arrived target is not gradeable.
	 */
	private void setArrived(boolean hasArrived)
	{
		this.hasArrived = hasArrived;

		this.setIsGradeable(!hasArrived);
	}

	public Player getManPlayer()
	{
		return manPlayer;
	}

	public boolean isActorDefinedDir()
	{
		return actorDefinedDir;
	}

	public void setActorDefinedDir(boolean actorDefinedDir)
	{
		this.actorDefinedDir = actorDefinedDir;
		// Changing the direction mode forces resetScope to rebuild the scope.
		this.isScopeSet = false;
	}

	public boolean isActorDefinedTar()
	{
		return actorDefinedTar;
	}

	public void setActorDefinedTar(boolean actorDefinedTar)
	{
		this.actorDefinedTar = actorDefinedTar;
	}

	@Override
	public SubAssignmentType getSubAssignmentType()
	{
		return SubAssignmentType.getSubType(getType(), getTargetType());
	}

	public FID getGap()
	{
		return gap;
	}

	public void setGap(FID gap)
	{
		this.gap = gap;
	}

	/**
	 * Substitute and stored players are returned directly. Otherwise a player is derived: the
	 * target point is found, the nearest line player on that side of the ball is taken, and a
	 * template is stored from his index and generic position. If target calculation fails or
	 * yields nothing, the player at Loc.C is returned.
	 */
	public Player getTargetPlayer()
	{

		if (!Utils.nonNull(dneTargetPlayer) && !Utils.nonNull(targetPlayer))
		{

			PlayerPoint diagramLoc;
			try
			{
				diagramLoc = getTargetPos(false, getActor(), false, new PlayerPoint());
			}
			catch (AssignmentGenException e)
			{
				MentalRep.log(e);
				return Global.manager.getPlayer(Loc.C);
			}

			if (Utils.isNull(diagramLoc))
			{
				return Global.manager.getPlayer(Loc.C);
			}

			DirID targetDirection = Location.getDirToBall(
					diagramLoc.getX());

			// The temp list is transient and readObject does not rebuild it, so it may be null
			// here.
			if (Utils.isNull(setTargetPlayer_TempList))
			{
				setTargetPlayer_TempList = new ArrayList2<Player>();
			}
			setTargetPlayer_TempList.clear();

			Global.manager.getAlignmentController()
			.getOlineSide(targetDirection,
					setTargetPlayer_TempList);

			setTargetPlayer_TempList.sort(
					new DistanceSorter(diagramLoc, true,
							true, true));

			Player temp = setTargetPlayer_TempList.get(0);

			GenPos gProf = temp.getPosition().getGenPos();

			// The template index is one less than the alignment controller's index.
			int index = Global.manager.getAlignmentController().getIndexOf(temp) - 1;

			this.targetPlayer = new TemplatePlayer(index, targetDirection,
					gProf, this.getScheme());

			return this.targetPlayer;
		}
		else

		{
			return Utils.nonNull(dneTargetPlayer) ? dneTargetPlayer : targetPlayer;
		}
	}

	private transient ArrayList2<Player> setTargetPlayer_TempList = new ArrayList2<Player>();

	/**
	 * Template players are copied. A live player is converted to a template on his side of the
	 * ball. If his alignment index yields a template index below zero, the nearest line player on
	 * that side supplies the position and index instead.
	 */
	public void setTargetPlayer(Player targetPlayer)
	{

		if (targetPlayer instanceof TemplatePlayer)
		{
			this.targetPlayer = new TemplatePlayer(
					(TemplatePlayer) targetPlayer);
		}
		else
		{

			GenPos gProf = targetPlayer.getPosition().getGenPos();

			DirID targetDirection = Location.getDirToBall(
					targetPlayer.getX());

			int index = Global.manager.getAlignmentController()
					.getIndexOf(targetPlayer)
					- 1;

			if (index > -1)
			{
				this.targetPlayer = new TemplatePlayer(index,
						targetDirection, gProf, this.getScheme());
			}
			else
			{

				if (Utils.isNull(setTargetPlayer_TempList))
				{
					setTargetPlayer_TempList = new ArrayList2<Player>();
				}
				setTargetPlayer_TempList.clear();

				Global.manager.getAlignmentController()
				.getOlineSide(targetDirection,
						setTargetPlayer_TempList);

				setTargetPlayer_TempList.sort(
						new DistanceSorter(
								targetPlayer
								.getLocation(new PlayerPoint()),
								true, true, true));

				Player temp = setTargetPlayer_TempList.get(0);

				gProf = temp.getPosition().getGenPos();

				index = Global.manager.getAlignmentController()
						.getIndexOf(temp)
						- 1;

				this.targetPlayer = new TemplatePlayer(index,
						targetDirection, gProf,
						this.getScheme());

			}

		}
	}

	public void setFieldFID(FID fieldID)
	{
		this.fieldID = fieldID;
	}

	/**
	 * Substitutes used by descriptions and getTargetPlayer; passing nulls restores the configured
	 * values.
	 */
	public void setTargetExists(FID dneFID, FID dneGap, Player dneTargetPlayer)
	{

		this.dneFID = dneFID;
		this.dneGap = dneGap;
		this.dneTargetPlayer = dneTargetPlayer;
	}

	/**
	 * The gap picked near the actor when one is cached, else the configured field FID.
	 */
	public FID getCachedFieldFID()
	{

		return Utils.nonNull(cached_FieldID) ? this.cached_FieldID
				: this.fieldID;
	}

	@Override
	public void flip()
	{
		FlipHelpers.flipHelper(this);
		// isFlipped tracks orientation so that unflip and writeObject can restore it.
		isFlipped = !isFlipped;
	}

	@Override
	public void setFlippedFlag(boolean flipped)
	{
		FlipHelpers.setFlippedFlag(this, flipped);
		isFlipped = flipped;
	}

	@Override
	public boolean isflipped()
	{
		return isFlipped;
	}

	@Override
	public boolean unflip()
	{
		// Returns whether a flip was undone, so a caller can flip back afterwards.
		if (isflipped())
		{
			flip();
			return true;
		}
		return false;
	}

	private void writeObject(ObjectOutputStream stream)
			throws IOException
			{
		// The assignment is saved unflipped, so stored plays always use one orientation, and is
		// flipped again afterwards so its live state is kept.
		boolean wasFlipped = unflip();
		stream.defaultWriteObject();
		if (wasFlipped)
		{
			flip();
		}
			}

	public boolean isActorDefinedZone()
	{
		return actorDefinedZone;
	}

	public void setActorDefinedZone(boolean actorDefinedZone)
	{
		// The scope treats the location as actor-defined only when this is also a Zone target.
		this.actorDefinedZone = actorDefinedZone;

		if (Utils.nonNull(scope))
		{
			scope.setActorDefineZoneLocation(
					Utils.equals(targetType, TargetType.Zone)
					&& this.isActorDefinedZone());
		}

	}

	private void updateRegistration()
	{

		// Registers when no shared state is held, or when the group arbiter no longer lists this
		// assignment; reset clears shared, so the next update re-registers.
		if (Utils.isNull(shared) || !Global.manager.preSnapMng
				.getGroupArbiter().isAssignmentRegistered(this))
		{
			shared = registerAssignment();
		}
	}

	@Override
	GroupShared createGroupShared()
	{
		// Gap targets share gap-responsibility state; Zone and Man targets share zone-coverage
		// state.
		if (Utils.equals(getGroupAssignmentKey(), TargetType.Gap))
		{
			return new GapResponsiblityShared(this.getGroupID());
		}
		else
		{
			return new ZoneCoverageShared(this.getGroupID());

		}

	}

	@Override
	Object getGroupAssignmentKey()
	{
		return getTargetType();
	}

	public static enum TargetType
	{
		Zone, Gap, Man;
	}

	/**
	 * Scratch endpoint pairs filled by getPerpendicularLineVectors in updategetArrivalThreshold.
	 */
	private transient Vector2[] vec1 = { new Vector2(0, 0), new Vector2(0, 0) },
			vec2 = { new Vector2(0, 0), new Vector2(0, 0) };
	private transient PlayerPoint getTargPosPPt1 = new PlayerPoint();

	public void setScopeResposiblity(List<PlayerPoint> pts)
	{

		// Replaces the scope's zone responsibility points.
		this.getScope().getZoneResponsiblities().clear();

		this.getScope().setZoneResponsiblities(pts);
	}

	public boolean isBlitz()
	{
		return isBlitz;
	}

	public void setBlitz(boolean isBlitz)
	{
		this.isBlitz = isBlitz;
	}

	@Override
	public void removeAssignment(Assignment assign)
	{

	}

	private void updateAssignmentID()
	{
		// A group id is generated lazily from the current target type when missing.
		if (Utils.isNull(this.getGroupID()))
		{
			this.setGroupID(this.getPlay().generateGroupAssignmentID(targetType));
		}

	}

	@Override
	public int hashCode()
	{
		// Combines the assignment's settings, its assignment id and the base class hash.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(targetType);
		builder.append(description);
		builder.append(scope);
		builder.append(tempPlayer);
		builder.append(side);
		builder.append(fidDirection);
		builder.append(fieldID);
		builder.append(dneFID);
		builder.append(gap);
		builder.append(dneGap);
		builder.append(targetPlayer);
		builder.append(actorDefinedDir);
		builder.append(actorDefinedTar);
		builder.append(actorDefinedZone);
		builder.append(isBlitz);
		builder.append(dynamicGapTargetingInfo);
		builder.append(isDynamicGapRepsonsiblity);
		builder.append(getAssignmentID());
		builder.append(super.hashCode());
		return builder.build();
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality depends only on the assignment id, whatever the other fields hold.
		return o instanceof Targeting
				? Utils.equals(getAssignmentID(), Targeting.class.cast(o).getAssignmentID()) : false;
	}

	public DynamicGapTargetingInfo getDynamicGapTargetingInfo()
	{
		// Created on first access, so callers never receive null.
		if (Utils.isNull(dynamicGapTargetingInfo))
			dynamicGapTargetingInfo = new DynamicGapTargetingInfo();
		return dynamicGapTargetingInfo;
	}

	public boolean isDynamicGapRepsonsiblity()
	{
		return isDynamicGapRepsonsiblity;
	}

	public void setDynamicGapRepsonsiblity(boolean isDynamicGapRepsonsiblity)
	{
		this.isDynamicGapRepsonsiblity = isDynamicGapRepsonsiblity;
	}

	public Loc getStaticGapRepsonsiblity()
	{
		// The static gap from the runtime direction and fieldID. Actor-defined targets use the
		// cached pick instead, defaulting to Right and Center as getTargetPos does.
		if (!isActorDefinedTar())
		{
			int index = Location.getDirection(getRuntimeFidDirection());
			return Location.convertFIDtoLoc(fieldID, index);
		}
		int index = Location.getDirection(ObjectUtils.defaultIfNull(cached_fidDirection, DirID.Right));
		return Location.convertFIDtoLoc(ObjectUtils.defaultIfNull(cached_FieldID, FID.Center), index);
	}

	public <T extends Collection<Loc>> T getDynamicGapRepsonsiblities(T addTo)
	{
		// Fills the caller's collection and returns it, allowing chained use.
		getDynamicGapTargetingInfo().getResponsiblities(addTo);
		return addTo;
	}

	public FieldLines getZoneYReferenceLocation()
	{
		// Depth reference line kept by the scope.
		return scope.getZoneYReferenceLocation();
	}

	public void setZoneYReferenceLocation(FieldLines referenceLocation)
	{
		scope.setZoneYReferenceLocation(referenceLocation);
	}

}
