/*
 * Seek variant whose constructors and steering calculation all pass straight through to the
 * library Seek, so it steers toward its target exactly as Seek does.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.behaviors.Seek;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;

public class MRSeek extends Seek<Vector2>
{

	public MRSeek(Steerable<Vector2> owner, Location<Vector2> target)
	{
		super(owner, target);
	}

	public MRSeek(Steerable<Vector2> owner)
	{
		super(owner);
	}

	@Override
	protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering)
	{
		return super.calculateRealSteering(steering);
	}
}
