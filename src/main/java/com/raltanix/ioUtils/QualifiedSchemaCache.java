/*
 * Caches one KeyBump for each side's qualified formation and qualified play, and refreshes only
 * the keys that are missing or fail their qualification check. A refresh copies the manager's
 * parts into a scratch list and sorts it: visible qualified formations first, then visible
 * qualified plays, then the rest. Each stale key then gets the first matching entry. The getters
 * refresh once when a key is null and throw IllegalStateException if it is still null. One
 * ReentrantLock guards the list and the four keys.
 */
package com.raltanix.ioUtils;

import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.global.IONManager;
import com.raltanix.global.ManagerUtils;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.Comparator;
import java.util.concurrent.locks.ReentrantLock;

public class QualifiedSchemaCache implements Runnable{

  /**
   * Scratch list that is refilled and sorted by each refresh that finds a stale key; it is read
   * and written only while LOCK is held.
   */
  private final ArrayList2<IOObjectMap> TEMP_IDS = new ArrayList2<>();  
  /**
   * Must be reentrant: a getter holds it when checkGetKey calls update, which locks it again.
   */
  private final ReentrantLock LOCK = new ReentrantLock();
  
  private final IONManager MANAGER;
  /**
   * Each key starts null, and a refresh sets it back to null when no entry matches.
   */
  private KeyBump qualifiedDefensiveFormation, qualifiedDefensivePlay,
                  qualifiedOffensiveFormation, qualifiedOffensivePlay; 

  
//===============================================================
// CONSTRUCTION
//---------------------------------------------------------------
  
  /**
   * @param manager
   */
  public QualifiedSchemaCache(IONManager manager) {
    
  MANAGER = manager;
    
  } //Constructor

  
//===============================================================
// UPDATERS
//---------------------------------------------------------------
  
  @Override
  public void run(){
    update(0);
  } //run

  
//---------------------------------------------------------------
  
  /**
   * Refreshes any cached key that is missing or no longer qualified.
   *
   * @param interval (ignored)
   */
  public void update(long interval){
    
    LOCK.lock();
    
    try{  
      
      boolean dFormMissing, oFormMissing, dPlayMissing, oPlayMissing;
      
      // A key is stale when it is null or its UUID no longer passes the qualification check; the
      // four flags are kept separate so a refresh replaces only the stale keys.
      dFormMissing = Utils.isNull(qualifiedDefensiveFormation) || !ManagerUtils.isQualifiedFormation(qualifiedDefensiveFormation.getUuid());
      oFormMissing = Utils.isNull(qualifiedOffensiveFormation) || !ManagerUtils.isQualifiedFormation(qualifiedOffensiveFormation.getUuid());
      dPlayMissing = Utils.isNull(qualifiedDefensivePlay) || !ManagerUtils.isQualifiedPlay(qualifiedDefensivePlay.getUuid());
      oPlayMissing = Utils.isNull(qualifiedOffensivePlay) || !ManagerUtils.isQualifiedPlay(qualifiedOffensivePlay.getUuid());
      
      // When all four keys are still valid, the list is neither rebuilt nor sorted.
      if(dFormMissing || oFormMissing || dPlayMissing || oPlayMissing){
              
        TEMP_IDS.clear();
        MANAGER.getAllParts(TEMP_IDS);
        TEMP_IDS.simpleSort(new Comparator<IOObjectMap>(){

          @Override
          public int compare(IOObjectMap o1, IOObjectMap o2) {
          
            int i1 = getValue(o1);
            int i2 = getValue(o2);
              
            // Entries at the same positive level are ordered by name in reverse, so of formations
            // named A and B, B comes first; two entries at level -1 compare as equal.
            if(i1 == i2 && i1 > 0){
              
              return o2.getObjectName().compareTo(o1.getObjectName());
              
            } else{
              
              // Sorts by level, highest first: comparing a formation at 2 with a play at 1 gives 1
              // - 2 = -1, so the formation comes first; with levels of only 2, 1 or -1, the
              // difference cannot overflow.
              return i2 - i1;
              
            } //if
            
          } //compare
          
          /** <p>return the level for this map:
          *  2 = visible qualified formation
          *  1 = visible qualified play
          * -1 = anything else
          * 
          * @param map
          * @return */
          public int getValue(IOObjectMap map){
            
            // A map that is not a Schematic, or that the filter manager hides, scores -1 whatever
            // its qualification.
            if(!map.isType(Schematic.class) || !MANAGER.getFilterManager().isVisible(map)){
              
              return -1;
              
            } else if(map.isType(Formation.class) && ManagerUtils.isQualifiedFormation(map.getObjectIDActual())){
              
              return 2;
              
            } else if(map.isType(Play.class) && ManagerUtils.isQualifiedPlay(map.getObjectIDActual())){
              
              return 1;
              
            } else{
              
              return -1;
              
            } //if-else
            
          } //getValue
                        
        }); //sorter
  
        // The predicates do not check visibility, so a hidden qualified entry can still be chosen,
        // but only after every visible qualified one, which sorts ahead of it.
        if(dFormMissing)
          qualifiedDefensiveFormation = getQualifiedFormation(DirID.Defense);
  
        if(oFormMissing)
          qualifiedOffensiveFormation = getQualifiedFormation(DirID.Offense);
    
        if(dPlayMissing)
          qualifiedDefensivePlay = getQualifiedPlay(DirID.Defense);
  
        if(oPlayMissing)
          qualifiedOffensivePlay = getQualifiedPlay(DirID.Offense);
  
      } //if
      
    }finally{
      
      LOCK.unlock();
      
    } //try-finally
    
  } //update
  

//===============================================================
// GETTERS
//---------------------------------------------------------------
  
