/*
 * Grades a player as the fraction of elapsed clock time spent doing the current assignment right.
 * Each updateGrade call measures the time since the last call, copies the mouse field position,
 * asks isDoingRight, and adds the elapsed time to the time spent and, when right, to the time
 * right; getGrade divides the two. isDoingRight switches on the assignment type and tests the
 * player's projected path, from getNextLocation, and the mouse against an ellipse centered on the
 * target, a finish line, a zone, or the distance to a man. For several types the result is held in
 * lastRunGrade until runGradeTime passes, with the next check set 100 ms out after a wrong result
 * and 300 or 400 ms out after a right one.
 */
package com.raltanix.tutor;

import com.badlogic.gdx.math.Vector2;
import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.Location;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Ellipse2D;
import com.raltanix.geom.Line2D;
import com.raltanix.geom.Rectangle2D;
import com.raltanix.geom.Shape;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.utils.Utils;

public class TimeBasedGrader implements Grader
{
    /**
     * Compared with the current assignment on each call; the flag derived from it is true when the
     * assignment is the same object as on the previous call.
     */
    private volatile Assignment previousAssignment;
	private volatile Assignment assignment;
    /**
     * lastRunGrade keeps the last computed result of the cached checks, and runGradeTime is the
     * clock time after which those checks may run again.
     */
    private volatile boolean lastRunGrade;
    private volatile long runGradeTime;
    
    private volatile float timeDoingRight;
    private volatile float timeSpent;
    
    /**
     * While this is null, isDoingRight counts every update as right.
     */
    private volatile ActivePlayer player = null;

    private volatile long lastTime = 0;
    private volatile int deltaTime = 0;

    private volatile Vector2 mouse = new Vector2();
    private volatile PlayerPoint extendedVec = new PlayerPoint();
    
    private Rectangle2D.Float boundTemp = new Rectangle2D.Float();
    /**
     * The ellipse is six field feet wide and high and is recentered on the target by alignBound;
     * the checks test its bounding rectangle, written into boundTemp, rather than the ellipse
     * itself.
     */
    private volatile Ellipse2D.Float bound = new Ellipse2D.Float(0,0,Global.field.getFootLength()*6,Global.field.getFootLength()*6);

    // The objects used by the line grader
    private volatile Line2D.Float runFinishLine = new Line2D.Float();
    private volatile Line2D.Float targetLine = new Line2D.Float();
    
