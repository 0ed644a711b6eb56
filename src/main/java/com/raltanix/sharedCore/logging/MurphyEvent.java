/*
 * Base serializable event for the messages in this package; subclasses inherit the optional
 * throwable and the reflective text form below.
 */
package com.raltanix.sharedCore.logging;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/*
 * Serializable event that may carry a throwable;
 * isOk() is true when none was given.
 */
public class MurphyEvent implements Serializable{
  private static final long serialVersionUID = -1112610762407067714L;
  
  private final Throwable throwable;
  
  public MurphyEvent() {
    this(null);
  }
  
  public MurphyEvent(Throwable t) {
    throwable = t;
  }
  
  public boolean isOk() {
    return throwable == null;
  }
    
  public Throwable getThrowable() {
    return throwable;
  }
  
  @Override
  public String toString() {
    // Lists fields by reflection in short class-name style, so subclasses that keep this method
    // print their own fields too.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }
}
