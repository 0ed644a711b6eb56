/*
 * A timer task that, on each qualifying run, records which players are touching which, taken from
 * the physics world's contact list, and then runs the registered listeners. The map is keyed by
 * the offense and defense players fetched while it is empty. Each pass first empties every value
 * list, then each contact between two player fixtures adds each player's position to the other's
 * list. The query methods turn a Loc into its player through the post-snap manager and read that
 * player's list under WorldOperator's read lock. Every change to the map or the listener pool
 * holds the write lock.
 */
package com.raltanix.controller;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.bearing.DirID;
import com.raltanix.bearing.Loc;
import com.raltanix.global.Global;
import com.raltanix.global.Manager;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.player.ActivePlayer;
import com.raltanix.player.WorldOperator;
import com.raltanix.sudoLambda.Array2;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.TimerTask;

public class ContactMonitor extends TimerTask {
   /**
    * Scratch lists shared by every instance, cleared and reused in run to collect the offense and
    * defense players.
    */
   private static ArrayList2<ActivePlayer> tempList_run0;
   private static ArrayList2<ActivePlayer> tempList_run1;
   static{
      tempList_run0 = new ArrayList2<ActivePlayer>();
      tempList_run1 = new ArrayList2<ActivePlayer>();
   }
   
   /**
    * Time of the last completed pass, passed to Manager.isTimeUpdate to throttle runs; it starts
    * at zero and is set only at the end of a pass.
    */
   private long updateTime;
   
   /**
    * Each key player maps to the positions of the players touching it in the latest pass; an empty
    * list means no contact.
    */
   private HashMap2<ActivePlayer, ArrayList2<Loc>> map;
   /**
    * Runnables invoked in list order at the end of every pass that refreshed the map.
    */
   private ArrayList2<Runnable> updateListenerPool;
   
   public ContactMonitor(long updateTime){
      // The fields are built while holding the same write lock that the other methods take.
      WorldOperator.writeLock.lock();
      try {
         map = new HashMap2<ActivePlayer,ArrayList2<Loc>>();
         updateListenerPool = new ArrayList2<Runnable>();
      }
      finally{
         WorldOperator.writeLock.unlock();
      }
   }
   
   
   public void run(){
      WorldOperator.writeLock.lock();
      try{
         // Nothing happens unless the mental representation is active and Manager.isTimeUpdate
         // accepts updateTime; when skipped, updateTime stays unchanged.
         if(MentalRep.IS_ACTIVE.get() && 
            Manager.isTimeUpdate(updateTime)){
            
            // Keys are added only while the map is empty, and clearMap keeps the keys, so the
            // players found on the first fill remain the keys afterwards.
            if(map.isEmpty() && Utils.nonNull(Global.manager)){
               tempList_run0.clear();
               tempList_run1.clear();
   
               populateMap(Global.manager.postSnapMng.getPlayers(DirID.Offense,
                  tempList_run0));
               populateMap(Global.manager.postSnapMng.getPlayers(DirID.Defense,
                  tempList_run1));
            }
   
            // Lists are emptied before contacts are read, so each pass shows only current contacts
            // instead of adding to old ones.
            clearMap();
            
            updateContactList(Global.world.getContactList());
   
            // Listeners run while the write lock is still held, after the lists are refreshed, and
            // the size is read again on each step.
            for(int index = 0; index < updateListenerPool.size(); index++){
               updateListenerPool.get(index).run();
            }
            
            // If an exception was thrown earlier in the pass, this line is never reached, so the
            // next run is not held back by the throttle.
            updateTime = TimeUtils.millis();
         }
      }
      catch(Exception e){
         MentalRep.log(e);
      }
      finally{
         WorldOperator.writeLock.unlock();
      }
   }
   
   
   protected void updateContactList(Array2<Contact> list){
      ActivePlayer playerA;
      ActivePlayer playerB;
      
      WorldOperator.writeLock.lock();
      try{
         // Both fixtures must exist and both user data must be players, and each pair is recorded
         // in both directions so either player's list shows the other.
         for(Contact contact : list){
            if(Utils.nonNull(contact.getFixtureA()) &&
               Utils.nonNull(contact.getFixtureB())){
               try{
                  playerA = (ActivePlayer)contact.getFixtureA().getUserData();
                  playerB = (ActivePlayer)contact.getFixtureB().getUserData();
                  
                  if(Utils.nonNull(playerA) && 
                     Utils.nonNull(playerB)){
                     addToList(playerA, playerB);
                     addToList(playerB, playerA);
                  }
               }
               /*
                * Contacts that hit a null while being read are skipped
                */
               catch(NullPointerException e){
                  
               }
            }
         }
      }
      catch(Exception e){
         MentalRep.log(e);
      }
      finally{
         WorldOperator.writeLock.unlock();
      }
   }
   
   
   protected void populateMap(ArrayList2<ActivePlayer> players){
      WorldOperator.writeLock.lock();
      try{
         for(ActivePlayer player : players){
            map.put(player, new ArrayList2<Loc>());
         }
      }
      catch(Exception e){
         MentalRep.log(e);
      }
      finally{
         WorldOperator.writeLock.unlock();
      }
   }
   
   
   protected void addToList(ActivePlayer key, ActivePlayer addition){
      WorldOperator.writeLock.lock();
      try{
         ArrayList2<Loc> temp = map.get(key);
         
         // A position is stored once per key, so several contacts between the same pair in one
         // pass give a single entry.
         if(!temp.contains(addition.getPosition())){
            temp.add(addition.getPosition());
         }
      }
      finally{
         WorldOperator.writeLock.unlock();
      }
   }
   
   
   protected void clearMap(){
      WorldOperator.writeLock.lock();
      try{
         // Only the value lists are cleared; the keys stay, keeping the player set fixed.
         for(Map.Entry<ActivePlayer,ArrayList2<Loc>> entry : map.entrySet()){
            entry.getValue().clear();
         }
      }
      finally{
         WorldOperator.writeLock.unlock();
      }
   }
   
   
   /**
    * Appends to the caller's list, without clearing it, every position touching the player at loc,
    * and returns that same list; a loc with no map entry adds nothing.
    */
   public ArrayList2<Loc> getContact(Loc loc, ArrayList2<Loc> list){
      WorldOperator.readLock.lock();
      try{
         ArrayList2<Loc> temp = map.get(
            Global.manager.postSnapMng.getPlayer(loc));
         
         if(Utils.nonNull(temp)){
            for(int index = 0; index < temp.size(); index++){
               list.add(temp.get(index));
            }
         }
      }
      finally{
         WorldOperator.readLock.unlock();
      }
      return list;
   }
   
