/*
 * Tracks offensive players who are not in coverage and lets callers queue players for shifting or
 * reassignment, with each list access guarded by FormationManager's lock. Before the snap, update
 * rebuilds the coverage map and splits the uncovered eligible players into left and right lists by
 * the ball's x. getSideUncoveredPlayer then picks from one side using a sorter the caller
 * supplies. addToShift and reassign queue a player only once and answer WAIT for repeats, while
 * resetParams empties every list. isDeepestZone separately compares the defenders' zone
 * assignments against a given depth.
 */
package com.raltanix.controller;

import com.raltanix.Settings.Settings;
import com.raltanix.assignment.Targeting;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Location;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.play.PlayUtils;
import com.raltanix.player.ActivePlayer;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/*
 * The CoverageArbiter is responsible for deciding how and when player should shift
 * into the coverage area vacated by another player.
 */
public class CoverageArbiter{
   /**
    * Static scratch lists shared by every instance and cleared before each use.
    */
   private static ArrayList2<ActivePlayer> tempList_update = new ArrayList2<>();
   private static ArrayList2<ActivePlayer> tempList_getTemplatePlayer = new ArrayList2<>();
   
   private int reassignmentNum = 0;
   private int shiftNum = 0;

   /**
    * Reused by isDeepestZone so that it does not allocate on every call.
    */
   private ArrayList2<Targeting> isDeepestZone_TempList_Targeting = new ArrayList2<>();
   private ArrayList2<ActivePlayer> isDeepestZone_TempList_Players = new ArrayList2<>(); 
   
   private ArrayList2<ActivePlayer> shtftPropigationList;
   /**
    * Players in this list are skipped when setShiftAcceptor picks an acceptor.
    */
   private ArrayList2<ActivePlayer> origninalShiftList;
   private ArrayList2<ActivePlayer> shiftList;
   /**
    * Candidates that setShiftAcceptor sorts by distance to the spot to fill.
    */
   private ArrayList2<ActivePlayer> openPlayers;
   private ArrayList2<ActivePlayer> shiftAcceptors;
   private ArrayList2<ActivePlayer> reassignmentList;
   private ArrayList2<ActivePlayer> unCovLt;
   private ArrayList2<ActivePlayer> unCovRt;
   private ArrayList2<ActivePlayer> uncovered;

   /**
    * Filled by PlayUtils.getPlayersInCoverage; its values are treated as the covered offensive
    * players.
    */
   private HashMap2<ActivePlayer, ActivePlayer> coverageMap;
   /**
    * Its target and axis settings are changed on each setShiftAcceptor call and stay that way
    * afterwards.
    */
   private DistanceSorter acceptorSorter;
   private DistanceSorter distSorter;
   private DistanceSorter closestUncovered;
   private ReassignmentSorter reassignmentSorter;


   public CoverageArbiter(){
      // Construction holds the same write lock as every other mutating method.
      FormationManager.writeLock.lock();
      try{
         shtftPropigationList = new ArrayList2<>();
         origninalShiftList = new ArrayList2<>();
         shiftList = new ArrayList2<>();
         openPlayers = new ArrayList2<>();
         shiftAcceptors = new ArrayList2<>();
         reassignmentList = new ArrayList2<>();
         unCovLt = new ArrayList2<>();
         unCovRt = new ArrayList2<>();
         uncovered = new ArrayList2<>();

         coverageMap = new HashMap2<>();

         acceptorSorter = new DistanceSorter(Loc.Ball, true, true, false);
         distSorter = new DistanceSorter(Loc.Ball, false, true, false);
         closestUncovered = new DistanceSorter(Loc.Ball, true, true, false);
         reassignmentSorter = new ReassignmentSorter(DirID.Ball);
      }
      finally{
         FormationManager.writeLock.unlock();
      }
   }


   /*
    * Method that rebuilds the lists of eligible offensive players
    * not in coverage, split by their side of the ball
    */
   public void update(){
      FormationManager.writeLock.lock();
      try{
         //Performing the most consuming updates on the coverage arbiters
         //only make sence to do befor the snap.
         if(!Manager.isSnap()){
            // Every list is cleared before refilling, so players from an earlier update never
            // remain.
            unCovLt.clear();
            unCovRt.clear();
            uncovered.clear();
            openPlayers.clear();
   
            coverageMap.clear();
            shiftAcceptors.clear();
   
            tempList_update.clear();
            
            // The returned map replaces the field, and its values are used below to exclude
            // covered players.
            coverageMap
               = PlayUtils.getPlayersInCoverage(null, coverageMap);
            Collection<ActivePlayer> temp = coverageMap.values();
   
            Global.manager.postSnapMng.getPlayers(DirID.Offense, tempList_update);
            for(int i = 0; i < tempList_update.size(); i++){
               ActivePlayer current = tempList_update.get(i);
               // A player counts as uncovered only if eligible, not lined up with the ball and not
               // among the coverage map's values; x greater than the ball's goes right, otherwise
               // left.
               if(current.isEligible() && !isAlignedWithBall(current.getX())
                   && !temp.contains(current)){
                  uncovered.add(current);
                  if(current.getX() > Global.ball.getX()){
                     unCovRt.add(current);
                  }
                  else{
                     unCovLt.add(current);
                  }
               }
            }
   
            // Both sides are ordered by distSorter, so index 0 is the first pick until another
            // sorter reorders the list.
            unCovLt.simpleSort(distSorter);
            unCovRt.simpleSort(distSorter);
         }
      }
      finally{
         FormationManager.writeLock.unlock();
      }
   }


