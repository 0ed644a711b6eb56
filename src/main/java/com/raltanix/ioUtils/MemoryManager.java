package com.raltanix.ioUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.raltanix.Settings.Settings;
import com.raltanix.concurrency.ParallelGroup;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystem;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.netUtils.ColumnName;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Caches whole IOObjects in fileInMem and their lightweight maps in partsInMem, both guarded by
 * the static read/write lock shared by every instance.
 */
public class MemoryManager{
  
  
  public enum CacheUpdateType{
    POINTER_AGGREGATION,
    TIME_EVICTION,
    CLEAN
  } //CacheUpdateType
  
  public final static int EVICTION_TIME_SECONDS = 5 * 60;
  
  public static final ColumnName[] fullAttributeList = {
    ColumnName.Object_ID,
    ColumnName.Team_ID,
    ColumnName.Creator_ID,
    ColumnName.Creator_Side,
    ColumnName.Modifier_ID,
    ColumnName.Modified_Time,
    ColumnName.Object_Name,
    ColumnName.Object_Side,
    ColumnName.Object_Type,
    ColumnName.Version_ID,
    ColumnName.Lock_Owner,
    ColumnName.Lock_Expiration,
    ColumnName.Cache_Data,
    ColumnName.View_Level};
  
  /**
   * Non-fair lock; a reader cannot upgrade to the write lock, so no method here takes wLock while
   * holding rLock.
   */
  public static final ReentrantReadWriteLock cacheReadWriteLock = new ReentrantReadWriteLock(false);  
  public static final Lock rLock = cacheReadWriteLock.readLock();
  public static final Lock wLock = cacheReadWriteLock.writeLock();
   
  private long lastCheckedTime;
  private final String tag = "Memory Manager";
  
  protected final HashMap2<UUID, MemoryIndex> fileInMem = new HashMap2<UUID, MemoryIndex>();
  private final HashMap2<UUID, IOObjectMap> tempPartMap = new HashMap2<UUID, IOObjectMap>();
  private final HashMap2<UUID, IOObjectMap> partsInMem = new HashMap2<UUID, IOObjectMap>();
  private final ArrayList2<IOObjectMap> workingList = new ArrayList2<>();
  private ArrayList2<Consumer2<IOObjectMap>> updateListenerPool = new ArrayList2<>();
  private final ArrayList2<UUID> autoSaveExclusionList = new ArrayList2<>();
  private volatile ArrayList2<IOObjectMap> getFilteredPartsTempList = new ArrayList2<>();

  private final ArrayList2<MemoryIndex> saveMemoryTempList = new ArrayList2<>();  
  
//===============================================================
//  INTERNAL MEMORY MANAGEMENT OF IN MEMORY FILES
//---------------------------------------------------------------
  
  public MemoryManager(){
  
  } //Constructor
  
  
//---------------------------------------------------------------

  /**
   *    Returns the <code>IOObject</code> that matches this <code>UUID</code> or <code>null</code>
   *  if no such <code>IOObject</code> exists.
   *  
   * <ul>
   * <li>{@link MemoryIndex}
   * <li>{@link IOObject}
   * 
   *
   * @param id <code>UUID</code> that reflects the file data
   * @return matching <code>IOObject</code>
   */
  public IOObject getMemFile(UUID id){
       
    // Uses the read lock even though it refreshes evictionTime, so concurrent readers may race on
    // that long field.
    rLock.lock();
    try{
      
      MemoryIndex in = fileInMem.get(id);
      
      if(Utils.nonNull(in)){
        in.updateEvictionTime();
        return in.io;
      } else
        return null;
      
    }finally{
      
      rLock.unlock();
      
    } //try-catch-finally
    
  } //getMemFile


//---------------------------------------------------------------
  
  /**
   *
   *<ul>
   *<li>add this <code>UUID</code> to the auto save exclusion list</li>
   *</ul>
   *
   * @param id the <code>UUID</code> of the resource 
   */
  public void addToAutoSaveExclusionList(UUID id){
    
    wLock.lock();
    
    try{
      
      if(!autoSaveExclusionList.contains(id))
        autoSaveExclusionList.add(id);
      
    }finally{
      
      wLock.unlock();
      
    } //try - catch - finally
    
  } //addToAutoSaveExclusionList
  
//---------------------------------------------------------------
  
