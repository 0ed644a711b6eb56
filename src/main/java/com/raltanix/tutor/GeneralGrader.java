/*
 * Collects a grade on each frame for how well the user's player moves toward its target after the
 * snap, and reduces those samples to one score. update refreshes the player and target positions
 * and a perpendicular arrival line. While the assignment is gradeable, the ball is not thrown and
 * the snap is within GRADE_TIME, it scores the frame. A frame scores 1 once the player has arrived
 * inside a box around the arrival line. Within distance 5, it scores +1 or -1 depending on whether
 * the heading crosses that line; otherwise it gets an angle-based score. calculateGrade averages
 * the samples that lie within one standard deviation of their mean. A snap listener clears all
 * state at every snap.
 */
package com.raltanix.tutor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.controller.FormationManager;
import com.raltanix.field.PlayerPoint;
import com.raltanix.geom.Line2D;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.graphics.AssignmentShapeRenderer;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.ShapeDrawer;
import com.raltanix.pilot.SteeringUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Utils;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

public class GeneralGrader extends ShapeDrawer
{
   /**
    * Exponent applied to the heading angle; it grows from 0 at the snap to 2 at the end of the
    * grading window, so angle errors cost more as time passes.
    */
   private float angularPower;

   /**
    * Latches: once true, it stays true until the next snap resets it.
    */
   private boolean hasArrived;
   private boolean isIntersectDistance;
   /**
    * Latches the ball being thrown, so grading stops for the rest of the play.
    */
   private boolean isThrown;
   
   /**
    * Length of the grading window, compared against Manager.getSnapTime().
    */
   private final float GRADE_TIME = 2500;

   private volatile PlayerPoint playerLocation;
   private volatile PlayerPoint targetLocation;
   private volatile PlayerPoint nextLocation;

   /**
    * Holds every per-frame grade, not distances. It is kept alongside SUMMARY_STATS so samples can
    * be filtered against the overall mean and standard deviation.
    */
   private final ArrayList2<Float> DISTANCES;
   /**
    * The two endpoints of the arrival line; isArrived and the intersection grade both use them.
    */
   private PlayerPoint[] arrivalLine;

   private final SummaryStatistics SUMMARY_STATS;
   private final SummaryStatistics GRADE_STATS;
   
   /**
    * Output buffers for the two perpendicular line calls in isArrived.
    */
   private transient Vector2[] vec1, vec2;

   public GeneralGrader()
   {
      playerLocation = new PlayerPoint();
      targetLocation = new PlayerPoint();
      nextLocation   = new PlayerPoint();
      
      DISTANCES = new ArrayList2<>();
      
      arrivalLine = new PlayerPoint[2];
      arrivalLine[0] = new PlayerPoint();
      arrivalLine[1] = new PlayerPoint();
      
      SUMMARY_STATS = new SummaryStatistics();
      GRADE_STATS = new SummaryStatistics();
      
      vec1 = new Vector2[] {new Vector2(0,0), new Vector2(0,0)};
      vec2 = new Vector2[] {new Vector2(0,0), new Vector2(0,0)};
      
      // The snap listener wipes the samples and positions, so each play is graded from scratch.
      Manager.addSnapListener(new Consumer2<Boolean>()
      {
         @Override
         public void accept(Boolean snap)
         {
            if(snap)
               GeneralGrader.this.reset();
         }
      });
   }

   public void debug()
   {
      addShapeDrawer();
   }
   
   public void update()
   {
      
      Loc p = Global.getUser();
      if(Utils.nonNull(p))
      {
         ActivePlayer player = Global.manager.postSnapMng.getPlayer(p);
         // Positions are refreshed whenever the player has an assignment, even outside the grading
         // window, so draw keeps showing current lines.
         if(isUpdateable(player))
         {   
            player.getLocation(playerLocation);
            
            player.getTargetPos(targetLocation); 

            updateIntersectionLine();
         }
         
         // isGradeable also updates the isThrown latch as a side effect.
         if(isGradeable(player))
         {
            updateNextLocation(player);
            
            updateAngularPower(player);
            
            addGrade(calculateGrade(player));
         }
      }  
   }
   
