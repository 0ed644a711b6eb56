/*
 * Steers a player around others inside a forward view cone. update aims the cone from the owner
 * toward the goal target, calcSide sums squared distances of viewable players on each side of the
 * owner-to-target line, and calcTarget swaps the goal for a point offset perpendicular to that
 * line: to the left when the right-hand total is larger, to the right when the left is. Per-team
 * weights divide each team's totals, and toggles skip a team entirely. The result is read through
 * getTarget and only changes when setTarget or update runs; getOrigin returns a reused point that
 * each call overwrites.
 */
package com.raltanix.pilot;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Location;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

public class Eyes
{
	private float viewDistance;
	private float viewDegrees;
	private ActivePlayer owner;
	private PlayerPoint calcTarget;
	
	private float targetAngle;
	private float targetSize;
	private float avoidDist;
	
	/**
	 * Scale on the default arrived distance, set per assignment type by setAssingmentType; larger
	 * values widen the sidestep.
	 */
	private float typeCoef = 2.0F;
	private boolean offToggle = true;
	private boolean defToggle = true;
	/**
	 * Set as a side effect of isViewable when a seen player is within avoidDist, then read and
	 * cleared by calcTarget.
	 */
	private boolean isAvoid = false;
	
	private Vector2 target;
	private AssignmentType type;
	
	/**
	 * Divisors for each team's side totals: an offensive owner gets 1 for defenders and 0.5 for
	 * attackers, so attacker distances count double.
	 */
	private float defWeight;
	private float offWeight;
	
	private boolean mouseOwner = false;
	
	private float ltWt;
	private float rtWt;
	
	private PlayerPoint p1;
	private PlayerPoint p2;
	
	/**
	 * Deadline for the next jumpAugment decay; zero means no decay period is running.
	 */
	private long nextAugTime = 0L;
	/**
	 * Shrinks while avoidance persists, which enlarges the sidestep computed in calcTarget.
	 */
	private float jumpAugment = 1.0F;
	
	
	//P E R F O R M A N C E  P L A Y E R   P O I N T S -------------------------------
	private PlayerPoint emptyPlayerPoint1 = new PlayerPoint();
	private PlayerPoint updatePlayerPt1 = new PlayerPoint();
	private PlayerPoint updatePlayerPt2 = new PlayerPoint();
	
	Vector2 vec0 = new Vector2(0.0F, 0.0F);
	Vector2 vec1 = new Vector2(0.0F, 0.0F);
	
	
	//P E R F O R M A N C E  H E L P E R S ------------------------------------------
	private transient PlayerPoint calcSideHelper = new PlayerPoint();
	private Vector2[] prepTmpArray = new Vector2[] {new Vector2(0.0F, 0.0F), new Vector2(0.0F, 0.0F)};
	private ArrayList2<ActivePlayer> tempList_calcSide = new ArrayList2<ActivePlayer>();
	
	
	public Eyes(float viewDistance, float viewDegrees, ActivePlayer owner)
	{	
		// The distance passed in is multiplied by foot length into field units, and the angle is
		// converted to radians.
		this.viewDistance = viewDistance * Global.field.getFootLength();
		this.viewDegrees = viewDegrees * MathUtils.degreesToRadians;
		this.owner = owner;
		
		calcTarget = new PlayerPoint();
		avoidDist = 5F;
		target = new Vector2();
		
		if(this.owner.getSide() == DirID.Offense)
		{
			defWeight = 1F;
			offWeight = 0.5F;
		}
		else
		{
			defWeight = 0.50F;
			offWeight = 1F;
		}
	}
	
	private float angle(float x1, float y1, float x2, float y2)
	{
		float radians = (float)Math.atan2(y2 - y1, x2 - x1);
		// Returns degrees, which update converts back to radians.
		return (float)(radians * 57.29577951308232);
	}
	
	public void setViewDistance(float viewDistance)
	{
		this.viewDistance = viewDistance * Global.field.getFootLength();
	}
	
	public void setViewDegrees(float viewDegrees)
	{
		this.viewDegrees = viewDegrees;
	}
	
	public void setOwner(ActivePlayer owner)
	{
		this.owner = owner;
	}
	
	public void setTarget(Vector2 target)
	{
		if(Utils.nonNull(target))
		{
			this.target.set(target);
			update();
		}
	}
	
	public float getViewDistance()
	{
		return viewDistance;
	}
	
	public float getViewDegrees()
	{
		return viewDegrees;
	}
	
	public ActivePlayer getOwner()
	{
		return owner;
	}
	
	public PlayerPoint getOrigin()
	{
		return emptyPlayerPoint1.set(owner.getX(), owner.getY());
	}
	
