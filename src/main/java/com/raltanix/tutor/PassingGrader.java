/*
 * Grades a single pass. The constructor registers the grader as a pass listener on the ball. The
 * first callback classifies the receiver by whether it is running a route, whether it is covered
 * and whether it is in its window, and stores a problem code and a smartPass flag. Later callbacks
 * return early. getGrade turns the code into a randomised score; hasReadProgression and hasPassLOS
 * judge a scramble past the line.
 */
package com.raltanix.tutor;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.assignment.Progression;
import com.raltanix.assignment.Run;
import com.raltanix.assignment.Transfer;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.BiConsumer2;
import com.raltanix.utils.Utils;

public class PassingGrader implements BiConsumer2<ActivePlayer, ActivePlayer>
{
   /**
    * The problem code defaults to 0, which is GOOD, so getGrade returns 1 before any pass has been
    * made.
    */
   public static final int GOOD = 0;
   public static final int NOT_IN_ZONE = 1;
   public static final int COVERED = 2;
   public static final int COVER_AND_OUT_OF_ZONE = 3;
   public static final int NOT_IN_ROUTE = 4;

   private volatile boolean passMade;
   private volatile int problemCode;

   private volatile ActivePlayer reciever;
   private volatile Transfer pass;
   private volatile Tutor tutor;
   
   private volatile boolean smartPass;
   
   private volatile boolean finished;
   
   PassingGrader(Transfer pass, Tutor tutor)
   {
      this.pass = pass;
      this.tutor = tutor;
      
      smartPass = false;
      
      finished = false;
      
      Global.ball.addPassListener(this);
   }

   @Override
   public void accept(ActivePlayer thrower, ActivePlayer reciever)
   {
      // Only the first pass after construction is classified; the finished flag turns later
      // callbacks into no-ops.
      if(finished)
         return;
      
      passMade = true;
      this.reciever = reciever;
      Progression pro = Global.manager.getScenarioManager().getProgressionManager().getProgression();
      Run recieverRun = null;
      // A null assignment or a non-Run assignment leaves recieverRun null, which is graded as
      // NOT_IN_ROUTE.
      if(this.reciever.getAssignmentUsed() instanceof Run)
         recieverRun = (Run) this.reciever.getAssignmentUsed();
      
      
      if(Utils.isNull(recieverRun))
      {
         smartPass = false;
         problemCode = PassingGrader.NOT_IN_ROUTE;
      }
      else if(!Utils.equals(recieverRun.getRunType(), Run.RunType.ROUTE))
      {
         smartPass = false;
         problemCode = PassingGrader.NOT_IN_ROUTE;
      }
      else
      {
         boolean isCovered = pro.isCovered(this.reciever);
         boolean isWindowed = pro.isWindowed(recieverRun);
         
         if(!isCovered && isWindowed)
         {
            smartPass = true;
            problemCode = PassingGrader.GOOD;
         }
         else
         {
            smartPass = false;
            // Reaching this branch means the receiver is covered or out of the window, so exactly
            // one of these three codes is always set.
            if(isCovered && !isWindowed)
               problemCode = PassingGrader.COVER_AND_OUT_OF_ZONE;
            else if(isCovered)
               problemCode = PassingGrader.COVERED;
            else if(!isWindowed)
               problemCode = PassingGrader.NOT_IN_ZONE;
         }
      }
      
      finished = true;
   }
   
   public float getGrade()
   {
      float grade = 1;
      switch(getProblemCode())
      {
         case PassingGrader.GOOD:
            return 1;
         case PassingGrader.NOT_IN_ROUTE:
         case PassingGrader.COVER_AND_OUT_OF_ZONE:
            grade = 0.01f;
            break;
         case PassingGrader.COVERED:
            grade = 0.4f;
            break;
         case PassingGrader.NOT_IN_ZONE:
            grade = 0.4f;
            break;
         default:
            return 1;  
      }
      
      // Returns a triangular random value peaking at the base grade. For example, COVERED with a
      // base of 0.4 gives a value between 0.24 and 0.48.
      return MathUtils.randomTriangular(
            0.6f * grade,
            1.2f * grade,
            grade);
   }
   
   public boolean hasReadProgression()
   {
      long losCrossTime = Global.ball.getLosCrossTime();
      long snapTime = Manager.getSnapTimeActual();

      
      // A new threshold between 3500 and 4500, most likely 4000, is drawn on every call, so
      // repeated calls can give different answers.
      return losCrossTime - snapTime > MathUtils.randomTriangular(3500, 4500, 4000);
   }
   
   public boolean hasPassLOS()
   {
      // True only when the ball holder's y is strictly greater than Global.ball.getPSY().
      return Global.ball.getHolder().getActivePlayer().getY() > Global.ball.getPSY();
   }
   
   public boolean isSmartScramble()
   {
      return hasReadProgression() && hasPassLOS();
   }

   public boolean returnResult()
   {
      // Stays false until a pass has been classified as GOOD.
      return smartPass;   
   }

   public Transfer getPass()
   {
      return pass;
   }
   
   public Tutor getTutor()
   {
      return tutor;
   }
   
   public boolean isPassMade()
   {
      return passMade;
   }
   
   public boolean isFinished()
   {
      return finished;
   }

   public int getProblemCode()
   {
      return problemCode;
   }

   public ActivePlayer getReciever()
   {
      return reciever;
   }
}