     private boolean isDoingRight()
    {
        boolean rightLocation = true;
        
        // With user-controlled transfer on or no player set, the result stays true. It also stays
        // true when the player has no assignment.
        if (!Global.isUserControlledTransfer() && Utils.nonNull(player))
        {
            Assignment currentAssignmentUsed = player.getAssignmentUsed();
            if(Utils.nonNull(currentAssignmentUsed) && !currentAssignmentUsed.isGradeable())
            {
                // Assignments that can't be graded always count as right
                return true;
            }
            
            // Since the same assignment will be used across updates, we need to track and then reset the grade
            boolean changeInAssignment = previousAssignment == currentAssignmentUsed;
            previousAssignment = currentAssignmentUsed;
            
            PlayerPoint targetPos = this.player.getTargetPos(new PlayerPoint());
            PlayerPoint loc = this.player.getLocation(new PlayerPoint());
            
            if(Utils.nonNull(currentAssignmentUsed))
            {
                switch (currentAssignmentUsed.getType())
                {
                    case Base:
                        rightLocation = true;
                        break;
                    // default matches every type without its own case, wherever it sits in the
                    // switch. A mouse not further than 6 from the target counts as right at once;
                    // otherwise the player is right if the line from their location to the
                    // projected location crosses the bound rectangle or the mouse lies inside it.
                    default:
                        this.alignBound(targetPos.x, targetPos.y);
                        if (!Location.isFurther(targetPos, this.mouse, 6))
                        {
                            rightLocation = true;
                            break;
                        }
                        // Projects the player MAXDISTANCE feet along their path; the result is
                        // written into the reused extendedVec.
                        extendedVec = Global.manager.postSnapMng.getLocationMaster().getNextLocation(player, Global.field.MAXDISTANCE * Global.field.getFootLength(), extendedVec);
                        
                        // Calculate the time line/shape check
                        rightLocation = bound.getBounds2D(boundTemp).intersectsLine(loc.x, loc.y, extendedVec.x, extendedVec.y) | bound.getBounds2D(boundTemp).contains(this.mouse.x, this.mouse.y);
                        break;
                    case Target:
                        // What kind of target?
                        Targeting targeting = (Targeting) currentAssignmentUsed;
                        if(Utils.equals(targeting.getTargetType(), Targeting.TargetType.Gap))
                        {
                            // If grade already exists and grading isn't due yet, just return the current grade. 
                           if((changeInAssignment & lastRunGrade) && !Global.clock.hasPast(runGradeTime))
                           {
                               rightLocation = lastRunGrade;
                               break;
                           }

                            // The threshold gives the two end points of the finish line. When it
                            // is null, the previous lastRunGrade is returned unchanged and no
                            // recheck time is set.
                            Vector2[] runFinish = targeting.getArrivalThreshold();  
		  	                if(Utils.nonNull(runFinish))
                            {
                                runFinishLine.setLine(runFinish[0].x, runFinish[0].y, runFinish[1].x, runFinish[1].y);
                                this.updateLineGrader(false, loc);
                                if(lastRunGrade)
                                {
                                    // Run again in 0.4 sec 
                                    runGradeTime = Global.clock.futureTimeMilli(400);
                                }
                                else
                                {
                                    // Run again in 0.1 sec
                                    runGradeTime = Global.clock.futureTimeMilli(100);
                                }
                            }
                            rightLocation = lastRunGrade;
                            break;
                        }
                        else if(Utils.equals(targeting.getTargetType(), Targeting.TargetType.Zone))
                        {
                            // Is the player in the zone
                            Shape zone = targeting.getScope().getZone();
                            // Zone containment is recomputed on every call. When the player is
                            // outside, the outer condition is already true, so the path-and-mouse
                            // test against the zone's bounding rectangle runs on every call that
                            // finds them outside.
                            lastRunGrade = zone.contains(loc.x, loc.y);
                            
                           if(!changeInAssignment | (!lastRunGrade | Global.clock.hasPast(runGradeTime)))
                           {
                                if(!lastRunGrade)
                                {

                                    // Create a line along their path to see if we can get them into the zone.
                                    Rectangle2D zoneBounds = zone.getBounds2D(new Rectangle2D.Float());
                                    extendedVec = Global.manager.postSnapMng.getLocationMaster().getNextLocation(player, Global.field.MAXDISTANCE * Global.field.getFootLength(), extendedVec);
                                    boolean onPath = zoneBounds.intersectsLine(loc.x, loc.y, extendedVec.x, extendedVec.y);

                                    // Check the target
                                    lastRunGrade = zoneBounds.getBounds2D(new Rectangle2D.Float()).contains(this.mouse.x, this.mouse.y) | onPath;
                                }
                            
                            }
                                    
                            // The recheck time is reset on every zone call. For example, a path
                            // crossing the zone bounds gives true and sets the next check 400 ms
                            // out.
                            if(lastRunGrade)
                           {
                               // Run again in 0.4 sec
                               runGradeTime = Global.clock.futureTimeMilli(400);
                           }
                           else
                           {
                               // Run again in 0.1 sec
                               runGradeTime = Global.clock.futureTimeMilli(100);
                           }
                            rightLocation = lastRunGrade;
                            break;
                           
                        }
                        else if(Utils.equals(targeting.getTargetType(), Targeting.TargetType.Man))
                        {
                            // The player is right when not further than the route-open distance
                            // from the man's current location. With no man player, the case falls
                            // through to whatever lastRunGrade holds from an earlier check.
                            Player manPlayer = targeting.getManPlayer();
                            if(Utils.nonNull(manPlayer))
                            {
                                // Calculate if the player has compensated
                                PlayerPoint topMan = manPlayer.getLocation(new PlayerPoint());
                                rightLocation = !Location.isFurther(loc, topMan, Settings.Default_Route_Open_Distance);
                                break;
                            }
                        }
                        rightLocation = lastRunGrade;
                        break;
                    case Run:
                       // If grade already exists and grading isn't due yet, just return the current grade. 
                       if((!changeInAssignment | (!lastRunGrade | Global.clock.hasPast(runGradeTime))))
                       {
                           Vector2[] runFinish = ((Run) currentAssignmentUsed).getArrivalThreshold();  
		  	               if(Utils.nonNull(runFinish))
                           {
                                runFinishLine.setLine(runFinish[0].x, runFinish[0].y, runFinish[1].x, runFinish[1].y);
                                this.updateLineGrader(true, loc);
                                if(lastRunGrade)
                                {
                                    // Run again in 0.4 sec
                                    runGradeTime = Global.clock.futureTimeMilli(400);
                                }
                                else
                                {
                                    // Run again in 0.1 sec
                                    runGradeTime = Global.clock.futureTimeMilli(100);
                                }
                            }
                       }
                        rightLocation = lastRunGrade;
                        break;
                    case Block:
                        // If grade already exists and grading isn't due yet, just return the current grade. 
                       if(!lastRunGrade | Global.clock.hasPast(runGradeTime))
                       {
                           this.alignBound(targetPos.x, targetPos.y);
                            if (!Location.isFurther(targetPos, this.mouse, 6))
                            {
                                rightLocation = true;
                                break;
                            }
                            
                            extendedVec = Global.manager.postSnapMng.getLocationMaster().getNextLocation(player, Global.field.MAXDISTANCE * Global.field.getFootLength(), extendedVec);
                            // On mobile, the second line runs to the location scaled on each axis
                            // by the knob percent plus one. For example, knob x 0.5 at loc.x 10
                            // gives x 15.
                            if(MentalRep.isMobile())
                            {
                                float x = loc.x * (Global.graphics.getTouchpad().getKnobPercentX() + 1) ;
                                float y = loc.y * (Global.graphics.getTouchpad().getKnobPercentY() + 1);
                                lastRunGrade = bound.getBounds2D(boundTemp).intersectsLine(loc.x, loc.y, extendedVec.x, extendedVec.y)| bound.getBounds2D(boundTemp).intersectsLine(loc.x,loc.y, x, y);
                            }
                            else
                            {
                                // Check the path line and the target
                                lastRunGrade = bound.getBounds2D(boundTemp).intersectsLine(loc.x, loc.y, extendedVec.x, extendedVec.y) | bound.getBounds2D(boundTemp).contains(this.mouse.x, this.mouse.y) ;
                            }
                            if(lastRunGrade)
                           {
                               // Run again in 0.3 sec
                               runGradeTime = Global.clock.futureTimeMilli(300);
                           }
                           else
                           {
                               // Run again in 0.1 sec
                               runGradeTime = Global.clock.futureTimeMilli(100);
                           }
                       }
                        rightLocation = lastRunGrade;
                        break;
                }
            }
        }
        
        return rightLocation;
    }
    
