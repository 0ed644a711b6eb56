/*
 * Checked exception thrown by Audible.enactChange, carrying count system or ID lookup failures as
 * its cause.
 */
package com.raltanix.play;

public class AudibleEnactException extends Exception
{
  public AudibleEnactException()
  {
    
  }
  
  
  
  public AudibleEnactException(String message)
  {
    super(message);
  }
  
  
  
  public AudibleEnactException (Throwable cause)
  {
    super(cause);
  }
  
  
  
  
  public AudibleEnactException (String message, Throwable cause)
  {
    super(message, cause);
  }
}
