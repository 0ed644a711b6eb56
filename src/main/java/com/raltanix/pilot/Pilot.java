package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.MassData;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.bearing.Type;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

/**
 * AI "Brains" attached to each player which synthesize mental representation, steering, and motivation of the player
 * 
 * Loosely follows convention set by LibGDX-AI:
 * 	- a pilot owns an agent that follows a steering behavior
 */
public class Pilot implements Steerable<Vector2> {
	
	/**
	 * Shared by update and applySteering under FormationManager's write lock. The caller must pass
	 * the live player vehicle: the maxim limits are built from its field position before the
	 * vehicle is stored.
	 */
	private float angularVelocity;
	private boolean independentFacing;
	private Vector2 linearVelocity;
	private float orientation;
	private Vector2 position;
	SteeringBehavior<Vector2> steeringBehavior;
	private boolean tag;
	private float xRestriction = 0.0f;
	private float yRestriction = 0.0f;
	private Vector2 blockingVec = new Vector2();
	private boolean overrideBehaviorUpdate = false;
	/**
	 * Scratch point filled by getPosition on every call, so a later call overwrites what an
	 * earlier caller received.
	 */
	private volatile PlayerPoint location = new PlayerPoint();
	private final String LOCK = new String();
	private final SteeringAcceleration<Vector2> steeringOutput = new SteeringAcceleration<Vector2>(new Vector2());
	
	/**
	 * Scratch arrays for applyBlocking and getOverClockCoef, reused to avoid allocating every
	 * cycle; each call overwrites the previous result.
	 */
	private float[] applyBlocking_TempArray1 = new float[2];
	private float[] applyBlocking_TempArray2 = new float[2];
	private PlayerPoint getOverClockCoef_Temp1 = new PlayerPoint();
	private PlayerPoint getOverClockCoef_Temp2 = new PlayerPoint();
	
	private Maximus maxim;
	private volatile ActivePlayer vehicle;
	private Guide guidance;

	/**
	 * Instantiates a new pilot for a player vehicle
	 * @param vehicle	the player vehicle driven by this pilot
	 */
	public Pilot(ActivePlayer vehicle) {
		this.maxim = new Maximus(vehicle.getPosition());
		this.vehicle = vehicle;
		this.guidance = new Guide(this.vehicle);
	}

	/**
	 * Updates a vehicles steering behavior type
	 * @param steeringBehavior
	 */
	public void updateBehaviorType(SteeringBehavior<Vector2> steeringBehavior) {
		
		// Captures the velocity and position that applySteering integrates, under the same lock
		// applySteering takes, so a behavior swap cannot interleave with a steering step.
		FormationManager.writeLock.lock();
		try{
			
			linearVelocity = getLinearVelocity();
			position = getPosition();
			
			this.steeringBehavior = steeringBehavior;
			if (Utils.nonNull(this.steeringBehavior)) {
				this.steeringBehavior.setOwner(this);
				// Steering output is capped by this player's maxim limits, which the ignored
				// setters below cannot change.
				this.steeringBehavior.setLimiter(maxim);
				this.steeringBehavior.setEnabled(true);
			}}finally{
				FormationManager.writeLock.unlock();
			}
	}
	
	public SteeringBehavior<Vector2> getBehaviorType(){
		return this.steeringBehavior;
	}
	/**
	 * Sets independent orientation
	 * @param independentFacing	-- if false orients to linear velocity, if true orientation is separated from movement
	 */
	public void setIndependentFacing (boolean independentFacing) {
		this.independentFacing = independentFacing;
	}
	
	/**
	 * Gets the maximum movement characteristics for a vehicle (speed and accelerations)
	 * @return
	 */
	public Maximus getMaximus(){
		return this.maxim;
	}
	
	/**
	 * Switches the limits to those of Loc.B1, whatever the player's own position.
	 */
	public void setMaximusForUserControll(){
		maxim.update(Loc.B1);
	}
	
	/**
	 * Update movement characteristics for a given player position
	 * @param position
	 */
	public void updateMaximus(Loc position){
		this.maxim.update(position);
	}
	