    /**
     * Draws a line from the projected location back to the player. The grade is whether that line
     * crosses the finish line, meaning the projected path reaches the threshold.
     */
    private void updateLineGrader(boolean run, PlayerPoint loc)
    {
        extendedVec = Global.manager.postSnapMng.getLocationMaster().getNextLocation(player, Global.field.MAXDISTANCE * Global.field.getFootLength(), extendedVec);
        targetLine.setLine(extendedVec.x, this.extendedVec.y, loc.x, loc.y);
        this.lastRunGrade = this.runFinishLine.intersectsLine(this.targetLine);
    }
	
	/**
	 * Offsets by half the size so the ellipse is centered on (x, y). For example, with width and
	 * height 60 at (100, 50), the corner goes to (70, 20).
	 */
	public void alignBound(float x, float y)
    {
        bound.x = x - bound.width/2;
        bound.y = y - bound.height/2;
    }
   
    /**
     * The result lies between 0 and 1, since time right never exceeds time spent. Before any
     * update both are 0, and the float division gives NaN.
     */
    @Override
    public float getGrade()
    {
        return this.timeDoingRight/this.timeSpent;
    }

    @Override
    public void updateGrade()
    {
        this.updateTime();
        this.updateMouse();
        int dTime = this.getDeltaTime();
        if (this.isDoingRight())
        {
            this.addTimeDoingRight(dTime);
        }
        this.addSpentTime(dTime);
    }

    private void addSpentTime(int time)
    {
        this.timeSpent += time;
    }

    private void addTimeDoingRight(int time)
    {
        this.timeDoingRight += time;
    }

    /**
     * The first call sets lastTime to now, so its difference is 0 and the delta becomes 1. Both
     * times pass through Utils.longToInt with the same second argument before subtracting, and the
     * result is clamped to at least 1, so a zero or negative difference counts as 1.
     */
    private void updateTime()
    {
        if (this.lastTime == 0)
        {
            this.lastTime = Global.clock.getTime();
        }
        this.deltaTime = Math.max(1, Utils.longToInt(Global.clock.getTime(), 6) - Utils.longToInt(lastTime, 6));
        this.lastTime = Global.clock.getTime();
    }

    private void updateMouse()
    {
        // Copies the mouse field location into the reused vector that the bound and zone checks
        // read.
        this.mouse.set(Global.graphics.getMouseFieldLocation());
    }

    public int getDeltaTime()
    {
        return this.deltaTime;
    }

}
