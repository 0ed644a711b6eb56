/*
 * Lists the ways a play call can be displayed, each carrying the label that toString returns.
 */
package com.raltanix.schematic;

public enum PlayCallDisplayType {
  TEXT_ONLY( "Text" ),
  MEDIA_ONLY( "Picture/Video" ),
  TEXT_AND_MEDIA ( "Both" ),
  NONE ( "None" );
  
  private PlayCallDisplayType( final String message ) { this.message = message; }
  
  private String message;
  
  @Override
  public String toString() { return message; }
}
