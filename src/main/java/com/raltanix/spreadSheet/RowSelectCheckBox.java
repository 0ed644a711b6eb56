/*
 * An unlabeled checkbox for selecting a row. On every change it copies its checked state into the
 * row's checked flag, then reports the new state and the row to the abstract checked method. A
 * null row is allowed: the flag update is skipped, but checked still runs with a null row.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public abstract class RowSelectCheckBox extends CheckBox
{
  private Row row;
  
  public RowSelectCheckBox(Row row)
  {
    super("",ActorCreator.checkBox_Regular);
    this.row = row;
    this.addListener(new ChangeListener()
    {
      @Override public void changed(ChangeEvent event, Actor actor)
      {
        if(Utils.nonNull(getRow()))getRow().setChecked(isChecked());
        checked(isChecked(), getRow());
      }
    });
    
    // The cursor listener is skipped on mobile.
    if(!MentalRep.isMobile())addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
  }
  
  public Row getRow() { return row; }
  
  public abstract void checked(Boolean isChecked, Row row);
}
