package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.field.PlayerPoint;
import com.raltanix.sudoLambda.Supplier2;

/**
 * An arrive behavior whose target is pulled from a supplier on every calculation, so the lineup
 * spot can move without being reset.
 */
public class LineupSteering extends SteeringBehavior<Vector2>
{
	private Supplier2<PlayerPoint> alignmentSupplier;
	
	/**
	 * Both values default to 0, so unless they are set the owner never decelerates early and
	 * counts as arrived only at distance 0.
	 */
	protected float arrivalTolerance;
	protected float decelerationRadius;
	protected float timeToTarget = 0.1f;
	/**
	 * This field is stored by the constructor but never read; getTarget uses the supplier instead.
	 */
	protected Location<Vector2> target;

	public LineupSteering(Steerable<Vector2> owner)
	{
		this(owner, null);
	}
	
	public LineupSteering(Steerable<Vector2> owner, Location<Vector2> target)
	{
		super(owner);
		this.target = target;
	}
	
	@Override
	protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering)
	{
		// Throws if setTarget(Supplier2) was not called, because alignmentSupplier would still be
		// null.
		return arrive(steering, getTarget().getPosition());
	}

	protected SteeringAcceleration<Vector2> arrive(SteeringAcceleration<Vector2> steering, Vector2 targetPosition)
	{
		// toTarget aliases steering.linear, so the later in-place scl/sub/limit calls write the
		// result directly into steering.
		Vector2 toTarget = steering.linear.set(targetPosition).sub(owner.getPosition());
		float distance = toTarget.len();
		
		// Check if we are there, return no steering
		if(distance <= arrivalTolerance)
			return steering.setZero();

		Limiter actualLimiter = getActualLimiter();
		
		// Go max speed
		float targetSpeed = actualLimiter.getMaxLinearSpeed();

		// If we are inside the slow down radius calculate a scaled speed
		if(distance <= decelerationRadius)
			targetSpeed *= (distance / decelerationRadius);

		// Target velocity combines speed and direction
		Vector2 targetVelocity = toTarget.scl(targetSpeed / distance); // Optimized code for: toTarget.nor().scl(targetSpeed)

		// Acceleration tries to get to the target velocity without exceeding the max acceleration
		// e.g. Smooth stop
		targetVelocity.sub(owner.getLinearVelocity()).scl(1f / timeToTarget).limit(actualLimiter.getMaxLinearAcceleration());

		// No angular acceleration
		steering.angular = 0f;

		// Output steering acceleration
		return steering;		
	}
	
	/** Returns the target to arrive to.
	 * @return the target to arrive to. */
	public Location<Vector2> getTarget()
	{
		return alignmentSupplier.get();
	}

	/** Sets the target to arrive to.
	 * @param target the target to set
	 * @return this behavior for chaining. */
	public LineupSteering setTarget(Supplier2<PlayerPoint> target)
	{
		this.alignmentSupplier = target;
		return this;
	}

	/** Returns the arrival tolerance, the distance to the target at which the owner is considered to have arrived. */
	public float getArrivalTolerance()
	{
		return arrivalTolerance;
	}

	/** Sets the arrival tolerance, the distance to the target at which the owner is considered to have arrived.
	 * @return this behavior for chaining. */
	public LineupSteering setArrivalTolerance(float arrivalTolerance)
	{
		this.arrivalTolerance = arrivalTolerance;
		return this;
	}

	/** Returns the deceleration radius where the owner starts slowing down. */
	public float getDecelerationRadius()
	{
		return decelerationRadius;
	}

	/** Sets the deceleration radius where the owner starts slowing down.
	 * @return this behavior for chaining. */
	public LineupSteering setDecelerationRadius(float decelerationRadius)
	{
		this.decelerationRadius = decelerationRadius;
		return this;
	}

	/** Returns the time over which to achieve target speed. */
	public float getTimeToTarget()
	{
		return timeToTarget;
	}

	/** Sets the time over which to achieve target speed.
	 * @return this behavior for chaining. */
	public LineupSteering setTimeToTarget(float timeToTarget)
	{
		this.timeToTarget = timeToTarget;
		return this;
	}

	// Set setter return type to be LineupSteering

	@Override
	public LineupSteering setOwner(Steerable<Vector2> owner)
	{
		this.owner = owner;
		return this;
	}

	@Override
	public LineupSteering setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	@Override
	public LineupSteering setLimiter(Limiter limiter)
	{
		this.limiter = limiter;
		return this;
	}
}