   private void reset()
   {      
      SUMMARY_STATS.clear();
      GRADE_STATS.clear();
      DISTANCES.clear();

      playerLocation.setZero();
      targetLocation.setZero();
      nextLocation.setZero();
      
      hasArrived            = false;
      isIntersectDistance   = false;
      isThrown              = false;
   }
   
   /**
    * Drops outliers before averaging. For example, samples 1, 1, 1 and -1 give a mean of 0.5 and a
    * sample standard deviation of 1, so the band runs from -0.5 to 1.5. The -1 falls outside it
    * and the result is 1. With no samples the mean is NaN, which becomes 0; negative averages are
    * clamped to 0.
    */
   public float calculateGrade()
   {
      float mean = (float) SUMMARY_STATS.getMean();
      float sigma = (float) SUMMARY_STATS.getStandardDeviation()*1.0f;
      float high = mean + sigma;
      float low = mean - sigma;
      
      float grade;
      
      GRADE_STATS.clear();
      
      for(Float dist : DISTANCES)
      {
         if(Utils.isBetween(dist, high, low))
            GRADE_STATS.addValue(dist);
      }
      
      grade = (float) GRADE_STATS.getMean();
      
      return Float.isNaN(grade) ? 0 : Math.max(0, grade);
   }
   
   private boolean isGradeable(ActivePlayer player)
   {
      if(isUpdateable(player))
      {
         Assignment asg = player.getAssignmentUsed();
         
         isThrown = (isThrown) ? true : Global.ball.isThrown();
         
         // Base and Def_Base assignments are never graded, even if the assignment says it is
         // gradeable.
         boolean isGradeable = Utils.notEquals(asg.getType(), AssignmentType.Def_Base) && Utils.notEquals(asg.getType(), AssignmentType.Base) && asg.isGradeable();
         boolean isPlay = !isThrown;
         boolean isTimeForGrade = Manager.isSnap() && Manager.getSnapTime() < GRADE_TIME;
         
         return isGradeable && isPlay && isTimeForGrade;
      }
      
      return false;
   }

   public boolean isUpdateable(ActivePlayer player)
   {
      return Utils.nonNull(player) && Utils.nonNull(player.getAssignmentUsed());
   }
   
   private void addGrade(float dist)
   {
      SUMMARY_STATS.addValue(dist);
      DISTANCES.add(dist);
   }
   
   private void updateAngularPower(ActivePlayer player)
   {
      // For example, a snap time of 1250 gives 1.0, and 2500 gives 2.0.
      angularPower = ((Manager.getSnapTime() / GRADE_TIME) * 2);
   }

   private float calculateGrade(ActivePlayer player)
   {
      float grade;

      // The order matters: arrival overrides everything, then the near-target intersection test
      // applies, then the angle score.
      if(isArrived())
      {
         grade = 1f;
      }
      else if(isWithinDistance(5f))
      {
         grade = getIntersectionGrade(player);
      }
      else
      {
         grade = getAngularGrade();
      }

      return grade;
   }

   private float getAngularGrade()
   {
      // angle between the heading and the direction to the target in degrees
      float hx = nextLocation.x - playerLocation.x, hy = nextLocation.y - playerLocation.y;
      // with no heading (e.g. the touchpad knob at rest) the angle is taken from the y-axis
      if(hx == 0 && hy == 0) hy = 1;
      float tx = targetLocation.x - playerLocation.x, ty = targetLocation.y - playerLocation.y;
      // atan2 of the cross and dot products gives the signed angle between the two vectors; abs
      // keeps it between 0 and 180.
      float theta = (float) Math.abs(Math.atan2(hx * ty - hy * tx, hx * tx + hy * ty)
               * 57.29577951308232);

      theta = (Float.isNaN(theta)) ? 0 : theta;
      // At the snap angularPower is 0, so pow returns 1 for any angle and every heading scores
      // about 0.994. With an exponent of 1, an angle of 90 scales to 0.5 and scores 0.5.
      theta = (float) Math.pow(theta, angularPower * getDistancePenilization()) / 180f;

      float topUnique = 1f - Math.min(1f, theta);
      float bad = -30;
      // A score of exactly 0 (scaled angle of at least 1) becomes a penalty of
      // -(2·theta)^angularPower, floored at -30. For example, theta 180 with exponent 1 gives -2.
      return Math.max(bad, (topUnique != 0) ? topUnique : (float) -Math.pow(theta * 2f, angularPower));
   }

