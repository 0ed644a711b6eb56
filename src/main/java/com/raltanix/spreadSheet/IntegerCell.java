package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Text field cell holding an Integer; empty text stands for null.
 */
public class IntegerCell extends AbstractTextFieldCell<Integer, TextField>
{
  //CONSTRUCTORS-------------------------------------------------
  public IntegerCell(Integer i)
  {
    super(ActorCreator.spreadSheetTextField(Utils.isNull(i)?"":i.toString()));
    // The int filter limits typing, but a value too large for an int can still pass isParsable;
    // getValue reads it as null.
    getActor().setTextFieldFilter(GraphicsUtils.getIntFilter());
  }
  
  //METHODS-----------------------------------------------------------------------------------------------------------------
  @Override
  public Integer getValue()
  {
    String text = getActor().getText();
    // Unparsable text, including "", reads back as null.
    if (!NumberUtils.isParsable(text)) return null;
    try { return Integer.parseInt(text); }
    catch (NumberFormatException e) { return null; }
  }

  @Override
  public void setValue(Integer i)
  { getActor().setText(Utils.isNull(i)?"":i.toString()); }
}