	public PlayerPoint getTarget()
	{
		return calcTarget;
	}
	
	private boolean isAvoid()
	{
		return isAvoid;
	}
	
	private void setAvoid(boolean isAvoid)
	{
		this.isAvoid = isAvoid;
	}
	
	private Vector2 getGoalTarget()
	{
		return this.target;
	}
	
	
	public void setAvoidOffesivePlayers(boolean avoidOffesive)
	{
		this.offToggle = avoidOffesive;
	}
	
	public void setAvoidDefesivePlayers(boolean avoidDefesive)
	{
		this.defToggle = avoidDefesive;
	}
	
	public void setOffesivePlayerWeight(float weight)
	{
		this.offWeight = weight;
	}
	
	public void setDefesivePlayerWeight(float weight)
	{
		this.defWeight = weight;
	}
	
	public boolean getAvoidOffesivePlayers()
	{
		return offToggle;
	}
	
	public boolean getAvoidDefesivePlayers()
	{
		return defToggle;
	}
	
	public float getOffesivePlayerWeight()
	{
		return offWeight;
	}
	
	public float getDefesivePlayerWeight()
	{
		return defWeight;
	}
	
	public void resetAugment()
	{
		nextAugTime = 0L;
		jumpAugment = 1.0F;
	}
	
	private void nextAugment()
	{	
		if(nextAugTime == 0L)
		{
			// The first call only starts the timer; each expired period then cuts the augment by
			// 10%, 1.0 → 0.9 → 0.81.
			nextAugTime = Global.clock.futureTimeMilli(Settings.Recalc_Next_Move_Time);
		}
		else if(nextAugTime < Global.clock.getTime())
		{
			nextAugTime = Global.clock.futureTimeMilli(Settings.Recalc_Next_Move_Time);
			jumpAugment -= jumpAugment * 0.10F;
		}
	}
	
	public void update()
	{
		targetAngle = angle(getOrigin().x, getOrigin().y, target.x, target.y) * MathUtils.degreesToRadians;	
		// The write lock is taken around reading the origin and computing p1/p2 into the
		// updatePlayerPt1 and updatePlayerPt2 buffers.
		FormationManager.writeLock.lock();
		try
		{
			// p1 and p2 are the two edges of the view cone, viewDistance away at half the view
			// angle on either side of the target direction.
			p1 = getOrigin().getPointDistAngleAway(viewDistance, targetAngle + viewDegrees / 2F, updatePlayerPt1);
			p2 = getOrigin().getPointDistAngleAway(viewDistance, targetAngle - viewDegrees / 2F, updatePlayerPt2);
		}
		finally
		{
			FormationManager.writeLock.unlock();
		}
		
		// Must follow the cone computation, since isViewable tests against p1 and p2.
		calcTarget();
	}
	
	public void setAssingmentType(AssignmentType type)
	{
		this.type = type;
		
		if(this.type == AssignmentType.Transfer)
			typeCoef = 0.5F;
		else if(this.type == AssignmentType.Run)
			typeCoef = 3.0F;
		else if(this.type == AssignmentType.Target)
			typeCoef = 3.0F;
		else if(this.type == AssignmentType.Option)
			typeCoef = 2.5F;
		else if(this.type == AssignmentType.Base)
			typeCoef = 6.0F;
		else
			typeCoef = 2.0F;
	}
	
	private void calcTarget()
	{
		ltWt = 0F;
		rtWt = 0F;
		
		// Both teams must be tallied before isAvoid is read below, because isViewable sets the
		// flag during the tally.
		calcSide(DirID.Defense);
		calcSide(DirID.Offense);
		
		float tgtSize = Settings.Default_Run_Assignment_Arrived_Feet * typeCoef;
		
		// While a nearby player is being avoided and the target is further than 30 away, the
		// offset grows with distance: 40 feet with augment 1.0 gives 40 / 2 = 20, and after one
		// decay 40 / 1.8 ≈ 22.2.
		if(isAvoid() && Location.isFurther(getOrigin(), target, 30.0F))
		{
			tgtSize = getOrigin().dst(getTarget()) / Global.field.getFootLength() / (jumpAugment * 2F);
			nextAugment();
		}
		else		
		{
			resetAugment();
		}
			
		setAvoid(false);
		
		// vec0 is zeroed, so vec0.dst2(vec1) below is the square of vec1's y: viewDistance scaled
		// by the squared goal distance, capped at 1.
		vec0.scl(0F, 0F);
		vec1.set(0F, this.viewDistance * Math.min(1F, this.getGoalTarget().dst2(this.getOrigin())));
		// The offset shrinks by the ratio of the squared goal distance to that square, limited to
		// 1.
		targetSize = tgtSize * Math.min(1F, this.getGoalTarget().dst2(this.getOrigin()) / vec0.dst2(vec1));
		
		Vector2[] pts = SteeringUtils.getPerpendicularLineVectors(this.getGoalTarget(), getOrigin(), 
				targetSize * Global.field.getFootLength(), prepTmpArray);
		
		// Equal totals, including when no player is viewable, keep the goal target unchanged.
		if(rtWt > ltWt)
		{
			calcDirectionTarget(DirID.Left, pts);
		}
		else if(rtWt < ltWt)
		{
			calcDirectionTarget(DirID.Right, pts);
		}
		else
		{
			calcTarget.set(target);
		}
		
		// A zero result falls back to the goal target.
		if(calcTarget.isZero())
			calcTarget.set(target);
	}
	
