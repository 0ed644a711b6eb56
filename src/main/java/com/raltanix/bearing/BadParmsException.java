package com.raltanix.bearing;

/**
 * This kind of error means that the parms being passed
 * to the function are malformed or do not match parms
 * that are manadary and do exist. (such as 1 of each side
 * in a replace function or 1 of the same player
 * when there must be a unique match 
 * 
 *
 */
public class BadParmsException extends RuntimeException {
   
   private static final long serialVersionUID = 1L;
   
   /**
    * serial version uid
    * public version
    */
   public static long serialVersionUID_Public=1L;
   
   public BadParmsException() {
      super();
   }
   
   public BadParmsException(String message) {
      super(message);
   }
   
   public BadParmsException(Throwable cause) {
      super(cause);
   }
   
   public BadParmsException(String message, Throwable cause) {
      super(message, cause);
   }
   
}