	public MassData getMassData(){
		return this.maxim.getMassData();
	}
	
	/**
	 * Angles are measured from +y, counterclockwise: (0,1) gives 0 and (-1,0) gives pi/2.
	 * angleToVector must stay its inverse.
	 */
	@Override
	public float vectorToAngle(Vector2 vector) {
		return (float)Math.atan2(-vector.x, vector.y);
	}

	@Override
	public Vector2 angleToVector(Vector2 outVector, float angle) {
		outVector.x = -(float)Math.sin(angle);
		outVector.y = (float)Math.cos(angle);
		return outVector;
	}
	
	/**
	 * Gets the next position a players vehicle should align towards
	 * @param point		point handed to the guide for the result
	 * @return
	 */
	public PlayerPoint getTargetPos(PlayerPoint point){
		return this.guidance.getTargetPos(point);
	}
	
	/**
	 * Gets the next location a players vehicle should align towards
	 * @return
	 */
	public Loc getTargetLoc(){
		return this.guidance.getTargetLoc();
	}
	
	/**
	 * Gets the vehicle guide instance used by the pilot
	 * @return
	 */
	public Guide getGuide(){
		return this.guidance;
	}
	
	public Vector2 getAcceraltionVelocity(){
		return this.steeringOutput.linear;
	}
	
	/**
	 * Updates the pilot and vehicle given time since last update(delta time), active pilots should be make single call per cycle 
	 * @param deltaTime	. The time bewteen updates
	 */
	public void update(float deltaTime) {
		
		if(Utils.nonNull(this.steeringBehavior) && MentalRep.IS_ACTIVE.get()) {
			
		    	this.steeringBehavior.calculateSteering(steeringOutput);
   
		    // Blocking restrictions gathered by applyBlocking since the last update scale each
		    // axis; a coefficient of 0 cancels steering acceleration on that axis.
		    steeringOutput.linear.scl(getXRestCoef(), getYRestCoef()); //apply any blocking resistance
		    
		    //detect if active moving (or non zero) to decide if we should reset finish movement state machine game speed stuff
		    if (Math.abs(this.vehicle.getBody().getLinearVelocity().x )> 0.45f | Math.abs(this.vehicle.getBody().getLinearVelocity().y )> 0.45f){
		    	Manager.updateChangeTime();
		    }
		    
		    applySteering(steeringOutput, deltaTime);
		    
		    // Restrictions and the blocking vector last for one update only, so applyBlocking must
		    // run again each cycle, before update, for a block to persist.
		    resetXRest();
		    resetYRest();
		    blockingVec.setZero();
		    
		}
	}
	
	/**
	 * Gets player position (field position)
	 * @return	the player field position
	 */
	public Loc getPlayerPosition(){
		return this.vehicle.getPosition();
	}
	
	/**
	 * Gets the player vehicle (mind body association)
	 * @return	the player vehicle
	 */
	public ActivePlayer getPlayer(){
		return this.vehicle;
	}
	
	/**
	 * Applies blocking to a vehicle (which reduces an vehicles ability to perform movement steering)
	 * @param blocker	The blocking vehicle to check against for an incoming block
	 */
	public void applyBlocking(Pilot blocker){
		
		// A 93.03 mass player blocked by a 140.81 one gets limit 93.03/140.81 ≈ 0.66 and
		// restriction 0.34 per axis, keeping 66% of its steering. Several blockers add up, capped
		// at 1, which leaves no steering.
		float[] limits = calcBlockingLimits(blocker.getMaximus().getMass(), applyBlocking_TempArray1);
		float[] vectors = calcBlockingVectors(blocker, applyBlocking_TempArray2);
		
		addToXRest(1.0f - limits[0]);
		addToYRest(1.0f - limits[1]);
		
		blockingVec.add(vectors[0], vectors[1]);

	}
	
	private float getYRestCoef(){
		return MathUtils.clamp(1.0f - this.yRestriction, 0f, 1f);
	}
	