   public ActivePlayer getSideUncoveredPlayer(
         ActivePlayer filter,
         DirID side,
         DistanceSorter reference){
      FormationManager.writeLock.lock();
      try{
         // The chosen side list is resorted in place by reference, replacing the order set in
         // update; null is returned when side matches neither direction or that side has no
         // uncovered player.
         if(Location.isSameDirection(side, DirID.Left) && !unCovLt.isEmpty()){
            unCovLt.simpleSort(reference);
            return unCovLt.get(0);
         }
         else if(Location.isSameDirection(side, DirID.Right) && !unCovRt.isEmpty()){
            unCovRt.simpleSort(reference);
            return unCovRt.get(0);
         }else{
            return null;
         }
      }
      finally{
         FormationManager.writeLock.unlock();
      }
   }
   
   /*
    * adds the passed player into the shift list held in the arbiter
    */
   public ReassignmentStatus addToShift(ActivePlayer player){
      FormationManager.writeLock.lock();
      try{
         // A player already queued yields WAIT and is not added a second time.
         if(!shiftList.contains(player)){
            shiftList.add(player);
            return ReassignmentStatus.ACCEPTED;
         }
         return ReassignmentStatus.WAIT;
      }
      finally{
         FormationManager.writeLock.unlock();
      }
   }


   private ActivePlayer setShiftAcceptor(Loc fillSpot, ActivePlayer accepted)
      throws ShiftException {
      FormationManager.writeLock.lock();
      try{
         // Distance to fillSpot counts only x, so a player 3 units across and 20 deep ranks ahead
         // of one 5 across and 0 deep. The first open player not in origninalShiftList is
         // returned, and ShiftException is thrown when openPlayers is empty or every player in it
         // is excluded.
         acceptorSorter.setTarget(fillSpot);
         acceptorSorter.setXCounted(true);
         acceptorSorter.setYCounted(false);
         openPlayers.simpleSort(acceptorSorter);
         Iterator<ActivePlayer> it = openPlayers.iterator();

         while(it.hasNext()){
            accepted = it.next();
            if(!origninalShiftList.contains(accepted)){
               return accepted;
            }
         }
         throw(new ShiftException());
      }
      finally{
         FormationManager.writeLock.unlock();
      }
   }


   /*
    * Resets the parameters of the coverage arbiter to their default state
    */
   public void resetParams(){
      FormationManager.writeLock.lock();
      try{
         // The reassignment list is cleared through its locked helper before the shift, coverage
         // and propagation lists are cleared.
         resetReassignmentParams();
         
         shiftList.clear();
         unCovLt.clear();
         unCovRt.clear();
         uncovered.clear();
         openPlayers.clear();

         coverageMap.clear();
         shiftAcceptors.clear();

         origninalShiftList.clear();
         reassignmentList.clear();
         shtftPropigationList.clear();
      }
      finally{
         FormationManager.writeLock.unlock();
      }
   }
   
   /*
    * Resets the reassignment parameters to default
    */
   private void resetReassignmentParams(){
      FormationManager.writeLock.lock();
      try{
         clearReassignmentList();
      }
      finally{
         FormationManager.writeLock.unlock();
      }
   }
   
   
   /*
    * Adds the player to the reassignment list unless it is
    * already there
    */
   public ReassignmentStatus reassign(ActivePlayer player){
      FormationManager.writeLock.lock();
      try{
         // Mirrors addToShift: the first request for a player is ACCEPTED and a repeat returns
         // WAIT without adding.
         if(!reassignmentListContains(player)){
            addToReassignmentList(player);
            return ReassignmentStatus.ACCEPTED;
         }
         else{
            return ReassignmentStatus.WAIT;
         }
      }
      finally{
         FormationManager.writeLock.unlock();
      }
   }
   
