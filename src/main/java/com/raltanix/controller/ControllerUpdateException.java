/*
 * A checked exception with an optional message and cause, offering one constructor for each
 * combination that Exception accepts.
 */
package com.raltanix.controller;

public class ControllerUpdateException extends Exception {
   public ControllerUpdateException() {
      super();
   }

   public ControllerUpdateException(String message) {
      super(message);
   }

   public ControllerUpdateException(Throwable cause) {
      super(cause);
   }

   public ControllerUpdateException(String message, Throwable cause) {
      super(message, cause);
   }
}
