/*
 * A text cell shown as a Label, with ellipsis truncation and a tooltip holding its text. It can
 * optionally be made clickable, so that a click on its base table calls changeAction. Rows sort
 * through this cell by comparing the string forms of both values with an AlphanumComparator.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.utils.AlphanumComparator;
import com.raltanix.utils.Utils;

public class LabelCell extends Cell<String, Label>
{
  //VARIABLES----------------------------------------------------------------------------------------------------------
  private AlphanumComparator alphanumComparator = new AlphanumComparator();

  //CONSTRUCTORS-----------------------------------------------------------------------------------------------------------
  public LabelCell(String label)
  { this(label, false); }
  
  public LabelCell(String label, boolean blackFont)
  { this(label,true, false); }
  
  public LabelCell(String label, boolean clickable, boolean blackFont)
  {
    super(createActor(label,blackFont));
    // Text too long for the cell's width is cut short with an ellipsis instead of overflowing.
    getActor().setEllipsis(true);
    // The tooltip takes the text as it stands at construction; later setValue calls do not change
    // it.
    getActor().addListener(ActorCreator.TextTooltip(getValue(),ActorCreator.Font.Regular)); 
    if(clickable)setClickable();
  }
  
  protected static Label createActor(String label, boolean blackFont)
  {
    // A null label becomes an empty string, so the Label never holds null text.
    if(Utils.isNull(label)) label = "";
    return blackFont? ActorCreator.Label(label, ActorCreator.Font.Regular,Color.BLACK):ActorCreator.Label(label, ActorCreator.Font.Regular);
  }
  
  /**
   * A null value on either side becomes "", and a non-String value from the other cell is compared
   * through its toString.
   */
  public int compareTo(Cell<?,?> otherCell)
  {
    String thisText = getValue();
    Object otherObj = otherCell.getValue();
    thisText = Utils.nonNull(thisText)?thisText.toString():"";
    String otherText = Utils.nonNull(otherObj)?otherObj.toString():"";
    return alphanumComparator.compare(thisText,otherText);
  }
  
  @Override
  public String getValue()
  { return getActor().getText().toString(); }

  @Override
  public void setValue(String value)
  { getActor().setText(Utils.isNull(value)?"":value); }

  private void setClickable()
  {
    // The click listener is attached to the base table rather than to the label itself.
    getBaseTable().addListener(new ClickListener()
    {
      @Override
      public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) 
      { super.enter(event, x, y, pointer, fromActor); }

      @Override
      public void exit(InputEvent event, float x, float y,int pointer, Actor toActor) 
      { super.exit(event, x, y, pointer, toActor); }

      @Override
      public void clicked (InputEvent event, float x, float y)
      { changeAction(getRow(), getHeaderCell(), LabelCell.this); super.clicked(event,x,y); }
    });
    
    // The cursor listener is added here with no mobile check, unlike the other cells.
    getBaseTable().addListener(CursorUtils.createCursorChangeListener(getBaseTable(), CursorType.SingleFinger, CursorType.Normal));
  }

  @Override
  protected void setActorListener(Label actor, Table baseTable)
  { }
}
