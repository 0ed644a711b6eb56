package com.raltanix.scopeArea;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.assignment.Assignment;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.BadParmsException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.FieldLines;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.LocationPosition;
import com.raltanix.bearing.Locator;
import com.raltanix.book.Des;
import com.raltanix.book.Descriptive;
import com.raltanix.controller.FormationController_O;
import com.raltanix.controller.FormationManager;
import com.raltanix.controller.GapController;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.play.Play;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.ManReferenceDNEException;
import com.raltanix.player.Player;
import com.raltanix.player.TemplatePlayer;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchemeReferenceHolder;
import com.raltanix.schematic.SchemeReferencer;
import com.raltanix.schematic.SchemeUtils;
import com.raltanix.schematic.SubSchemeReferencer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A defensive or offensive responsibility area on the field. The area is built by one of several
 * modes (divisions of the field width, a custom shape, a field id or a location). Non-transient
 * fields describe the area; transient fields are per-instance scratch objects that are rebuilt in
 * readObject, so repeated updates do not allocate.
 */
public class Scope implements Serializable, Descriptive, SchemeReferencer, SubSchemeReferencer
	{
	
	/**============================================================
	 * Public Static
	 ============================================================*/
	public static long serialVersionUID_Public = 1L;
	
	
	// Reference the scope from the point of view of the origin or the relative player
	public static final int RELATIVE_ORIGIN = 0;
	public static final int RELATIVE_PLAYER = 1;
	// the two different types of positions the scope can be at
	public static final int INSIDES_SCOPE = 0;
	public static final int OUTSIDE_SCOPE = 1;
	// responsibility scope types
	private static final int DEVISIONS = 1;
	private static final int SHAPE = 2;
	private static final int fID = 3;
	private static final int LOC = 4;
	// dem scope types
	private static final int STATIC = 1;
	private static final int DYNAMIC = 2;
	
	private static transient ShapeDrawer drawer;
	
	/**============================================================
	 * Serilization
	 ============================================================*/
	private static final long serialVersionUID = 1L;
	
	/**============================================================
	 * Fields Vars
	 ============================================================*/
	private transient long changeTime;
	
	private volatile SchemeReferenceHolder<Play> schemeReferenceHolder;
	
	/**
	 * A height or width of -1 means the size is computed from the players in getGapTechShape.
	 */
	private volatile float height		= -1;
	private volatile float width		= -1;
	private volatile String description	= "";
	
	private volatile int devX;
	private volatile int devY;
	private volatile int side; // the 'side' of the play to apply the Scope to
	// player responsibility Vars
	private volatile int respType;
	private volatile int demType;
	// devision Vars
	private volatile int x[];
	private volatile int y[];
	private volatile float depth;
	private volatile FID fid;
	// Location
	private volatile Loc loc;
	private volatile LocationPosition locPos;
	// custom Shape, kept here as zone is transient
	private volatile Shape shape;

	
	private DirID ballSide;
	
	// cached used to update the desired zone
	private transient volatile Shape zone						= new Rectangle(); // what the zone area is,
	private transient volatile Rectangle2D.Float temp		= new Rectangle2D.Float();
	private transient volatile PlayerPoint zoneCenter = new PlayerPoint(); // zone center
	
	private transient ArrayList2<ActivePlayer> tempList_doesScopeContainTarget = new ArrayList2<ActivePlayer>();
	private transient Rectangle2D.Float update_TempRect1 	= new Rectangle2D.Float();
	private transient Rectangle2D.Float update_TempRect2 	= new Rectangle2D.Float();
	private transient Rectangle2D.Float update_TempRect3	= new Rectangle2D.Float();
	private transient Rectangle2D.Float update_TempRect4	= new Rectangle2D.Float();
	private transient Player[] costructLocFIDZone_conduit = new Player[2];
	private transient DistanceSorter isHeadUpSort 			= new DistanceSorter(Loc.Ball, true, true, true);
	private transient ArrayList2<Player> tempList_isHeadUp = new ArrayList2<Player>();
	private transient PlayerPoint isHeadUpPPt1 				= new PlayerPoint();
	private transient PlayerPoint isHeadUpPPt2 				= new PlayerPoint();
	private transient PlayerPoint[] getGapTechShape_Tmp		= new PlayerPoint[] { new PlayerPoint(), new PlayerPoint() };
	private transient PlayerPoint actorLocation				= new PlayerPoint();
	private transient PlayerPoint getGapTechShapePP1 = new PlayerPoint();
	private transient PlayerPoint getGapTechShapePP2 = new PlayerPoint();
	private transient Rectangle2D.Float getGapTechShape_TempRect1 = new Rectangle2D.Float();
	private transient Rectangle2D.Float getGapTechShape_TempRect2 = new Rectangle2D.Float();
	private transient Player[] getGapTechShape_conduit 		= new Player[2];
	private transient PlayerPoint cachedPreSnap = new PlayerPoint();
	private transient float h;
	private transient float w;
	private transient float devWLen;
	private transient float xCord;
	private transient float yCord;
	private transient DistanceSorter zoneSorter 			= new DistanceSorter(Loc.Ball, true, true, true);
	private transient ArrayList2<PlayerPoint> tempList_ZoneCenters = new ArrayList2<PlayerPoint>();
	private transient ArrayList2<PlayerPoint> zoneResponsiblities = new ArrayList2<PlayerPoint>();
	/**
	 * Not read by the methods in this class.
	 */
	private transient boolean isZoneResponsiblitiesSafe = false;
	private transient volatile ActivePlayer actor; // My actor
	private volatile boolean actorDefineZoneLocation; // if the actor defines where the zone is
	private transient DirID getClosestMan_Side;
	private transient Predicate2<ActivePlayer> getClosestMan_Pred;
	
	private volatile int zonesSize;
	private volatile boolean isCoverageZone;
	
	
	private transient DistanceSorter getClosestManSort			= new DistanceSorter(Loc.Ball, true, true, true);
	private transient PlayerPoint getClosestMan_Tmp_PP			= new PlayerPoint();
	private transient ArrayList2<ActivePlayer> tempList_getClosestMan	= new ArrayList2<ActivePlayer>();
	
	
	private transient DistanceSorter getMDMSort			= new DistanceSorter(Loc.Ball, true, true, true);
	private transient ArrayList2<ActivePlayer> tempList_getMDM	= new ArrayList2<ActivePlayer>();
	
	private transient PlayerPoint getTarget_tempPP 		= new PlayerPoint();
	private transient Rectangle2D.Float getTarget_tempRect= new Rectangle2D.Float();
	private transient Rectangle2D.Float comparison_TempRect1	= new Rectangle2D.Float();
	private transient Rectangle2D.Float comparison_TempRect2	= new Rectangle2D.Float();
	
	private transient Integer runtimeSide;
	
	private volatile boolean dyanamicSideChange;
	
	
	private transient PlayerPoint mdmCoudit;
	
	private FieldLines zoneYReferenceLocation;

	
	/**============================================================
	 * Constructor
	 ============================================================*/
	
	public Scope(UUID uuid)
		{
		
		this.zoneYReferenceLocation = FieldLines.LOS;
		this.mdmCoudit = new PlayerPoint();
		this.schemeReferenceHolder = new SchemeReferenceHolder<Play>(uuid);

		// A debug counter of construction sites, kept only while scope listing is on.
		if (MentalRep.printScopeList)
			{
			Float res = PlayerPoint.PPTracker.get(O.getCallerLine());
			float val = Utils.isNull(res) ? 0 : res;
			PlayerPoint.PPTracker.put(O.getCallerLine(), val + 1);
			}
		}
	
	
	/* 
	 **************************************************************************************************************
	 * This is the copy constructor. The non transient fields are copied so that scopes do not share data
	 **************************************************************************************************************
	 */
	public Scope(Scope other)
		{
	
		if (MentalRep.printScopeList)
			{
			Float res = PlayerPoint.PPTracker.get(O.getCallerLine());
			float val = Utils.isNull(res) ? 0 : res;
			PlayerPoint.PPTracker.put(O.getCallerLine(), val + 1);
			}

		// create a deep copy between this scope an the other (e.i. non transient fields)
		this.schemeReferenceHolder = new SchemeReferenceHolder<Play>(other.getScheme());
		this.devX = other.devX;
		this.devY = other.devY;
		this.side = other.side;
		this.respType = other.respType;
		this.demType = other.demType;
		// Cloning means later edits to x or y on one scope do not affect the other. A null x or y
		// stays null.
		this.x = other.x == null ? null : other.x.clone();
		this.y = other.y == null ? null : other.y.clone();
		this.depth = other.depth;
		this.height = other.height;
		this.width = other.width;
		this.fid = other.fid;
		this.loc = other.loc;
		this.locPos = other.locPos;
		this.shape = other.shape;
		this.ballSide = other.ballSide;
		this.description = other.description;
		this.isCoverageZone = other.isCoverageZone;
		// Only the bounds of the other zone are kept, as a rectangle.
		this.zone = other.zone.getBounds2D(new Rectangle2D.Float());
		this.zoneCenter = new PlayerPoint(other.zoneCenter);
		this.mdmCoudit = new PlayerPoint();
		this.zoneYReferenceLocation = other.zoneYReferenceLocation;
		}
	
	
	/**============================================================
	 * Getter Setter / Misc Utils
	 ============================================================*/

	public void debug()
		{
		// setup the debugger, if not then return
		if (!Manager.isScenarioChange(changeTime) && Utils.nonNull(drawer)) { return; }
		if (Utils.nonNull(drawer)) { drawer.removeShapeDrawer(); drawer = null; }

		drawer = new ShapeDrawer()
			{
			@Override
			public void draw(AssignmentShapeRenderer sr)
				{
				Rectangle2D r = Scope.this.zone.getBounds2D(new Rectangle2D.Float());
				Helper.drawZoneSquare(sr, new PlayerPoint(r.getX(), r.getY()), r.getHeight(), r.getWidth(), Color.BLUE.r, Color.BLUE.g, Color.BLUE.b, 0.5f);

				Helper.drawLine(sr, new PlayerPoint(r.getX() - 10, r.getY()), new PlayerPoint(r.getX() + 10, r.getY()), 0.1f, Color.RED);
				Helper.drawLine(sr, new PlayerPoint(r.getX(), r.getY() - 10), new PlayerPoint(r.getX(), r.getY() + 10), 0.1f, Color.RED);
				}
			};

		drawer.addShapeDrawer();
		// Recording the time keeps the drawer from being rebuilt until the scenario changes again.
		changeTime = TimeUtils.millis();
		return;
		}
	
	@Override
	public String getDescription()
		{
		// An empty description means it is generated each time it is read.
		return (description.isEmpty() ? generateDescription(false) : description);
		}
	
	@Override
	public void setDescription(String description)
		{
		this.description = description;
		return;
		}
	
	
	@Override
	public String generateDescription(boolean headsUp)
		{
		if (respType == DEVISIONS)
			{
			String segmentRefer = "";
			String deviString = "";
			for (int i=0; i<x.length; ++i)
				{
				// Segments are 0-indexed, so 1 is added for display. Example: x = [1,2] with devX
				// 3 gives the ordinals for 2 and 3, joined by "and", as zones of a cover 3.
				if (i == x.length - 1 && x.length > 1) { segmentRefer += " and " + Des.ordinal2(x[i] + 1); continue; }
				else if (x.length > 2 && i != x.length - 2) { segmentRefer += " " + Des.ordinal2(x[i] + 1) + ","; continue; }
				else { segmentRefer += " " + Des.ordinal2(x[i] + 1); continue;  }
				}
			

			deviString = x.length > 1 ? "zones" : "zone";
			
			// A negative depth reads as below the line, a positive depth as back from it, and 0 as
			// on it.
			String depth = this.depth < 0 ? "Starting at "+Des.toShortDecimal(Scope.this.depth)+" yards below the" : 
				(this.depth > 0 ? "At "+Des.toShortDecimal(Scope.this.depth)+" yards back from the" : "On the");
			return "the" +segmentRefer +" " +deviString +" of a cover " +devX +" zone structure. " +depth +" "+getZoneYReferenceLocation().toString()+"."+" In a zone that is "+Des.toShortDecimal(height)+" yards deep."; 
			}
		else if (respType == SHAPE)
			{
			return "a custom Shape";
			}
		else if (respType == fID | respType == LOC) 
			{
			String direction = (getRuntimeSide() > 0 ? "left" : "right");
			if (this.loc != null) return "the "+direction+" "+loc.getDescription();
			else if (this.locPos != null) return "the "+direction+" "+locPos.getDescription();
			else return "the "+direction+" "+fid.getDescription();
			}
		else { return null; }
		}
	
	public boolean contains(float x, float y)
		{
		return zone.contains(x, y);
		}
	
	public boolean doesScopeContainTarget(PlayerPoint target) throws ScopeShapeGenException
		{
		update(temp);
		// With a target, the test needs no lock. Without one, the question becomes whether any
		// opposing player is inside the zone.
		if (target != null) { return zone.contains(target.x, target.y); }
		// with no target, check whether any opposing player is inside the zone
		try
			{
			FormationManager.writeLock.lock();
			try
				{
				tempList_doesScopeContainTarget.clear();
				for (ActivePlayer p : getOppositePlayers(tempList_doesScopeContainTarget))
					{
					PlayerPoint location = ((Player) p).getLocation(new PlayerPoint());
					if (zone.contains(location.x, location.y)) { return true; }
					}
				return false;
				}
			finally { FormationManager.writeLock.unlock(); }
			}
		catch (DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException e)
			{ throw new ScopeShapeGenException("The locations of the players are bad"); }
		}
	
	/**============================================================
	 * Specific to Responsibility Type
	 ============================================================*/
	/**
	 * Generates a zone pattern based on the inputed dev and wid parameters and the parameters of Ball.class
	 * @param side  DirID.Defense, Dir.Offense, Player.Ball the source relative location to apply side & depth to
	 * @param devianceX   - the amount of zones in the pattern (ex.: a cover 3 has three zones)
	 * @param segmentFlag   - the consecutive zone segments that are covered, 0 - indexed (ex.: the two deep thirds of a cover 3 = [1,2])
	 * @param heightDepth   - the length of the zone (ex.: a zone that is 4 yards deep = 4)
	 * @param depthShift  - (+) down the y axis or (-) up the y axis (LOS has depthShift = 0), the amount to shift the zone away (down & negative) or towards (up & possitive) the LOS
	 * @param rect
	 */
	public Shape setResp(DirID side, int devianceX, int[] segmentFlag, float heightDepth, float depthShift, Rectangle2D.Float rect) throws BadParmsException, ScopeShapeGenException
		{	
		ballSide = side;
		respType = DEVISIONS;
		devX = devianceX;
		x = segmentFlag;
		if (!isCons(segmentFlag, devianceX)) { throw new BadParmsException("The integers in the inputed array are not consecutive or are greater then the amount of segments. Only adjacent or consecutive sections are allowed"); }
		height = heightDepth;
		depth = depthShift;
		return update(rect);
		}
	
	public ArrayList2<Object> getDevisionSignature(ArrayList2<Object> result) throws UnsupportedOperationException
		{
		if (!Utils.equals(respType, DEVISIONS)) { throw new UnsupportedOperationException("This method can not be called because this scope is not of type Devisions"); }
		
		result.clear();
		result.add(devX);
		result.add(height);
		result.add(depth);
		result.add(zoneYReferenceLocation);
		return result;
		}

	
	/**
	 * Checks that the inputed array of integers is both in consecutive order and also does not contain any integers that are out of range of the max
	 * @param dynamicSeg
	 * @param devianceX
	 */
	private boolean isCons(int[] dynamicSeg, int devianceX)
		{
		// This sorts the caller's array in place. setResp stores the same array in x, so x ends up
		// sorted. An empty array fails on the range check below with an index error.
		Arrays.sort(dynamicSeg); // sort the integers
				
		// 1. Check that the array is in order and in consecutive order
		for(int i=0; i<dynamicSeg.length-1; ++i)
			{
			if ((dynamicSeg[i]+1) != dynamicSeg[i+1]) { return false; }
			}
		// 2. Check that the numbers are not greater than the allowable amount of sections ie.! a cover 3 has just 3 (0,1,2) (the number range)
		if (dynamicSeg[dynamicSeg.length-1] > (devianceX - 1)) { return false; }
		// 3, Check that there are not more zones then there are actual zones
		if (dynamicSeg.length > devianceX) return false;
		
		return true;
		}
	
	
	/**============================================================
	 * Specific to Zone Shaped Responsibility Type
	 ============================================================*/
	/**
	 * Sets a custom shape as the zone of this scope
	 * 
	 * @param ballSide - the relative side of the ball
	 * @param zone - the shape of the zone
	 */
	public Shape setResp(DirID ballSide, Shape zone)
		{			
		this.ballSide = ballSide;
		respType = SHAPE;
		this.zone = zone;
		this.shape = zone;
		return this.zone;
		}
	
	
	public Shape setResp(DirID ballSide, int side, Loc locate, Rectangle2D.Float rect) throws ScopeShapeGenException
		{
		this.ballSide = ballSide;
		respType = LOC;
		loc = locate;
		runtimeSide = side;
		
		try
			{
			// Locations tied to the Defense or Offense side move with the players, so they are
			// dynamic.
			if (loc.getSide() == DirID.Defense | loc.getSide() == DirID.Offense) { demType = DYNAMIC; }
			else { demType = STATIC; }
			return update(rect);
			}
		catch (NullPointerException e) { throw e; }
		}
	
	public Shape setResp(DirID ballSide, int side, LocationPosition position, Rectangle2D.Float rect) throws ScopeShapeGenException
		{
		this.ballSide = ballSide;
		respType = LOC;
		locPos = position;
		runtimeSide = side;
		
		try
			{
			// A position always refers to a player, so it is dynamic.
			if (Utils.nonNull(locPos)) { demType = DYNAMIC; } // dynamic position location always changes
			else if (loc.isPlayer()) { demType = DYNAMIC; }
			else { demType = STATIC; }
			return update(rect);
			}
		catch (NullPointerException e) { throw e; }
		}

	public Shape setResp(DirID ballSide, int side, FID fieldId, Rectangle2D.Float rect) throws ScopeShapeGenException
		{
		this.ballSide = ballSide;
		respType = fID;
		this.fid = fieldId;
		runtimeSide = side;
		
		// Fixed field markings never move, so they are static. Their zone is four radii square.
		if (fieldId.equals(FID.Hash) | fieldId.equals(FID.RedLine) | fieldId.equals(FID.Num) | fieldId.equals(FID.Center))
			{
			demType = STATIC;
			this.height = Global.field.getRadius() * 4;
			this.width  = Global.field.getRadius() * 4;
			}
		else
			{
			demType = DYNAMIC;
			}
		
		return update(rect);
		}
	
	/**
	 * This method is the True-Blue workhorse for all Scope Types
	 * 
	 * @param rect
	 * @return rect set to the bounds of the zone
	 */
	public Rectangle2D.Float update(Rectangle2D.Float rect) throws ScopeShapeGenException
		{
		FormationManager.writeLock.lock();
		try
			{
			if (respType == DEVISIONS)
				{
				zone = getDev(update_TempRect4);
				float xPosCenter = zone.getBounds2D(update_TempRect1).getCenterX();
				float yPosCenter = zone.getBounds2D(update_TempRect2).getCenterY();
				zoneCenter.setLocation(xPosCenter , yPosCenter);
				return (Rectangle2D.Float) rect.setRect(zone.getBounds2D(temp));
				} 
			else if (respType == fID | respType == LOC)
				{
				zone = costructLocFIDZone(update_TempRect3);
				// If a location or field id yields no shape, the actor's bounds are used. With no
				// actor, a ScopeShapeGenException is thrown.
				if (Utils.isNull(zone))
					{
					if (Utils.nonNull(getActor()))
						{
						zone = getActor().getBounds(update_TempRect3);
						}
					}
				if (Utils.isNull(zone)) { throw new ScopeShapeGenException("There was no zone area for scope: "+this); }
				float xPosCenter = zone.getBounds2D(update_TempRect1).getCenterX();
				float yPosCenter = zone.getBounds2D(update_TempRect2).getCenterY();
				zoneCenter.setLocation(xPosCenter , yPosCenter);
				return (Rectangle2D.Float) rect.setRect(zone.getBounds2D(temp));
				}
			else if (respType == SHAPE)
				{
				zone = shape;
				float xPosCenter = zone.getBounds2D(update_TempRect1).getCenterX();
				float yPosCenter = zone.getBounds2D(update_TempRect2).getCenterY();
				zoneCenter.setLocation(xPosCenter , yPosCenter);
				return (Rectangle2D.Float) rect.setRect(zone.getBounds2D(temp));
				}
			else
				{
				zone = getBall();
				float xPosCenter = zone.getBounds2D(update_TempRect1).getCenterX();
				float yPosCenter = zone.getBounds2D(update_TempRect2).getCenterY();
				zoneCenter.setLocation(xPosCenter , yPosCenter);
				return (Rectangle2D.Float) rect.setRect(zone.getBounds2D(temp));
				}
			} catch (YardOutOfBoundsException | AlignmentDNEException | DoesNotExistException | PlayerOutOfBoundsException | BadParmsException e)
				{ throw new ScopeShapeGenException("There was a problem generating the zone area of the for scope: "+this, e); }
			finally
				{
				FormationManager.writeLock.unlock();
				}

		}
	

	/**
	 * Returns a square shape the size of Globals.Ball
	 * @return the Shape that is the same height and width as the game Ball
	 */
	private Shape getBall()
		{
		// Example: yard length 10 gives a 10x10 square centered on the ball.
		return new Rectangle2D.Float(Global.ball.x() - Global.field.getYardLength()/2, Global.ball.y() - Global.field.getYardLength()/2, Global.field.getYardLength(), Global.field.getYardLength());
		}

	/**
	 * Get The Zone Pattern player is responsible
	 * @param temp
	 * @throws AlignmentDNEException 
	 * @throws PlayerOutOfBoundsException 
	 * @throws YardOutOfBoundsException 
	 * @throws DoesNotExistException 
	 * @throws BadParmsException 
	 */
	private Shape costructLocFIDZone(Rectangle2D.Float temp) throws YardOutOfBoundsException, DoesNotExistException, AlignmentDNEException, PlayerOutOfBoundsException, BadParmsException
		{
		if (respType == fID)
			{
			return FIDShapePass(temp);
			}
		else if (respType == LOC)
			{
			if (Utils.nonNull(locPos))
				{
				// The named position is tried first. If it does not exist, the first end player on
				// its side is used. If that is also null, the wide receiver box on that side is
				// used.
				Player preSnap = null;
				try { preSnap = Global.manager.getPlayer(locPos.getPosition()); }
				catch (ManReferenceDNEException e)
					{
					GapController cont = Global.manager.getAlignmentController();
					preSnap = cont.getGapPlayers(((TemplatePlayer)locPos).getDirection(), FID.END, costructLocFIDZone_conduit)[0];
					}
				if (Utils.isNull(preSnap))
					{
					// request the widest player that is on side the position should be
					FormationController_O con = Global.manager.getOffense().getFC();
					if (Location.isSameDirection(DirID.Right, ((TemplatePlayer)locPos).getDirection()))
						{
						return con.getWRRBox(temp);
						}
					else
						{
						return con.getWRLBox(temp);
						}
					}
				else
					{
					return preSnap.getBounds(temp);
					}
				}
			else
				{
				if (Utils.equals(loc.getSide(), DirID.Field) | Utils.equals(loc.getSide(), DirID.Formation))
					{
					// A runtime side of 0 covers both sides, so the location's own gap or tech
					// shape is used. Otherwise the location is converted to its field id for the
					// given side.
					if (getRuntimeSide() == 0) // if looking at both sides
						{
						Loc targetLoc;
						try { targetLoc = loc; } catch (AlignmentDNEException e) { targetLoc = Global.manager.getAlignmentController().getClosestGap(loc); }
						return getGapTechShape(targetLoc, temp).getBounds2D(temp);
						}
					else
						{
						this.fid = loc.getFID();
						return FIDShapePass(temp);
						}
					}
				else
					{
					Player target = Global.manager.getPlayer(loc);
							
					// A null return makes update fall back to the actor's bounds.
					if (Utils.isNull(target)) { return null; }
					return target.getBounds(temp);
					}
				}
			}
		else { return null; }
		}

	private Shape FIDShapePass(Rectangle2D.Float temp) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException, BadParmsException
		{
		Loc passLoc;
		try
			{
			// END maps to a specific end for sides 1 and -1. Other values, and the case where that
			// end does not exist, go through the generic conversion.
			passLoc = fid.equals(FID.END) && getRuntimeSide() == 1 ? Loc.LEndOL : fid.equals(FID.END) && getRuntimeSide() == -1 ? Loc.REndOL : Location.convertFIDtoLoc(fid, getRuntimeSide());
			} catch (AlignmentDNEException e) { passLoc = Location.convertFIDtoLoc(fid, getRuntimeSide()); }
		
		return getGapTechShape(passLoc, temp);
		}
	
	/**
	 * Head-up means the nearest offensive player is within half a foot in x and within two radii
	 * in y of the alignment point.
	 */
	private boolean isHeadUp(PlayerPoint alignment) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
		{
		float minOnsideX;
		float minOnsideY;
		FormationManager.writeLock.lock();
		try
			{
			tempList_isHeadUp.clear();
			ArrayList2<Player> offense = Global.manager.getPlayers(DirID.Offense,tempList_isHeadUp);
			offense.simpleSort(isHeadUpSort.setup(alignment, true, true, true));
			minOnsideX = offense.get(0).getLocation(isHeadUpPPt1).x;
			minOnsideY = offense.get(0).getLocation(isHeadUpPPt2).y;
			}
		finally
			{
			FormationManager.writeLock.unlock();
			}

		float xDist = Math.abs(minOnsideX - alignment.x);
		float yDist = Math.abs(minOnsideY - alignment.y);
		return (xDist < Global.field.getFootLength() / 2) && (yDist <  Global.field.getRadius() * 2);
		}
	
	/**
	 * Builds a rectangle for a gap, tech or field alignment, sized from the two players that bound
	 * it. It falls back to the next closest location when the requested alignment does not exist.
	 */
	private Shape getGapTechShape(Loc target, Rectangle2D.Float temp) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException, BadParmsException
		{
		FormationManager.writeLock.lock();
		PlayerPoint targetAlignmentLocation = null;
		try
			{
			targetAlignmentLocation = Global.manager.getAlignmentController().getAlignment(target, getGapTechShapePP1);
			}
		catch(AlignmentDNEException e)
			{
			GapController con = Global.manager.getAlignmentController();
			target = Global.manager.getAlignmentController().getNextClosestLoc(target);
			targetAlignmentLocation = con.getAlignment(target, getGapTechShapePP1);
			}
		finally { FormationManager.writeLock.unlock(); }
		
		float loSOffSchemeLine = Global.manager.getOFC().getFrontBox(getGapTechShape_TempRect1).getBounds2D(getGapTechShape_TempRect2).getMinY(); // the LOS of the offense;
		float aHalfFoot = Global.field.getFootLength() * 0.5f;
		float defLOS = Global.manager.getDFC().getFrontBox(getGapTechShape_TempRect2).getMinY();
		float positionMod = Math.abs(loSOffSchemeLine - defLOS);
		PlayerPoint[] players = null; // the two outside most players that define the width of the zone
		float leftOriginDist;
		FormationManager.writeLock.lock();
		try
			{
			GapController con = Global.manager.getAlignmentController();
			
			if (GapController.isfield(target))
				{
				players = getSortedLeftToRight(con.getFieldIDBounds(target), getGapTechShape_Tmp);
				leftOriginDist = target.getLocation(getGapTechShapePP1).x + aHalfFoot - 0;
				}
			else if (GapController.isGap(target.getFID()))
				{
				players = getSortedLeftToRight(Global.manager.getAlignmentController().getGapPlayers(target, getGapTechShape_conduit), getGapTechShape_Tmp);
				leftOriginDist = Float.NaN;
				}
			else if (GapController.isTech(target))
				{
				players = getSortedLeftToRight(Global.manager.getAlignmentController().getTechPlayers(target, getGapTechShape_conduit), getGapTechShape_Tmp);
				leftOriginDist = Float.NaN;
				}
			else { players = null;  leftOriginDist = Float.NaN; } // not a gap or tech so don't do anything
			} finally { FormationManager.writeLock.unlock(); }
			
		float localWidth;
		float localHeight;
		
		// calculate the width either through calculation or set
		if 		(width == -1) 	{ localWidth = Math.abs((players[1].x + Global.field.getFootLength() + aHalfFoot) - players[0].x - aHalfFoot); } // dynamic assignment
		else 					{ localWidth = width; }
		
		// calculate the height either through calculation or set
		if (height == -1) 		{ localHeight = Math.abs(Global.manager.getOFC().getFrontBox(getGapTechShape_TempRect1).getMinY() - Global.manager.getDFC().getFrontBox(getGapTechShape_TempRect2).getMaxY()); } // dynamic assignment
		else 					{ localHeight = height; }
		
		// After the snap, the zone is made 60% deeper. Example: 10 becomes 16.
		if (Manager.isSnap()) { localHeight *= 1.6f; }
		
		float yPos = Global.manager.getOFC().getFrontBox(getGapTechShape_TempRect1).getMinY(); // the front of the offensive formation
	
		// After the snap, an offensive actor anchors the zone two radii in front of itself,
		// instead of at the front of the offensive formation.
		if (Manager.isSnap() && Utils.nonNull(getActor()) && getActor().getSide().isOffense()) { yPos = actor.getLocation(actorLocation).y - (Global.field.getRadius() * 2); }
		// When no field origin was set, the zone is right-aligned to the second player. Example:
		// 30 + 0.5 - 21 = 9.5.
		float xPos = Float.isNaN(leftOriginDist) ? players[1].x + aHalfFoot - localWidth : leftOriginDist;
		
		// The widest alignment gets four extra yards. On the left side the origin moves left by
		// the four added yards, so the zone grows outward.
		if (Global.manager.getAlignmentController().isWidest(target))
			{
			localWidth += (Global.field.getYardLength() * 4);
			if (Location.isSameDirection(DirID.Left, target.getDirection())) { xPos -= (Global.field.getYardLength() * 4); }
			}
		else if ((localWidth < Global.field.getFootLength()) || isHeadUp(targetAlignmentLocation))
			{
			localWidth = width == -1 ? Global.field.getRadius()*2 : width;
			xPos = targetAlignmentLocation.x - (localWidth / 2);
			}
		
		return temp.setRect(xPos, yPos, localWidth, localHeight);
		}
	
	private <T extends Locator> PlayerPoint[] getSortedLeftToRight(T[] players, PlayerPoint[] outSorted) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException
		{
		// Orders the two locations by x so that index 0 is the leftmost. The results are written
		// into outSorted, which the method also returns.
		if (players[0].getLocation(outSorted[0]).x > players[1].getLocation(outSorted[1]).x) { outSorted[0].set(players[1].getLocation(outSorted[0])); outSorted[1].set(players[0].getLocation(outSorted[1])); }
		else { outSorted[0].set(players[0].getLocation(outSorted[0])); outSorted[1].set(players[1].getLocation(outSorted[1])); }
		return outSorted;
		}

	/**
	 * Builds the union of the covered divisions. Without an actor-defined location, each covered
	 * segment index i gives a rectangle at x = devWLen * i, all at the same yCord and height h.
	 * Example: field width 120, devX 3 gives devWLen 40. With x = [1,2] the union spans x 40 to
	 * 120.
	 */
	private Shape getDev(Rectangle2D tempRect)
		{
		setZoneParams();
		// based on user preferences return the x,y max & min of the Shape created from the zone(s) of the defense
		
		int i=1;
		if (Utils.isNull(getActor()) | !actorDefineZoneLocation)
			{
			// set fields for intersection of below zones and also to prevent repetitive calculations
			tempRect.setRect(xCord,yCord,devWLen,h);
	
			for(; i<x.length;++i)
				{
				xCord = devWLen * x[i];
				tempRect.add(new Rectangle2D.Float(xCord,yCord,devWLen, h));
				}
			// we can now check intersect or check if something is contained within the zone(s);
			return tempRect;
			}
		else
			{
			// the actor defines the zone location, so build it from the zone responsibilities
			setZoneCenters();
			// zoneSorter is transient and is not rebuilt in readObject, so it can be null after
			// deserialization.
			if (Utils.isNull(zoneSorter)) { zoneSorter = new DistanceSorter(Loc.Ball, true, true, true); }
			zoneSorter.setTarget(actor.getLocation(actorLocation)); // set the new location to find relative distance to
			try
				{
				ArrayList2<PlayerPoint> resp = getZoneResponsiblities(); 
				if (!resp.isEmpty())
					{
					// Each responsibility point is treated as the center of a devWLen by h box,
					// and the result is the union of those boxes.
					tempRect.setRect(resp.get(0).x - (devWLen*0.5f), resp.get(0).y - (h*0.5f),devWLen, h);
					for(i=0; i<resp.size();++i)
						{
						PlayerPoint target = resp.get(Math.min(i, resp.size()-1));
						tempRect.add(target.x - (devWLen*0.5f), target.y - (h*0.5f), target.x + (devWLen*0.5f), target.y + (h*0.5f));
						}
					}
				else
					{
					// When there are no responsibility points, the rectangle is returned as it was
					// passed in, and a change time is requested.
					Manager.updateChangeTime(100);
					}
				return tempRect;
				}
			catch(Exception e){ O.e(e); throw e; }
			}
		}
	
	// sets the intermediate fields needed to lay out the division zones
	public void setZoneParams()
		{
		w = Global.field.getFeildWidth();
		// height is stored in yards, so h is in field units. Example: yard length 10 and height 4
		// give h = 40.
		h = Global.field.getYardLength() * height; 
		

		PlayerPoint pZoneCenters = null;
		// Before the snap, the reference point is recomputed and cached. After the snap, the
		// cached point is reused, so the zones stay where they were at the snap instead of
		// following the ball.
		if (!Manager.isSnap()) { pZoneCenters = calcZoneYLocation(cachedPreSnap); cachedPreSnap = pZoneCenters; }
		else { pZoneCenters = cachedPreSnap; }
		if (Utils.isNull(pZoneCenters)) { pZoneCenters = calcZoneYLocation(cachedPreSnap); cachedPreSnap = pZoneCenters; }
		try
			{
			// For a Defense ball side, the zone starts depth yards past the reference line.
			// Otherwise it ends depth yards before it, which is why h is subtracted. Example: yard
			// 10, depth 5, h 40, reference y 0 gives 50 for Defense and -90 otherwise.
			yCord = ballSide.equals(DirID.Defense) ? (pZoneCenters.y + (Global.field.getYardLength() * depth)) : (pZoneCenters.y + (Global.field.getYardLength() * -depth) - h);
			} catch (NullPointerException npe)
				{
				pZoneCenters = calcZoneYLocation(cachedPreSnap); cachedPreSnap = pZoneCenters;
				yCord = ballSide.equals(DirID.Defense) ? (pZoneCenters.y + (Global.field.getYardLength() * depth)) : (pZoneCenters.y + (Global.field.getYardLength() * -depth) - h);
				}
		// An integer devX of 0 gives an infinite width here.
		devWLen = w / devX;
		xCord = devWLen * x[0];
		}


	private PlayerPoint calcZoneYLocation(PlayerPoint yLoc)
		{
		// With FIRST_DOWN only y is replaced, and x keeps its previous value. Otherwise both
		// coordinates come from the ball's pre-snap spot.
		if (Utils.equals(getZoneYReferenceLocation(), FieldLines.FIRST_DOWN))
			{
			yLoc.y = Global.manager.yardMarker.getFirstDownMarkerY();
			}
		else
			{
			yLoc.set(Global.ball.getPSX(), Global.ball.getPSY());
			}
		return yLoc;
		}
	/* This Returns a list of the Centers of the zones
	 */
	public ArrayList2<PlayerPoint> getZoneCenters(ArrayList2<PlayerPoint> out)
		{
		// build the centers if there is no list yet or it is empty
		if (Utils.isNull(tempList_ZoneCenters) || tempList_ZoneCenters.isEmpty())
			{
			setZoneParams();
			setZoneCenters();
			}
		out.addAll(tempList_ZoneCenters);
		
		return out;
		}
	
	
	public void setZoneCenters()
		{
		if (Utils.isNull(tempList_ZoneCenters)) { tempList_ZoneCenters = new ArrayList2<PlayerPoint>(); } // just incase the list is missing
		if (tempList_ZoneCenters.size() < devX)
			{
			for(int j = Math.max(0, tempList_ZoneCenters.size() - 1); j<devX; ++j)
				{
				tempList_ZoneCenters.add(new PlayerPoint());
				}
			}
		else if (tempList_ZoneCenters.size() > devX)
			{
			// Keeps one center per division.
			tempList_ZoneCenters.resize(devX);
			}
		// one center per division, left to right
		int s=0;
		// Centers run left to right, each devWLen wide.
		for(;s<devX; ++s)
			{
			xCord = devWLen * s;
			SteeringUtils.getCenter(h, devWLen,xCord, yCord, tempList_ZoneCenters.get(s));
			}
		}
	
	/**
	 ************************************************************************
	 * Gets the players on the opposite side of the ball. Any failure is rethrown as a RuntimeException.
	 ************************************************************************
	 */
	private ArrayList2<ActivePlayer> getOppositePlayers(ArrayList2<ActivePlayer> out) throws DoesNotExistException, YardOutOfBoundsException
		{
		try
			{
			// The players returned are those opposite this scope's ball side. A null ballSide
			// raises an exception here, which is wrapped as a RuntimeException.
			return ballSide.equals(DirID.Offense) ? Global.manager.postSnapMng.getPlayers(DirID.Defense,out) : Global.manager.postSnapMng.getPlayers(DirID.Offense,out);
			}
		catch (Exception e) { throw new RuntimeException(e); }
		}

	
	public Player getClosestMan(DirID enabledPlayers, int primaryCompareCheck) throws ScopeShapeGenException { return getClosestMan(enabledPlayers, primaryCompareCheck, false); }
	
	/**
	 * 
	 * @param ballSide - the side of the ball, used when this scope has none set
	 * @param primaryCompareCheck - if the primary compare check null (0 = will check for contains, 1 = false == ignore contains
	 * @param fromActor - sort by distance from the actor instead of the zone center
	 * @throws ScopeShapeGenException  - if the shape of the zone could not be created
	 */
	public Player getClosestMan(DirID ballSide, int primaryCompareCheck, boolean fromActor) throws ScopeShapeGenException
		{
		try
			{	
			// The argument is used only when this scope has no ball side yet. As a last resort,
			// the actor's side is used.
			if (Utils.isNull(this.ballSide)) { this.ballSide = ballSide; }
			if (Utils.isNull(this.ballSide) && Utils.nonNull(getActor())) { ballSide = getActor().getSide(); this.ballSide = ballSide; } // self correction
			update(this.temp);
			FormationManager.writeLock.lock();
			try
				{
				tempList_getClosestMan.clear();
				ArrayList2<ActivePlayer> players = getOppositePlayers(tempList_getClosestMan);
				getClosestMan_Side = ballSide;
				// The predicate is built once and cached. It removes positions the play excludes
				// and, for coverage zones, players that are not eligible.
				if (Utils.isNull(getClosestMan_Pred))
					{
					getClosestMan_Pred = new Predicate2<ActivePlayer>()
						{
						
						@Override
						public boolean test(ActivePlayer p)
							{
							return schemeReferenceHolder.getSchemeaticItem().isExcluded(p.getPosition()) || (isCoverageZone && !p.isEligible());
							}
						};
					}
				players.removeIf(getClosestMan_Pred);
				if (fromActor)
					{
					players.simpleSort(getClosestManSort.setup(actor.getX(), actor.getY(), true, true, true));
					}
				else
					{
					players.simpleSort(getClosestManSort.setup(zoneCenter, true, true, true));
					}
				// Sorting happens before filtering, so index 0 below is always the nearest
				// remaining player.
				if (primaryCompareCheck == 0)
					{
					// keep only the players inside the zone
					players.removeIf(new Predicate2<Player>()
						{
						@Override
						public boolean test(Player p)
							{
							getClosestMan_Tmp_PP = p.getLocation(getClosestMan_Tmp_PP);
							return !zone.contains(p.getX(), p.getY());
							}
						});
					}
				if (players.isEmpty()) { return null; }
				else { return players.get(0); } // if there are target players, and we found one with in the bounds return that player
				} finally { FormationManager.writeLock.unlock(); }
				
			}
			catch (DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | PlayerOutOfBoundsException e) 
				{ throw new ScopeShapeGenException("There was a problem generating a Closest Man", e); }
		}
	
	/**
	 * This function finds the largest area of the zone that a player can occupy from that point on the zone, finds this by minimizing the points you can be inside the zone to a rectangle of the size of an actual yardLen
	 * and maximizing the area  the point can be found inside the original zoneArea. The two relative areas average should be the return point. 
	 * @param pt
	 * @return the best player point you can occupy to cover as much of the shape (Zone) as possible.
	 */
	private PlayerPoint getOptimalLoc(PlayerPoint pt, Rectangle2D mdmArea, int depth, int limit, PlayerPoint cZone_outPut)
		{
		// Recursion stops once the area is no larger than one square yard, or after limit levels.
		// The caller passes 50, so the depth never grows past that.
		if (mdmArea.getHeight() * mdmArea.getWidth() <= (Global.field.getYardLength()*Global.field.getYardLength()) | (depth > (limit-1)))
			{		
			return new PlayerPoint(mdmArea.getCenterX(), mdmArea.getCenterY());
			}
		Rectangle2D mdmArea_opt;
		// The outcode bits come from Rectangle2D: 1 is left, 2 is top, 4 is right, 8 is bottom.
		// Combined codes such as 12 (8+4) mean the point lies off a corner. Each step keeps the
		// quarter or half of the area nearest the point.
		int code = mdmArea.outcode(pt.x,pt.y);
		
		if (code == 12) // 12: outside the right and bottom edges
			{
			mdmArea_opt = rtSection(btmSection(mdmArea));
			}
		else if (code == 6) // 6: outside the top and right edges
			{
			mdmArea_opt = topSection(rtSection(mdmArea));
			}
		else if (code == 3) // 3: outside the left and top edges
			{		
			mdmArea_opt = topSection(ltSection(mdmArea));
			}
		else if (code == 9) // 9: outside the left and bottom edges
			{
			mdmArea_opt = btmSection(ltSection(mdmArea));
			}
		else if (code == 8) // 8: outside the bottom edge
			{
			Rectangle2D mdmArea_half = btmSection(mdmArea);
			if (pt.x > mdmArea_half.getCenterX()) { mdmArea_opt = rtSection(mdmArea_half); } // Right
			else if (pt.x < mdmArea_half.getCenterX()) { mdmArea_opt = ltSection(mdmArea_half); } // Left
			// else the players intersects at the same X location as the target, heady on, !optimal intersection
			else
				{
				return new PlayerPoint(mdmArea_half.getCenterX(), mdmArea_half.getMaxY());
				}
			}
		else if (code == 4) // 4: outside the right edge
			{
			Rectangle2D mdmArea_half = rtSection(mdmArea);
			if (pt.y > mdmArea_half.getCenterY()) { mdmArea_opt = btmSection(mdmArea_half); }
			else if (pt.y < mdmArea_half.getCenterY()) { mdmArea_opt = topSection(mdmArea_half); }
			else
				{
				return new PlayerPoint(mdmArea_half.getMaxX(), mdmArea_half.getCenterY());
				}
			}
		else if (code == 2) // 2: outside the top edge
			{
			Rectangle2D mdmArea_half = topSection(mdmArea);
			if (pt.x > mdmArea_half.getCenterX()) { mdmArea_opt = rtSection(mdmArea_half); } // Right
			else if (pt.x < mdmArea_half.getCenterX()) { mdmArea_opt = ltSection(mdmArea_half); } // Left
			else
				{
				return new PlayerPoint(mdmArea_half.getCenterX(), mdmArea_half.getMinY());
				}
			}
		else if (code == 1) // 1: outside the left edge
			{
			Rectangle2D mdmArea_half = ltSection(mdmArea);
			if (pt.y > mdmArea_half.getCenterY()) { mdmArea_opt = btmSection(mdmArea_half); }
			else if (pt.y < mdmArea_half.getCenterY()) { mdmArea_opt = topSection(mdmArea_half); }
			else
				{
				return new PlayerPoint(mdmArea_half.getMinX(), mdmArea_half.getCenterY());
				}
			}
		else { mdmArea_opt = mdmArea; } // if you are so in the middle of the shape you can formulate that your in the middle
		return getOptimalLoc(pt, mdmArea_opt, depth+1, limit, cZone_outPut);
		}

	private Rectangle2D btmSection(Rectangle2D rect) { return new Rectangle2D.Float(rect.getMinX(), rect.getCenterY(), rect.getWidth(), rect.getHeight()/2); }
	private Rectangle2D topSection(Rectangle2D rect) { return new Rectangle2D.Float(rect.getMinX(), rect.getMinY(), rect.getWidth(), rect.getHeight()/2); }
	private Rectangle2D rtSection(Rectangle2D rect) { return new Rectangle2D.Float(rect.getCenterX(), rect.getMinY(), rect.getWidth()/2, rect.getHeight()); }
	private Rectangle2D ltSection(Rectangle2D rect){ return new Rectangle2D.Float(rect.getMinX(), rect.getMinY(), rect.getWidth()/2, rect.getHeight()); }
			
			
	/**
	 * Gets the opposing player closest to both the target and the zone center
	 *
	 */
	public Player getMDM(DirID enabledSide, PlayerPoint target, int envisionWithZone) throws ScopeShapeGenException
		{
		return getMDM(enabledSide, 0, 0, target, zoneCenter, 1, envisionWithZone);
		}
	
	/**
	 * Weighted sum of squared distances. The +1 keeps a term that has zero weight in play. Squared
	 * values avoid a square root; the ordering matches plain distance only when one of the terms
	 * is fixed.
	 */
	private float fastDist(PlayerPoint a, float wa, PlayerPoint b, float wb, PlayerPoint compare)
		{
		return ((wa + 1) * compare.dst2(a)) + ((wb + 1) * compare.dst2(b));
		}

	public Player getMDM(DirID enabledSide, float wSide1, float wSide2, PlayerPoint side1, PlayerPoint side2, int compareMode, int envisionWithZone) throws ScopeShapeGenException 
		{	
		try
			{
			// get a new copy of the zone area and center (this updates!)
			update(this.temp);
			
			FormationManager.writeLock.lock();
			try
				{
				tempList_getMDM.clear();
				ArrayList2<ActivePlayer> players = getOppositePlayers(tempList_getMDM);
				Collections.sort(players, getMDMSort.setup(zoneCenter, true, true, true));
				players.removeIf(new Predicate2<ActivePlayer>()
					{
					@Override
					public boolean test(ActivePlayer p)
						{
						return (schemeReferenceHolder.getSchemeaticItem().isExcluded(p.getPosition()));
						}
					});
				
				ActivePlayer closest = null;
				float smallestDistance = Float.MAX_VALUE;
				Iterator<ActivePlayer> iter = players.iterator();
				
				ActivePlayer eligibleGuy;
				PlayerPoint guy;
				float distance = 0;
				PlayerPoint guyLoc;
				while(iter.hasNext())
					{
					eligibleGuy = iter.next();
					guy = eligibleGuy.getLocation(new PlayerPoint());
					// With envisionWithZone 0, players outside the zone are dropped before they
					// are compared.
					if (envisionWithZone == 0) { if (!zone.contains(guy.x, guy.y)) { iter.remove(); continue; } }
						
					guyLoc = eligibleGuy.getLocation(new PlayerPoint());
					// Mode 0 measures side2 against side1 and the player. Any other mode measures
					// the player against side1 and side2.
					distance = compareMode ==0 ? fastDist(side1, wSide1 + 0, guyLoc, wSide2 + 0, side2) : fastDist(side1, wSide1 + 0, side2, wSide2 + 0, guyLoc);
					if (smallestDistance > distance) // store the closest man
						{
						smallestDistance = distance;
						closest = eligibleGuy;
						}
				}
				return closest;
				} finally { FormationManager.writeLock.unlock(); }
			}
		catch (DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | NullPointerException | PlayerOutOfBoundsException e){ MentalRep.log(e); throw new ScopeShapeGenException("There was a problem generating a MDM"); }
		}

	public PlayerPoint getTargetMDM(DirID enabledSide, PlayerPoint target, PlayerPoint resp_OutputThrowAway) throws ScopeShapeGenException 
		{		
		try
			{
			// get a new copy of the zone area and center (this updates!)
			Player guy = getMDM(enabledSide, target, 1);
			PlayerPoint pt = guy.getLocation(new PlayerPoint());
			if (!zone.contains(pt.x, pt.y))
				{
				Rectangle2D mdmArea = zone.getBounds2D(new Rectangle2D.Float());
				return getOptimalLoc(pt, mdmArea, 0, 50, resp_OutputThrowAway); }
			else { return pt; }
			}
		catch (DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | NullPointerException | PlayerOutOfBoundsException e){ MentalRep.log(e); throw new ScopeShapeGenException("There was a problem generating a MDM"); }
		}

	
	/**
	 * Returns the player's own point if it lies inside the zone. Otherwise it returns where the
	 * line from the player to the zone center crosses the zone's bounds.
	 */
	public PlayerPoint getTarget(DirID enabledSide, PlayerPoint resp_OutputThrowAway) throws ScopeShapeGenException
		{
		try
			{
			Player guy = getClosestMan(enabledSide, 1);
			PlayerPoint pt = guy.getLocation(resp_OutputThrowAway);
			if (!zone.contains(pt.x, pt.y))
				{
				Rectangle2D mdmArea = zone.getBounds2D(getTarget_tempRect);
				float x1 = pt.x;
				float y1 = pt.y;
					
				float x2 = mdmArea.getCenterX();
				float y2 = mdmArea.getCenterY();
				FormationManager.writeLock.lock();
				try
					{
					// find the first  wall intersected with the line
			        Vector2 result = SteeringUtils.lineIntersect(x1, y1, x2, y2, mdmArea.getMinX(), mdmArea.getMinY(), mdmArea.getMaxX(), mdmArea.getMinY());
			        // The result is written into the shared mdmCoudit, so it is overwritten by the
			        // next call. Edges are tried in the order top, bottom, right, left.
			        if (Utils.nonNull(result)) { return mdmCoudit.set(result); }

			        // check other walls
			        result = SteeringUtils.lineIntersect(x1, y1, x2, y2, mdmArea.getMaxX(), mdmArea.getMaxY(), mdmArea.getMinX(), mdmArea.getMaxY());
			        if (Utils.nonNull(result)) { return mdmCoudit.set(result); }

			        result = SteeringUtils.lineIntersect(x1, y1, x2, y2, mdmArea.getMaxX(), mdmArea.getMaxY(), mdmArea.getMaxX(), mdmArea.getMinY());
					if (Utils.nonNull(result)) { return mdmCoudit.set(result); }

					result = SteeringUtils.lineIntersect(x1, y1, x2, y2, mdmArea.getMinX(), mdmArea.getMinY(), mdmArea.getMinX(), mdmArea.getMaxY());
					if (Utils.nonNull(result)) { return mdmCoudit.set(result); }
					}
				finally { FormationManager.writeLock.unlock(); }
				// we have no place to go so target the best we can.
				return getOptimalLoc(pt, zone.getBounds2D(getTarget_tempRect), 0, 50, resp_OutputThrowAway);
				} else { return pt; }
			}
		catch (DoesNotExistException | YardOutOfBoundsException | AlignmentDNEException | NullPointerException | PlayerOutOfBoundsException e){ throw new ScopeShapeGenException(e); }
		}

	
	public void setHeight(float height)
		{
		this.height = height;
		}
	
	public void setWidth(float width)
		{
		this.width = width;
		}
	
	public Shape getZone()
		{
		return zone;
		}
	
	
	// Returns the center of the zone
	public PlayerPoint getScopeCenter() { return zoneCenter; }
	//////// getters setters
	public int getDevX()
		{
		return devX;
		}
	public void setDevX(int devX)
		{
		this.devX = devX;
		}
	public int getDevY()
		{
		return devY;
		}
	public void setDevY(int devY)
		{
		this.devY = devY;
		}
	public int[] getX()
		{
		return x;
		}
	public void setX(int[] x)
		{
		this.x = x;
		}
	public int[] getY()
		{
		return y;
		}
	public void setY(int[] y)
		{
		this.y = y;
		}
	public float getDepth()
		{
		return depth;
		}
	public void setDepth(float depth)
		{
		this.depth = depth;
		}
	public FID getFid()
		{
		return fid;
		}
	public void setFid(FID fid)
		{
		this.fid = fid;
		}
	public Loc getLoc()
		{
		return loc;
		}
	public void setLoc(Loc loc)
		{
		this.loc = loc;
		}

	public float getHeight() { return height; }
	public float getWidth() { return width; }
	
	public void setZone(Shape zone) { this.zone = zone; }
	
	
	
	
	/**
	 * Field id and location scopes match by their field id and runtime side, with no geometry. All
	 * other pairs match when their updated centers are within closeTol. This updates both scopes.
	 */
	public boolean comparison(Scope other, float closeTol) throws ScopeShapeGenException
		{
		if (respType == fID && other.respType == fID) 
			{
			if (other.fid.equals(fid) && other.getRuntimeSide() == getRuntimeSide()) { return true; }
			else { return false; }
			}
		else if (respType == LOC && other.respType == LOC) 
			{
			if (Utils.equals(other.loc, loc) && Utils.equals(other.locPos, locPos) && other.getRuntimeSide() == getRuntimeSide()) { return true; }
			else { return false; }
			}
		else if (respType == LOC && other.respType == fID) 
			{
			if (loc.getFID().equals(other.fid) && other.getRuntimeSide() == getRuntimeSide()) { return true; }
			else { return false; }
			}
		else if (other.respType == LOC && respType == fID) 
			{
			if (other.loc.getFID().equals(fid) && other.getRuntimeSide() == getRuntimeSide()) { return true; }
			else { return false; }
			}
		
		else
			{
			// compare the centers of both updated zones
			Rectangle2D f1 = update(comparison_TempRect1).getBounds2D(new Rectangle2D.Float());
			Rectangle2D f2 = other.update(comparison_TempRect2).getBounds2D(new Rectangle2D.Float());
			return !Location.isFurther(new PlayerPoint(f1.getCenterX(), f1.getCenterY()), new PlayerPoint(f2.getCenterX(), f2.getCenterY()), closeTol);
			}
		}
	
	
	public boolean isCoverageZone()
		{
		return isCoverageZone;
		}

	
	public void setCoverageZone(boolean isCoverageZone)
		{
		this.isCoverageZone = isCoverageZone;
		return;
		}
	
	
	/**============================================================
	 * Overrides
	 ============================================================*/
	@Override
	public boolean equals(Object other)
		{
		// Equality is by reflection and only against Scope instances. Any other type compares
		// unequal.
		if (other instanceof Scope) { return EqualsBuilder.reflectionEquals(this, other, false); }
		return false;
		}

	@Override
	public int hashCode()
		{
		// This covers the persistent fields, so transient scratch state does not affect the hash.
		return new HashCodeBuilder().append(devX).append(devY).append(side).append(respType).append(demType).append(zonesSize).append(x).append(y).append(depth)
				.append(height).append(width).append(loc).append(locPos).append(description).append(isCoverageZone).append(actorDefineZoneLocation).append(schemeReferenceHolder).append(zoneYReferenceLocation).toHashCode();
		}
	
	
	private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
		{
		// Transient scratch objects are null after deserialization and must all be recreated
		// before any update. zone starts as an empty rectangle until update runs.
		is.defaultReadObject();
		
		this.mdmCoudit = new PlayerPoint();
		this.getClosestManSort = new DistanceSorter(Loc.Ball, true, true, true);
		this.getMDMSort = new DistanceSorter(Loc.Ball, true, true, true);
		this.isHeadUpSort = new DistanceSorter(Loc.Ball, true, true, true);
		
		
		this.getClosestMan_Tmp_PP = new PlayerPoint();
		this.getGapTechShape_Tmp = new PlayerPoint[] { new PlayerPoint(), new PlayerPoint() };
		this.getGapTechShapePP1 = new PlayerPoint();
		this.getGapTechShapePP2 = new PlayerPoint();
		this.actorLocation = new PlayerPoint();
		this.tempList_isHeadUp = new ArrayList2<Player>();
		this.isHeadUpPPt1 = new PlayerPoint();
		this.isHeadUpPPt2 = new PlayerPoint();
		
		
		this.tempList_getClosestMan = new ArrayList2<ActivePlayer>();
		this.tempList_getMDM = new ArrayList2<ActivePlayer>();
		this.tempList_doesScopeContainTarget = new ArrayList2<ActivePlayer>();
		this.zone = new Rectangle();
		this.isHeadUpPPt2 = new PlayerPoint();
		this.isHeadUpPPt1 = new PlayerPoint();
		this.cachedPreSnap = new PlayerPoint();
		this.getGapTechShape_TempRect1 = new Rectangle2D.Float();
		this.getGapTechShape_TempRect2 = new Rectangle2D.Float();
		
		this.update_TempRect1 = new Rectangle2D.Float();
		this.update_TempRect2 = new Rectangle2D.Float();
		this.update_TempRect3 = new Rectangle2D.Float();
		this.update_TempRect4 = new Rectangle2D.Float();
		this.comparison_TempRect1 = new Rectangle2D.Float();
		this.comparison_TempRect2 = new Rectangle2D.Float();
		this.getTarget_tempPP = new PlayerPoint(); 	
		this.temp = new Rectangle2D.Float();
		this.getTarget_tempRect = new Rectangle2D.Float();
		this.costructLocFIDZone_conduit = new Player[2];
		this.getGapTechShape_conduit = new Player[2];
		this.zoneCenter = new PlayerPoint();
		
		// Older streams may lack these fields, so defaults are applied.
		if (Utils.isNull(this.schemeReferenceHolder)) { this.schemeReferenceHolder = new SchemeReferenceHolder<Play>(); }
		if (Utils.isNull(this.zoneYReferenceLocation)) { this.zoneYReferenceLocation = FieldLines.LOS; }

		// This runs last, once all fields are ready.
		SchemeUtils.globalSchemeReferenceSwitcher(this);
		}


	public ActivePlayer getActor() { return actor; }


	public void setActor(ActivePlayer myActor) { this.actor = myActor; }


	public boolean isActorDefineZoneLocation() { return actorDefineZoneLocation; }


	public void setActorDefineZoneLocation(boolean actorDefCenter) { this.actorDefineZoneLocation = actorDefCenter; }
	
	
	/**
	 * This is never less than 1, so an unset count of 0 reads as one zone.
	 */
	public int getZonesSize() { return Math.max(1, zonesSize); }
	
	
	public void setZonesSize(int zones) { this.zonesSize = zones; }
	
	/** @return {@link #zoneResponsiblities} List */
	public ArrayList2<PlayerPoint> getZoneResponsiblities()
		{
		// This returns the live list, not a copy, so changes are seen by getDev.
		FormationManager.readLock.lock();
		try
			{
			if (Utils.isNull(zoneResponsiblities)) { zoneResponsiblities = new ArrayList2<PlayerPoint>(); }
			return zoneResponsiblities;
			} finally { FormationManager.readLock.unlock(); }
		}

	public void setZoneResponsiblities(List<PlayerPoint> resp)
		{
		FormationManager.writeLock.lock();
		try
			{
			if (Utils.isNull(zoneResponsiblities)) { zoneResponsiblities = new ArrayList2<PlayerPoint>(); }
			// This appends and does not replace, so repeated calls accumulate points.
			this.zoneResponsiblities.addAll(resp);
			}
		finally
			{
			FormationManager.writeLock.unlock();
			}
		}

	
	/**============================================================
	 * Set/Gets
	 ============================================================*/
	@Override
	public Schematic<PlaybookInfo> getScheme() { return schemeReferenceHolder.getScheme(); }
	
	@Override
	public void setScheme(Schematic<PlaybookInfo> scheme) { schemeReferenceHolder.setScheme(scheme); }

	@Override
	public UUID getSchemeUUID() { return schemeReferenceHolder.getSchemeUUID(); }
	

	@Override
	public void setScheme(UUID schemeUUID, boolean enableDynamicUpdate)
		{
		schemeReferenceHolder.setScheme(schemeUUID, enableDynamicUpdate);
		}

	public boolean isDyanamicSideChange()
		{
		return dyanamicSideChange;
		}

	public void setDyanamicSideChange(boolean dyanamicSideChange)
		{
		this.dyanamicSideChange = dyanamicSideChange;
		}

	/**
	 * The side set by a setResp overload takes precedence over the serialized side.
	 */
	private int getRuntimeSide()
		{
		return (Utils.nonNull(runtimeSide) ? runtimeSide : side);
		}

	public FieldLines getZoneYReferenceLocation() { return zoneYReferenceLocation; }


	public void setZoneYReferenceLocation(FieldLines zoneYReferenceLocation)
		{
		this.zoneYReferenceLocation = zoneYReferenceLocation;
		return;
		}
	}
