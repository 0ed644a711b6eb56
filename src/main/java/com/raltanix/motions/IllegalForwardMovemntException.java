/*
 * Raised when a drawn offensive motion moves toward the line of scrimmage.
 */
package com.raltanix.motions;

public class IllegalForwardMovemntException extends MotionException {
   private static final long serialVersionUID = -4157870263014397294L;

   public IllegalForwardMovemntException() {
      super("Illegal Motion: Motions can only moving laterally or backwards. Players in motion are not allowed to move towards the line of scrimmage.");
   }
}