   private float getDistancePenilization()
   {
      boolean isCloseEnough = isWithinDistance(15f);
      // Within distance 15 the exponent multiplier rises toward 2 as the player closes in: at
      // distance 0 it is 2, and at five yard lengths it is 1. Farther away it stays at 1.
      return ((isCloseEnough) ? 2f - (targetLocation.dst(playerLocation.x, playerLocation.y) / (Global.field.getYardLength() * 5)) : 1f);
   }

   private void updateIntersectionLine()
   {
      // The line is only recomputed while the player is farther than 3 from the target, so during
      // the final approach the last computed line is kept.
      if(!isWithinDistance(3f))
         SteeringUtils.getPerpendicularLineVectors(targetLocation, playerLocation, Global.field.getFootLength() * 4f, arrivalLine);
   }
   
   private float getIntersectionGrade(ActivePlayer player)
   {
      updateIntersectionLine();
      
      // The heading segment runs from the player to its intent point; crossing the arrival line
      // scores +1 and missing it scores -1.
      isIntersectDistance = Line2D.linesIntersect(playerLocation.x,
               playerLocation.y,
               nextLocation.x,
               nextLocation.y,
               arrivalLine[0].x,
               arrivalLine[0].y,
               arrivalLine[1].x,
               arrivalLine[1].y);

      return ((isIntersectDistance) ? 1f : -1f);
   }
   
   private boolean isArrived()
   {
      Vector2 bR1[];
      Vector2 bR2[];
      // The two perpendicular pairs, offset by 1.5 foot lengths, are computed while
      // FormationManager.writeLock is held and released in finally. Their four points form the
      // region checked below.
      FormationManager.writeLock.lock();
      try
      {
         bR1 = SteeringUtils.getPerpendicularLineVectors(arrivalLine[1],
                  arrivalLine[0],
                  (Global.field.getFootLength() * 3f) * 0.5f,
                  vec1);
         bR2 = SteeringUtils.getPerpendicularLineVectors(arrivalLine[0],
                  arrivalLine[1],
                  (Global.field.getFootLength() * 3f) * 0.5f,
                  vec2);
      }
      finally
      {
         FormationManager.writeLock.unlock();  
      }
      Vector2 bounds[] = new Vector2[] { bR1[0], bR1[1], bR2[0], bR2[1] };
      
      // Once the player has been inside the region it stays arrived, even after it leaves.
      hasArrived = (!hasArrived) ? SteeringUtils.isContained(playerLocation, bounds) : true;
      
      return hasArrived;
   }

   private boolean isWithinDistance(Float dist)
   {
      // Returns true when the player is not further than dist from the target.
      return !Location.isFurther(playerLocation.x, playerLocation.y, targetLocation.x, targetLocation.y, dist);
   }

   private void updateNextLocation(ActivePlayer player)
   {
      // The intent point for 1000 becomes nextLocation, the heading used by both the angle grade
      // and the intersection grade.
      player.getIntentPoint(1000, nextLocation);
   }

   @Override
   public void draw(AssignmentShapeRenderer mRenderer)
   {
      // The arrival line is drawn only after an intersection check has succeeded, in red once the
      // player has arrived and green before that.
      if(isIntersectDistance)
         Helper.drawLine(mRenderer, arrivalLine[0], arrivalLine[1], 0.2f, ((hasArrived) ? Color.RED : Color.GREEN));
      
      Helper.drawLine(mRenderer, playerLocation, targetLocation, 0.2f, Color.ORANGE);
      Helper.drawLine(mRenderer, playerLocation, nextLocation, 0.2f, Color.BLUE);
   }
}