  /**
   *    Returns KeyBump for highest priority visible qualified play
   * in playbook.  
   * <ul>
   * <li>{@link KeyBump}
   * <li>{@link IllegalStateException}
   * </ul>
   *
   * @param side
   * @return
   * @throws IllegalStateException if no qualified play can be found
   */
  public KeyBump getQualifiedCachedPlay(DirID side) throws IllegalStateException{
    
    LOCK.lock();
    
    try{
      
      KeyBump key = checkGetKey(Play.class, side);
      
      // Returns a new KeyBump built from the cached one, never the cached instance itself.
      return new KeyBump(key);
      
    }finally{
      
      LOCK.unlock();
      
    } //try-catch-finally
    
  } //getQualifiedCachedPlay

  
//---------------------------------------------------------------
  
  /**
   * Return KeyBump for the highest priority visible qualified formation
   * in Playbook
   * 
   *<ul>
   *<li>{@link KeyBump}
  * <li>{@link IllegalStateException}
   * </ul>
   *
   * @param side
   * @return
   * @throws IllegalStateException if no qualified formation can be found
   */
  public KeyBump getQualifiedCachedFormation(DirID side) throws IllegalStateException{
    
    LOCK.lock();
    
    try{
      
      KeyBump key = checkGetKey(Formation.class, side);
      
      return new KeyBump(key);
      
    }finally{
      
      LOCK.unlock();
      
    } //try-catch-finally
    
  } //getQualifiedCachedFormation
  
  
//---------------------------------------------------------------
  
  private KeyBump checkGetKey(Class<?> type, DirID side){
    
    // A null key triggers one refresh; because null counts as stale, update tries to fill it, and
    // the key stays null if no part matches.
    KeyBump key = getKey(type, side);
    
    if(Utils.isNull(key)){
      
      update(0L);
      key = getKey(type, side);
      
    } //if
    
    // A key that is still null after the refresh means no part matches, such as a playbook with no
    // qualified defensive play; the finally blocks in the getters still release the lock when this
    // throws.
    if(Utils.isNull(key))
      throw new IllegalStateException("Unable to find a " + Des.convertToSide(side)+" " + type.getSimpleName());
    else
      return key;
    
  } //checkGetKey
  
  
//---------------------------------------------------------------
  
  private KeyBump getKey(Class<?> type, DirID side){
    
    // Only Play and Formation are accepted; side.isOffense selects the offense key, and any other
    // side selects the defense key.
    if(type.equals(Play.class)){
      
      return side.isOffense() ? qualifiedOffensivePlay : qualifiedDefensivePlay;
      
    } else if( type.equals(Formation.class) ){
      
      return side.isOffense() ? qualifiedOffensiveFormation : qualifiedDefensiveFormation;
      
    } else{
      
      throw new IllegalArgumentException("The type " + type.getSimpleName() + " is not allowed");
      
    } //if-else-if      
      
  } //getKey
  
  
//===============================================================
// INTERNAL UTILETIES
//---------------------------------------------------------------

  @SuppressWarnings("serial") 
  private KeyBump getQualifiedFormation(final DirID side){
    
    return getQualifiedMap(new Predicate2<IOObjectMap>(){
      @Override
      public boolean test(IOObjectMap t){
          // Matches a Schematic on the given side whose UUID passes the formation qualification
          // check.
          return t.isType(Schematic.class) && Utils.equals(side, t.getSide()) && ManagerUtils.isQualifiedFormation(t.getObjectIDActual());
      } //test 
    }); //getQualifiedMap

  } //getQualifiedFormation

  
//---------------------------------------------------------------

  @SuppressWarnings("serial") 
  private KeyBump getQualifiedPlay(final DirID side){
    
    return getQualifiedMap(new Predicate2<IOObjectMap>(){
      @Override
      public boolean test(IOObjectMap t){
          return t.isType(Schematic.class) && Utils.equals(side, t.getSide()) && ManagerUtils.isQualifiedPlay(t.getObjectIDActual());
      } //test 
    }); //getQualifiedMap

  } //getQualifiedPlay
  
  
//---------------------------------------------------------------
  
  private KeyBump getQualifiedMap(Predicate2<IOObjectMap> predicate){
    
    // Linear scan in sorted order that returns the first match, or null when none matches, which
    // leaves the key stale for the next call.
    for(IOObjectMap map: TEMP_IDS){
      
      if(predicate.test(map)){
        
        return new KeyBump(map.getObjectIDActual());
        
      } //if
      
    } //for
    
    return null;
    
  } //getQualifiedMap
  

} //class QualifiedSchemaCache