  /**
   
   *<ul>  
   *<li>remove this <code>UUID</code> from the auto save exclusion list</li>
   *</ul>
   *
   * @param id the <code>UUID</code> of the resource 
   */
  public void removeFromAutoSaveExclusionList(UUID id){
    
    wLock.lock();
    
    try{
      autoSaveExclusionList.remove(id);
    }finally{
      wLock.unlock();
    } //try - catch - finally
    
  } //removeFromAutoSaveExclusionList
  
//---------------------------------------------------------------

  /**
   * 
   *<ul>
   *<li>Returns <code>true</code> if there is an <code>IOObject</code> in memory that 
   * matches this <code>UUID</code>; <code>false</code> otherwise.</li>
   *</ul>
   *
   * @param id The <code>Uuid</code> to check against.
   * @return True if there is an <code>IOBject</code> in memory that matches that <code>Uuid</code>.
   */
  public boolean isFileInMem(UUID id){
    
    // Locked before the null check, so the early return must release it itself.
    rLock.lock();
    
    if(id == null){
      
      rLock.unlock();
      return false;
      
    }//if
    
    try{
      return fileInMem.containsKey(id);
    }finally{
      rLock.unlock();
    } //try-finally
    
  } //isFileInMem
  
  
//----------------------------------------------------------------------

  
  
  /**
   * <ul>
   * <li>add <code>IOObject</code> to cache system.</li>
   * <li>if <code>IOObject</code> is already in memory then updated its contents</li>
   * </ul>
   * 
   *
   * @param file
   */
  public void addToMem(IOObject file){
    
    wLock.lock();
    
    try{
    
      if(Utils.isNull(file)){
        return;
      }
      
      // An existing entry keeps its reference count and only swaps its object and eviction
      // deadline.
      MemoryIndex in = fileInMem.get(file.getUID());
      
      if(Utils.nonNull(in)){

        in.io = file;
        in.updateEvictionTime();
        
        return;
      } else{
        // New entries start with zero references, so a POINTER_AGGREGATION pass drops them unless
        // another cached object points at them.
        fileInMem.put(file.getUID(), new MemoryIndex(file, 0));
      }//if-else
      
    }finally{
      
      wLock.unlock();
      
    } //try - finally 
    
  } //addToMem
  
 
  /**
   * 
   *<ul>
   *<li>removes all references to this resource</li>
   *</ul>
   *
   * @param id
   */
  public void completeRemove(UUID id){
    
    wLock.lock();
    
    try{
      
      if(Utils.nonNull(id)){

        fileInMem.remove(id);
        partsInMem.remove(id);
        
      }
      
    }finally{
      
      wLock.unlock();
      
    } //try - catch - finally 
  } //completeRemove
  
  
//---------------------------------------------------------------

  private void notifyPool(ArrayList2<Consumer2<IOObjectMap>> pool, IOObjectMap p){
    // Listeners run on the calling thread, often while wLock is held (see addPart), so they must
    // not block on or upgrade this lock.
    for(Consumer2<IOObjectMap> pc: pool)
      pc.accept(p);

  } //notifyPool(ArrayList2<Consumer2<IOObjectMap>>, IOObjectMap)
  
  
//---------------------------------------------------------------

