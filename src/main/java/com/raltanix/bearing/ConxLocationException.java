/*
 * Checked exception that passes its message and cause straight to Exception and adds no state of
 * its own.
 */
package com.raltanix.bearing;

public class ConxLocationException extends Exception {
   
   public ConxLocationException() {
      super();
   }
   
   public ConxLocationException(String message) {
      super(message);
   }
   
   public ConxLocationException(Throwable cause) {
      super(cause);
   }
   
   public ConxLocationException(String message, Throwable cause) {
      super(message, cause);
   }
   
}
