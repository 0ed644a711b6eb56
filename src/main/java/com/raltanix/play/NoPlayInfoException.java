/*
 * Checked exception with constructors for no details, a message, a cause, or both, each passed to
 * Exception.
 */
package com.raltanix.play;

public class NoPlayInfoException extends Exception
{
  public NoPlayInfoException()
  {
    
  }
  
  
  
  public NoPlayInfoException(String message)
  {
    super(message);
  }
  
  
  
  public NoPlayInfoException (Throwable cause)
  {
    super(cause);
  }
  
  
  
  
  
  public NoPlayInfoException (String message, Throwable cause)
  {
    super(message, cause);
  }
}