  public ArrayList2<IOObject> getAllObjectsThatMeet(Predicate2<IOObject> predicate, ArrayList2<IOObject> result){
    
    // The predicate runs under the read lock, so it must not try to take wLock.
    rLock.lock();
    
    try{
      
      for(MemoryIndex in : fileInMem.values())
        if(predicate.test(in.io))
          result.add(in.io);
      
    }finally{
      
      rLock.unlock();
      
    } //try-finally
    
    return result;
    
  } //getAllObjectsThatMeet
  
//---------------------------------------------------------------

  
  /**
   * 
   *<ul>
   * <li>removes this file from memory and, when offline, deletes it from local save</li>
   * <li>Warning:  this can make data irrevocably lost</li>
   *</ul>
   *
   * @param id
   */
  public void removeFromMem(UUID id){
    
    wLock.lock();
    
    try{
      
      // Offline, the local saved copy is deleted as well, so the data cannot be reloaded
      // afterwards.
      if(!Settings.Online_Mode){
        
        //remove from local copy too
        Global.ion.getIOManager().deletefile(id, true);
        
      }//if
      
      //Remove from memory
      fileInMem.remove(id);
      
    }finally{
      wLock.unlock();
    } //try - catch - finally
    
  } //removeFromMem
  
  
//---------------------------------------------------------------

  public void updateMemory(CacheUpdateType evictionType){
    
    // Read without the lock; the eviction count logged below is only approximate if other threads
    // add or remove entries meanwhile.
    int size = fileInMem.size();

    //request garbage collection on iOS
    if(Utils.equals(Gdx.app.getType(), Application.ApplicationType.iOS)){
      MentalRep.context.gc();
    } //if
    
    // Counts references first, then drops every entry with zero incoming references; counts are
    // reset at the start of each run.
    if(evictionType.equals(CacheUpdateType.POINTER_AGGREGATION)){
      
      aggRefs();
      clearMemory(0);
      
    } else if( evictionType.equals(CacheUpdateType.TIME_EVICTION) ){
      
      wLock.lock();

      try{
        
        fileInMem.removeValueIf(new Predicate2<MemoryIndex>(){
          @Override
          public boolean test(MemoryIndex memObj){
            
            //do not evict resources you currently have a lock on
            return (memObj.isEviction() && !Utils.equals(memObj.io.getUID(), Global.ion.NET.getLockedResource()));
            
          } //test
        }); //removeValueIf
        
      }finally{
        
        wLock.unlock();
        
      } //try-catch-finally
      
    } else if(evictionType.equals(CacheUpdateType.CLEAN)){
      
      wLock.lock();
      
      try{
        // Clears both caches and the working list, but the auto-save exclusion list and listeners
        // stay.
        partsInMem.clear();
        fileInMem.clear();
        workingList.clear();
     
      }finally{
        
        wLock.unlock();
        
      } //try-finally
      
    } //if-else-if
    
    //Log statistics
    IOObjectMap p2 = getPart(Global.ion.NET.getLockedResource());
    // Reads the locked resource twice; if it changes between calls the logged name and id may not
    // match.
    String lockInfo = Utils.nonNull(p2) ? p2.getObjectName() + "  " + Global.ion.NET.getLockedResource() : "NO LOCK HELD";
    
    O.r(tag, "Memory updated. \n\tLocked : " + lockInfo + 
        "\n\tHeld   : " + fileInMem.size() +
        "\n\tEvicted: " + (size - fileInMem.size()));
    
  } //updateMemory
  
  
//---------------------------------------------------------------
  
  /**
   * 
   *  dump and print out what is in memory
   *
   * @return <code>String</code> representing System memory stats
   */
  @Override
  public String toString(){
    
    IOObjectMap p2 = getPart(Global.ion.NET.getLockedResource());
    
    String lockInfo = Utils.nonNull(p2) ? p2.getObjectName() + "  " + Global.ion.NET.getLockedResource() : "NO LOCK HELD"; 
    
    return "Memory Manager\n\tLocked   : " + lockInfo + "\n\tObjects  : " + fileInMem.size() + "\n\tParts    : " + partsInMem.size();
    
  } //toString

  
//---------------------------------------------------------------

  private void clearMemory(int min){
    
    wLock.lock();
    
    try{
      Iterator<Map.Entry<UUID, MemoryIndex>> iter = fileInMem.entrySet().iterator();
      
      while(iter.hasNext()){
        
        Map.Entry<UUID, MemoryIndex> e = iter.next();
        
        // With min 0 this removes only objects nothing else in memory refers to.
        if(e.getValue().references <= min){
          
          iter.remove();
          
        } //if 
        
      } //while
    }finally{
      
      wLock.unlock();
      
    } //try - finally
    
  } //clearMemory
  
  
//---------------------------------------------------------------
  
