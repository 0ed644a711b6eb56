/*
 * Draws one player's assignment tree as field diagram shapes. draw picks what to show: the
 * assignment in use after the snap, or the planned one before it, with each child of a Terminal
 * chained from where the previous child ended. drawSorter dispatches each assignment by its
 * AssignmentType, recursing into nested parts with level + 1. It ends in primitive helpers (arrow,
 * block line, reach block, pass-set shape, contain, zone, scan arc) that all draw through Helper
 * with getColor and getAlpha. Filters are static arrays shared by every drawer. A filtered
 * assignment is still walked but drawn with zero alpha, and the many scratch points make an
 * instance unsuitable for concurrent use.
 */
package com.raltanix.scenarioView;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Decision;
import com.raltanix.assignment.DefensiveBaseAssignment;
import com.raltanix.assignment.MDM;
import com.raltanix.assignment.PassBlocking;
import com.raltanix.assignment.PassBlockingShared;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Targeting;
import com.raltanix.assignment.Terminal;
import com.raltanix.assignment.Transfer;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.FID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.AssignmentDrawerUtils;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.graphics.ZoneDiagram;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.modeScreens.PlaySimulator2;
import com.raltanix.pilot.PlayerState;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.player.RuntimeState;
import com.raltanix.scopeArea.ScopeShapeGenException;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.targetKey.Target;
import com.raltanix.tutor.TutorAssignment;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <OL>
 * <li>Fill in representation into MentalRep</li>
 * <li>Filtering</li>
 * <li>Drawing color / line based on assignment / scheme </li>
 * <li>etc</li> 
 * </OL> 
 *
 */
public class AssignmentDrawer extends ShapeDrawer
{  
	/**
	 * These four angles are passed to SteeringUtils.getPointDistAngleAway in drawPassBlocking. The
	 * RT pair is used when the direction matches Right, and the LT pair for every other direction.
	 */
	public static final float DROP_DEGREES_LT = 4.276057f;
	public static final float DROP_DEGREES_RT = -1.134464f;
	public static final float UP_DEGREES_LT = 2.1816616f;
	public static final float UP_DEGREES_RT = .9599311f;

	/**
	 * Clock time before which getAlpha hides the player's newly changed assignment after the snap.
	 * It is set 700 ms ahead whenever the used assignment changes.
	 */
	private long drawTime = 0;
	/**
	 * Reused scratch points that avoid allocating during rendering. Each is overwritten on its
	 * next use, so a point a helper writes into must be consumed before that helper runs again.
	 * drawSorterPlayPt receives the start point drawSorter resolves when given null, and nested
	 * calls are handed that same object.
	 */
	private transient PlayerPoint drawSorterPlayPt = new PlayerPoint();
	private transient PlayerPoint drawRunHelperPlayPt1 = new PlayerPoint();
	private transient PlayerPoint drawSorter_Terminal_TempPP = new PlayerPoint();
	private transient PlayerPoint  templateStartLocation = new PlayerPoint();
	/**
	 * Shared buffer filled in turn with a Def_Base assignment's pass assignments and then its run
	 * assignments.
	 */
	private transient ArrayList2<Assignment> drawSorter_Conduit = new ArrayList2<>();
	private transient PlayerPoint drawSorter_TempPP1 = new PlayerPoint();
	private transient PlayerPoint drawSorter_TempPP2 = new PlayerPoint();
	private transient PlayerPoint drawSorter_TempPP3 = new PlayerPoint();
	private transient PlayerPoint drawSorter_TempPP4 = new PlayerPoint();
	private transient PlayerPoint drawSorter_TempPP5 = new PlayerPoint();
	private transient PlayerPoint drawSorter_TempPP6 = new PlayerPoint();
	private transient PlayerPoint drawSorter_TempPP7 = new PlayerPoint();
	private transient PlayerPoint drawSorter_TempPP8 = new PlayerPoint();
	private transient PlayerPoint drawSorter_TempPP9 = new PlayerPoint();
	
	/**
	 * Scratch rectangle handed to AssignmentDrawerUtils.drawHandoff.
	 */
	private Rectangle2D.Float temp_HandoffLocation = new Rectangle2D.Float();
	/**
	 * The constructor leaves this null. It is set by setColor, which stores a copy, or by
	 * setupSpecificDrawer. Every Helper call reads it through getColor.
	 */
	private Color color;
	/**
	 * Main stroke width. OPEN_LINE_WIDTH is the narrower overlay drawn on top in the open color
	 * for window routes and open arrows.
	 */
	public static final float LINE_WIDTH = .11f;
	public static final float OPEN_LINE_WIDTH = .05f;
	/**
	 * A dash is one field foot long, and the gap between dashes is 80% of that, the same ratio
	 * drawBlocking uses for its dashed lines.
	 */
	public static final float DASH_LENGTH = Global.field.getFootLength();
	public static final float DIST_BETWEEN_DASH = DASH_LENGTH*.8f;
	
	/**
	 * Recomputed at the start of every drawSorter call, and getAlpha returns 0 while it is false.
	 * A nested drawSorter call overwrites it, so anything a parent draws after recursing uses the
	 * nested assignment's result.
	 */
	private boolean alphaDraw;
	/**
	 * When true, every assignment this instance draws counts as visible regardless of filters.
	 * drawAssignment sets it true and nothing here clears it.
	 */
	private boolean overrideFilter;
	/**
	 * Last used assignment seen by getAlpha after the snap. It is cleared whenever play is not
	 * snapped, so the 700 ms delay restarts on the next snap.
	 */
	private Assignment priorAssignment;

	private List<ActivePlayer> mdm_runTimeTempList = new ArrayList2<>();

	/*The default filter type that will alter behavior or filter out assignments from drawing under certain conditions */
	private static AssingmentDrawerFilter[] filters;
	/**
	 * These static arrays are shared by all drawers. filters holds the standing set that
	 * revertFilters reapplies, and temp holds the last set applied with temp = true.
	 */
	private static AssingmentDrawerFilter[] temp;
	/**
	 * Scratch state for drawZone: the zone bounds, its corner, its center, and the reusable
	 * ZoneDiagram.
	 */
	private Rectangle2D.Float drawZone_TempRect1 = new Rectangle2D.Float();
	private PlayerPoint drawZone_TempPP1 = new PlayerPoint();
	private PlayerPoint drawZone_TempPP2 = new PlayerPoint();
	private ZoneDiagram drawZone_TempZoneDiagram = new ZoneDiagram();

	/**Creates and registers a drawer that renders one specific assignment */
	public static ShapeDrawer setupSpecificDrawer(final Assignment assignment, final ActivePlayer player, final PlayerPoint origin){
		// The returned wrapper, not this AssignmentDrawer, is what gets registered with MentalRep.
		// Its draw goes through drawAssignment, so the one assignment is drawn in the
		// selected-player color with filters overridden. Removal has to pass the returned object.
		final AssignmentDrawer drawer = new AssignmentDrawer(player);
		drawer.color = Settings.DEFAULT_SELECTED_PLAYER_COLOR;
		ShapeDrawer d = new ShapeDrawer(){
			@Override
			public void draw(AssignmentShapeRenderer shapeRenderer) {
				drawer.drawAssignment(shapeRenderer, assignment, player, origin);
			}
		};
		MentalRep.addShapeDrawer(d);
		return d;
	}