   /**
    * Like the other getContact, but keeps only touching positions whose side equals side.
    */
   public ArrayList2<Loc> getContact(Loc loc, DirID side, ArrayList2<Loc> list){
      WorldOperator.readLock.lock();
      try{
         ArrayList2<Loc> temp = map.get(
            Global.manager.postSnapMng.getPlayer(loc));
   
         if(Utils.nonNull(temp)){
            for(Loc contact : temp){
               if(Utils.equals(contact.getSide(), side)){
                  list.add(contact);
               }
            }
         }
      }
      finally{
         WorldOperator.readLock.unlock();
      }
      return list;
   }
   
   
   /**
    * Counts touching positions on the given side; zero when loc has no entry in the map.
    */
   public int countContact(Loc loc, DirID side){
      WorldOperator.readLock.lock();
      try{
         int conCount = 0;
         
         ArrayList2<Loc> temp = map.get(
            Global.manager.postSnapMng.getPlayer(loc));
      
         if(Utils.nonNull(temp)){
            for(Loc contact : temp){
               if(Utils.equals(contact.getSide(), side)){
                  conCount++;
               }
            }
         }
         
         return conCount;
      }
      finally{
         WorldOperator.readLock.unlock();
      }
   }
   
   
   /**
    * True when the player at loc has at least one touching position from the latest pass.
    */
   public boolean isInContact(Loc loc){
      WorldOperator.readLock.lock();
      try{
         ArrayList2<Loc> temp = map.get(
            Global.manager.postSnapMng.getPlayer(loc));
         
         if(!Utils.nonNull(temp)){
            return false;
         }
         
         return !temp.isEmpty();
      }
      finally{
         WorldOperator.readLock.unlock();
      }
   }
   
   
   /**
    * Stops at the first touching position on side.
    */
   public boolean isContact(Loc loc, DirID side){
      WorldOperator.readLock.lock();
      try{
         ArrayList2<Loc> temp = map.get(
            Global.manager.postSnapMng.getPlayer(loc));
         
         if(Utils.nonNull(temp)){
            for(int index = 0; index < temp.size(); index++){
               if(Utils.equals(temp.get(index).getSide(), side)){
                  return true;
               }
            }
         }
         return false;
      }
      finally{
         WorldOperator.readLock.unlock();
      }
   }
   
   
   /**
    * The write lock keeps the pool from changing while run is iterating it.
    */
   public boolean addUpdateListener(Runnable listener){
      WorldOperator.writeLock.lock();
      try{
         return updateListenerPool.add(listener);
      }
      finally{
         WorldOperator.writeLock.unlock();
      }
   }
   
   
   public boolean removeUpdateListener(Runnable listener){
      WorldOperator.writeLock.lock();
      try{
         return updateListenerPool.remove(listener);
      }
      finally{
         WorldOperator.writeLock.unlock();
      }
   }
}
