/*
 * Names three arbitration orders. convertLegacy maps true to FIFO and false to LIFO, so it never
 * yields PRIORITY.
 */
package com.raltanix.schematic;

public enum ScenarioAbitrationType {
	  FIFO,
	  LIFO,
	  PRIORITY;
	  
	  public static ScenarioAbitrationType convertLegacy(boolean isFIFO) {
		  return(isFIFO ? FIFO : LIFO);
	  }
}
