/*
 * A checked exception with an optional message and cause, offering one constructor for each
 * combination the Exception superclass accepts.
 */
package com.raltanix.controller;

public class ControllerRetrievalException extends Exception {
   public ControllerRetrievalException() {
      super();
   }

   public ControllerRetrievalException(String message) {
      super(message);
   }

   public ControllerRetrievalException(Throwable cause) {
      super(cause);
   }

   public ControllerRetrievalException(String message, Throwable cause) {
      super(message, cause);
   }
}
