/*
 * Runs as a Task that watches the user's player to see whether it leaves the given Decision, and
 * afterwards grades the assignment it switched to using the Tutor's score. action works in two
 * phases. Until decisionOccured is set, it records the assignment the player moved to and whether
 * that assignment is the decision's read branch. After that, it waits until the player stops
 * running that assignment during the snap, reads the tutor grade, sets the outcome and cancels
 * itself. The fields are volatile so results written by action are visible to callers on other
 * threads.
 */
package com.raltanix.tutor;

import com.raltanix.assignment.Assignment;
import com.raltanix.assignment.AssignmentType;
import com.raltanix.assignment.Decision;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Utils;

public class DecisionGrader extends Task
{

   private volatile boolean decisionOccured;
   private volatile boolean finished;
   private volatile boolean wasDecisionCorrect;
   private final Decision decision;
   private final Tutor tutor;
   private volatile Assignment toPerform;
   private volatile boolean didReadOccur;
   private volatile Loc userPos;
   
   DecisionGrader(Decision decision, Tutor tutor)
   {
      super(false);
      this.decision = decision;
      this.tutor = tutor;
      
      toPerform = null;
      didReadOccur = false;
      // The user location is captured once at construction; every run of action looks the player
      // up at this location.
      userPos = Global.getUser();
   }
   
   /**
    * Returns whether the decision was correct.
    */
   public boolean getWasDecisionCorrect()
   {
      return wasDecisionCorrect;
   }

   public boolean didReadOccur()
   {
      return didReadOccur;
   }
   
   public boolean hasDecisionOccured()
   {
      return decisionOccured;
   }

   public void setDecisionOccured(boolean decisionOccured)
   {
      this.decisionOccured = decisionOccured;
   }
   
   public Decision getDecision()
   {
      return decision;
   }

   public Assignment getToPerform()
   {
      return toPerform;
   }

   @Override
   public void action()
   {
      try
      {
         MentalRep.context.test();
         ActivePlayer activePlayer = Global.manager.postSnapMng.getPlayer(userPos);
         
         // When no post-snap player is found at the captured location, the decision's own actor is
         // used instead.
         if(Utils.isNull(activePlayer))
            activePlayer = (ActivePlayer) decision.getActor();
         
         if(!hasDecisionOccured())
         {
            if(Utils.isNull(activePlayer))
            {
               didReadOccur = true;
               setDecisionOccured(true);
            }
            
            // A switch counts once the assignment in use is no longer the decision itself.
            // didReadOccur becomes true only if the new assignment equals
            // decision.getAssignment(true).
            if(!Utils.equals(activePlayer.getAssignmentUsed(), decision))
            {
               toPerform = activePlayer.getAssignmentUsed();
               if(Utils.equals(toPerform, decision.getAssignment(true)))
                  didReadOccur = true;
               setDecisionOccured(true);
            }
         }
         else
         {
            // A decision without a follow-up assignment is counted as correct and the task stops.
            if(Utils.isNull(toPerform))
            {
               O.e("Decision occurred Assignment to be performed is null.");
               wasDecisionCorrect = true;
               finished = true;
               cancel(false);
               return;
            }
            else if(!Utils.nonNull(toPerform))
            {
               wasDecisionCorrect = true;
               finished = true;
               return;
            }
            
            // wait till play to grade
            if(hasDecisionOccured() && toPerform.getType() != AssignmentType.Option)
            {
               // While the player is still running the chosen assignment during the snap, grading
               // is put off to a later run.
               if(Utils.equals(activePlayer.getAssignmentUsed(), toPerform) && Manager.isSnap())
                  return;
               
               try
               {
                  TutorAssignment assignment = tutor.getAssignment(toPerform);
                  if(Utils.nonNull(assignment))
                  {
                     // A tutor grade below 0.3 counts as a wrong decision: 0.25 is wrong and 0.3
                     // is right.
                     if(assignment.getGrade() < 0.3)
                        wasDecisionCorrect = false;
                     else
                        wasDecisionCorrect = true;
                     finished = true;
                  }
               }
               finally
               {
                  // The task is cancelled after one attempt even when the tutor has no record; in
                  // that case finished stays false and returnResult asks the tutor again.
                  cancel(false);
               }
            }
            return;
         }
      }
      catch(Exception e)
      {
         MentalRep.log(e);
         e.printStackTrace();
      }
      
   }
   
   /**
    * Builds the condition description followed by "occurred" or "did not occur" from didReadOccur;
    * it also passes the description to O.e.
    */
   public String getReadDescription()
   {
      O.e(decision.getCondition().getDescription());
      if(didReadOccur)
         return decision.getCondition().getDescription() + " occurred";
      return decision.getCondition().getDescription() + " did not occur";
   }
   
   /**
    * Returns the cached outcome once grading has finished. Otherwise it asks the tutor live using
    * the same 0.3 threshold. It returns true when there is no follow-up assignment or no tutor
    * record.
    */
   public boolean returnResult()
   {  
      if(Utils.nonNull(toPerform))
      {
         if(Utils.nonNull(toPerform))
         {
            if(finished)
               return wasDecisionCorrect;
            
            TutorAssignment assignment = tutor.getAssignment(toPerform);
            if(Utils.nonNull(assignment))
            {

                  if(assignment.getGrade() < 0.3)
                     return false;
                  else 
                     return true;
         
            }
         }
      }
      
      return true;
   }
}