  private void aggRefs(){
    
    wLock.lock();
    
    try{
    
      for(MemoryIndex in: fileInMem.values())
        in.references = 0;
      
      for(UUID id: fileInMem.keySet()){
        // References pointing at objects not in memory are skipped rather than added.
        for(UUID ref: fileInMem.get(id).io.getRefrences()){
          MemoryIndex in = fileInMem.get(ref);
          if(in!=null) in.references++;
        } //for
  
      } //for
      
    }finally{
      
      wLock.unlock();
      
    } //try - finally
    
  } //aggRefs
  

//---------------------------------------------------------------
  
  /**
   *   pull down the latest updates for all files from the server and 
   *  update any that need updating.  This also removes any files from the
   *  collection that have been removed from the server.
   *
   */
  public void updateMemory(){
    
    AtomicBoolean isChanged;
    
    ArrayList<IOObjectMap> allFilesFromServer = new ArrayList<>();
    // The parts held before the server is read: a part that a save adds while the maps are read
    // and compared is missing from them, but it is no deletion; one that a save replaces in that
    // time keeps its object, which is newer than the map's.
    final HashMap2<UUID, IOObjectMap> heldMaps;
    rLock.lock();
    try{
      heldMaps = new HashMap2<UUID, IOObjectMap>(partsInMem);
    }finally{
      rLock.unlock();
    } //try - finally
    
    // Fetches every map with all attributes listed in fullAttributeList.
    allFilesFromServer = Global.ion.NET.LoadMaps(allFilesFromServer, fullAttributeList);
    
    try{
      
      isChanged = new AtomicBoolean(false);
      
      ParallelGroup gp = MentalRep.getExecutor().parallelize(allFilesFromServer, new Consumer2<IOObjectMap>(){

        @Override
        public void accept(IOObjectMap part) {
          
          // Skips the resource this client has locked so local edits are not overwritten, and
          // skips FileSystem maps.
          if(Utils.equals(Global.ion.getSaveResourceManager().getLockedResourceUUID(), part.getObjectIDActual()) || part.isType(FileSystem.class)){

            return;
            
          } //if
          
          IOObjectMap memPart = getPart(part.getObjectIDActual());
          // A part that memory replaced after the maps were read holds a newer object than its map.
          boolean isNewerInMem = memPart != heldMaps.get(part.getObjectIDActual());
          int memPartHash;
          boolean isUpdate;
          
          isUpdate = !isFileInMem(part.getObjectIDActual()) || Utils.isNull(memPart);
          
          if(!isUpdate){
       
            // Compares hashes of all fields found by reflection; any field difference, including
            // volatile ones, counts as a change.
            memPartHash = HashCodeBuilder.reflectionHashCode(memPart, false);
                      
            isUpdate = Utils.notEquals(HashCodeBuilder.reflectionHashCode(part, false), memPartHash);
            
          } //if
          
          if(isUpdate){
            
            // Runs on executor threads; each call takes wLock on its own, so updates from
            // different maps can interleave.
            addPart(part);
            if(!isNewerInMem)
              addToMem(part.getObjectActual());
            
            notifyPool(updateListenerPool, part);
            
            isChanged.set(true);
            
          } //if
          
        } //accept
        
      }); //parallelize
   
      MentalRep.getExecutor().registerFuture(gp);
      // Blocks until every map has been compared, so the deletion pass below sees the final
      // partsInMem.
      gp.get();
      
      //now find and remove files that have possibly been deleted from the ION or migrated to local
      tempPartMap.clear();
      // Iterates a snapshot because deletePart and removeFromMem change partsInMem while the loop
      // runs.
      tempPartMap.putAll(this.partsInMem);
      
      for(IOObjectMap part: tempPartMap.values()){
        
        // Relies on IOObjectMap.equals; a map that is still on the server but not equal by that
        // test is treated as deleted.
        if(!allFilesFromServer.contains(part) && heldMaps.containsKey(part.getObjectIDActual())){
          
          deletePart(part.getObjectIDActual());
          // Offline, this also deletes the local file through removeFromMem.
          removeFromMem(part.getObjectIDActual());
          
          notifyPool(updateListenerPool, part);
          isChanged.set(true);
          
        } //if
        
      } //for
      
      if(isChanged.get() && !MentalRep.isMobile()){
        
        if(FileOperator.isFileExplorerSet())
          FileOperator.resetUpdateTime();
        
      } //if
      
    }catch(Exception e){
      
      MentalRep.log(e);
      
    } //try-catch
    
  } //updateMemory

  
//===============================================================
//  Client memory management
//---------------------------------------------------------------
  
