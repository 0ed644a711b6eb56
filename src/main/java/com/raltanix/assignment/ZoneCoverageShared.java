/*
 * Splits the zone centers of a coverage group among its players so that each scope holds a block
 * of adjacent zones. Outside the snap, update works under the FormationManager write lock. When
 * the group's assignments change or the stored time expires, it rebuilds a map from each scope's
 * division signature to a ZoneProfile. It then has the first scope of each profile compute the
 * shared centers and hands out blocks of them, serving players nearest the RBound first.
 * getZoneResponsiblity reads a scope's block back under the read lock.
 */
package com.raltanix.assignment;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.bearing.AlignmentDNEException;
import com.raltanix.bearing.Loc;
import com.raltanix.bearing.Locator;
import com.raltanix.controller.FormationManager;
import com.raltanix.exception.DoesNotExistException;
import com.raltanix.exception.PlayerOutOfBoundsException;
import com.raltanix.exception.YardOutOfBoundsException;
import com.raltanix.field.PlayerPoint;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.Player;
import com.raltanix.scopeArea.Scope;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.DistanceSorter;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ZoneCoverageShared extends GroupShared{
   /**
    * Pairs a scope with the zone centers assigned to it. Two tuplets are equal when their scopes
    * and those scopes' actors match, so a tuplet needs a scope before it is compared.
    */
   private class ResponsiblityTuplet implements Locator, Comparable<ResponsiblityTuplet> {
      private ArrayList2<PlayerPoint> zoneCenters;
      private Scope targeting;
      private float score;

      /**
       * Leaves targeting null, so setTargeting must run before getPlayer, equals or getLocation is
       * called; ZoneProfile's scratch key is built this way.
       */
      public ResponsiblityTuplet() {
         super();
         zoneCenters = new ArrayList2<PlayerPoint>();
      }

      public ResponsiblityTuplet(Scope SCOPE) {
         this();
         targeting = SCOPE;
      }

      public ActivePlayer getPlayer(){ return targeting.getActor(); }

      @Override
      public boolean equals(Object OBJ) {
         if (OBJ instanceof ResponsiblityTuplet)
            return Utils.equals(getPlayer(), ((ResponsiblityTuplet) OBJ).getPlayer())
                     && Utils.equals(targeting, ((ResponsiblityTuplet) OBJ).targeting);
         else return false;
      }

      @Override
      public String toString(){ return "["+getPlayer() + " - " + targeting + " - "+zoneCenters+" - "+score+"]";}

      public Scope getTargeting() {return targeting;}

      public void setTargeting(Scope TARGETING){targeting = TARGETING;}

      @Override
      public PlayerPoint getLocation(PlayerPoint RESULT_PP) throws DoesNotExistException, YardOutOfBoundsException, AlignmentDNEException, NullPointerException, PlayerOutOfBoundsException 
      { return getPlayer().getLocation(RESULT_PP); }

      @Override
      public int compareTo(ResponsiblityTuplet EL) { return Math.round(score - EL.score); }

   }//end private class: ResponsiblityTuplet
   /**
    * Holds, for one division signature, the shared zone centers and the tuplets of the scopes
    * carrying that signature. takenMap records which player holds each center during one
    * assignment pass.
    */
   private class ZoneProfile {
      private final ArrayList2<Object> ZONE_SIGNATURTE;
      private ArrayList2<PlayerPoint> centers;
      private ArrayList2<ResponsiblityTuplet> zoneResponsibilites;
      private ResponsiblityTuplet tempTup;
      private ArrayList2<Player> tempHeld;
      private HashMap2<PlayerPoint, Player> takenMap;

      public ZoneProfile(ArrayList2<Object> ZONE_SIG) {
         super();
         tempHeld = new ArrayList2<Player>();
         centers = new ArrayList2<PlayerPoint>();
         zoneResponsibilites = new ArrayList2<ResponsiblityTuplet>();
         ZONE_SIGNATURTE = new ArrayList2<Object>(ZONE_SIG);
         tempTup = new ResponsiblityTuplet();
         takenMap = new HashMap2<PlayerPoint, Player>();
      }

      @Override
      public String toString() { return "[" + ZONE_SIGNATURTE  + " - " + centers + " - " + zoneResponsibilites + "]"; }

      /**
       * This reuses one scratch tuplet as the lookup key. Readers share the FormationManager read
       * lock, so the lookup is synchronized on the profile to keep overlapping calls apart.
       */
      public synchronized ResponsiblityTuplet getTuplet(Scope SCOPE) { 
         tempTup.setTargeting(SCOPE);
         int index = zoneResponsibilites.indexOf(tempTup);
         if (index < 0)
            return null;
         return zoneResponsibilites.get(index);
      }//end: getTuplet()------------------------

      public boolean isTaken(PlayerPoint PP) {
         return takenMap.containsKey(PP);
      }

      /**
       * Counts the centers held by any player whose position equals this player's position, not
       * only by this player, walking the taken values copied into the reused tempHeld list.
       */
      public int getHeldCount(Player PLAYER) {
         tempHeld.clear();
         tempHeld = takenMap.getValuesList(tempHeld);
         int i, out = 0;
         for (i = 0; i < takenMap.size(); i++)
            if (Utils.equals(tempHeld.get(i).getPosition(), PLAYER.getPosition()))
               out++;
         return out;
      }//end: getHeldCount()---------------------

      /**
       * True when any point in the list is already held; an empty list is never taken.
       */
      public boolean isTaken(List<PlayerPoint> PP_LIST) {
         int i;
         for (i = 0; i < PP_LIST.size(); i++)
            if (isTaken(PP_LIST.get(i)))
               return true;
         return false;
      }

      /**
       * Records PLAYER as the holder of every point, replacing any earlier holder of the same
       * point.
       */
      public void setTaken(List<PlayerPoint> PP_LIST, Player PLAYER) {
         int i;
         for (i = 0; i < PP_LIST.size(); i++)
            takenMap.put(PP_LIST.get(i), PLAYER);
      }
   }//end private class: ZoneProfile

   /**
    * Scratch lists and loop indexes reused by setResponsiblity instead of being allocated per
    * pass; update holds the write lock while they are in use.
    */
   private transient ArrayList2<PlayerPoint> centersSorted = new ArrayList2<PlayerPoint>();
   private transient long updateTime;
   private transient ArrayList2<PlayerPoint> tempSubList = new ArrayList2<PlayerPoint>();
   private transient int setResponsiblity_index1, setResponsiblity_index2;
   /**
    * Lookup key for addCoverage, created lazily because deserialization leaves it null.
    */
   private transient ResponsiblityTuplet tempTup;

   private Consumer2<ZoneProfile> setResponsiblitiesConsumer = new Consumer2<ZoneCoverageShared.ZoneProfile>() {
      @Override
      public void accept(ZoneProfile ELEMENT) { setResponsiblity(ELEMENT);}
   };
   /**
    * Last division signature written by updatePlayersInCov; equals compares instances by this
    * field alone.
    */
   private ArrayList2<Object> zoneSig = new ArrayList2<Object>();
   private transient ArrayList2<GroupAssignment> temp = new ArrayList2<GroupAssignment>();
   /**
    * Assignments seen at the last rebuild, compared with the fresh list to decide whether
    * coverageMap must be rebuilt.
    */
   private transient ArrayList2<GroupAssignment> priorCohort = new ArrayList2<GroupAssignment>();
   /**
    * Cleared and refilled on every rebuild, so tuplets and their zoneCenters start empty each time
    * responsibilities are handed out.
    */
   private transient HashMap2<ArrayList2<Object>, ZoneProfile> coverageMap = new HashMap2<ArrayList2<Object>, ZoneProfile>();
   private transient DistanceSorter zoneSorter = new DistanceSorter();

public ZoneCoverageShared(UUID GROUP_ID){
   super(GROUP_ID);
   centersSorted = new ArrayList2<PlayerPoint>();
   tempSubList = new ArrayList2<PlayerPoint>();
}

   @Override
   protected void update() {
      FormationManager.writeLock.lock();
      try {
         // Centers must be set before responsibilities, because setResponsiblity carves its blocks
         // out of each profile's centers.
         if (!Manager.isSnap() && updatePlayersInCov()) {
            setCenters();
            setResponsiblities();
         }
      } finally {
         FormationManager.writeLock.unlock();
      }
   }

   private void setCenters() {
      coverageMap.forEachValue(new Consumer2<ZoneCoverageShared.ZoneProfile>() {
         @Override
         public void accept(ZoneProfile ELEMENT) {
            // Profiles without tuplets are skipped, since the centers are computed by the first
            // tuplet's scope.
            if (!ELEMENT.zoneResponsibilites.isEmpty()) {
               ELEMENT.centers.clear();
               ELEMENT.zoneResponsibilites.get(0).targeting.setZoneCenters();
               ELEMENT.zoneResponsibilites.get(0).targeting.getZoneCenters(ELEMENT.centers);
            }
         }//end implementation: accept()----------------------
      });
   }

   private void setResponsiblities() {
      coverageMap.forEachValue(setResponsiblitiesConsumer);
   }

   /**
    * Tuplets are served in order of their player's distance from RBound along X only, nearest
    * first. For each tuplet, the centers are visited in the same order, and each visited center
    * starts a block of getZonesSize consecutive centers in the profile's own order. With centers
    * [A,B,C,D], size 2 and visit order C, A, D, B, the first tuplet gets [C,D]. The next finds
    * [C,D] taken, moves on to A, and takes [A,B].
    */
   private void setResponsiblity(ZoneProfile ELEMENT) {
      int i;
      // Holders are cleared per profile, so blocks are exclusive only among scopes sharing one
      // signature.
      ELEMENT.takenMap.clear();
      zoneSorter.setTarget(Loc.RBound);
      zoneSorter.setYCounted(false);
      zoneSorter.setOrderedCloseToFar(true);
      ELEMENT.zoneResponsibilites.sort(zoneSorter);
      ResponsiblityTuplet curTup;
      for (setResponsiblity_index1 = 0; setResponsiblity_index1 < ELEMENT.zoneResponsibilites.size(); setResponsiblity_index1++) {
         curTup = ELEMENT.zoneResponsibilites.get(setResponsiblity_index1);
         centersSorted.clear();
         centersSorted.addAll(ELEMENT.centers);
         zoneSorter.setTarget(Loc.RBound);
         centersSorted.sort(zoneSorter);
         for (setResponsiblity_index2 = 0; setResponsiblity_index2 < ELEMENT.centers.size(); setResponsiblity_index2++) {
            PlayerPoint curCenter = centersSorted.get(setResponsiblity_index2);
            i = ELEMENT.centers.indexOf(curCenter);
            tempSubList.clear();
            ArrayList2<PlayerPoint> zoneCovSubList = ELEMENT.centers.subList(i,
                     Math.min(
                              i + curTup.getTargeting().getZonesSize(),
                              ELEMENT.centers.size()),
                     tempSubList);
            // Skips this start point when players at this player's position already hold at least
            // the visit index plus the block size; on the first visit with size 2, two held
            // centers are enough to skip.
            if (ELEMENT.getHeldCount(curTup.getPlayer()) >= setResponsiblity_index2 + curTup.getTargeting().getZonesSize())
               continue;// already took enough
            if (curTup.zoneCenters.containsAll(zoneCovSubList))
               continue;
            // A block is taken only if it is full length and none of its centers is held. Starting
            // at D in [A,B,C,D] with size 2 yields only [D], so it is passed over.
            if (curTup.zoneCenters.size() < setResponsiblity_index2 + curTup.getTargeting().getZonesSize()
                     & !ELEMENT.isTaken(zoneCovSubList)
                     & zoneCovSubList.size() == curTup.getTargeting().getZonesSize()) {// if zones are available
               curTup.zoneCenters.addAll(zoneCovSubList);
               ELEMENT.setTaken(zoneCovSubList, curTup.getPlayer());
               // The scope's own responsibility list is replaced by the new block, and break ends
               // the search, so each tuplet takes at most one block per pass.
               curTup.targeting.getZoneResponsiblities().clear();
               curTup.targeting.setZoneResponsiblities(zoneCovSubList);
               break;
         }
      }
   }
}

/**
 * Appends the block assigned to SCP under the profile for ZONE_SIG to returnList and returns it;
 * when no profile or tuplet matches, returnList comes back unchanged.
 */
public ArrayList2<PlayerPoint> getZoneResponsiblity(ArrayList2<Object> ZONE_SIG, Player PLAYER, Scope SCP,
         ArrayList2<PlayerPoint> returnList) {
   FormationManager.readLock.lock();
   try {
      ZoneProfile zoneProf = coverageMap.get(ZONE_SIG);
      if (Utils.nonNull(zoneProf)) {
         ResponsiblityTuplet tuplet = zoneProf.getTuplet(SCP);
         if (Utils.nonNull(tuplet))
            returnList.addAll(tuplet.zoneCenters);
      }
   } finally {
      FormationManager.readLock.unlock();
   }
   return returnList;
}

/**
 * Adds a tuplet for the assignment's scope, creating the profile first if needed. The scratch
 * tempTup tests membership so that a scope already present is not added twice. The cast requires
 * every assignment passed here to implement Targeting.
 */
private void addCoverage(ArrayList2<Object> ZONE_SIG, GroupAssignment ASSIGNMENT) {
   ZoneProfile zoneProf = coverageMap.get(ZONE_SIG);
   if (Utils.isNull(zoneProf)) {
      zoneProf = new ZoneProfile(ZONE_SIG);
      coverageMap.put(zoneProf.ZONE_SIGNATURTE, zoneProf);
   }
   if (Utils.isNull(tempTup))
      tempTup = new ResponsiblityTuplet(((Targeting) ASSIGNMENT).getScope());
   else
      tempTup.setTargeting(((Targeting) ASSIGNMENT).getScope());
   if (!zoneProf.zoneResponsibilites.contains(tempTup))
      zoneProf.zoneResponsibilites.add(new ResponsiblityTuplet(((Targeting) ASSIGNMENT).getScope()));
}

/**
 * Returns whether coverageMap was rebuilt; update runs the center and responsibility passes only
 * when it returns true.
 */
private boolean updatePlayersInCov() {
   int i;
   temp.clear();
   Global.manager.preSnapMng.getGroupArbiter().getGroupAssignments(super.getGroupID(), temp);
   // A rebuild happens only when the group membership changed or Manager.isTimeUpdate reports that
   // the stored updateTime has expired. Otherwise coverageMap keeps the last build.
   if (Utils.equals(priorCohort, temp) && !Manager.isTimeUpdate(updateTime))
      return false;
   coverageMap.clear();
   for (i = 0; i < temp.size(); i++) {
      GroupAssignment curAssign = temp.get(i);
      // zoneSig is reused as an output buffer. ZoneProfile copies it, and the map keys that copy.
      zoneSig = curAssign.getScope().getDevisionSignature(zoneSig);
      addCoverage(zoneSig, curAssign);
   }
   priorCohort.clear();
   priorCohort.addAll(temp);
   // Stamps the rebuild time that Manager.isTimeUpdate checks on later calls.
   updateTime = TimeUtils.millis();
   return true;
}

   /**
    * Transient fields come back null after default deserialization, so the collections and the
    * sorter are recreated here. tempTup stays null because addCoverage creates it on demand, and
    * updateTime restarts at zero.
    */
   private void readObject(java.io.ObjectInputStream STREAM) throws IOException, ClassNotFoundException {
      // always perform the default de-serialization first
      STREAM.defaultReadObject();
      temp = new ArrayList2<GroupAssignment>();
      priorCohort = new ArrayList2<GroupAssignment>();
      coverageMap = new HashMap2<ArrayList2<Object>, ZoneProfile>();
      zoneSorter = new DistanceSorter();
      centersSorted = new ArrayList2<PlayerPoint>();
      tempSubList = new ArrayList2<PlayerPoint>();
   }

   @Override
   public int hashCode() { return HashCodeBuilder.reflectionHashCode(this, false); }
   
   @Override
   public boolean equals(Object OBJ) {
      if (OBJ instanceof ZoneCoverageShared)
         return Utils.equals(zoneSig, ((ZoneCoverageShared) OBJ).zoneSig);
      return false;
   }

}//end public class: ZoneCoverageShared