	public AssignmentDrawer(ActivePlayer player) {
		super();
		this.player = player;
		// zoneColor gets its own Color instance because drawZone mutates it every call. color
		// stays null until set.
		zoneColor = new Color(Settings.DEFAULT_SELECTED_PLAYER_COLOR);
	}
	/**
	 * This method is what is called for screen render.  This checks-in the currently set player location (from
	 * Field Manager).  From there there is delegation to the drawSorter method to handle details of drawing a new assignment. 
	 */
	@Override
	public void draw(AssignmentShapeRenderer shapeRenderer) { 
		// Nothing is drawn while a tackle is processing. A YardOutOfBoundsException anywhere below
		// is swallowed, so only this player's diagram is skipped for the frame, and players not in
		// the ACTIVE runtime state draw nothing.
		if(Global.ball.isTackleProcessing()) return;
		try {

			if (Utils.equals(RuntimeState.ACTIVE, player.getRuntimeState())) {
				
				if(Manager.isSnap()){
					// After the snap the assignment actually in use is drawn. The null start point
					// makes drawSorter use the player's current location.
					drawSorter(shapeRenderer , player.getAssignmentUsed(),  null, 0);
				} else {
					Assignment mainAssignment = player.getAssignment();
					
					if (Utils.nonNull(mainAssignment)) {
						
						// Children of a Terminal are drawn in order as a chain. The first starts
						// from the resolved origin (null) and each later one starts at the
						// previous child's cached diagram location. For a Block child with a
						// non-null target other than NOSE, getTargetActualLocation writes the
						// targeted player's actual location into that point first, so the next leg
						// starts at the defender.
						if(mainAssignment instanceof Terminal){
							List<Assignment> assignments = mainAssignment.getAssignments();
							
							int assignmentsSize = assignments.size();
							PlayerPoint location = null;
							for(int i = 0 ; i < assignmentsSize; i++){
								final Assignment child = assignments.get(i);
								// The actor is set on each child so its target lookups resolve
								// against this player.
								child.setActor(player);
								drawSorter(shapeRenderer, child, location, 0);
								location  = child.getCachedDiagramLocation();
								if(!Utils.isNull(location)){
									if(child.getType().equals(AssignmentType.Block) && Utils.nonNull(child.getTarget()) && !child.getTarget().equals(Target.NOSE)){
										getTargetActualLocation(child, location);
									} 
								}
							}
							List<Assignment> removingTargets = null; 
							if(Utils.nonNull(removingTargets) ) {
								int size = removingTargets.size();
								for(int i = 0 ; i < size; i++){
									mainAssignment.removeAssignment(removingTargets.get(i));
								} 
							}
						}else{
							// A non-Terminal assignment is drawn once from the resolved start
							// point.
							drawSorter(shapeRenderer, mainAssignment,  null,0);
							mainAssignment.getCachedDiagramLocation();
						}
					}
				}
			}
		} catch (YardOutOfBoundsException e) {
		}
	}

	/**
	 * Writes the blocked player's current location into location and returns it. If the target Loc
	 * is null, no player holds it, or the lookup throws (the exception is logged), the block's
	 * cached diagram location is copied in instead. location must be non-null.
	 */
	public PlayerPoint getTargetActualLocation(Assignment block,
			PlayerPoint location) {
		try{
			Loc targetLoc = block.getTargetLoc(player, false);
			if (Utils.nonNull(targetLoc)) {
				Player p = Global.manager.postSnapMng.getPlayer(targetLoc);
				if (Utils.nonNull(p)){
					return p.getLocation(location);
				}
			}
		}catch (Exception e){
			MentalRep.log(e);
		}
		return location.set(block.getCachedDiagramLocation());
	}

	public void drawAssignment(AssignmentShapeRenderer shapeRenderer, Assignment assignment, ActivePlayer player, PlayerPoint origin){
		if(Global.ball.isTackleProcessing()) return;
		// This switches the drawer to the given player and permanently turns on overrideFilter. If
		// origin is null, a fresh point holds the player's current location.
		this.player = player;
		this.setOverrideFilter(true);
		
		PlayerPoint location = Utils.isNull(origin) ? player.getLocation(new PlayerPoint()) : origin;
		
		try {
			// If getTargetPos throws AssignmentGenException the error is logged and nothing is
			// drawn.
			assignment.getTargetPos(true, player,true, new PlayerPoint());
			drawSorter(shapeRenderer , assignment,  location, 0);
		} catch (AssignmentGenException e) { MentalRep.log(e); }

	}
	/**
	 * With add = true, the filters are appended to the current set via addFilter. Otherwise the
	 * set is replaced: the filters are pushed to AssingmentDrawerFilter and stored in the standing
	 * slot, or in the temp slot when temp is true, which leaves the standing set available to
	 * revertFilters.
	 */
	public static void setFilters(boolean temp, boolean add, AssingmentDrawerFilter ... filters){
		if(add) {
			addFilter(temp,filters);
		} else {
			AssingmentDrawerFilter.setFilters(filters);
			if(!temp) {
				AssignmentDrawer.filters = filters;
			} else {
				AssignmentDrawer.temp = filters;
			}
		}
	}

	public static void revertFilters() {
		// Reapplies the standing set and clears the SPECIFIC no-draw list.
		setFilters(false,false,filters);
		AssingmentDrawerFilter.setNoDrawAssignment(null);
	}

	/**
	 * Builds the current standing or temp set plus the new filters, keeping duplicates, then
	 * applies it through setFilters with add = false. For example, standing [USER] plus
	 * addFilter(false, BLOCKING) gives [USER, BLOCKING].
	 */
	public static void addFilter(boolean temp,AssingmentDrawerFilter...filters) {
		List<AssingmentDrawerFilter> filter = null;
		if(!temp) {
			if(Utils.nonNull(AssignmentDrawer.filters)) {
				filter = new ArrayList<>(Arrays.asList(AssignmentDrawer.filters));
			} else {
				filter = new ArrayList<>();
			}
		} else {
			if(Utils.nonNull(AssignmentDrawer.temp)) {
				filter = new ArrayList<>(Arrays.asList(AssignmentDrawer.temp));
			} else {
				filter = new ArrayList<>();
			}
		}
		filter.addAll(new ArrayList<AssingmentDrawerFilter>(Arrays.asList(filters)));
		setFilters(temp, false, Utils.listToArray(AssingmentDrawerFilter.class,filter));
	}

	/**
	 * Accepts an Assignment, using its actor, or a Player. Any other object, or an assignment with
	 * no actor, returns false. ViewConfig is loaded on every call.
	 */
	public static boolean testUserViewSettings(Object assignOrPlayer) {
		Player p = null;
		if(assignOrPlayer instanceof Assignment) {
			p = ((Assignment)assignOrPlayer).getActor();
		}
		else if(assignOrPlayer instanceof Player) {
			p = ((Player)assignOrPlayer);
		}
		if(Utils.nonNull(p)) {
			ViewConfig config = ViewConfig.load();
			return config.isAssignmentsVisable(p) ;
		}else {
			return false;
		}
	}