  @SuppressWarnings("serial") 
  public void updateParts(){
    
    workingList.clear();
    
    // Asks only for maps changed after lastCheckedTime, which moves forward to the time of this
    // query once the results below are handled.
    final long queryTime = System.currentTimeMillis();
    ArrayList2<IOObjectMap> updatedFiles = Global.ion.getAllUpdatedPostDate(lastCheckedTime, new ArrayList2<>());
    
    updatedFiles.removeIf(new Predicate2<IOObjectMap>(){

      @Override
      public boolean test(IOObjectMap t) {        
        return t.isType(FileSystem.class);
      }
      
    });

    final ArrayList2<IOObjectMap> parts = updatedFiles;
    
    parts.forEach(new Consumer2<IOObjectMap>(){

      @Override
      public void accept(IOObjectMap part) {
       
        // Reloads only objects already cached and last modified by someone other than the current
        // user.
        if(!part.isType(FileSystem.class) && fileInMem.containsKey(part.getObjectIDActual()) && !part.getModiferId().toString().equals(Global.ion.getIdentity().getUsername().toString())){

          MentalRep.getExecutor().submit(new Runnable(){

            @Override
            public void run() {
              
              MentalRep.context.test();

              // Checked again inside the task because it runs later on another thread.
              if(!part.getModiferId().toString().equals(Global.ion.getIdentity().getUsername().toString())){

                IOObject io =  Global.ion.NET.loadFromServer(part.getObjectIDActual());
                wLock.lock();
                
                try{
                  
                  // Throws NullPointerException if the entry was evicted before the task ran; the
                  // catch below logs that case.
                  fileInMem.get(part.getObjectIDActual()).io = io;
                  
                }catch(Exception e){
                  
                  O.e("Memory Manager Caught " + e);
                  
                }finally{
                  
                  wLock.unlock();
                  
                } //try - catch - finally
                          
              }//if
              
              
            }//run
            
          });
          

        }//if
        
        // Runs straight away, while the reload above is still pending.
        addPart(part);
          
      }//accept
      
    });//forEach
   
    lastCheckedTime = queryTime;
    
    if(!parts.isEmpty() && !MentalRep.isMobile()  
         && FileOperator.isFileExplorerSet()){
      
      FileOperator.resetUpdateTime();
      
    } //if
    
    O.r("Parts in memory: " + partsInMem.size());
    
  } //updateParts
  
  
//---------------------------------------------------------------

  public void addPart(IOObjectMap part){
    
    wLock.lock();
    
    try{
      partsInMem.put(part.getObjectIDActual(), part);  
      notifyPool(updateListenerPool, part);
    }finally{
      
      wLock.unlock();
      
    } //try - catch - finally
    
  } //addPart
  
  
//---------------------------------------------------------------
  
  public void deletePart(IOObjectMap part){
    
    wLock.lock();
    
    try{
      partsInMem.remove(part.getObjectIDActual());
    }finally{
      wLock.unlock();
    } //try - catch - finally
    
  } //deletePart
  
  
//---------------------------------------------------------------

  public void deletePart(UUID id){
    
    wLock.lock();
    
    try{
      partsInMem.remove(id);
    }finally{
      wLock.unlock();
    } //try - catch - finally
    
  } //deletePart
  
  
//---------------------------------------------------------------

