package com.raltanix.ioUtils;

import java.util.concurrent.locks.ReentrantLock;

/**
 *  This interface is used for any object that needs to be lockable as a
 *  whole.
 * 
 */
public interface Lockable {

  /**
   * Implementations return one lock that guards the whole object; callers must unlock it as often
   * as they lock it.
   */
  public ReentrantLock getLock();
  
}
