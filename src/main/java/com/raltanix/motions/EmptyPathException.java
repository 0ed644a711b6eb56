/*
 * Raised by a drawn motion with no points, telling the user to draw one.
 */
package com.raltanix.motions;

public class EmptyPathException extends MotionException {
   private static final long serialVersionUID = -4157870263014397294L;

   public EmptyPathException() {
      super("The player does not have a path to follow. Clicking on the field to draw path for the player to follow");
   }
}
