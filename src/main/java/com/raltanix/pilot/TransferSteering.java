/*
 * Wraps a gdx-ai Seek toward a target and rescales its acceleration by distance. Inside the
 * deceleration distance the seek force is scaled by a clamped portion of that distance. Inside the
 * arrival tolerance it is cut to 0.2 and hasArrived is set. setTarget must be called before
 * steering is computed, because the distance checks read the target's position.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Seek;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.field.PlayerPoint;

import net.dermetfan.utils.math.MathUtils;

public class TransferSteering extends SteeringBehavior<Vector2> {
	private Location<Vector2> target;
	private boolean hasArrived = false;

	/**
	 * Thresholds passed to bearing.Location.isFurther and distPortion. arrivalDist is expected to
	 * be smaller than decelDist for the slowing band to exist.
	 */
	private float decelDist = 2;
	private float arrivalDist = 0.0833333f;
	
	private Seek<Vector2> seek;

	private PlayerPoint calcTarget;
	
	public TransferSteering (Steerable<Vector2> owner) {
		super(owner);
		seek = new Seek<Vector2>(owner);
		calcTarget = new PlayerPoint();
	}
	
	@Override
	protected SteeringAcceleration<Vector2> calculateRealSteering (SteeringAcceleration<Vector2> steering) {
		return getNextAcceleration(steering);
	}

	private SteeringAcceleration<Vector2> getNextAcceleration(SteeringAcceleration<Vector2> steering) {
		// The Seek result fills the caller's steering object, which is then scaled in place and
		// returned.
		SteeringAcceleration<Vector2> seekSteering = seek.calculateSteering(steering);

		boolean withinDist = this.isWithInDist(decelDist);
		boolean atTargetExactly = this.isWithInDist(arrivalDist);
		if (withinDist && !atTargetExactly) {
			// The factor is distPortion over decelDist, kept within [0.15, 1] by getDecelCoef.
			seekSteering.scl(getDecelCoef());
			// hasArrived is cleared whenever the owner is outside arrivalDist.
			this.hasArrived = false;
		} else if (atTargetExactly) {
			this.hasArrived = true;
			seekSteering.scl(0.2f);
		} else {
			this.hasArrived = false;
		}
		return seekSteering;
	}
	
	public SteeringBehavior<Vector2> setTarget (Location<Vector2> destination) {
		this.target = destination;
		this.seek.setTarget(target);
		// Returns the inner Seek, not this behavior, so chaining on the result configures the
		// Seek.
		return this.seek;
	}


    /**
     * When arriving at its target, the character will scale down it acceleration (starts decelerating)
     * @param maxDist Distance target location has to be until reaching max deceleration.
     */
    public void setdecelerationDistance(float maxDist) {
        this.decelDist = maxDist;
    }

    public void setArrivalTolerance(float feetFromTarget) {
        this.arrivalDist = feetFromTarget;
    }
	

	public boolean hasArrived() {
		return hasArrived;
	}

	public Location<Vector2> getTarget() {
		return target;
	}

	private boolean isWithInDist(float dist) {
		// True when the owner is not further than dist from the target, as judged by
		// bearing.Location.isFurther.
		return !com.raltanix.bearing.Location.isFurther(this.owner.getPosition(), this.getTarget().getPosition(), dist);
	}

	private float getDecelCoef() {
		float percentageAway = com.raltanix.bearing.Location.distPortion(this.owner.getPosition(), this.getTarget().getPosition(), this.decelDist);
		
		return MathUtils.clamp(percentageAway, .15f, 1.0f);
	}
}