	/**
	 * Returns false for null, and for every object while this drawer's player is in state
	 * POSTSNAPACTION_2 or POSTSNAPACTION_3. Otherwise the global flags are checked in a fixed
	 * priority order and the first that applies decides. For example, with both NOTHING and
	 * SELECTED on, NOTHING hides even the user's own player.
	 */
	private boolean applyAssingmentDrawerFilter(Object objectToDraw) {
		if(Utils.isNull(objectToDraw)) return false;
		if((!Utils.equals(player.getStateMachine().getState(),PlayerState.POSTSNAPACTION_2)) && (!Utils.equals(player.getStateMachine().getState(),PlayerState.POSTSNAPACTION_3))) {
			if (AssingmentDrawerFilter.USER.isDraw()) {
				return testUserViewSettings(objectToDraw);
			} else if (AssingmentDrawerFilter.SPECIFIC.isDraw() && ArrayUtils.contains(AssingmentDrawerFilter.getNoDrawAssignment(), objectToDraw)) {
				return false;
			} else if (AssingmentDrawerFilter.NOTHING.isDraw()) {
				return false;
			} else if(AssingmentDrawerFilter.SELECTED.isDraw() && player.getPosition().equals(Global.getUser())) {
				return true;
			} else if(AssingmentDrawerFilter.NON_SELECTED.isDraw() && Utils.equals(player.getPosition(), Global.getUser())) {
				return false;
			}else if (AssingmentDrawerFilter.EVERYTHING.isDraw()) {
				return true;
			}
			// With ALL_ASSIGNMENTS off, the assignment type picks the flag. Pull runs follow
			// BLOCKING, GENERAL runs show if either RUNS or PASS is on, Man and Zone targets
			// follow COVERAGE, and Gap targets follow BLITZ. Option, Base and any unlisted type
			// always show.
			if (objectToDraw instanceof  Assignment) {
				if(AssingmentDrawerFilter.ALL_ASSIGNMENTS.isDraw()) {
					return true;
				}else {
					AssignmentType type = ((Assignment) objectToDraw).getType();
					switch (type) {
					case Block:return AssingmentDrawerFilter.BLOCKING.isDraw();
					case Option: return true;
					case Base:       return true;
					case Run:
						Run run = (Run) objectToDraw;
						switch (run.getRunType()) {
						case PULL: 	   return AssingmentDrawerFilter.BLOCKING.isDraw();
						case RUN: 	   return AssingmentDrawerFilter.RUNS.isDraw();
						case ROUTE:    return AssingmentDrawerFilter.ROUTES.isDraw();
						case GENERAL: return AssingmentDrawerFilter.RUNS.isDraw() || AssingmentDrawerFilter.PASS.isDraw(); 
						default:       return true;
						}
					case Target:
						Targeting target = (Targeting) objectToDraw;
						Targeting.TargetType tt = target.getTargetType();
						switch (tt) {
						case Man :   return AssingmentDrawerFilter.COVERAGE.isDraw();
						case Zone: return AssingmentDrawerFilter.COVERAGE.isDraw();
						case Gap: return AssingmentDrawerFilter.BLITZ.isDraw();
						default: return true;
						}
					case Transfer:
						return  AssingmentDrawerFilter.PASS.isDraw() ||
								AssingmentDrawerFilter.RUNS.isDraw(); 
					default:
						break;
					}
					return true;
				}
			}
			else if (objectToDraw instanceof Player) {
				// A Player is judged by its side. Sides other than Offense and Defense are hidden,
				// and any other object type throws IllegalArgumentException.
				Player p = (Player) objectToDraw;
	            DirID s = p.getSide();
	            switch (s) {
	              case Offense: return AssingmentDrawerFilter.OFFENCE.isDraw();
	              case Defense: return AssingmentDrawerFilter.DEFENCE.isDraw();
	              default: return false;
	            }
			}
			else {
				throw new IllegalArgumentException(objectToDraw.getClass().getSimpleName()+"  is not an acceptable filter parameter");
			}
		} else return false;
	}  

	private void drawSorter(AssignmentShapeRenderer shapeRenderer, Assignment assignment, PlayerPoint playerPoint, int level){
		drawSorter(shapeRenderer,assignment,playerPoint,level,null);
	}
	