	private float getXRestCoef(){
		return MathUtils.clamp(1.0f - this.xRestriction, 0f, 1f);
	}
	
	private float addToYRest(float amount){
		this.yRestriction += amount;
		return this.yRestriction = MathUtils.clamp(this.yRestriction, 0.0f, 1.0f);
	}

	private float addToXRest(float amount){
		this.xRestriction += amount;
		return this.xRestriction = MathUtils.clamp(this.xRestriction, 0.0f, 1.0f);
	}
	
	private float resetYRest(){
		return this.yRestriction = 0.0f;
	}
	
	private float resetXRest(){
		return this.xRestriction = 0.0f;
	}
	
	/**
	 * Calculate the blocking limits for two colliding vehicles.
	 * @param otherMass	The mass of the other players vehicle
	 * @param vector	The return limits array
	 * @return
	 */
	private float[] calcBlockingLimits(float otherMass, float[] vector){
		// Clamped to [0.1, 1], so one blocker removes at most 90% of steering per axis. A lighter
		// or equal blocker gives 1, which means no restriction.
		return vector = fillVector(vector, MathUtils.clamp(maxim.getMass() / otherMass, 0.1f, 1.0f));
	}
	
	/**
	 * Calculate the blocking vectors for two colliding vehicles.
	 * @param blocker	The other players pilot
	 * @param vector	The return vector array
	 * @return
	 */
	private float[] calcBlockingVectors(Pilot blocker, float[] vector){
		
		// Uses the same mass ratio as the limits. The blocked player takes (1 - ratio) of the
		// blocker's velocity, e.g. 0.34 of it for 93.03 vs 140.81, and none when it is at least as
		// heavy.
		float dampener = MathUtils.clamp(maxim.getMass() / blocker.getMaximus().getMass(), 0.1f , 1.0f);
		Vector2 vel = blocker.getLinearVelocity();
		
		vector[0] = vel.x * (1 - dampener);
		vector[1] = vel.y * (1 - dampener);

		return vector;
		
	}
	
	/*
	 * Fills both entries of the vector with the value
	 */
	private float[] fillVector(float[] vector, float value){
		vector[0] = vector[1] = value;
		return vector;
	}
	
	/**
	 *  Applies steering for an actor to change direction.
	 *  Called every game cycle by the vehicle update. 
	 *  This includes:
	 *  	- applying the physics impulse to the vehicle
	 *  	- speeding up the vehicle as a function of the player speed
	 *  	- scaling the user vehicle by the user guided coef
	 *  	- setting the vehicle orientation to match it's direction (if set)
	 */
	private void applySteering (SteeringAcceleration<Vector2> steering, float time) {
		
		FormationManager.writeLock.lock();
		try{
		 
				// Calculate new position and linear velocity.
				position.mulAdd(this.linearVelocity, time);
				// The speed cap applies before the speed-up. With max 26.26, overclock 2.0 and
				// player speed 0.5, velocity is limited to 52.52 and then scaled to 78.78, so the
				// final speed can exceed the cap.
				linearVelocity.mulAdd(steering.linear, time).limit(this.getMaxLinearSpeed() * this.getOverClockCoef());
				linearVelocity.scl(Manager.getPlayerSpeed() + 1); //speed up players during play
				
				// scl changes linearVelocity itself, so the stored velocity keeps the user-guided
				// scaling after the impulse.
				this.vehicle.getBody().applyLinearImpulse(linearVelocity.scl(getUserGuidedCoef()), this.vehicle.getBody().getLocalCenter(), true);
			
			if (this.independentFacing) {
				// If independent facing is requested, update orientation and
				// angular velocity and ignore all the rest.
				this.orientation += this.angularVelocity * time;
				this.angularVelocity += steering.angular * time;
			} else {
				// Otherwise set new orientation and angular velocity based on current position and linear velocity.
				float newOrientation = calculateOrientationFromLinearVelocity(this);
				// Angular velocity changes only when the heading changes, so a stationary vehicle
				// keeps its last value.
				if (newOrientation != this.orientation) {
					this.angularVelocity = (newOrientation - this.orientation) * time;
					this.orientation = newOrientation;
				}
			}
		}finally{
			FormationManager.writeLock.unlock();
		}
	}
	
