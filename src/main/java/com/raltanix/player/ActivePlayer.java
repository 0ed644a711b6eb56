/*
 * Binds one playbook entry (a PlaybookInfo) to a Box2D body, a Pilot, a PlayerFSM state machine
 * and a UI object, and keeps their locations in step. Each frame, update either places the player
 * at the presnap location or steps the state machine and pilot, applies input impulses when the
 * user controls this position after the snap, and then reads the body position back into the field
 * location. setPlayer or actionPerformed must run before the body exists: they call setBody, which
 * on its first call creates the body, the pilot and the state machine. The fixture's radius and
 * contact filter are rebuilt by updateFixtureDef and setContactMask from the side, state, ball
 * holder and assignment. Shared fields are guarded by the FormationManager read and write locks,
 * and fixture changes by WorldOperator.writeLock.
 */
package com.raltanix.player;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentGenException;
import com.raltanix.assignment.AssignmentUtils;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Terminal;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Locator;
import com.raltanix.bearing.Position;
import com.raltanix.bearing.Type;
import com.raltanix.book.Descriptive;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.global.MoveListener;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.graphics.UIObject;
import com.raltanix.graphics.UIObjectHolder;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.modeScreens.FormationEditor;
import com.raltanix.motions.MotionPath;
import com.raltanix.path.NoPathException;
import com.raltanix.path.TerminalLocationException;
import com.raltanix.pilot.ContactUtls;
import com.raltanix.pilot.Maximus;
import com.raltanix.pilot.OpenAreaFinder;
import com.raltanix.pilot.Pilot;
import com.raltanix.pilot.PlayerAttributes;
import com.raltanix.pilot.PlayerFSM;
import com.raltanix.pilot.PlayerState;
import com.raltanix.pilot.SnapFSMState;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.preSnap.Motion;
import com.raltanix.preSnap.ShiftSequence;
import com.raltanix.scenarioView.ViewConfig;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.targetKey.Key;
import com.raltanix.targetKey.Target;
import com.raltanix.userUtils.MouseListener;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.Iterator;
import java.util.logging.Level;

import org.apache.commons.collections4.bag.HashBag;

/**
 * General information about a player part of a two dimensional play.
 */