	/**
	 * Central dispatcher, and all nested parts come back through here. level counts nesting depth
	 * and only changes how reach blocks are drawn. assignmentOwner is set only when drawRun draws
	 * a run's terminal assignment, and the Block case then treats the block as long.
	 */
	private void drawSorter(AssignmentShapeRenderer shapeRenderer, Assignment assignment, PlayerPoint playerPoint, int level,Assignment assignmentOwner){
		if( Utils.nonNull(player) && Utils.nonNull(assignment) && Utils.isNull(assignment.getActor())){
			assignment.setActor(player);

		}
		// A null assignment makes the filter return false, so only an override lets it count as
		// visible.
		alphaDraw =  this.overrideFilter || applyAssingmentDrawerFilter(assignment);
		
		if(playerPoint == null){ //KEEP THIS
			// With no start point, post-snap and non-offense players start at their current
			// location. Pre-snap offense starts at the scenario's formation origin for its
			// position. The read happens while holding FormationManager.writeLock and the result
			// goes into drawSorterPlayPt.
			FormationManager.writeLock.lock();
			try{
				if (Manager.isSnap() || ! Utils.equals(player.getSide(), DirID.Offense)){
					playerPoint = player.getLocation(drawSorterPlayPt);
				}else{
					playerPoint = Global.manager.getScenarioManager().getPlayerOrigin(player.getPosition(), drawSorterPlayPt);
				}
			}finally{
				FormationManager.writeLock.unlock();
			}
		}

		PlayerPoint targetLoc = null;
		if(Utils.nonNull(assignment) ){
			assignment.setActor(player);
			targetLoc = assignment.getCachedDiagramLocation();
			// A block whose cached target sits within 0.5 of the start point has nothing
			// meaningful to draw as a line. In that case only the scan route or the saved target's
			// block is drawn, and the method returns.
			// A pass block without a scan has no Blocking to examine, so it is drawn below instead.
			if(Utils.nonNull(targetLoc) && !Location.isFurther(targetLoc,playerPoint,.5f) && assignment.getType() == AssignmentType.Block
					&& !(assignment instanceof PassBlocking && Utils.isNull(((PassBlocking) assignment).getScan()))) {
				// The Blocking examined is the pass block's scan when there is one, otherwise the
				// assignment itself.
				Blocking block = (Blocking) (assignment instanceof PassBlocking ? ((PassBlocking) assignment).getScan() : assignment);
				if(block.getBlockCreationType() == 7) {
					drawSorter(shapeRenderer, block.getRoute(),playerPoint, level +1);
					drawScan(shapeRenderer,playerPoint,targetLoc, block.getDirectionDirId());
					return ;
				} else {
					Player savedTarget = block.getSavedTarget();
					if(Utils.nonNull(savedTarget)) {
						PlayerPoint temp = savedTarget.getLocation(drawSorter_TempPP1);
						// The saved target is compared with the cached target, not the start
						// point. A block line to it is drawn only when it has moved more than half
						// the field radius from that spot.
						if(Location.isFurther(targetLoc, temp, Global.field.getRadius()*.5f)) {
							drawBlocking(shapeRenderer,playerPoint,temp, Global.field.getRadius());
						}
					} 
					return ;
				}
			}
		}
		if(targetLoc == null && Utils.nonNull(assignment)){
			// With no cached location the target is computed into drawSorter_TempPP2. If that
			// fails or gives null, the start point is used, which makes the later line zero
			// length.
			try {
				targetLoc = assignment.getTargetPos(false, player, true, drawSorter_TempPP2);
			} catch (AssignmentGenException e) {
				targetLoc = playerPoint;
			}
			if(Utils.isNull(targetLoc)){
				targetLoc = playerPoint;
			}
		}
		// A null assignment maps to Base, but the switch below runs only for non-null assignments,
		// so nothing further is drawn.
		AssignmentType type = assignment!=null ?assignment.getType() : AssignmentType.Base;

		if(Utils.nonNull(assignment)) {
			switch (type) {
			case Base:
				// Base assignments are cast to Terminal. Only Target_Closest_Man draws anything: a
				// block line for offense, an arrow for defense.
				Terminal terminal = (Terminal)assignment;
				switch (terminal.getTerminalType()) {
				case Target_Closest_Man: if(player.getSide().isOffense()){
											 drawBlocking(shapeRenderer, playerPoint, targetLoc,Global.field.getRadius());
										 }else{
											 drawArrow(shapeRenderer, playerPoint, targetLoc);
										 }break;
				default:
					break;
				}
				break;
			case Block:
				boolean isBlock = assignment instanceof Blocking;
				if(isBlock && Blocking.class.cast(assignment).getSchemeType() == 1) {
					drawSecondaryBlock((Blocking)assignment,level);
				} 
				// A Blocking that passes drawSecondaryBlock always breaks at the end of this
				// branch. The PassBlocking section below is reached only by non-Blocking
				// assignments or by blocks drawSecondaryBlock rejects.
				if(isBlock) {
					Blocking block = (Blocking)assignment;
					if(drawSecondaryBlock(block,level)) {
						block.getSavedTarget();
						boolean routeBlock = Utils.nonNull(assignmentOwner) && assignmentOwner instanceof Run;
						// A block is long when it ends a Run or when isFurther reports start and
						// target more than 4.4 apart. A short block with creation type other than
						// 7 draws nothing; for example, a type 2 block whose target is 3 away,
						// with no Run owner, is skipped.
						boolean longblock = routeBlock || Location.isFurther(playerPoint, targetLoc, 4.4f);
						if(longblock || block.getBlockCreationType() == 7) {
							// Before the snap, a scheme 0 pass block draws the pass-set shape from
							// the player's current location instead of a line.
							if(block.getSchemeType() == 0 && block.getBlockingType() == Blocking.Block_Type_Code.Pass && !Manager.isSnap()){
								drawPassBlocking(shapeRenderer, player.getLocation(drawSorter_TempPP3), targetLoc, block.getDirectionDirId().convertToQualifiedDirection(block));
							} else if(block.getBlockCreationType() < 6) {
								// A prioritized pass block is drawn from the player's current
								// location. Other blocks are drawn from the start point. Both are
								// skipped when the target is within 0.5 of the player.
								if(block.getPriority() > 0 && block.getBlockingType() == Blocking.Block_Type_Code.Pass && !this.isSameLocationAsPlayer(targetLoc)){
									drawBlocking(shapeRenderer, player.getLocation(drawSorter_TempPP4), targetLoc,Global.field.getRadius());
								} else {
									if(!isSameLocationAsPlayer(targetLoc)) {
										// Targets whose coefficient is below ARMPIT get a plain
										// block line. Higher ones get a reach block offset
										// sideways by the coefficient, with the hand-at-side start
										// when nested.
										if(block.getTarget().getCoef() < Target.ARMPIT.getCoef()) {
											drawBlocking(shapeRenderer, playerPoint, targetLoc, Global.field.getRadius());
										} else {
											drawReachBlocking(shapeRenderer, playerPoint, targetLoc, Global.field.getRadius(), block.getTarget().getCoef(),level > 0);
										}
									}
								}
								if(block.getSchemeType() == 0) {
									// A second line runs from the target on to the second-level
									// player, but only while that player's target Loc differs from
									// his own position.
									if(block.isConsiderSecondLevelPlayersInZoneGap()){
										if(Utils.nonNull(block.getSecondLevelResponsiblity())){
											Player possibleThreatA = block.getSecondLevelResponsiblity();
											if(Utils.notEquals(possibleThreatA.toActivePlayer().getTargetLoc(), possibleThreatA.getPosition()) ){
												possibleThreatA.getLocation(drawSorter_TempPP4);
												drawBlocking(shapeRenderer, targetLoc, drawSorter_TempPP4, Global.field.getRadius());
											}
										}
									}
								}
							} else if(block.getBlockCreationType() == 6) {
								// Creation type 6 draws the pull path as a nested assignment, and
								// type 7 draws the route plus the scan arc. The direction is
								// converted only when it is non-null.
								drawSorter(shapeRenderer, block.getPullPath(player), playerPoint, level +1);
							} else if(block.getBlockCreationType() == 7) {
								drawSorter(shapeRenderer, block.getRoute(),playerPoint, level +1);
								if(Utils.isNull(block.getDirectionDirId())){
									drawScan(shapeRenderer,playerPoint,targetLoc, block.getDirectionDirId());	
								} else {
									drawScan(shapeRenderer,playerPoint,targetLoc, block.getDirectionDirId().convertToQualifiedDirection(block));
								}
							} else if(block.getBlockCreationType() == 8) {
								drawMDMAssignment(shapeRenderer,playerPoint, MDM.class.cast(block));
							}else if(block.getBlockCreationType() == 9){
								// Creation type 9 always draws the block line. The pass-set shape
								// is added only for Pass or Draw blocking types and only before
								// the snap; break leaves the switch.
								drawBlocking(shapeRenderer, playerPoint, targetLoc, Global.field.getRadius());
								if((!Utils.equals(block.getBlockingType(), Blocking.Block_Type_Code.Pass) && (!Utils.equals(block.getBlockingType(), Blocking.Block_Type_Code.Draw)))){
									break;
								}
								if(Manager.isSnap()) break;
								drawPassBlocking(shapeRenderer, playerPoint, targetLoc, block.getDirectionDirId());
							}
						} 
						break;
					}
				}
				if(assignment instanceof PassBlocking){
					PassBlocking block = (PassBlocking)assignment;
					// A pass block with a scan draws the scan one level deeper. Without a scan,
					// the slide side gets the pass-set shape toward the shared slide direction
					// before the snap, and everyone else gets a block line from the current
					// location.
					if(Utils.nonNull(block.getScan())){
						drawSorter(shapeRenderer, block.getScan(), playerPoint, level +1);
					}else{
						if(block.isOnSlideSide() && !Manager.isSnap()){
							drawPassBlocking(shapeRenderer, player.getLocation(drawSorter_TempPP7), targetLoc, block.getGroupShared(PassBlockingShared.class).getSlideSide().convertToQualifiedDirection(block));
						}else{
							drawBlocking(shapeRenderer, player.getLocation(drawSorter_TempPP8), targetLoc,Global.field.getRadius());
						}
					}
				}
				break;
			case Option:drawDecision(shapeRenderer, (Decision<?, ?>)assignment, playerPoint, level);
				break;

			case Target: 
				Targeting  target = (Targeting)assignment;
				switch (target.getTargetType()) {
				case Zone :
					// A zone that is not a man fail-safe draws its zone. A fail-safe zone falls to
					// the Man case, where its fail-safe flag again stops drawing, so fail-safe
					// targets draw nothing.
					if(!target.isManAssignmentFailSafe()){
						drawZone(shapeRenderer,target, playerPoint);
						break;
					}
					// a fail-safe zone falls through to the man check
				case Man:
					if(!target.isManAssignmentFailSafe()){
						try{
							// The arrow goes to the closest player of the opposite side found by
							// the target's scope. Any lookup failure is ignored and draws nothing.
							DirID direction = player.getSide().isOffense() ?  DirID.Defense : DirID.Offense;
							Player manportion = ((Targeting)assignment).getScope().getClosestMan(direction, 0);
							if(Utils.nonNull(manportion) ){
								targetLoc = manportion.getLocation(drawSorter_TempPP9);
								drawArrow(shapeRenderer, playerPoint,targetLoc);
							}
						} catch (YardOutOfBoundsException
								| DoesNotExistException | NullPointerException
								| PlayerOutOfBoundsException
								| ScopeShapeGenException e1) {
							;
						}
					}
					
					break;
				default:
					// Other target types draw their dynamic gap drawer if they have one, a contain
					// toward the runtime direction when the cached field FID is END, and a plain
					// arrow otherwise.
					if(target.isDynamicGapRepsonsiblity()) {
						target.getDynamicGapTargetingInfo().getDynamicTargetingDrawer().draw(shapeRenderer,this,playerPoint);
					}else if(Utils.equals(target.getCachedFieldFID(),FID.END)) {
						drawContain(shapeRenderer,playerPoint,targetLoc,(target).getRuntimeFidDirection());
					}else {
						drawArrow(shapeRenderer, playerPoint,targetLoc);
					}
					break;
				}
				break;
			
			case Def_Base: DefensiveBaseAssignment assignment2 = (DefensiveBaseAssignment) assignment;
						   // Pass assignments are drawn first and then run assignments, each one
						   // level deeper from the same start point. The buffer is cleared before
						   // each fill, and the loop bound comes from the returned list.
						   drawSorter_Conduit.clear();
						   int passSzie = assignment2.getPassAssignment(drawSorter_Conduit).size();
						   for(int i = 0 ; i < passSzie; i++) {
							   drawSorter(shapeRenderer, drawSorter_Conduit.get(i),playerPoint,level+1);
						   }
						   drawSorter_Conduit.clear();
						   int runSzie = assignment2.getRunAssignment(drawSorter_Conduit).size();
						   for(int i = 0 ; i < runSzie; i++) {
							   drawSorter(shapeRenderer, drawSorter_Conduit.get(i),playerPoint,level+1);
						   }
				break;
			case Transfer:
				Transfer trans = (Transfer)assignment;
				switch (trans.getTransferType()) {
				case Handoff: 
					// A handoff draws its path and then the handoff marker at the path's terminal
					// point. A pass draws only its path, and other transfer types draw nothing.
					drawSorter(shapeRenderer, trans.getPath(), playerPoint, level +1);
					drawHandoff(shapeRenderer, trans, trans.getPath().getTerminalPathPoint().getTerminal(drawSorter_Terminal_TempPP));
					break;
				case Pass: drawSorter(shapeRenderer, trans.getPath(), playerPoint, level +1);
					break;
				default:
					break;
				}
				break;
			case Run:
				drawRun(shapeRenderer, (Run)assignment, playerPoint,level);
				break;
			default:
				drawArrow(shapeRenderer, playerPoint, targetLoc);
				break;
			}   
		}
	}