	/**
	 * Gets the overclock (foot to the floor) coef. for adjusting the max speed of the vehicle.
	 * @return the speed coef, 1.0 when no adjustment applies
	 */
	private float getOverClockCoef(){
		
		// Rules are checked in order and the first match wins. A non-default assignment overclock
		// beats every rule below, including the inactive and neutralized slowdowns.
		if (Utils.nonNull(this.vehicle.getAssignmentUsed()) && this.vehicle.getAssignmentUsed().getOverClockSpeed() != 1.0f){
			return vehicle.getAssignmentUsed().getOverClockSpeed();
		}
		
		
		if (this.steeringBehavior instanceof RunNoBallSteering){
			RunNoBallSteering steering = (RunNoBallSteering)this.steeringBehavior;
			// An offensive lineman on RunNoBallSteering gets double max speed.
			if (getPlayer().getPosition().getType().equals(Type.OL)){
				return 2.0f;
			}
		}
		
		if (this.steeringBehavior instanceof BlockingSteering){
			Assignment b = ((BlockingSteering)this.steeringBehavior).getBlocking();
			
			Type posT = this.getPlayer().getPosition().getType();
			boolean line = Utils.equals(posT, Type.TE) || Utils.equals(posT, Type.OL);
			
			
			if (b instanceof Blocking){
				Blocking block2 = (Blocking)b;
				// Scheme 3 gets 1.8 only until post-pull contact, then falls through to the later
				// rules.
				if (block2.getSchemeType() == 3){
					if(!block2.isPostPullContact()) {
						return 1.8f;
					}
				}else{
					// Line players (TE, OL) more than 7.4 from their target get 2.0; closer ones
					// get at least 1.1.
					if (Location.isFurther(this.getPlayer().getTargetPos(this.getOverClockCoef_Temp1), this.getPlayer().getLocation(this.getOverClockCoef_Temp2), 7.4f) & line){
						return 2f;
					}else if (line){
						return Math.max(this.vehicle.getAssignmentUsed().getOverClockSpeed(), 1.1f);
					}
				}
			}
			
			
		}
		
		if ((Global.ball.getHolder() == this.getPlayer().getPosition()) && this.getPlayer().getPosition().getType() == Type.TE){
			return 1.8f;
		}
		
		if (this.vehicle.getAssignmentUsed() instanceof Targeting){
			if (Utils.equals(((Targeting)this.vehicle.getAssignmentUsed()).getTargetType(), Targeting.TargetType.Gap)){
				// Gap targeting gets its boost only in POSTSNAPACTION_3.
				if (this.vehicle.getStateMachine().getState() == PlayerState.POSTSNAPACTION_3){
					return 1.5f;
				}
			}
		}
		
		// Inactive is tested before neutralized, so an inactive neutralized player moves at 0.2,
		// not 0.1.
		if (!this.vehicle.isActive()){
			return 0.2f;
		}
		
		// Defenders use the state machine's slow fill speed for the first 700 of snap time.
		if (!this.getPlayer().getSide().isOffense() && Manager.getSnapTime() < 700 && Manager.isSnap()){
			return this.vehicle.getStateMachine().getSlowFillSpeed();
		}
		
		if (this.getPlayer().isNeutralized()){
			return 0.1f; //if neutralized slow them hard
		}
		
		if (Utils.nonNull(this.vehicle.getAssignmentUsed()) && this.vehicle.getAssignmentUsed().getOverClockSpeed() != 1.0f){
			return vehicle.getAssignmentUsed().getOverClockSpeed();
		}
		
		return 1.0f;
		
	}
	
	public float getUserGuidedCoef(){
		// Only the user-controlled position after the snap is scaled; every other player gets 1.
		if (Manager.isSnap() && vehicle.getPosition() == Global.getUser()){
			return Settings.User_Guided_Steering_Amount;
		}
		return 1f;
	}
	
