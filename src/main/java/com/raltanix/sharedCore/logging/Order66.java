/*
 * Event with no payload whose text form is the fixed string shown.
 */
package com.raltanix.sharedCore.logging;

public class Order66 extends MurphyEvent {
  private static final long serialVersionUID = -4498505405983455972L;
  
  @Override
   public String toString() {
     return "ORDER 66";
   }
}