	public boolean isDoubleTeaming(){
		// Returns true when another offensive player whose used assignment is not a Terminal
		// shares this player's target Loc, and that target is non-null and not the other player's
		// own position.
		Loc track = player.getTargetLoc();
		 
		isDoubleTeaming_tempList.clear();
		Global.manager.postSnapMng.getPlayers(DirID.Offense, isDoubleTeaming_tempList);
		for(ActivePlayer active : isDoubleTeaming_tempList){
			if(player.getPosition() != active.getPosition() && ! (active.getAssignmentUsed() instanceof Terminal)){
				if (!Utils.isNull(active.getTargetLoc())
					&& !Utils.equals(active.getTargetLoc(),active.getPosition()) 
					&& Utils.equals(active.getTargetLoc(), track)) {
					return true;	
				}
			}
		}
		return false;
	}

	private ActivePlayer player;
	private Color zoneColor;

	private ArrayList2<ActivePlayer> isDoubleTeaming_tempList = new ArrayList2<>();

	private boolean isSameLocationAsPlayer(PlayerPoint targetLoc) {
		// The match uses epsilonEquals with tolerance 0.5 against the player's current x and y.
		return targetLoc.epsilonEquals(player.getX(),player.getY(),.5f);
	}

	private void drawHandoff(AssignmentShapeRenderer shapeRenderer, Transfer trans, PlayerPoint handoffTerminal) {
		// The handoff marker is drawn at 0.4 of the current alpha.
		AssignmentDrawerUtils.drawHandoff(shapeRenderer, trans.isPitch(), trans.getHandoffLocation(), handoffTerminal, temp_HandoffLocation, getColor(),getAlpha(.4f)); 
	}

