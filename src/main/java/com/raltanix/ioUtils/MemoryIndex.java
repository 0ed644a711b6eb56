/*
 * Pairs one cached IOObject with a reference count and an eviction deadline, which is set on
 * construction and pushed forward by each call to updateEvictionTime. isEviction reports when that
 * deadline has passed, and equality compares the UIDs of the wrapped objects.
 */
package com.raltanix.ioUtils;

import com.raltanix.global.Global;
import com.raltanix.preSnap.Personnel;
import com.raltanix.utils.Utils;

import java.util.concurrent.TimeUnit;

public class MemoryIndex{

  
  public IOObject io;
  public int references;
  public long evictionTime;
    
  public MemoryIndex(IOObject io, int references){
    
    this.io = io;
    this.references = references;
    updateEvictionTime();
    
  } //MemoryIndex
  
  
  public void updateEvictionTime(){
    
    evictionTime = Global.clock.futureTimeSec(TimeUnit.SECONDS.toMillis(MemoryManager.EVICTION_TIME_SECONDS));
  
  } //updateEvictionTime
  
  
  public boolean isEviction(){
        
    // With EVICTION_TIME_SECONDS at 300, the grace is 15 * 300 = 4500 seconds on a slow protocol
    // or for Personnel, and zero otherwise.
    long gracePeriod = (Global.ion.NET.isSlowNetProtocol() || io instanceof Personnel) ? TimeUnit.SECONDS.toMillis(15 * MemoryManager.EVICTION_TIME_SECONDS) : 0;
    
    //Personnel are never evicted
    if(Global.clock.hasPast(evictionTime + gracePeriod) && !(io instanceof Personnel))
      return true;
    else
      return false;

  }
 
  
  @Override
  public boolean equals(Object mem){
    
    if(mem instanceof MemoryIndex){
      MemoryIndex other = (MemoryIndex) mem;
      return other.io != null && (Utils.equals(io.getUID(), other.io.getUID()));
    } else
      return false;
    
  } //equals
}
