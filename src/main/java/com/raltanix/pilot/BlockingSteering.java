/*
 * Computes a blocker's steering acceleration from its current Assignment. setTarget turns a
 * Location into a run-block or pass-block point in calcTarget and aims the internal Seek at it;
 * each steering step then seeks that point. Scanning schemes produce zero steering, pull
 * assignments multiply the result by 10, and the one-shot isBlocking flag adds a 1.5 boost on run
 * blocks. setTarget has to run after the assignment is set and before steering, since calcTarget
 * is only recomputed there.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Arrive;
import com.badlogic.gdx.ai.steer.behaviors.Seek;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Blocking;
import com.raltanix.assignment.PassBlocking;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;

public class BlockingSteering extends SteeringBehavior<Vector2>
{
	private Assignment assignemnt;
	/**
	 * Multiplier for the seek acceleration on a step where isBlocking is set during a run block.
	 */
	private float blockingCoef = 1.5F;
	private Location<Vector2> target;
	
	private boolean isBlocking = false;
	private Seek<Vector2> seek;
	private Arrive<Vector2> arrive;
	
	/**
	 * Reused point holding the computed blocking position; both seek and arrive take it as their
	 * target.
	 */
	private PlayerPoint calcTarget;
	
	
	public BlockingSteering(Steerable<Vector2> owner)
	{
		super(owner);
		
		seek = new Seek<Vector2>(owner);
		arrive = new Arrive<Vector2>(owner);
		arrive.setArrivalTolerance(Global.field.getFootLength() * 4F);
		calcTarget = new PlayerPoint();
	}

	@Override
	protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering)
	{
		return getNextAcceleration(steering);
	}
	
	private SteeringAcceleration<Vector2> getNextAcceleration(SteeringAcceleration<Vector2> steering)
	{
		if(isScanning() == false)
		{
			steering = seek.calculateSteering(steering);
			
			// The flag is consumed here and cleared after every non-scanning step, so
			// setBlocking(true) boosts a single step only.
			if(isRunBlock() & isBlocking)
				steering.scl(blockingCoef);
			
			isBlocking = false;
		}
		else
			steering.setZero();
		
		// NaN output is reset to zero before the pull scaling, so it cannot spread into the scaled
		// result.
		if(Float.isNaN(steering.linear.x) | Float.isNaN(steering.linear.y))
			steering.linear.set(0F, 0F);
		
		// Pull scaling comes after the boost, so a boosted pull step is 1.5 × 10 = 15 times the
		// seek acceleration.
		if(isPulling())
			steering.scl(10F);
			
		return steering;
	}
	
	private boolean isScanning()
	{
		// scheme type 4 is the scanning scheme
		return(assignemnt instanceof Blocking && ((Blocking)assignemnt).getSchemeType() == 4 ?
				((Blocking)assignemnt).getScanStatus() == Blocking.ScanStatus.Scanning : false);
	}
	
	private boolean isPulling()
	{
		return assignemnt instanceof Blocking ? ((Blocking)assignemnt).isPull() : false;
	}
	
	/**
	 * Blocking assignments decide by block type, PassBlocking is never a run block, and any other
	 * assignment, including null, counts as one.
	 */
	private boolean isRunBlock()
	{
		if(assignemnt instanceof Blocking)
		{
			if(((Blocking)assignemnt).getBlockingType() == Blocking.Block_Type_Code.Run)
				return true;
			else if(((Blocking)assignemnt).getBlockingType() == Blocking.Block_Type_Code.Pass)
				return false;
		}
		else if(assignemnt instanceof PassBlocking == false)
		{
			return true;
		}
		else
			return false;
		
		// Reached only for a Blocking whose type is neither Run nor Pass; it then counts as a run
		// block while the snap time is below 1100.
		return Manager.getSnapTime() < 1100 ? true : false;
	}
	
	public void setBlocking(Assignment blocking)
	{
		this.assignemnt = blocking;
	}
	
	public Assignment getBlocking()
	{
		return assignemnt;
	}
	
	public void setBlocking(boolean isBlocking)
	{
		this.isBlocking = isBlocking;
	}
	
	public SteeringBehavior<Vector2> setTarget(Location<Vector2> target)
	{
		this.target = target;
		
		// While scanning, arrive is returned aimed at calcTarget as last computed; the new target
		// is stored but no position is derived from it.
		if(isScanning())
		{
			arrive.setTarget(calcTarget);
			return arrive;
		}
		else
		{	
			if(isRunBlock())
				SteeringUtils.getRunBlockingPosition(this.target.getPosition(), calcTarget);
			else
				SteeringUtils.getPassBlockingPosition(this.target.getPosition(), calcTarget);
				
			seek.setTarget(calcTarget);
			return seek;
		}
	}
	
	public Location<Vector2> getTarget()
	{
		return target;
	}
	
	public PlayerPoint getCalcTarget()
	{
		return calcTarget;
	}
	
}
