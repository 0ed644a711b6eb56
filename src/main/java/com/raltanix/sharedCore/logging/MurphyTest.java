/*
 * Stores a test as a string-keyed map: the constructor seeds a thread-safe deque under LOG,
 * addEvent appends to it, and getLog copies the events in insertion order into a caller-supplied
 * collection.
 */
package com.raltanix.sharedCore.logging;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;

/*
 * Holds a test's replay log and version under the LOG and VERSION keys.
 */
public class MurphyTest extends HashMap<String, Object>{
  public static final String LOG = "log";
  public static final String VERSION = "version";

  private static final long serialVersionUID = -3111045492639621480L;
  
  public MurphyTest() {
    put(LOG, new LinkedBlockingDeque<ReplayEvent>());
  }
  
  /**
   * Adds to the given bucket instead of replacing its contents, so earlier entries stay, and
   * returns that same bucket.
   */
  public <T extends Collection<ReplayEvent>> T getLog(T bucket ) {
    bucket.addAll((Collection<ReplayEvent>)get(LOG));
    return bucket;
  }

  public void addEvent(ReplayEvent event) {
    ((Collection<ReplayEvent>)get(LOG)).add(event);
  }
  public boolean isLogEmpty(){
	  return ((Collection<ReplayEvent>)get(LOG)).isEmpty();
  }
  /**
   * Returns null until setVersion has been called.
   */
  public String getVersion() {
    return (String) get(VERSION);
  }
  
  public void setVersion(String value) {
    put(VERSION, value);
  }
}