   /*
    * Returns either the right or left side uncovered list that is not
    * empty, checking the left first when dir_ndx is 1
    */
   private ArrayList2<ActivePlayer> getPopulatedList(int dir_ndx){
      // For example, with dir_ndx 0 and only left players present, the right list is tried first,
      // found empty, and unCovLt is returned.
      if(dir_ndx == 1){
         if(!unCovLt.isEmpty()){
            return unCovLt;
         }
         else if(!unCovRt.isEmpty()){
            return unCovRt;
         }
      }
      else{
         if(!unCovRt.isEmpty()){
            return unCovRt;
         }
         else if(!unCovLt.isEmpty()){
            return unCovLt;
         }
      }
      return null;
   }
   
   
   /*
    * Method that is true if the x passed as an argument is aligned with 
    * the balls x. 
    */
   public static boolean isAlignedWithBall(float x){
      // Reads the ball and field globals, so both must be set before update calls this.
      return Utils.isBetweenExclusive(
                   x, Global.ball.getX(), Global.field.getRadius()*2
             );
   }
   
   /*
    * Method used to set a reassignment setting
    */
   public void setReassignmentOutSideIn(boolean newSetting){
      FormationManager.writeLock.lock();
      try{
         // Writes a static setting, so the change applies beyond this arbiter.
         Settings.Reassign_Man_Coverage_Outside_In = newSetting;
      }
      finally{
         FormationManager.writeLock.unlock();
      }
   }

   /*
    * Method that is true when there are players in the reassignment
    *  list and uncovered players.
    */
   private boolean isReassignmentPossible(){
      FormationManager.readLock.lock();
      try{
         // Requires both a queued player and an uncovered one; either list being empty gives
         // false.
         if(!reassignmentList.isEmpty() && !uncovered.isEmpty()){
            return true;
         }
         return false;
      }
      finally{ FormationManager.readLock.unlock(); }
   }

   /*
    * Method that is true if there are players in the shift list
    * and uncovered players.
    */
   private boolean isShiftPossible(){
      FormationManager.readLock.lock();
      try{
         // Same test as isReassignmentPossible, but against the shift list.
         if(!shiftList.isEmpty() && !uncovered.isEmpty()){
            return true;
         }
         return false;
      }
      finally{ FormationManager.readLock.unlock(); }
   }

   /**
    * These private helpers keep each single access to the reassignment list under the lock.
    */
   private void simpelSortReassignmentList(Comparator<? super ActivePlayer> comparator){
      FormationManager.writeLock.lock();
      try{
         reassignmentList.simpleSort(comparator);
      }
      finally{ FormationManager.writeLock.unlock(); }
   }

   private boolean reassignmentListContains(ActivePlayer question){
      FormationManager.readLock.lock();
      try{
         return reassignmentList.contains(question);
      }
      finally{ FormationManager.readLock.unlock(); }
   }

   private boolean addToReassignmentList(ActivePlayer question){
      FormationManager.writeLock.lock();
      try{
         return reassignmentList.add(question);
      }
      finally{ FormationManager.writeLock.unlock(); }
   }

   private boolean removeFromReassignmentList(ActivePlayer question){
      FormationManager.writeLock.lock();
      try{
         return reassignmentList.remove(question);
      }
      finally{ FormationManager.writeLock.unlock(); }
   }

   private void clearReassignmentList(){
      FormationManager.writeLock.lock();
      try{
         reassignmentList.clear();
      }
      finally{ FormationManager.writeLock.unlock(); }
   }
   
   
   /**
    * Reads the defenders' assignments without taking FormationManager's lock. Returns false as
    * soon as any defender has a Zone targeting deeper than threshold's; equal depth does not
    * count, so with threshold depth 10 a zone at 12 gives false and one at 10 gives true. With no
    * defenders the result is true.
    */
   public boolean isDeepestZone(Targeting threshold){
      // Both scratch lists are cleared so nothing from an earlier call is checked again.
      isDeepestZone_TempList_Targeting.clear();
      isDeepestZone_TempList_Players.clear();
      
      for(ActivePlayer player : Global.manager.postSnapMng
            .getPlayers(DirID.Defense, isDeepestZone_TempList_Players)){
         
         ArrayList2<Targeting> temp = player.getAssignment()
               .getAssignmentOfType(Targeting.class, isDeepestZone_TempList_Targeting);
         
         for(int index = 0; index < temp.size(); index++){
            Targeting curr = temp.get(index);
            
            if(Utils.equals(curr.getTargetType(), Targeting.TargetType.Zone) && 
               curr
               .getScope()
               .getDepth() > 
               threshold
               .getScope()
               .getDepth()){
               
               return false;
            }
         }
      }
      return true;
   }
}
