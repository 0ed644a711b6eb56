/*
 * Checked exception that passes its message and cause straight to Exception, so callers must
 * declare or catch it, unlike its unchecked neighbours.
 */
package com.raltanix.bearing;

public class BalanceDecisionException extends Exception {
   
   public BalanceDecisionException() {
      super();
   }
   
   public BalanceDecisionException(String message) {
      super(message);
   }
   
   public BalanceDecisionException(Throwable cause) {
      super(cause);
   }
   
   public BalanceDecisionException(String message, Throwable cause) {
      super(message, cause);
   }
   
}