	private boolean drawSecondaryBlock(Blocking assignment, int level) {
		// Decides whether a block is drawn. Priority below 1, the SPECIFIC filter, creation types
		// 6, 7 and 8, and any post-snap frame always draw. An unresolvable target (errors are
		// logged) draws. So does the player's own used assignment.
		if(assignment.getPriority() < 1)return true;
		if( (AssingmentDrawerFilter.SPECIFIC.isDraw() || (assignment.getBlockCreationType() == 6 || assignment.getBlockCreationType() == 7 || assignment.getBlockCreationType() == 8) || Manager.isSnap())) {
			return true;
		}else {
			Loc target = null;
				try {
					target = assignment.getTargetLoc(player, false);
				} catch (AssignmentGenException e) {
					MentalRep.log(e);
				}
			if(Utils.nonNull(target)) {
				drawSecondaryBlock_tempList.clear();
				Global.manager.postSnapMng.getPlayers(DirID.Offense, drawSecondaryBlock_tempList);
				if(Utils.equals(player.getAssignmentUsed(),assignment)) return true; // The player is the one doing this.
				// Otherwise a prioritized block is shown only when another player shares its
				// target. It is then hidden if any other offensive player has a non-Base Block
				// assignment aimed at the same Loc. For example, two linemen with Block
				// assignments on the same Loc make this return false.
				if(!isDoubleTeaming()) {
					return false;
				}
				for(int i = 0; i < drawSecondaryBlock_tempList.size(); i++) {
					ActivePlayer active = drawSecondaryBlock_tempList.get(i);
					Assignment activePlayerAssignment = active.getAssignmentUsed();			
					if(Utils.isNull(active) || Utils.isNull(activePlayerAssignment)) continue;
					AssignmentType activeType = activePlayerAssignment.getType();
					if(Utils.notEquals(activeType, AssignmentType.Base)
							&& Utils.equals(active.getTargetLoc(), target)
							&& Utils.equals(activeType, AssignmentType.Block) 
							&& Utils.notEquals(active.getPosition(),player.getPosition())
							)return false;
					
					// A teammate's scheme 0 block that considers second-level players also hides
					// this one when that teammate's second-level player and cached target are both
					// this block's target.
					if(Utils.equals(activeType, AssignmentType.Block)
							&& Blocking.class.cast(activePlayerAssignment).getSchemeType() == 0
							&& (Blocking.class.cast(activePlayerAssignment)).isConsiderSecondLevelPlayersInZoneGap()){
						if(Utils.nonNull(Blocking.class.cast(activePlayerAssignment). getSecondLevelResponsiblity())){
							if(Utils.equals(Blocking.class.cast(activePlayerAssignment).getSecondLevelResponsiblity().getPosition(), target)
									&& Utils.equals(Blocking.class.cast(activePlayerAssignment).getCached_Target_Loc(), target)) {
							
								return false ; 
							}
						}
					}
				}
			}
			return true;
		}
	}


	private ArrayList2<ActivePlayer> drawSecondaryBlock_tempList = new ArrayList2<>();
	
	private void drawMDMAssignment(ShapeRenderer shapeRenderer, PlayerPoint playerPoint, MDM toDraw)	{
		// Draws a dashed block line to each runtime possibility the MDM reports. For Pass or Draw
		// types it adds the pass-set shape from the start point toward the scheme's play
		// direction.
		mdm_runTimeTempList.clear();
		
		toDraw.getRuntimePossiblities(mdm_runTimeTempList);
		for(int i  = 0 ; i < mdm_runTimeTempList.size(); i++){
			mdm_runTimeTempList.get(i).getLocation(drawMDMAssignment_temp);
			drawBlocking(true, shapeRenderer, playerPoint, drawMDMAssignment_temp, Global.field.getRadius());
			
		}
		
		if(Utils.equals(toDraw.getBlockingType(),Blocking.Block_Type_Code.Pass) || Utils.equals(toDraw.getBlockingType(), Blocking.Block_Type_Code.Draw)){
			drawPassBlocking(shapeRenderer, playerPoint, drawMDMAssignment_temp, toDraw.getScheme().getSchemeSettings().getPlayDirection());
		}
	}
	/**
	 * Public and overwritten by every drawPassBlocking call with the angle pair it chose.
	 */
	public float dropDeg = 0;
	public float upDeg = 0;

	private PlayerPoint drawMDMAssignment_temp = new PlayerPoint();
	private PlayerPoint drawRun_temp1 = new PlayerPoint();
	private PlayerPoint drawContain_temp1 = new PlayerPoint();
	private PlayerPoint drawContain_temp2 = new PlayerPoint();
	private PlayerPoint drawContain_temp3 = new PlayerPoint();
	
	/**
	 * The zone uses the drawer color with alpha capped at 0.4. A line runs from the start point to
	 * the center of the zone's bounds, then an ellipse diagram is drawn over those bounds.
	 */
	private void drawZone(AssignmentShapeRenderer shapeRenderer, Targeting target, PlayerPoint playerPoint) {
		Shape zone = target.getScope().getZone();
		zoneColor.set(getColor());
		zoneColor.a = Math.min(getAlpha(),.4f);
		drawZone_TempRect1 = (Rectangle2D.Float) zone.getBounds2D(drawZone_TempRect1);
		drawZone_TempPP2.set(drawZone_TempRect1.getCenterX(), drawZone_TempRect1.getCenterY());
		// Bounds centered on the origin are treated as no zone and nothing is drawn.
		if(Utils.isNull(drawZone_TempRect1)  || drawZone_TempPP2.isZero()){
			return;
		}
		drawZone_TempZoneDiagram.set(drawZone_TempPP1.set(drawZone_TempRect1.getX(),drawZone_TempRect1.getY()), drawZone_TempRect1.getHeight(), drawZone_TempRect1.getWidth(),zone,zoneColor,ZoneDiagram.ZoneShapeType.ELIPSE);
		Helper.drawLine(shapeRenderer,playerPoint,drawZone_TempPP2,LINE_WIDTH,getColor(),getAlpha(.4f));
		drawZone_TempZoneDiagram.draw(shapeRenderer);
	}

	private void drawDecision(AssignmentShapeRenderer shapeRenderer, Decision<?, ?> assignment, PlayerPoint playerPoint, int level) {
		// Both branches are drawn, the true branch first, each given the decision's actor and one
		// level deeper from the same start point.
		Assignment a = assignment.getAssignment(true);
		Assignment b = assignment.getAssignment(false);
		
		if( a != null){
			a.setActor(assignment.getActor());
			drawSorter(shapeRenderer, a, playerPoint, level +1);
		}
		if(b != null){
			b.setActor(assignment.getActor());
			drawSorter(shapeRenderer, b,playerPoint, level +1);
		}
	}