public class ActivePlayer implements Player, Locator, MoveListener, com.raltanix.bearing.Position
,MouseListener,UIObjectHolder,Descriptive {

	static ShapeDrawer drawer;
	// Constants..
	private static final float MAX_USER_LINEAR_SPEED = PlayerAttributes.Skill
			.getMaxLinearSpeed(0.1f);
	// End Constants.......

	/*
	 * Physics body and field location of this player
	 */
	private volatile WorldOperator.BodyOperator body;
	/**
	 * update does nothing for this player until this is true, and setPlayer sets it.
	 */
	public volatile boolean draw = false;
	/**
	 * Field-coordinate location. Once the runtime is set and a body exists, update overwrites it
	 * each frame with the body position converted by graphToFeild.
	 */
	private volatile PlayerPoint location;
	/**
	 * Holds the vector returned by body.getPosition() in update, which is then copied into vec2.
	 */
	private volatile Vector2 vec;
	/**
	 * Scratch vector that setLocation reuses for the field-to-graphic conversion.
	 */
	private Vector2 setLocationVector;
	/**
	 * Reused by every updateFixtureDef call. It is created on first use and its radius is reset on
	 * each rebuild.
	 */
	CircleShape circle;
	private volatile PlayerPoint setPlayerTemp;
	/**
	 * False until intializeBodyAndMind runs. setBody uses it to choose between full creation and a
	 * fixture refresh.
	 */
	boolean created = false;
	/**
	 * Created by intializeBodyAndMind or lazily by actionPerformed. It is null before either runs.
	 */
	private volatile PlayerFSM movement;
	private volatile Pilot pilot;
	/**
	 * Replaced on every updateFixtureDef call. The contact setters write its filter, and
	 * setContactMask copies that filter onto the live fixture.
	 */
	private volatile FixtureDef fixtureDef;
	private volatile Fixture fixture;
	private volatile ShiftSequence shiftSequence;
	/**
	 * updateMovementIndicator raises this when the player moved at least 0.5 on both axes since
	 * the last frame, and otherwise lowers it with a floor of 0.
	 */
	private int moveCount = 0;
	private volatile Target target;

	/**
	 * Cached from the pilot by refreshAssignment, at most once every 100 ms.
	 */
	private volatile Loc targetLoc;
	private volatile PlayerPoint targetPos;
	private volatile boolean moveInd = false;
	/*
	 * Audibles take place of the pre-snap assignment
	 */
	private volatile Assignment audibleAssign;
	/*
	 * Audibles take place of the alignment. The alignment describes a players initial starting location. 
	 */
	private volatile Alignment audibleAlign;
	private volatile Key key;
	/**
	 * Runtime location code copied from the playbook in setPlayer. update, the fixture rules and
	 * logging use it, while getPosition reads the playbook directly.
	 */
	private volatile Loc position; 
	private volatile Type type;
	private volatile UIObject uiObject ;
	private String coachingHint; 
	/**
	 * True when updateFixtureDef last chose a shrunken radius for a ball holder, a pull or a far
	 * block. refreshAssignment then rebuilds the fixture on its next pass.
	 */
	private volatile boolean isRadiusChanged;
	/**
	 * ps_x and ps_y follow location only while Manager.isSnap() is false, so after the snap they
	 * keep the last presnap coordinates.
	 */
	private float ps_x;
	private float ps_y;
	/**
	 * When false, getCheatLocation returns the alignment start location unchanged.
	 */
	private volatile boolean cheatLocation = true;
	private volatile PlayerPoint prevLoc;
	private volatile boolean isParametersSet = false;
	private OpenAreaFinder openArea;
	/**
	 * setDebugDrawer adds or removes shapeDrawer to match this flag.
	 */
	private volatile boolean debugDrawer = true;
	private volatile boolean updateUIObject = true;
	/**
	 * Clock time before which refreshAssignment skips its work. Each refresh of an ACTIVE player
	 * moves it 100 ms ahead.
	 */
	private volatile long assignmentRefreshBuffer = 0;
	/**
	 * Clock deadline set by neutralize. isNeutralized stays true until the clock passes it.
	 */
	private volatile long neutralize = 0;

	/**
	 * Draws a cyan circle of the field radius around this player's current location.
	 */
	private volatile ShapeDrawer shapeDrawer;
	

	/*
	 * Diagnostic flags for testing user movement
	 */
	public boolean isTest = false;
	/**
	 * Passed to testCalculatePlayerMovement when isTest drives the user-movement path.
	 */
	public boolean isCorrectMode = true;

	private volatile PlayerPoint alignmentStartLocation;
	private volatile PlayerPoint getIntenetPoint_Temp1, getIntenetPoint_Temp2;
	private volatile PlayerPoint nextImpulse,targetImpulse;
	private volatile Vector2 vec2, vec3;
	private volatile PlayerPoint refreshPlayPt;
	private volatile PlayerPoint getBoundsPlyPt;
	private PlayerPoint setLocationToAlginment_temp = new PlayerPoint();
	
	
	/**
	 * Counts exceptions thrown by update. findEqualException maps repeats onto one stored instance
	 * so that they add to the same count.
	 */
	private HashBag<Exception> exceptionBag;
	private long stopUpdatingTime;

	/**
	 * Scratch points are allocated once here so that per-frame methods reuse them. The
	 * running-side and snap listeners registered here refresh the contact mask when either
	 * changes.
	 */
	public ActivePlayer() {

		setLocationVector = new Vector2();

		// A player built before the ball exists is not added as a ball listener.
		if(Utils.nonNull(Global.ball)) Global.ball.addListener(this);

		location = new PlayerPoint();
		prevLoc = new PlayerPoint();
		getBoundsPlyPt = new PlayerPoint();
		refreshPlayPt = new PlayerPoint();
		setPlayerTemp = new PlayerPoint();
		alignmentStartLocation = new PlayerPoint();
		location = new PlayerPoint();
		getIntenetPoint_Temp1 = new PlayerPoint();
		getIntenetPoint_Temp2 = new PlayerPoint();
		nextImpulse = new PlayerPoint();
		targetImpulse = new PlayerPoint();
		refreshPlayPt = new PlayerPoint();
		getBoundsPlyPt = new PlayerPoint();
		vec2 = new Vector2();
		vec3 = new Vector2();
		exceptionBag = new HashBag<>();
		
		shapeDrawer = new ShapeDrawer() {

			@Override
			public void draw(AssignmentShapeRenderer renderer) {
				
				Helper.drawCircle(renderer, getLocation(new PlayerPoint()), Global.field.getRadius(), Color.CYAN);
				
			}};
			
			// setContactMask throttles itself through Manager.isTimeUpdate, so a burst of events
			// causes at most one rebuild per allowed interval.
			Manager.addRunningSideListener(new Consumer2<DirID>() {

				@Override
				public void accept(DirID runningSide) {
					ActivePlayer.this.setContactMask();
					}
			});
			
	Manager.addSnapListener(new Consumer2<java.lang.Boolean>() {

			@Override
				public void accept(Boolean newSnap) {
				ActivePlayer.this.setContactMask();
			}
			
			});

		// PlaybookInfo is final and setPlaybookInfo copies into it with setAs, so references to
		// this object stay valid across setPlayer calls.
		PLAYBOOK_INFO = new PlaybookInfo(Loc.C);
			
	}
	
	
	private final PlaybookInfo PLAYBOOK_INFO;

	/**
	 * Runs one frame for this player and contains every exception thrown inside it, so one player
	 * failing does not stop the caller's loop.
	 */
	public void update() {
		
		// After more than 10 equal exceptions pile up in exceptionBag, updates stop for one
		// second. The bag is cleared when the pause starts and after a full update finishes
		// without throwing.
		if(!Global.clock.hasPast(stopUpdatingTime)) return;
		stopUpdatingTime = getStopUpdatingTime();
		if(!Global.clock.hasPast(stopUpdatingTime)) return;
		
		try{
		
		if (MentalRep.IS_ACTIVE.get() && draw && getPosition() != null){
			
		// Before the runtime is set, the player is put at the presnap manager's location without
		// moving the body (setBody false), and no body read-back happens.
		if(!Global.manager.getScenarioArbiter().isRuntimeSet()){
			
			setLocation(Global.manager.preSnapMng.getPlayerLocation(position, new PlayerPoint()),false);
			
		} else if (getBody() != null) {
			
			// The state machine and the pilot advance only while the player is active, its runtime
			// state is ACTIVE and no tackle is being processed.
			if (getStateMachine() != null && isActive()
					&& Utils.equals(getRuntimeState(), RuntimeState.ACTIVE) && !Global.ball.isTackleProcessing()) {
				
				
			// After the snap, AI steering is skipped for the user-controlled position, unless a
			// user-controlled transfer is running on a non-mobile device.
			if(!(Manager.isSnap()&& Utils.equals(Global.getUser(), getPosition())) || (Global.isUserControlledTransfer() && !MentalRep.isMobile()) ){

				getStateMachine().update();

				// The pilot gets a fixed argument of 17 rather than a measured frame time.
				getPilot().update(17);
				
			}
			
			// Only the later call with 0.05f counts toward moveCount. Here the indicator is
			// refreshed from the current count.
			moveInd = moveCount > 3;

			// refreshAssignment can throw AssignmentGenException, which the catch below counts and
			// logs.
			refreshAssignment();

		}
			
			
			// From here the user's position is driven by pointer or touchpad impulses instead of
			// the pilot.
			if (Manager.isSnap() && Global.getUser() == getPosition()) {

				if(Global.userActual != this) Global.userActual = this;
				Maximus mx = getPilot().getMaximus();
				
				// The non-short-circuit | lets isTest force the user-control path without a
				// pointer press.
				if (MentalRep.getMultiplexer().isPointerPressed(Input.Buttons.LEFT) | isTest){
										
					mx.setAttributesForUserControl();
					
				if(!MentalRep.isMobile()){
					
					if (isTest) {

						setNextImpulse(Global.graphics.testCalculatePlayerMovement(isCorrectMode,  getAssignment().getCached_Target_Pos(targetImpulse),
								getLocation(nextImpulse), 10, 30));

						} else {

						setNextImpulse(Global.graphics.calculatePlayerMovement(
							getLocation(this.nextImpulse), 10, 30));

						}
				} else {
					
					// The strength falls linearly with snap time and is clamped to [1, 2]. At snap
					// time 0 it is 1.75, giving a touchpad scale of 43.75. At 525 and after it is
					// 1, giving 25.
					float mobileImpulse = MathUtils.clamp(1.75f-(float)Manager.getSnapTime()/700, 1, 2);
									
							setNextImpulse(Global.graphics.getTouchpad().getImpulse(mobileImpulse*25f, nextImpulse));
					
				}
					

				body.applyLinearImpulse(getNextImpulse(), body.getPosition(),
						true);
 
			}
		}
			// A NaN position means the body can no longer be used. The reference is dropped and
			// intializeBodyAndMind builds a new body, pilot and state machine, placed near the
			// ball.
			if(Float.isNaN(body.getPosition().x)|Float.isNaN(body.getPosition().y)){
				 O.e(position+" There was a problem constructing the body and mind of the player. Rebuilding.");
				 body = null; 
				 intializeBodyAndMind();
				
				}
							
			// The body works in graphics coordinates. Its position is converted to field
			// coordinates with graphToFeild, and its angle becomes the orientation.
			vec = body.getPosition();
			vec2.set(vec);
			vec3.set(Global.graphics.graphToFeild(vec, false));
			location.setLocation(vec3);
			location.setOrientation(body.getAngle());
			
			// The field type is re-derived from the offense or defense classifier only on frames
			// where the movement indicator reports motion. A PlayerOutOfBoundsException from the
			// classifier falls into the catch.
			if(updateMovementIndicator(0.05f)){
			prevLoc.setLocation(location);
			if (position.getSide().equals(DirID.Offense))
				setType(Global.manager.getOFC().getType(location));
			if (position.getSide().equals(DirID.Defense))
				setType(Global.manager.getDFC().getType(location));
			}
			if(!Manager.isSnap()){
				ps_x = location.x;
				ps_y = location.y;
			}
			// prevLoc is refreshed every frame, so the next movement check compares consecutive
			// frames.
			prevLoc.setLocation(location);
		}
		
		// The UI object is hidden while the view config hides this player or a tackle is being
		// processed.
		if(Utils.nonNull(getUiObject())){
			getUiObject().setVisible(ViewConfig.load().isPlayerVisable(this) && !Global.ball.isTackleProcessing());
			}

		}
		
		// Reached only when the whole frame ran without throwing, so any run of exceptions starts
		// again from zero. Ten failures followed by one success never cause a pause.
		exceptionBag.clear();
		
		}catch(Exception e){
				// Equal exceptions are collapsed onto one stored instance before counting.
				exceptionBag.add(findEqualException(e));
				// Out-of-bounds exceptions are counted but logged only outside the PRESNAP snap
				// state. All other exceptions are always logged.
				if(e instanceof PlayerOutOfBoundsException){
					
					if(movement.snapFSM.stateMachine.getCurrentState() != SnapFSMState.PRESNAP){
					    MentalRep.log(Level.SEVERE,"An exception was thrown",e);								
					}
								
			} else {
				    MentalRep.log(Level.SEVERE,"An exception was thrown",e);								
				}
				}
		}
	
	/**
	 * Returns a time one second ahead once any single exception has been seen more than 10 times,
	 * and then clears the bag; otherwise 0. A result of 0 lets update run right away.
	 */
	public long getStopUpdatingTime(){
	    if(exceptionBag.isEmpty()) return 0;
		
		for(Exception e : exceptionBag){
			// More than 10 means the 11th equal occurrence triggers the pause. Clearing before
			// returning means the next pause needs 11 fresh occurrences.
			if(exceptionBag.getCount(e) > 10){
				exceptionBag.clear();
				return Global.clock.futureTimeMilli(1000);
			}
		}
		return 0;
	}
	
	/**
	 * Throwable keeps identity equality, so two separate exceptions are never equal in the bag.
	 * This returns the stored instance with the same class and message, so that, for example,
	 * eleven NullPointerExceptions with a null message all add to one count.
	 */
	private Exception findEqualException(Exception e){
		for(Exception other : exceptionBag.uniqueSet()){
			if(other.getClass() == e.getClass() && Utils.equals(other.getMessage(), e.getMessage())) return other;
		}
		return e;
	}
	
	/**
	 * Moves the UI object to the current field location unless setUpdateUIObject(false) was
	 * called.
	 */
	public void updateGraphicalLocation() {

		if (Utils.nonNull(uiObject))
			if(updateUIObject) uiObject.setPosition(location);

	}

	/**
	 * @return true if player is active
	 */
	
	public boolean isActive() {

		// Before the snap every player counts as active.
		if (!Manager.isSnap())
			return true;

		// After the snap, players with no running side set or on the running side stay active.
		// Other players are active only while the contact monitor shows no contact with the
		// opposite side.
		if (Utils.isNull(Manager.getRunningSide()) | Utils.equals(Manager.getRunningSide(), getSide()))
			return true;

		else

			return !Global.manager.postSnapMng.getContactMonitor().isContact(getPosition(), getOppositeSide());

	}

	/**
	 * Any side that is not offense maps to Offense, including Ball, which getSide returns when no
	 * position is set.
	 */
	public DirID getOppositeSide() {

		if (getSide().isOffense()) {
			return DirID.Defense;
		} else

			return DirID.Offense;
		
	}

	/**
	 * @return true if player is currently in motion
	 */

	public boolean isMoving() {

		return moveInd;

	}

	/**
	 * The | makes the frame count as still when either axis moved less than 0.5. Motion straight
	 * along x with y unchanged therefore lowers the count. Four moving frames in a row, starting
	 * from 0, are needed for moveCount to exceed 3.
	 */
	private boolean updateMovementIndicator(float f) {


		if ((Math.abs(prevLoc.x - location.x) < 0.5f) | Math.abs(prevLoc.y- location.y) < 0.5f) {
			moveCount--;
			moveCount = Math.max(0, moveCount);
		} else {
			moveCount++;
		}

		if (moveCount > 3) {
			moveInd = true;
			return true;
		}

		else {

			moveInd = false;
			return false;
		}

	}

	public String getCoachingHint() {

		return coachingHint;

	}

	/**
	 * Writes the playbook alignment. An audible alignment, when set, still takes precedence in
	 * getAlignment.
	 */
	public void setAlignment(Alignment alignment) {

		PLAYBOOK_INFO.setAlignment(alignment);

	}
	
	
	/**
	 * Runs entirely under the formation write lock. It records the playbook hashes, so
	 * isPlaybookInfoChanged is false until the next edit. setBody must run before forceLineup,
	 * because on the first call it is what creates the state machine.
	 */
	public void setPlayer(PlaybookInfo player) {
		
		FormationManager.writeLock.lock();
		try{
			
		setPlaybookInfo(player);
		updatePlayInfoHash();
		
		position = player.getRuntimePosition();
		
		// Without an alignment, alignmentStartLocation keeps its previous value, and the body is
		// still moved there below.
		if (player.isAlignmentSet()) {
			alignmentStartLocation.setLocation(getAlignment()
					.getLocation(setPlayerTemp));
			location.setLocation(alignmentStartLocation);
			try {
				type = getSide().isOffense() ? Global.manager.getOFC()
						.getType(alignmentStartLocation) : Global.manager.getDFC().getType(alignmentStartLocation);
			} catch (PlayerOutOfBoundsException e) {
						
				// An out-of-bounds start leaves type at its previous value. The message is logged
				// only when a scenario is set.
				if(Global.manager.getScenarioManager().isSet()){
				    O.e("Caught player out of bound exception when setting up player");
					    }
				
				}
						
		}
		
		setBody();
				
		if(Utils.nonNull(uiObject)) uiObject.setPosition(this.getPosition());
		draw = true;
		getStateMachine().forceLineup();
		// The body is placed at the alignment start in graphics coordinates with angle 0 and is
		// stopped, so no leftover velocity carries into the lineup.
		this.getBody().setTransform(Global.graphics.fieldToGraphic(
				alignmentStartLocation.getX(),
				alignmentStartLocation.getY(), setPlayerTemp), 0);
		this.getBody().setLinearVelocity(0,0);
		
		this.isParametersSet = true;
		
		}finally{ FormationManager.writeLock.unlock();}

	}

	public void setMotion(MotionPath path) {

		// A null path clears any motion already on the playbook entry.
		if(Utils.isNull(path)) getPlaybookInfo().getMotion().clear();
		else getPlaybookInfo().getMotion().setMotionPath(path);
		
	}
	
	public Motion getMotion() {

		// Null when the playbook entry has no motion.
		return getPlaybookInfo().isMotionSet() ? getPlaybookInfo().getMotion().getMotion() : null;
		
	}

	/**
	 * @return alignment start location
	 */

	public PlayerPoint getStrLocation(PlayerPoint dest) {

		// Refreshes the stored start from the current alignment, audible or playbook, when one
		// exists. Otherwise the last stored start is returned.
		if (Utils.nonNull(getAlignment()))
		getAlignment().getLocation(alignmentStartLocation);
		return dest.set(alignmentStartLocation);

	}

	public float getPreSnapX() {

		return ps_x;

	}

	public float getPreSnapY() {

		return ps_y;

	}

	@Override
	public Loc getPosition() {

		// Reads the runtime position from the playbook entry under the read lock, not from the
		// position field.
		FormationManager.readLock.lock();
		try {
			if(!Utils.nonNull(PLAYBOOK_INFO)) return null;

		return PLAYBOOK_INFO.getRuntimePosition();
		} finally{FormationManager.readLock.unlock();}
	}

	@Override
	public PlayerPoint getLocation(PlayerPoint dest) {

		return dest.set(location);

	}

	@Override
	public float getX() {

		return location.x;

	}

	@Override
	public float getY() {

		return location.y;

	}

	public Pilot getPilot() {

		return pilot;

	}
	
	/**
	 * Returns the current target position, or this player's location when no
	 * target position is set.
	 */
	public PlayerPoint getTargetPos(PlayerPoint dst) {

		if (targetPos != null)

			return dst.set(targetPos);
		else

			return getLocation(dst);

	}

	public Loc getTargetLoc() {

		// Falls back to this player's own position code when the pilot has not supplied a target.
		if (targetLoc != null)

			return targetLoc;

		return getPosition();

	}

	private void refreshAssignment() throws AssignmentGenException {
		
		// Does nothing during LINEUP, before the 100 ms buffer has passed, or while there is no
		// assignment or pilot. The buffer advances only for ACTIVE players, so inactive players
		// are rechecked every frame.
		if(getStateMachine().getState() != PlayerState.LINEUP){
		
		if (Global.clock.hasPast(assignmentRefreshBuffer) && getAssignment() != null &&  pilot != null) {

						
			if (Utils.equals(getRuntimeState(), RuntimeState.ACTIVE)) {

				assignmentRefreshBuffer = Global.clock.futureTimeMilli(100);
				targetLoc = pilot.getTargetLoc();

				FormationManager.writeLock.lock();
				try{
				targetPos = pilot.getTargetPos(refreshPlayPt);
				
				} finally{FormationManager.writeLock.unlock();}
				
				// The fixture is rebuilt when this position touches the ball, when the last
				// fixture used a shrunken radius, or when the used assignment is a pull, so the
				// radius rules in updateFixtureDef are applied again.
				if(Global.ball.containsToucher(position) || isRadiusChanged || AssignmentUtils.isPullingAssignment(getAssignmentUsed())) updateFixtureDef();
				
				setContactMask();
				
				} 
			
			}
		
		}
	
	}

	/**
	 * Set presnap assignment for this player
	 */
	public void setAssignment(Assignment assignment) {

		getPlaybookInfo().setAssignment(assignment);

	}

	/**
	 * Set target retrieved from key
	 */
	public void setTarget(Target d) {

		this.target = d;

	}

	/**
	 * Target from key.
	 */

	public void setKey(Key key) {

		this.key = key;

	}

	/**
	 * @return normal alignment
	 */
	public Alignment getNormalAlignment() {

		return PLAYBOOK_INFO.getAlignment();
		
	}

	/**
	 * @return normal assignment
	 */

	public Assignment getNormalAssignment() {

		// Returns getAssignment, so an audible assignment, when set, is returned here too.
		return getAssignment();

	}
	
	/**
	 * set normal assignment to null
	 */
	public void clearNormalAssignment() {

		getPlaybookInfo().setAssignment(null);

	}

	/**
	 * Clear all audible elements.
	 */

	public void clearAudible() {

		// Clearing the alignment forces a lineup; clearing the assignment does not.
		clearAudibleAlignment();
		clearAudibleAssignment();

	}

	/**
	 * Set new alignment and assignment. These audible element takes place of
	 * the normal alignment of the player's assignment
	 */
	public void setAudible(Alignment alignment, Assignment assignment) {

		// The alignment is set first, so its forced lineup happens before the audible assignment
		// is in place.
		setAudibleAlignment(alignment);
		setAudibleAssignment(assignment);

	}

	/**
	 * @return audible alignment
	 */
	public Alignment getAudibleAlignment() {

		return audibleAlign;

	}

	/**
	 * Sets audible alignment to null
	 */
	public void clearAudibleAlignment() {

		audibleAlign = null;
		// Needs the state machine, which intializeBodyAndMind or actionPerformed creates. The
		// lineup lets the player return to the playbook alignment.
		getStateMachine().forceLineup();

	}

	/**
	 * Sets audible alignment. Audible alignment replaces the normal player
	 * alignment
	 */
	public void setAudibleAlignment(Alignment audibleAlign) {

		this.audibleAlign = audibleAlign;
		
		
		getStateMachine().forceLineup();

	}

	/**
	 * @return audible assignment
	 */
	public Assignment getAudibleAssignment() {

		return audibleAssign;

	}

	/**
	 * Removes audible assignment
	 */
	public void clearAudibleAssignment() {

		audibleAssign = null;
		
	}

	/**
	 * Sets audible assignment
	 */
	public void setAudibleAssignment(Assignment audibleAssign) {

		this.audibleAssign = audibleAssign;

	}

	/**
	 * @return audible assignment if set, otherwise the playbook assignment
	 */
	public Assignment getAssignment() {
		
		return Utils.nonNull(audibleAssign) ? audibleAssign : getPlaybookInfo().getAssignment();
		
		}

	/**
	 * @return target that was retrieved from key
	 */
	public Target getTarget() {

		return target;

	}

	/**
	 * @return key used to determine presnap behavior (target)
	 */
	public Key setKey() {

		return key;

	}

	public PlayerPoint getPreviousLocation() {

		// Returns the internal instance, which update overwrites every frame.
		return prevLoc;

	}

	/**
	 * The location is updated whatever the return value. With setBody, the body moves to the same
	 * point, keeping its angle and losing its velocity, and the UI object follows. The result only
	 * reports whether the manager allows a player at that location.
	 */
	public boolean setLocation(PlayerPoint hexLocation, boolean setBody) {
		
		FormationManager.writeLock.lock();
		
		try{
		
		location.setLocation(hexLocation);
		
		} finally {FormationManager.writeLock.unlock();}
		
		
		if(setBody){
			
			
		if (Utils.nonNull(body)){
			body.setTransform(Global.graphics.fieldToGraphic(hexLocation, setLocationVector), body.getAngle());
		    body.setLinearVelocity(0,0);			
		}
		
		if (Utils.nonNull(uiObject)) uiObject.setPosition(hexLocation);
		
		}

	return Global.manager.isAllowedPlayers(hexLocation);
	
	}
	
	public boolean setLocationToAlginment(){
		
		// Unaligned players are not moved. The result then only reports whether the current
		// location is allowed.
		if(isAligned()){
			getAlignment().getLocation(true, setLocationToAlginment_temp);
			return setLocation(setLocationToAlginment_temp, true);
		} else {
			
			return Global.manager.isAllowedPlayers(location);		
		}
	}
	
	@Override
	public boolean setLocation(PlayerPoint hexLocation) {
		
		// This overload always moves the body and the UI object as well.
		return setLocation(hexLocation,true);
		
	}

	@Override
	public boolean isEligible() {
		if (Utils.isNull(getAlignment())) {
			return false;
		}
		return getAlignment().isEligible();
	}

	@Override
	public Rectangle2D.Float getBounds(Rectangle2D.Float dest) {

		FormationManager.writeLock.lock();
		try{
		
		PlayerPoint pt = getLocation(getBoundsPlyPt);
	    // Builds a square of side three field radii centred on the player. With radius 2 at (10,
	    // 10), the rectangle runs from (7, 7) with size 6 by 6.
	    dest.setRect((float)(pt.getX() - (Global.field.getRadius() * 1.5)),
				(float)(pt.getY() - (Global.field.getRadius() * 1.5)),
		Global.field.getRadius()*3, Global.field.getRadius()*3);
		
		} finally{FormationManager.writeLock.unlock();}
		
		return dest;
	}

	@Override
	public void setType(Type type) {
		
		FormationManager.writeLock.lock();
		try{
		this.type = type;
		// The type is also pushed into the current alignment, audible or playbook.
		if (Utils.nonNull(getAlignment())) {
			getAlignment().setType(this.type);

			}
		}finally{FormationManager.writeLock.unlock();}
		
		
	}

	@Override
	public Type getType(){

		FormationManager.readLock.lock();
		try{
			
		return type;
		
		} finally{FormationManager.readLock.unlock();}
	}

	@Override
	public DirID getSide() {
		FormationManager.readLock.lock();
		try{

				
		// Returns Ball when no runtime position has been set yet.
		if (position != null)
			return position.getSide();
		else

		return DirID.Ball;
		
		} finally { FormationManager.readLock.unlock();}
	}

	@Override
	public Alignment getAlignment() {

		FormationManager.readLock.lock();
		try{

		// An audible alignment takes precedence over the playbook alignment.
		if (Utils.nonNull(audibleAlign))

			return audibleAlign;

		return getPlaybookInfo().getAlignment();
		
		} finally{FormationManager.readLock.unlock();}

	}

	public String getHumanName() {
		
		FormationManager.readLock.lock();
		try{
		
		// Empty string when there is no playbook info.
		return Utils.nonNull(getPlaybookInfo())? getPlaybookInfo().getName() : "";
		
		} finally{FormationManager.readLock.unlock();}
	}
	
	public WorldOperator.BodyOperator getBody() {
		return body;
	}

	/**
	 * Resets the player to its start for a new run. The start is computed before clearAudible, so
	 * an audible alignment still decides it. setLocation runs before setBody, so when no body
	 * exists yet only the location and the UI object move at that step.
	 */
	@Override
	public void actionPerformed(float snapTime, float delta) throws DoesNotExistException, YardOutOfBoundsException,
			PlayerOutOfBoundsException, AlignmentDNEException {

		if (Utils.nonNull(getAlignment())) {

			PlayerPoint starting = getAlignment().getLocation(true,
					new PlayerPoint());

			if (Utils.nonNull(alignmentStartLocation))
				alignmentStartLocation.setLocation(starting);

			setLocation(starting,true);
		}
		
		setBody();
		
		body.setLinearVelocity(0, 0);
		
		if (movement == null) {
			movement = new PlayerFSM(this);
		}

		if (Utils.nonNull(movement)) {
			movement.forceLineup();
		}

		clearAudible();

		// The assignment is reset after the audible assignment is cleared, so the playbook
		// assignment is the one reset.
		if (Utils.nonNull(getAssignment()))
			getAssignment().reset();

	}

	/**
	 * Needs Global.graphics and Global.world, or it only logs. Later calls rebuild the fixture,
	 * stop the body, reset the assignment, update the pilot's Maximus for the position and reapply
	 * the pilot's mass.
	 */
	public void setBody() {

		if (Global.graphics != null && Global.world !=null){

			if(!created){
				intializeBodyAndMind();
				O.r(position+" Body is set ");
			} else {

				updateFixtureDef();

			body.setLinearVelocity(0, 0);
			body.setAngularVelocity(0);
			
			if(getAssignment() != null) getAssignment().reset();

			pilot.updateMaximus(position);
			body.setMassData(pilot.getMassData());

			}

		} else {
			O.e("Failed to create body");
		}
	}
	
	private void intializeBodyAndMind(){

		// body must be assigned before updateFixtureDef, which reads it. The pilot does not exist
		// yet at that point, so mass data is applied after the Pilot is built.
		BodyDef bodydef = new BodyDef();

		bodydef.type = BodyDef.BodyType.DynamicBody;
		
		body = Global.world.createBody(bodydef);

		updateFixtureDef();
		
		/*
		 * Place the body five yards from the ball, offset by side
		 */

		float locationOffset = Global.field.getYardLength()*5.0f;
		// Offense is offset in +y of graphics space and defense in −y. With a yard length of 10,
		// the body starts 50 units above or below the ball.
		float dist = getSide().isOffense() ? locationOffset  : locationOffset  * -1.0f;

		Vector2 startVec = Global.graphics.fieldToGraphic(Global.ball.getX(),Global.ball.getY(), new Vector2());
				
		body.setTransform(startVec.x,startVec.y + dist, 0);
		
		created = true;
		
		pilot = new Pilot(this);
		pilot.setIndependentFacing(true);
		body.setMassData(pilot.getMassData());
		// Linear damping of 4.5 makes a body slow down by itself between impulses.
		body.setLinearDamping(4.5f);
		movement = new PlayerFSM(this);
		
	}
	
	/**
	 * One list reused by every getClosestMan call, guarded by the formation write lock. Its
	 * reference is replaced by whatever the manager returns.
	 */
	ArrayList2<ActivePlayer> getClosestManPlayer = new ArrayList2<ActivePlayer>();
	private transient DistanceSorter getClosestManSort = new DistanceSorter(Loc.Ball, true, true, true);
	
	public ActivePlayer getClosestMan(DirID dir){
		
			// With no filter, the returnNearest argument has no effect.
			return getClosestMan(dir, null, true);
		
	}
	
	/**
	 * Gets the player nearest to this one, optionally limited to one side.
	 * 
	 * @param dir
	 * 			  side to search, or null for all players
	 * @param filter
	 * 			  players matching this predicate are removed from the candidates
	 * @param returnNearest
	 * 			  if every candidate is filtered out, returns the nearest unfiltered player instead of null
	 * @return closest remaining player
	 */
	public ActivePlayer getClosestMan(DirID dir,Predicate2<ActivePlayer> filter, boolean returnNearest){
						
		FormationManager.writeLock.lock();
		
		try{
			
		getClosestManPlayer.clear();
		
		// A null side means every player except this one.
		if(Utils.isNull(dir)){

			getClosestManPlayer = Global.manager.postSnapMng.getAllPlayers(getClosestManPlayer);
			getClosestManPlayer.remove(this);
			
			
			
		} else { 
		
		getClosestManPlayer = Global.manager.postSnapMng.getPlayers(dir, getClosestManPlayer);
		
	 // This player is removed only when searching its own side.
	 if(Utils.equals(getSide(), dir))getClosestManPlayer.remove(this);
		
		}
		
		
		getClosestManSort.setTarget(this.getX(), this.getY());

		// Sorted by distance from this player's current location, nearest first.
		getClosestManPlayer.sort(getClosestManSort);
		
		if(Utils.nonNull(filter)){
		
		// The nearest candidate is saved before filtering, so it can be returned when the filter
		// removes everyone.
		ActivePlayer furthestPlayer = returnNearest ? getClosestManPlayer.get(0) : null;
		
		getClosestManPlayer.removeIf(filter);
		
		if(returnNearest && getClosestManPlayer.isEmpty()){
						
			return furthestPlayer;
			
		}
	
		if(!returnNearest && getClosestManPlayer.isEmpty()){
			
			return null;
			
		}
		
		
		}
		
		return getClosestManPlayer.get(0);
		} finally {FormationManager.writeLock.unlock();}
		
	}
	
	
private Array2<Fixture> updateFixtureDef_TempList = new Array2<>();

	
	/**
	 * Runs under the world write lock and replaces the first fixture with a new circle. Its radius
	 * is a fraction of the player radius chosen by the first matching rule: defense 0.8, offense
	 * in presnap movement before the snap without the ball 0.2, ball holder other than C 0.08,
	 * pull without pull contact 0.4, far block 0.2, otherwise 0.9. With a radius of 10, a holder
	 * gets 0.8.
	 */
	public void updateFixtureDef(){
		
		final float PLAYER_RADIUS = Global.graphics.getPlayerRadius(true);
		
		WorldOperator.writeLock.lock();
		
		try{
						
		
				updateFixtureDef_TempList.clear();
				
			// Only one fixture is destroyed, so each player is expected to carry a single fixture.
			if(body.getFixtureList(updateFixtureDef_TempList).size > 0){
				
				body.destroyFixture(updateFixtureDef_TempList.first());
				
			}
			
		
		    fixtureDef = new FixtureDef();
	 		  		 		
	 		if (Utils.isNull(circle)) {
	 			 circle = new CircleShape();
	 		}
	 		
	 		boolean holdsBall = Utils.equals(position, Global.ball.getHolder());
	 		
	 			// Side is tested first, so a defender holding the ball keeps the 0.8 radius.
	 			if (Utils.equals(DirID.Defense, getSide())) {
	 				circle.setRadius(PLAYER_RADIUS * 0.8f);
	 				fixtureDef.shape = circle;
	 				isRadiusChanged = false;
	 				
	 			} else if (!holdsBall && Utils.equals(DirID.Offense, getSide()) && !Manager.isSnap()&& Utils.nonNull(getStateMachine())
	 					 && Utils.equals(getStateMachine().getState(), PlayerState.PRESNAPMOVEMENT)){
	 			
	 				circle.setRadius(PLAYER_RADIUS * 0.2f);
	 				fixtureDef.shape = circle;
	 				isRadiusChanged = false;
		
	 				} else if(holdsBall && !Utils.equals(position, Loc.C)){
						
						circle.setRadius(PLAYER_RADIUS *  0.08f);
						isRadiusChanged = true;
						fixtureDef.shape = circle;
						
					} else if (AssignmentUtils.isPullingAssignment(getAssignmentUsed())
					    && !AssignmentUtils.isPullContact(this)) {
						circle.setRadius(PLAYER_RADIUS * 0.4f);
					    isRadiusChanged = true;
						fixtureDef.shape = circle;
						
					}

					else if (isFarAwayBlock(getAssignmentUsed())) {
						circle.setRadius(PLAYER_RADIUS * 0.2f);
					    isRadiusChanged = true;
						fixtureDef.shape = circle;

					} else { 
						circle.setRadius(PLAYER_RADIUS * 0.9f);
				 		fixtureDef.shape = circle;
				 		isRadiusChanged = false;

					}
			
			
			
			
	 
			fixture = body.createFixture(fixtureDef);
			
			// The fixture's user data points back to this player, so code holding the fixture can
			// reach it.
			fixture.setUserData(this);			 
					if(Utils.nonNull(pilot)){
							// Reapplies the pilot's mass over whatever mass Box2D derived from the
							// fixture change.
							body.setMassData(pilot.getMassData());
					}
					
	} finally {WorldOperator.writeLock.unlock();}
		
	}
	
	
	private PlayerPoint isFarAwayBlock_TempPP = new PlayerPoint();
	
	private boolean isFarAwayBlock(Assignment assignment) {
		
		// Only run-type Blocking assignments with scheme type 1 or 2 are checked. A failure to
		// generate the target is logged and counts as not far.
		if(assignment instanceof Blocking && Blocking.class.cast(assignment).getBlockingType() == Blocking.Block_Type_Code.Run
				&& (Blocking.class.cast(assignment).getSchemeType() == 1 || Blocking.class.cast(assignment).getSchemeType() == 2)){
			

							try {
									assignment.getTargetPos(true, this, true, isFarAwayBlock_TempPP);
				} catch (AssignmentGenException e) {
					MentalRep.log(e);
					return false;
				}
				
			/*
			 * true if the assigned blocking location is further than 7.4 from
			 * this player's current location
			 */
			
			return Location.isFurther(location, isFarAwayBlock_TempPP, 7.4f);
			}
		return false;
		
	}
	
	
	private float getCheatDistance(){
		
		float yardlineDistance = Settings.Max_Player_Distance_From_Ball_Cheat_Yards * Global.field.getYardLength();
		float yardsFromBall = Math.abs(getStrLocation(getCheatDistanceTempPP).y-  Global.ball.getY())/Global.field.getYardLength();
		float percentDistance = yardsFromBall / yardlineDistance;
		// The cheat is capped at the yards from the start to the ball. The result is then drawn
		// from a triangular spread between 0.1 and 1.15 times that value, most often the value
		// itself. For example, 2 gives a random value in [0.2, 2.3].
		float ret = Math.min(percentDistance*Settings.Max_Player_Cheat_Distance_Feet*Global.field.getYardLength(), yardsFromBall);
	    ret = MathUtils.randomTriangular((1.0f-0.9f)*ret, 1.15f*ret, ret);
		return ret;
		
	}
	
	private PlayerPoint getCheatDistanceTempPP = new PlayerPoint();
	private PlayerPoint getCheatLocation_TempPP = new PlayerPoint();
	
	/**
	 * Returns a location between the alignment start location of this player and the
	 * guide's target position, moved toward the target by the cheat distance.
	 */
	public PlayerPoint getCheatLocation(PlayerPoint dst) throws NullPointerException, DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, PlayerOutOfBoundsException {
		
		// With cheating off, the alignment start is returned unchanged.
		if(!isCheatLocation()) return getStrLocation(dst);
		
		// Needs a pilot and its guide.
		PlayerPoint tempPos =  pilot.getGuide().getTargetPos(getCheatLocation_TempPP);
		PlayerPoint src = getStrLocation(dst);
		
		if(tempPos != null){
	
	    float diff = tempPos.dst(src);

		// Interpolates from the start toward the target by cheat yards over distance yards. With
		// the start at (0, 0), the target at (0, 30), a yard length of 3 and a cheat of 2, the
		// percent is 2/10 = 0.2 and the result is (0, 6).
		float cheatPercent = (this.getCheatDistance()/(diff/Global.field.getYardLength()));
		float inverseCheatPercent = 1.0f-cheatPercent;
		
			dst.x = cheatPercent*tempPos.x + inverseCheatPercent*src.x;
			dst.y = cheatPercent*tempPos.y + inverseCheatPercent*src.y;
			
		return dst;
		} else {
			
			// With no target, the current location is used instead.
			return dst.set(getLocation(dst));
		}
		
	}

	/**
	 * The three contact setters only edit fixtureDef.filter. setContactMask is what copies the
	 * filter onto the live fixture.
	 */
	public void setNoContact() {

		ContactUtls.setNoCollisions(fixtureDef.filter);
	}

	public void setContactPassThrough() {

		ContactUtls.setFilter(false,this.getSide(), fixtureDef.filter);
	}
	
	private void setContactNormal() {
		
		ContactUtls.setFilter(true, this.getSide(),fixtureDef.filter);
	}
	
	public void neutralize(){
		
		// A neutralize call during an active hold is ignored, so the deadline is never extended.
		if(!isNeutralized()){
		
		// Holds the player for a random 500–1200 ms, mode 800. The deadline is stored in
		// neutralize, which isNeutralized compares against the clock as a time.
		neutralize = Global.clock.futureTimeMilli((int)MathUtils.randomTriangular(500f, 1200f, 800f));
		getBody().setLinearVelocity(0,0);
		
		}
		
	}

	public boolean isNeutralized(){

	return !Global.clock.hasPast(neutralize);
		
	}
	
	private long contactMaskUpdateTime = 0;
	
	/**
	 * Throttled through Manager.isTimeUpdate. It rebuilds the fixture, then picks the filter in
	 * order: no contact without an assignment; pass-through after the snap or without a state
	 * machine when not ACTIVE; pass-through in LINEUP, presnap movement or the formation editor;
	 * otherwise by assignment type. Early returns still release the lock in finally.
	 */
	public void setContactMask() {

		if(!Manager.isTimeUpdate(contactMaskUpdateTime)) return;
		
		contactMaskUpdateTime = Global.clock.getTime();
		
		WorldOperator.writeLock.lock();
		
		try{

		    updateFixtureDef();
			
			if (Utils.nonNull(fixtureDef.filter)) {
				
				setContactMask_TempList.clear();
										
				if (body == null) {
					return;
				}
				
				 if (!PLAYBOOK_INFO.isAssignmentSet()){
					setNoContact();
					Array2<Fixture> fixtures = body.getFixtureList(setContactMask_TempList);
					Fixture fixture = fixtures.get(0);
					fixture.setFilterData(fixtureDef.filter);
					return;
				}
					
				else if (Manager.isSnap() || Utils.isNull(getStateMachine())) {

					if (Utils.notEquals(RuntimeState.ACTIVE, getRuntimeState())) {
						setContactPassThrough();
						Array2<Fixture> fixtures = body.getFixtureList(setContactMask_TempList);
						Fixture fixture = fixtures.get(0);
						fixture.setFilterData(fixtureDef.filter);
						return;
					}
					
				} else if (Utils.equals(getStateMachine().getState(),
						PlayerState.LINEUP)
						|| Utils.equals(getStateMachine().getState(),
								PlayerState.PRESNAPMOVEMENT) || CoachBucket.getMode() instanceof FormationEditor) {

					setContactPassThrough();
					Array2<Fixture> fixtures = body.getFixtureList(setContactMask_TempList);
					Fixture fixture = fixtures.get(0);
					fixture.setFilterData(fixtureDef.filter);
					return;
				
				}

				// Pass-through assignments ignore the opposing side's contacts; every other
				// assignment gets the normal filter for this side.
				if (ActivePlayerUtils.isPassThroughAssignment(getAssignmentUsed()))
					setContactPassThrough();

				else
					setContactNormal();

				Array2<Fixture> fixtures = body.getFixtureList(setContactMask_TempList);
				Fixture fixture = fixtures.get(0);
				fixture.setFilterData(fixtureDef.filter);
				
			}
		}finally{
			WorldOperator.writeLock.unlock();
		}

	}

	
	
	@Override
	public UIObject getUiObject() {
		return uiObject;
	}

	public void setUiObject(UIObject uiObject) {
		this.uiObject  = uiObject;
		// A non-null UI object is bound to the current alignment, to this player and to the
		// current location.
		if(uiObject != null){
		this.uiObject.setAlignment(getAlignment());
		this.uiObject.setActivePlayer(this);
		this.uiObject.setPosition(getLocation(new PlayerPoint()));}
		
		}
	
    public PlayerFSM getStateMachine(){
		
		return movement;
		
	}

public Assignment getAssignmentUsed(){
	
	// Null when no assignment is set.
	return getAssignment() != null ? getAssignment().getAssignmentUsed() : null;
	
}


public ShiftSequence getshiftSequence() {
	return shiftSequence;
}

public void setshiftSequence(ShiftSequence shiftSequence) {
	this.shiftSequence = shiftSequence;
}

@Override
public String toString(){
	
	return getHumanName();
}

@Override
public void clickListener(int button, int x, int y) {
	
	
}


/**
 * @param radius distance from this player's location
 * @param dest destination point
 * @return point at the given distance toward the touchpad knob or mouse location
 */
public PlayerPoint getIntentPoint(float radius, PlayerPoint dest) {
	// On mobile, the touchpad knob offsets each axis separately, so a full diagonal knob reaches
	// about radius times √2 from the player.
	if(MentalRep.isMobile()){
		
		getLocation(dest);
		
		dest.x += Global.graphics.getTouchpad().getKnobPercentX() * radius;
		dest.y += radius * Global.graphics.getTouchpad().getKnobPercentY();
		
		
	} else {

	getLocation(getIntenetPoint_Temp1);
	Global.graphics.getMouseFieldLocation(getIntenetPoint_Temp2);
	
	// On desktop, the point lies on the line from the player through the mouse's field location.
	SteeringUtils.getPointThatExtendsLineSegment(getIntenetPoint_Temp1, getIntenetPoint_Temp2, radius, dest);
	}

	return dest;

}

protected Vector2 getNextImpulse() {
	// The | binds tighter than &&, so nextImpulse is returned when it is non-null and either both
	// components are nonzero or both are finite.
	if(Utils.nonNull(nextImpulse) && (nextImpulse.x != 0 && nextImpulse.y != 0) 
			| (Utils.isFinite(nextImpulse.x) && Utils.isFinite(nextImpulse.y))) return nextImpulse;
	return body.getPosition();
}

protected void setNextImpulse(PlayerPoint nextImpulse) {
	this.nextImpulse.set(nextImpulse);
}

public void invokePathFollow(Motion m) throws NoPathException, TerminalLocationException {
	
	getStateMachine().invokePathFollow(m);
	
}

public boolean isCheatLocation() {
	return cheatLocation;
}

public void setCheatLocation(boolean cheatLocation) {
	this.cheatLocation = cheatLocation;
}

public boolean isDebugDrawer() {
	return debugDrawer;
}

public void setDebugDrawer(boolean debugDrawer) {
	this.debugDrawer = debugDrawer;
	
	if(this.debugDrawer) shapeDrawer.addShapeDrawer();
	else shapeDrawer.removeShapeDrawer();
	
}

public boolean isUpdateUIObject() {
	return updateUIObject;
}

public void setUpdateUIObject(boolean updateUIObject) {
	this.updateUIObject = updateUIObject;
}

@Override
public boolean equals(Object o) {
	
	if(o instanceof ActivePlayer){
		
		ActivePlayer p = (ActivePlayer) o;
		
		// Two players are equal when their runtime positions are equal, whatever their other
		// state.
		return Utils.equals(p.getPosition(), this.getPosition());
		
		
	} else return false;
	
}

@Override
public String getDescription() {
	return generateDescription(true);
}

@Override
public void setDescription(String description) {
	
}

@Override
public String generateDescription(boolean isDetailed) {
	String desc = "";
	
	if(Utils.nonNull(getAssignment())){
		
		
		// For a Terminal assignment, each sub-assignment's description comes first, one per line,
		// followed by the assignment's own. The result is empty when there is no assignment.
		if(getAssignment() instanceof Terminal){
			Iterator<?> iterator = getAssignment().getAssignments().iterator();
			
			while(iterator.hasNext()){

			desc += ((Assignment) iterator.next()).getDescription()+"\n";
			}
			
		}
		
		desc += getAssignment().getDescription();
		
	
	  }
	
	return desc;
}

public void setParametersSetToFalse() {
	isParametersSet = false;
	
}

public boolean isParametersSet(){
	
	return isParametersSet;
}

public RuntimeState getRuntimeState() {
	
	// INCOGNITO when there is no playbook info or the view config hides this player. Otherwise the
	// state comes from the playbook entry.
	return Utils.nonNull(PLAYBOOK_INFO) ? 
		(ViewConfig.load().isPlayerVisable(this)) ? RuntimeState.getState(PLAYBOOK_INFO)
		: RuntimeState.INCOGNITO
	    : RuntimeState.INCOGNITO;
	
}

@Override
public ActivePlayer toActivePlayer() {
	return this;
}

public PlaybookInfo getPlaybookInfo() {
	
		return PLAYBOOK_INFO;
	
}

public void setPlaybookInfo(PlaybookInfo info) {
	
		// Copies into the final playbook instance instead of replacing it.
		PLAYBOOK_INFO.setAs(info);
	
}

private int playbookHash;

public boolean isPlaybookInfoChanged(){

	// Compares against the hash recorded by updatePlayInfoHash. An edit that leaves hashCode
	// unchanged is not reported.
	return Utils.notEquals(playbookHash,getPlaybookInfo().hashCode());
	
}

private int motionHash;

public boolean isMotionInfoChanged(){
	
	return Utils.notEquals(motionHash, getPlaybookInfo().getMotion().hashCode());
		
}

/**
 * setPlayer calls this, so both change checks are false right after a new playbook entry is
 * applied.
 */
public void updatePlayInfoHash(){

  playbookHash = getPlaybookInfo().hashCode();
  motionHash =  getPlaybookInfo().getMotion().hashCode();
  
}

private Array2<Fixture> setContactMask_TempList = new Array2<>();


public boolean isAligned(){
	
	return Utils.isNull(PLAYBOOK_INFO) ? false : getPlaybookInfo().isAlignmentSet();
}

public boolean isAssigned(){
	
	return Utils.isNull(PLAYBOOK_INFO) ? false : getPlaybookInfo().isAssignmentSet();
}

public boolean isMotionable(){
	
	return Utils.isNull(PLAYBOOK_INFO) ?  false : getPlaybookInfo().isMotionSet();
	
}

public PlayerPoint findOpenArea(boolean useOppositeSide, int retries,PlayerPoint dst){
	
	// The finder is created on first use and then reused.
	if(Utils.isNull(openArea)) openArea = new OpenAreaFinder(this);
	
	return openArea.findOpenArea(useOppositeSide, retries,dst);
	
}

public boolean hasBall(){
	
	return Utils.equals(Global.ball.getHolder(), getPosition());
	
}


}
