/*
 * Names two field lines, with readable text returned by toString.
 */
package com.raltanix.bearing;

public enum FieldLines {
	FIRST_DOWN("First Down Line"),
  LOS("Line of Scrimmage")
  ;
  
  private String humanName;

  private FieldLines(String humanName) {
    this.humanName = humanName;
  }
  
  @Override
  public String toString() {
    return humanName;
  } 
}
