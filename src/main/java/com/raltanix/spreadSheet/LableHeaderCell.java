/*
 * A column header shown as a bold, black, centred label whose key defaults to the label text.
 * Hovering over its base table switches the text to the skin's "font-over" colour, and leaving
 * restores black. A click calls the abstract changeAction with a null row and this header as both
 * header and cell, unless the header is disabled, so subclasses decide what a header click does.
 * Comparison with other cells is a plain String comparison.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Utils;

public abstract class LableHeaderCell extends HeaderCell<String, Label>
{
  //VARIABLES----------------------------------------------------------------------------------------------------------
  private boolean isChecked, isToggleable;
  
  //CONSTRUCTORS-----------------------------------------------------------------------------------------------------------
  public LableHeaderCell(String label)
  { this(label, label); }
  
  public LableHeaderCell(String label, Object key)
  {
    // Black here matches the colour that the exit handler restores.
    super(ActorCreator.Label(label, ActorCreator.Font.Regular_Bold, Color.BLACK));
    setKey(key);
    getActor().setEllipsis(true);
    getActor().setAlignment(Align.center);
  }
  
  //METHODS----------------------------------------------------------------------------------------------------------------
  @SuppressWarnings("unchecked")
  public int compareTo(Cell<?,?> otherCell)
  {
    // A non-String value counts as equal. Otherwise String.compareTo is case-sensitive, so "B"
    // sorts before "a".
    Object value = otherCell.getValue();
    if(!(value instanceof String)) return 0;
    if(Utils.isNull(getValue()))return -1;
    return getValue().compareTo((String)value);
  }

  @Override
  protected void setActorListener(Label actor, Table baseTable)
  {
    //Set label color when mouse enter or exits it
    baseTable.setTouchable(Touchable.enabled);
    baseTable.addListener(new ClickListener()
    {
      @Override
      public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) 
      {
        // The colour is set on the label's style, and exit sets it back to black.
        getActor().getStyle().fontColor = MentalRep.skin.getColor("font-over");
        super.enter(event, x, y, pointer, fromActor);
      }

      @Override
      public void exit(InputEvent event, float x, float y,int pointer, Actor toActor) 
      {
        getActor().getStyle().fontColor = Color.BLACK;
         super.exit(event, x, y, pointer, toActor);
         }

      @Override
      public void clicked (InputEvent event, float x, float y)
      {
        // A disabled header ignores clicks but still changes colour on hover.
        if(isDisabled())return;
        // The row is null because a header click belongs to no single row.
        changeAction(null, LableHeaderCell.this, LableHeaderCell.this);
        super.clicked(event,x,y);
      }
    });
    
    // The cursor listener is skipped on mobile.
    if(!MentalRep.isMobile())baseTable.addListener(CursorUtils.createCursorChangeListener(baseTable, CursorType.SingleFinger, CursorType.Normal));
  }
  
  @Override
  public String getValue()
  { return getActor().getText().toString(); }

  @Override
  public void setValue(String value)
  { getActor().setText(value); }

  @Override public boolean isChecked() { return isChecked; }

  /**
   * While disabled, the call is ignored and the stored state stays as it was.
   */
  @Override public void setChecked(boolean isChecked)
  {  if(!isDisabled()) this.isChecked = isChecked; }

  @Override public boolean isToggleable() { return isToggleable; }

  @Override public void setToggleable(boolean isToggleable) { this.isToggleable = isToggleable; }
  
  @Override
  public abstract void changeAction(Row row, HeaderCell<?, ?> headerCell, Cell<String, Label> labelHeaderCell);
}
