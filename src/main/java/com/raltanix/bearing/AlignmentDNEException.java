/*
 * Unchecked exception that Conx catches around alignment lookups to fall back to another location.
 * Its message is kept in its own field rather than passed to the superclass.
 */
package com.raltanix.bearing;

public class AlignmentDNEException extends RuntimeException {
   
   /**
    * default serial
    */
   private static final long serialVersionUID = 1L;
   
   
   /**
    * public version of the serial uid
    */
   public static long serialVersionUID_Public=1L;
   
   private String massage;
   
   public AlignmentDNEException() {
      super();
   }
   
   
   public AlignmentDNEException(String s) {
      super();
      setMessage(s);
   }
   
   
   public AlignmentDNEException(Throwable cause) {
      super(cause);
   }
   
   
   public AlignmentDNEException(String s, Throwable cause) {
      super(cause);
      setMessage(s);
   }   
   
   /**
    * Returns only what setMessage stored, so the no-argument and cause-only constructors give null
    * here even when a cause is set.
    */
   @Override
   public String getMessage(){
      return massage;
   }
   
   
   public void setMessage(String s){
      massage=s;
   }

}
