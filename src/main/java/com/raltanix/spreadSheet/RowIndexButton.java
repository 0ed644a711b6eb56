/*
 * A text button tied to one Row. Its checked, hover and pressed looks use the sheet's selected
 * background, and its normal look uses the regular background. Each click passes the row to the
 * abstract click method, and on desktop a listener switches the cursor while the pointer is over
 * the button.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;

public abstract class RowIndexButton extends TextButton
{
  private Row row;
  
  public RowIndexButton(SpreadSheetActor spreadSheetTable, String text, Row prodIdRow)
  {
    // The shared style is copied into a new TextButtonStyle, so the drawables set below change
    // only this button.
    super(text, new TextButtonStyle(ActorCreator.textButton_RegularBold));
    row = prodIdRow;
    getStyle().checked = Helper.getDrawble(spreadSheetTable.getSelectedBackground());
    getStyle().over = Helper.getDrawble(spreadSheetTable.getSelectedBackground());
    getStyle().down = Helper.getDrawble(spreadSheetTable.getSelectedBackground());
    getStyle().up = Helper.getDrawble(spreadSheetTable.getRegularBackground());
    
    addListener(new ClickListener()
    { @Override public void clicked(InputEvent event, float x, float y){ click(row); super.clicked(event,x,y); } });
    if(!MentalRep.isMobile())addListener(CursorUtils.createCursorChangeListener(this, CursorType.SingleFinger, CursorType.Normal));
    setText(text);
  }
  
  public Row getRow() { return row; }
  
  public abstract void click(Row clickedRow);
}