  public IOObjectMap getPart(UUID uuid){
    
    rLock.lock();
    
    try{
      return partsInMem.get(uuid);
    }finally{
      rLock.unlock();
    } //try - finally
    
  } //getPart
  
  
//---------------------------------------------------------------
  
  public boolean isEmpty(){
    
    // Counts parts only; fileInMem may be empty while this returns false.
    return partsInMem.isEmpty();
    
  } //isEmpty
  
  
//---------------------------------------------------------------

  /**
   *   Clears all actual Objects from internal memory; parts are kept.
   *  They are not removed from Local Storage.
   * 
   */
  public void clearIOObjects(){
    
    wLock.lock();
    
    try{
      fileInMem.clear();
    }finally{
      wLock.unlock();
    } //try - catch - finally
     
  } //clearIOObjects
  
  
//---------------------------------------------------------------
  
  @SuppressWarnings("static-access")
  public <T extends Collection<IOObjectMap>> T getFilteredParts(T conduit, Predicate2<IOObjectMap> predicate){    
    
    //tests a copy taken under the read lock: a test may load an object, which takes the write lock
    for(IOObjectMap mem: getAllParts(new ArrayList2<IOObjectMap>())){
      
      if(predicate.test(mem))
        conduit.add(mem);
      
    } //for
    
    return conduit;
            
  } //getFilteredParts


//---------------------------------------------------------------
  
  public ArrayList2<IOObjectMap> getParts(ArrayList2<UUID> uuids, final ArrayList2<IOObjectMap> conduit){
    
    rLock.lock();
    
    try{
      
      uuids.forEach(new Consumer2<UUID>(){
  
        @Override
        public void accept(UUID uid) {        
          // A UUID with no stored part adds null to the conduit.
          conduit.add(partsInMem.get(uid));
        }
        
      }); //forEach
      
    }finally{
      
      rLock.unlock();
      
    } //try - catch - finally
   
    return conduit;
      
  } //getParts

  
//---------------------------------------------------------------

  public <T extends Collection<IOObjectMap>> T getAllParts(T conduit){
    
    rLock.lock();
    
    try{
    
      conduit.addAll(partsInMem.values());
      
    }finally{
      
      rLock.unlock();
      
    } //try - catch - finally
   
    return conduit;
    
  } //getAllParts
  
  
//---------------------------------------------------------------

  public <T extends Collection<UUID>> T getAllUUIDs(T conduit){
    
    rLock.lock();
    
    try{
      conduit.addAll(partsInMem.keySet());
    }finally{
      rLock.unlock();
    }
    
    return conduit;
    
  } //getAllUUIDs
  
  
//---------------------------------------------------------------
  
  public ArrayList2<UUID> getAllUUIDs(){
    
    rLock.lock();
    
    try{
      return new ArrayList2<UUID>(partsInMem.keySet());
    }finally{
      rLock.unlock();
    } //try - finally
  
  } //getAllUUIDs
  
  
//---------------------------------------------------------------

  public boolean addUpdateListener(Consumer2<IOObjectMap> listener){
    
    // Not synchronized and duplicates are allowed, so a listener added twice is notified twice.
    return updateListenerPool.add(listener);
    
  } //addUpdateListener
  
  
//---------------------------------------------------------------
  
  public boolean containsUpdateListener(Consumer2<IOObjectMap> listener){
    
    return updateListenerPool.contains(listener);
    
  } //containsUpdateListener
  
  
//---------------------------------------------------------------

  public boolean removeUpdateListener(Consumer2<IOObjectMap> listener){
    
    return updateListenerPool.remove(listener);
    
  } //removeUpdateListener
  
   
//---------------------------------------------------------------
  
  public long getLastCheckedTime() {
    return lastCheckedTime;
  } //getLastCheckedTime
  
  public void setLastCheckedTime(long lastCheckedTime) {
    this.lastCheckedTime = lastCheckedTime;
  } //setLastCheckedTime
  
  
} //class Memory Manager
