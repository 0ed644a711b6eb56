/*
 * Checked exception declared by Audible.enactChange; its constructors pass an optional message and
 * cause straight to Exception.
 */
package com.raltanix.play;

public class PlayNotSetException extends Exception 
{
  public PlayNotSetException()
  {
    
  }
  
  
  
  public PlayNotSetException(String message)
  {
    super(message);
  }
  
  
  
  public PlayNotSetException (Throwable cause)
  {
    super(cause);
  }
  
  
  
  
  public PlayNotSetException (String message, Throwable cause)
  {
    super(message, cause);
  }
}