	private void drawRun(AssignmentShapeRenderer shapeRenderer, Run run, PlayerPoint playerPoint, int level) {
		// A run the player has already arrived at is skipped after the snap. The whole body runs
		// while holding FormationManager.writeLock, and listed exceptions are logged without
		// drawing the rest.
		if(! (run.hasArrived() && Manager.isSnap() )){
			try {
				Assignment terminal = run.getTerminalAssignment();
				FormationManager.writeLock.lock();
				try{
					PlayerPoint targetLoc = run.getCachedDiagramLocation();
					if(Utils.isNull(targetLoc)) {
						try {
							// With no cached end, the target is computed into
							// drawRunHelperPlayPt1. A missing start or end ends the run with
							// nothing drawn.
							targetLoc = run.getTargetPos(false, player, false, drawRunHelperPlayPt1);
						} catch (AssignmentGenException e) {
							MentalRep.log(e);
						}
					}
					if(Utils.isNull(playerPoint) || Utils.isNull(targetLoc)){
						return;
					}
					
					// For an offense identity, a window route gets the main line with a narrower
					// open-color line on top. Other runs get only the main line.
					if(Utils.equals(run.getRunType(),Run.RunType.ROUTE) && run.isWindow() && Global.ion.getIdentity().getSideActual().isOffense()) {
						Helper.drawLine(shapeRenderer, playerPoint, targetLoc, LINE_WIDTH, getColor(), getAlpha());
						Helper.drawLine(shapeRenderer ,playerPoint,targetLoc,OPEN_LINE_WIDTH, Settings.DEFAULT_OPEN_COLOR, getAlpha());
					}else{
						Helper.drawLine(shapeRenderer, playerPoint, targetLoc, LINE_WIDTH, getColor(), getAlpha());
					}
					// A terminal Run continues the chain from this run's end at the same level.
					// Any other terminal goes through drawSorter with this run as owner, which
					// makes a block terminal count as long.
					if(terminal instanceof Run) {
						drawRun(shapeRenderer, (Run)terminal,targetLoc,level);
					} else if(terminal != null){
						drawSorter(shapeRenderer,terminal,targetLoc,level+1,run);
					} else if(run.getRunType().equals(Run.RunType.PULL)){
						if(Utils.nonNull(run.getPullAssignment())){
							// A pull run without a terminal draws a block line from its end to the
							// pull target when a template player exists. Otherwise it draws a
							// zero-distance block to the path's terminal location, or to the run's
							// end when there is no pull assignment.
							if(Utils.nonNull(run.getPullAssignment().getTemplatePlayer())){
								drawBlocking(shapeRenderer, targetLoc, run.getPullAssignment().getPullTarget().getLocation(drawRun_temp1),Global.field.getRadius());
							} else{
								drawBlocking(shapeRenderer, playerPoint, run.getPath().getTerminalLocation().getLocation(drawRunHelperPlayPt1), 0);
							}
						} else{
							drawBlocking(shapeRenderer, playerPoint, targetLoc, 0);
						}
					} else {
						boolean openArrow = Utils.equals(run.getRunType(),Run.RunType.ROUTE) && run.isWindow();
						drawArrow(shapeRenderer,playerPoint,targetLoc,openArrow);
					}
				}finally {
					FormationManager.writeLock.unlock();
				}
			} catch (NullPointerException | DoesNotExistException | YardOutOfBoundsException | PlayerOutOfBoundsException e) {MentalRep.log(Level.SEVERE, "An exception was thrown",e);} 
			catch (AlignmentDNEException e) {O.e(e+" was caught");}
		}
	}

	private void drawArrow(ShapeRenderer shapeRenderer, PlayerPoint playerPoint, PlayerPoint targetLoc) {
		drawArrow(shapeRenderer,playerPoint,targetLoc,false);
	}

	/**
	 * The open style applies only when this client's identity is offense. It draws the main line,
	 * an open-color overlay, and the arrowhead in the open color. Otherwise a plain line and
	 * arrowhead use the drawer color.
	 */
	private void drawArrow(ShapeRenderer shapeRenderer, PlayerPoint playerPoint, PlayerPoint targetLoc, boolean open) {
		if(open && Global.ion.getIdentity().getSideActual().isOffense()){
			Helper.drawLine(shapeRenderer, playerPoint, targetLoc, LINE_WIDTH, getColor(), getAlpha());
			Helper.drawLine(shapeRenderer ,playerPoint,targetLoc,OPEN_LINE_WIDTH,Settings.DEFAULT_OPEN_COLOR,getAlpha());
			Helper.drawArrow(playerPoint, targetLoc, shapeRenderer,Settings.DEFAULT_OPEN_COLOR,getAlpha());
		} else{
			Helper.drawLine(shapeRenderer, playerPoint, targetLoc, LINE_WIDTH, getColor(), getAlpha());
			Helper.drawArrow(playerPoint, targetLoc, shapeRenderer,getColor(),getAlpha());
		}
	}

	public void drawContain(ShapeRenderer shapeRenderer, PlayerPoint playerPoint, PlayerPoint targetLoc, DirID containCat){
		drawContain(shapeRenderer,playerPoint,targetLoc,containCat,false);
	}
	
	/**
	 * Builds an L-shaped contain. temp1 is the target moved 1.2 yards down in y. temp2 is 0.8 yard
	 * sideways from temp1 (negative x for Left, positive for Right) and 0.1 foot up. For example,
	 * with a one-unit yard and target (10, 20) on the Left, temp1 = (10, 18.8) and temp2 = (9.2,
	 * 18.8 plus 0.1 foot).
	 */
	public void drawContain(ShapeRenderer shapeRenderer, PlayerPoint playerPoint, PlayerPoint targetLoc, DirID containCat, boolean drawDash) {
		drawContain_temp1.set(targetLoc);
		if(Location.isSameDirection(containCat, DirID.Left)) {
			drawContain_temp1.x += Global.field.getYardLength() *-0f;
			drawContain_temp1.y += Global.field.getYardLength() *-1.2f;
			drawContain_temp2.set(drawContain_temp1);
			drawContain_temp2.y += Global.field.getFootLength()*.1f;
			drawContain_temp2.x += Global.field.getYardLength()*-.8f;
			drawContain_temp3.set(drawContain_temp2);
			// When the player is on the far side of the target, the corner temp3 drops to the
			// ball's line in y: getPSY after the snap, the ball's y before it. Otherwise temp3
			// equals temp2.
			if(playerPoint.x > targetLoc.x) {
				drawContain_temp3.y = Global.ball.getPSY();
				if(Manager.isSnap()){
					drawContain_temp3.y = Global.ball.getPSY();
				} else {
					drawContain_temp3.y = Global.ball.getY();
				}
			}
		}else if(Location.isSameDirection(containCat, DirID.Right)) {
			drawContain_temp1.x += Global.field.getYardLength() *0f;
			drawContain_temp1.y += Global.field.getYardLength() *-1.2f;
			drawContain_temp2.set(drawContain_temp1);
			drawContain_temp2.y += Global.field.getFootLength() *.1f;
			drawContain_temp2.x += Global.field.getYardLength() *.8f;
			drawContain_temp3.set(drawContain_temp2);
			
			if(playerPoint.x < targetLoc.x) {
				drawContain_temp3.y = Global.ball.getPSY();
				if(Manager.isSnap()) {
					drawContain_temp3.y = Global.ball.getPSY();
				}else {
					drawContain_temp3.y = Global.ball.getY();
				}
			}
		}
		// The path runs start to temp3, optionally dashed, then temp3 to temp2, then a
		// zero-distance block mark from temp2 to temp1.
		if(drawDash) {
			Helper.drawDashedLine(shapeRenderer, DASH_LENGTH,DIST_BETWEEN_DASH,playerPoint, drawContain_temp3, LINE_WIDTH, getColor(), getAlpha());
		}
		else {
			Helper.drawLine(shapeRenderer, playerPoint, drawContain_temp3, LINE_WIDTH, getColor(), getAlpha());
		}
		Helper.drawLine(shapeRenderer, drawContain_temp3, drawContain_temp2, LINE_WIDTH, getColor(), getAlpha());
		drawBlocking(shapeRenderer,drawContain_temp2,drawContain_temp1, 0);
	}

	private void drawBlocking(ShapeRenderer shapeRenderer, PlayerPoint p1, PlayerPoint p2, float dist){
		drawBlocking(false,shapeRenderer,p1,p2,dist);
	}
	
	private PlayerPoint drawBlocking_Temp = new PlayerPoint();
	
