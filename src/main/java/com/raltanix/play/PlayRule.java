/*
 * Groups an assignment with the target and key it applies to in a serializable holder. Each setter
 * stores its argument and returns it, so a call can be used inline in an expression.
 */
package com.raltanix.play;

import com.raltanix.assignment.Assignment;
import com.raltanix.targetKey.Key;
import com.raltanix.targetKey.Target;

import java.io.Serializable;

public class PlayRule implements Serializable
{
  private static final long serialVersionUID = 1l;
  public static long serialVersionUID_Public = 1l;
  
  
  /**
   * Serialization writes these three fields, so their types must be serializable for writing to
   * succeed.
   */
  private Assignment assignment;
  private Target target;
  private Key key;
  
  public PlayRule (Assignment assignment, Target target, Key key)
  {
    this.assignment = assignment;
    this.target = target;
    this.key = key;
  }
  
  
  
  public Assignment setAssignment (Assignment assignment)
  {
    return this.assignment = assignment;
  }
  
  
  public Assignment getAssignment ()
  {
    return assignment;
  }
  
  
  
  public Target setTarget (Target target)
  {
    return this.target = target;
  }
  
  
  public Target getTarget ()
  {
    return target;
  }
  
  
  
  public Key setKey (Key key)
  {
    return this.key = key;
  }
  
  
  
  public Key getKey ()
  {
    return key;
  }
}