	/**
	 * Sets an orientation based on its linear velocity. This is done as follows:
	 * <ul>
	 * <li>If there is a linear speed then set its orientation to atan2 of the linear speed.</li>
	 * <li>If there is no linear speed (it is stationary) then keep the current orientation.</li>
	 * </ul>
	 */
	public float calculateOrientationFromLinearVelocity (Steerable<Vector2> steerable) {
		// Below the zero threshold, atan2 of a tiny vector would swing the heading, so the current
		// orientation is kept.
		if (steerable.getLinearVelocity().isZero(steerable.getZeroLinearSpeedThreshold())) return steerable.getOrientation();
		return steerable.vectorToAngle(steerable.getLinearVelocity());
	}
	
	/**
	 * Sets the behavior update override flag
	 * @param overide true if overriding
	 */
	public void setBehaviorUpdateOverride(boolean overide){
		overrideBehaviorUpdate = overide;
	}
	
	/**
	 * Gets the override state of the vehicle/pilots behavior
	 * @return true if overriding
	 */
	public boolean getBehaviorUpdateOverride(){
		return overrideBehaviorUpdate;
	}

	/**
	 * Gets the vecicle player position (this vector location is mutable and reused between calls).
	 * @return the vehicle 'x', 'y' position
	 */
	@Override
	public Vector2 getPosition() {
		return this.vehicle.getLocation(this.location);
	}

	@Override
	public float getOrientation() {
		return this.vehicle.getLocation(new PlayerPoint()).getOrientation();
	}

	@Override
	public void setOrientation(float orientation) {
		this.vehicle.getLocation(new PlayerPoint()).setOrientation(orientation);
		
	}

	@Override
	public float getZeroLinearSpeedThreshold() {
		return this.maxim.getZeroLinearSpeedThreshold();
	}
	
	/**
	 * Ignored: the threshold comes from maxim
	 */
	@Override
	public void setZeroLinearSpeedThreshold(float value) {
		
	}
	
    @Override
    public float getMaxLinearSpeed () {
        return this.maxim.getMaxLinearSpeed();
    }

    /**
	 * Ignored: the max linear speed comes from maxim
	 */
    @Override
    public void setMaxLinearSpeed (float maxLinearSpeed) {
    
    }

    @Override
    public float getMaxLinearAcceleration () {
    	return this.maxim.getMaxLinearAcceleration();
    }

    /**
	 * Ignored: the max linear acceleration comes from maxim
	 */
    @Override
    public void setMaxLinearAcceleration (float maxLinearAcceleration) {
    }

    @Override
    public float getMaxAngularSpeed () {
        return this.maxim.getMaxAngularSpeed();
    }

    /**
	 * Ignored: the max angular speed comes from maxim
	 */
    @Override
    public void setMaxAngularSpeed (float maxAngularSpeed) {
    }

    @Override
    public float getMaxAngularAcceleration () {
    	return this.maxim.getMaxAngularAcceleration();
    }

    @Override
    public void setMaxAngularAcceleration (float maxAngularAcceleration) {
        // Unlike the other limit setters, this one is forwarded to maxim.
        this.maxim.setMaxAngularAcceleration(maxAngularAcceleration);
    }

	@Override
	public Vector2 getLinearVelocity() {
		return this.vehicle.getBody().getLinearVelocity();
	}

	@Override
	public float getAngularVelocity() {
			return this.vehicle.getBody().getAngularVelocity();
	}
	
	@Override
	public float getBoundingRadius() {
		return Global.field.getRadius();
	}

	@Override
	public boolean isTagged() {
		return this.tag;
	}

	/**
	 * @param tag true if tagged
	 */
	@Override
	public void setTagged(boolean tag) {
		this.tag = tag;	
	}

	@Override
	public com.badlogic.gdx.ai.utils.Location<Vector2> newLocation() {
		return null;
	}

	@Override
	public String toString(){
		return this.getPlayerPosition() + " " + this.getPosition();
	}

}