	private void calcDirectionTarget(DirID bearing, Vector2[] pts)
	{
		// Picks whichever of the two perpendicular points lies on the requested side of the
		// owner-to-target line, checking pts[0] first; if neither does, the goal is kept.
		if(SteeringUtils.isToTheLeftOfLine(getOrigin(), target, pts[0]) && bearing == DirID.Left)
		{
			calcTarget.set(pts[0]);
		}
		else if(SteeringUtils.isToTheLeftOfLine(getOrigin(), target, pts[0]) == false && bearing == DirID.Right)
		{
			calcTarget.set(pts[0]);
		}
		else if(SteeringUtils.isToTheLeftOfLine(getOrigin(), target, pts[1]) && bearing == DirID.Left)
		{
			calcTarget.set(pts[1]);
		}
		else if(SteeringUtils.isToTheLeftOfLine(getOrigin(), target, pts[1]) == false && bearing == DirID.Right)
		{
			calcTarget.set(pts[1]);
		}
		else
		{
			calcTarget.set(target);
		}		
	}
	
	private void calcSide(DirID bearingID)
	{
		// A team whose toggle is off adds nothing to either total.
		if((bearingID == DirID.Offense && offToggle) | (bearingID == DirID.Defense && defToggle))
		{
			tempList_calcSide.clear();
			Global.manager.postSnapMng.getPlayers(bearingID, tempList_calcSide);
			
			int max = tempList_calcSide.size();
			float ltPartialWt = 0F;
			float rtPartialWt = 0F;
			
			ActivePlayer tgt;
			PlayerPoint loc;
			
			for(int i = 0; i < max; i++)
			{
				tgt = tempList_calcSide.get(i);
				
				if(tgt != owner)
				{
					// The lock is held per player while its location is read into the shared
					// helper and tested for view.
					FormationManager.writeLock.lock();
					try
					{
						loc = tgt.getLocation(calcSideHelper);
						
						if(isViewable(loc))
						{
							// Each viewable player adds its squared distance from the owner to one
							// side, so farther players weigh more.
							if(SteeringUtils.isToTheLeftOfLine(getOrigin(), target, loc))
								ltPartialWt += loc.dst2(getOrigin());
							else if(SteeringUtils.isToTheLeftOfLine(getOrigin(), target, loc) == false)
								rtPartialWt += loc.dst2(getOrigin());
						}
					}
					finally
					{
						FormationManager.writeLock.unlock();
					}
				}
			}
			
			// A zero weight drops that team's totals instead of dividing by zero.
			if(bearingID == DirID.Defense && this.getDefesivePlayerWeight() != 0F)
			{
				ltWt += ltPartialWt / this.getDefesivePlayerWeight();
				rtWt += rtPartialWt / this.getDefesivePlayerWeight();
			}
			else if(bearingID == DirID.Offense && this.getOffesivePlayerWeight() != 0F)
			{
				ltWt += ltPartialWt / this.getOffesivePlayerWeight();
				rtWt += rtPartialWt / this.getOffesivePlayerWeight();
			}
		}
	}
	
	public boolean isViewable(Vector2 tgt)
	{
		// viewDistance is divided back by foot length so it is compared on the same scale as
		// avoidDist.
		if(Location.isFurther(tgt, getOrigin(), viewDistance / Global.field.getFootLength()) == false)
		{
			if(Location.isFurther(tgt, getOrigin(), avoidDist) == false)
			{
				setAvoid(true);
			}
			
			// Inside the cone means left of the line from p1 to the origin and not left of the
			// line from p2 to the origin.
			if(SteeringUtils.isToTheLeftOfLine(p1, getOrigin(), tgt) && 
					SteeringUtils.isToTheLeftOfLine(p2, getOrigin(), tgt) == false)
			{
				return true;
			}			
		}
		return false;
	}
}
