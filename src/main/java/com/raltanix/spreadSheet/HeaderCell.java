/*
 * The base for column headers: a Cell that also acts as a Comparator<Row>, so a concrete header
 * decides how its column sorts rows. It also carries a checked flag, a toggleable flag and a
 * column width.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.raltanix.graphics.Checkable;

import java.util.Comparator;

/*
  HeaderCells are the link between the RowData and the Cells in the columns.  
 */
@SuppressWarnings("rawtypes")
public abstract class HeaderCell<V,A extends Actor> extends Cell<V,A> implements Comparator<Row>,Checkable
{
  //VARIABLES------------------------------------------------------------------------------------------
  private boolean isChecked;
  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private boolean isToggleable;
  private float width;
  //CONSTRUCTORS------------------------------------------------------------------------------------
  public HeaderCell(A actor)
  {
    super(actor);
    // Every header starts 270 units wide until setWidth changes it.
    width = 270;
  }
  
  //METHODS----------------------------------------------------------------------------------------------------------------------------------
  // CHECKABLE------------------------------------------------------------------------------------------------------------------------------------
  @Override 
  public boolean isChecked() { return isChecked; }

  @Override
  public void setChecked(boolean isChecked)
  { if(!isDisabled()) this.isChecked = isChecked; }

  @Override
  public boolean isToggleable() { return isToggleable; }

  @Override
  public void setToggleable(boolean isToggleable) { this.isToggleable = isToggleable; }
  
  public float getWidth() { return width; }
  
  public void setWidth(float f) { width = f; }
}