	private void drawBlocking(boolean dash,ShapeRenderer shapeRenderer, PlayerPoint p1, PlayerPoint p2, float dist) {
		// The end point comes from SteeringUtils.interpolationByDistance between p2 and p1 by
		// dist. Callers pass the field radius, or 0 for contain and pull ends. The block mark is
		// drawn at that end, and the dashed form uses one-foot dashes with 80% gaps.
		PlayerPoint boundary = SteeringUtils.interpolationByDistance(p2, p1, dist, drawBlocking_Temp);
		
		if(dash){
			float length = Global.field.getFootLength();
			Helper.drawDashedLine(shapeRenderer, length, length*.8f, p1, boundary, LINE_WIDTH, getColor(), getAlpha());
		}else{
			Helper.drawLine(shapeRenderer,p1 ,boundary,LINE_WIDTH,getColor(),getAlpha());
		}
		Helper.drawBlockLine(p1, boundary, shapeRenderer, LINE_WIDTH, getColor(), getAlpha());
	}

	private PlayerPoint drawReachBlocking_Temp1 = new PlayerPoint();	
	private PlayerPoint drawReachBlocking_Temp2 = new PlayerPoint();
	
	private void drawReachBlocking(ShapeRenderer shapeRenderer, PlayerPoint p1, PlayerPoint p2, float dist1,float distFromPlayer,boolean handAtSide) {
		// With handAtSide, the line starts at p1 shifted left by distFromPlayer, the target
		// coefficient. The block mark then runs from the end point to a point one unit lower in y.
		PlayerPoint boundary = SteeringUtils.interpolationByDistance(p2,p1,dist1, drawReachBlocking_Temp1);
		if(handAtSide){
			drawReachBlocking_Temp2.set(p1);
			drawReachBlocking_Temp2.x -= distFromPlayer;
		}else{
			drawReachBlocking_Temp2.set(p1);
		}
		Helper.drawLine(shapeRenderer,drawReachBlocking_Temp2,boundary ,LINE_WIDTH,getColor(),getAlpha());
		drawReachBlocking_Temp2.set(boundary);
		drawReachBlocking_Temp2.y -= 1;
		Helper.drawBlockLine(boundary, drawReachBlocking_Temp2, shapeRenderer, LINE_WIDTH, getColor(), getAlpha());
	}

	

	private PlayerPoint drawPassBlocking_TempVec1 = new PlayerPoint();
	private PlayerPoint drawPassBlocking_TempVec2 = new PlayerPoint();
	private PlayerPoint drawPassBlocking_TempVec3 = new PlayerPoint();
	private PlayerPoint drawPassBlocking_TempVec4 = new PlayerPoint();
	
	private void drawPassBlocking(ShapeRenderer shapeRenderer, PlayerPoint p1, PlayerPoint playerPoint, DirID dir) {
		// Draws a drop leg of 1.75 yards at dropDeg, a 0.5 yard leg at upDeg, and a two-foot
		// crossbar centered on the end of the second leg.
		if(Location.isSameDirection(dir,DirID.Right)) {
			dropDeg = DROP_DEGREES_RT;
			upDeg = UP_DEGREES_RT;
		}else {
			dropDeg = DROP_DEGREES_LT;
			upDeg = UP_DEGREES_LT;
		}
		PlayerPoint a = SteeringUtils.getPointDistAngleAway(p1,drawPassBlocking_TempVec1, Global.field.getYardLength()*1.75f, dropDeg);
		Helper.drawLine(shapeRenderer, p1, a, LINE_WIDTH, getColor(), getAlpha());
		PlayerPoint b = SteeringUtils.getPointDistAngleAway(a,drawPassBlocking_TempVec2, Global.field.getYardLength()*.5f, upDeg);
		Helper.drawLine(shapeRenderer, a, b, LINE_WIDTH, getColor(), getAlpha());
		Helper.drawLine(shapeRenderer, drawPassBlocking_TempVec3.set(b.x-Global.field.getFootLength(), b.y), drawPassBlocking_TempVec4.set(b.x+Global.field.getFootLength(), b.y), LINE_WIDTH, getColor(), getAlpha());
	}


	private void drawScan(ShapeRenderer shapeRenderer,
			PlayerPoint playerPoint, PlayerPoint targetLoc, DirID direction) {
		// Before the snap, draws a 4-yard arc at the start point with arguments 40 and 100, in the
		// drawer's RGB at 0.4 alpha. After the snap nothing is drawn.
		if(!Manager.isSnap()) Helper.drawArc(shapeRenderer, playerPoint, Global.field.getYardLength()*4,40,100,getColor().r,getColor().g,getColor().b,getAlpha(.4f));
		
	}

	public float getAlpha(){
		// Full alpha, subject to the same filter and tutor rules.
		return getAlpha(1);
	}

	public float getAlpha(float alpha) {
		// Filtered assignments get 0. After the snap, when there is a user and not the playbook
		// simulator, a change in this player's used assignment hides it for 700 ms.
		if(!alphaDraw) return 0f;
		if(!Manager.isSnap()) priorAssignment = null;
		else {	if(Utils.nonNull(Global.getUser()) && drawUserAssignment()) {
					Assignment current = player.getAssignmentUsed();
					if(!Utils.equals( current, priorAssignment)) {	
						drawTime = Global.clock.futureTimeMilli(700);
						priorAssignment = current;
					} 
					if(!Global.clock.hasPast(drawTime)) {
						return 0;
					}else {
						// After the delay, a tutor grade replaces the requested alpha: the grade
						// is clamped to [0, 0.7], grades at 0.7 or Option assignments give 0, and
						// otherwise the result is 1 - 2g. For example, a grade of 0.2 gives 0.6
						// and 0.35 gives 0.3. Without a tutor assignment the requested alpha is
						// returned.
						TutorAssignment tutorA = Global.manager.postSnapMng.getTutor().getAssignment(current);
						if(Utils.nonNull(tutorA)) {
							float g =MathUtils.clamp(tutorA.getGrade(), 0, .7f);
							if(g >= .7f || Utils.equals(current.getType(), AssignmentType.Option))return 0f;
							return 1f-g*2; 
						}
					}
				}
		}
		return alpha;
	}

	private boolean drawUserAssignment() {
		// False only while the PlaySimulator2 screen is in PLAYBOOK style.
		ModeScreen ms = CoachBucket.getMode();
		return !(ms instanceof PlaySimulator2) || !Utils.equals(((PlaySimulator2)ms).getSimStyle(),PlaySimulator2.SimulatorStyle.PLAYBOOK); 
	}

	/**
	 * Registers this drawer itself. setupSpecificDrawer registers a wrapper instead.
	 */
	@Override
	public void addShapeDrawer() {
		MentalRep.addShapeDrawer(this);
	}
	@Override
	public void removeShapeDrawer() {
		MentalRep.removeShapeDrawer(this);
	}
	
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		// Stores a copy, so later changes to the caller's Color do not affect this drawer.
		this.color = new Color(color);
	}

	public boolean isOverrideFilter() {
		return overrideFilter;
	}

	public void setOverrideFilter(boolean filterAway) {
		this.overrideFilter = filterAway;
	}
}
