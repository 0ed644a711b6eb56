/*
 * A header cell whose on-screen control is a checkbox and whose value is that box's checked state.
 * Each change to the box calls changeAction with the current row, the header cell and this cell.
 * On desktop the box also gets a listener that switches the cursor while the pointer is over it.
 * Comparison with another cell works on Boolean values.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public abstract class CheckHeaderCell extends HeaderCell<Boolean, CheckBox>
{
  //CONSTRUCTORS----------------------------------------------------------------------------------------------------------------------------------
  public CheckHeaderCell(String label, Object key)
  {
    // The label text is drawn in the regular font. The key is set only after the superclass has
    // received the actor.
    super(ActorCreator.CheckBox(label, ActorCreator.Font.Regular));
    setKey(key);
  }
  
  @Override
  protected void setActorListener(CheckBox checkBox, Table baseTable)
  {
    checkBox.addListener(new ChangeListener()
    {
      @Override
      public void changed (ChangeEvent event, Actor actor) 
      { changeAction(getRow(), getHeaderCell(), CheckHeaderCell.this); }
    });
    
    // The cursor-change listener is skipped on mobile, where there is no pointer to restyle.
    if(!MentalRep.isMobile())checkBox.addListener(CursorUtils.createCursorChangeListener(checkBox, CursorType.SingleFinger, CursorType.Normal));
  }
  
  //METHODS----------------------------------------------------------------------------------------------------------------------------------
  @Override public Boolean getValue() { return getActor().isChecked(); }

  @Override public void setValue(Boolean value) { getActor().setChecked(value); }
  

  @SuppressWarnings("unchecked")
  @Override
  public int compareTo(Cell<?,?> otherCell)
  {
    Object value = otherCell.getValue();
    // A non-Boolean value in the other cell, including null, counts as equal. Such rows therefore
    // keep their relative positions under a sort.
    if(!(value instanceof Boolean)) return 0;
    if(Utils.isNull(getValue()))return -1;
    // Boolean.compareTo puts false before true: an unchecked cell compared with a checked one
    // returns a negative number.
    return getValue().compareTo((Boolean)value);
  }
}
