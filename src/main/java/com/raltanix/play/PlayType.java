/*
 * Enumerates play types, each tied to the side that runs it, a display name and an optional
 * blocking code. getDescription returns a set description or falls back to the display name, and
 * getPlayTypesOfSide filters the constants by side.
 */
package com.raltanix.play;

import com.raltanix.assignment.Blocking;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Descriptive;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.io.Serializable;

public enum PlayType implements Serializable, Descriptive
{
  Run(DirID.Offense, "Run", Blocking.Block_Type_Code.Run),
  Pass(DirID.Offense, "Pass", Blocking.Block_Type_Code.Pass),
  PlayAction(DirID.Offense, "Play Action", Blocking.Block_Type_Code.Play_Action),
  /**
   * Blitz, Draw and Base carry no blocking code, so BLOCK_TYPE is null for them.
   */
  Blitz(DirID.Defense, "Blitz/Pressure", null),
  Draw(DirID.Offense, "Draw", null),
  Base(DirID.Defense, "Base", null);
  
  /**
   * Held per constant and shared by every user of it, since each enum constant is a single
   * instance; null until setDescription is called.
   */
  private String desc = null;
  public final DirID SIDE;
  private String simpleName;
  public final Blocking.Block_Type_Code BLOCK_TYPE;
  
  private PlayType (DirID side, String simpleName, Blocking.Block_Type_Code blockType)
  {
    this.SIDE = side;
    this.simpleName = simpleName;
    this.BLOCK_TYPE = blockType;
  }
  
  
  @Override
  public String getDescription()
  {
    // With no description set, the display name is returned, e.g. "Play Action" for PlayAction.
    if (desc == null) { return generateDescription(true); }
    else
    {
      return desc;
    }
  }

  @Override
  public void setDescription(String d)
  {
    this.desc = d;
    
  }

  @Override
  public String generateDescription(boolean includeDirections)
  {
    // The flag is unused; the result is always simpleName.
    return simpleName;
  }
  
  
  
  
  @Override
  public String toString() {
    return simpleName;
  }
  
  
  /** Gets all the PlayTypes corresponding to a given side */
  public static PlayType[] getPlayTypesOfSide (DirID side) {
    // Keeps declaration order, so Offense gives Run, Pass, PlayAction, Draw and Defense gives
    // Blitz, Base; a side with no types yields an empty array.
    final ArrayList2<PlayType> types = new ArrayList2<>();
    
    for (PlayType playType : PlayType.values())
    {
      if (playType.SIDE.equals(side)) types.add(playType);
    }
    
    return Utils.listToArray(PlayType.class, types);
  }
  
}
