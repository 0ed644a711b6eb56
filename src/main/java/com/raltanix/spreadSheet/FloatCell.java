/*
 * A text-field cell holding a Float. The constructor writes the value's text, or an empty string
 * for null, and installs a float-only input filter. getValue parses the current text back into a
 * Float, and setValue writes the text the same way the constructor does.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.GraphicsUtils;
import com.raltanix.utils.Utils;


public class FloatCell extends AbstractTextFieldCell<Float, TextField>
{
  //CONSTRUCTORS----------------------------------------------------------------------------------------------------------------------------------
  public FloatCell(Float value)
  {
    super(ActorCreator.spreadSheetTextField(Utils.isNull(value)?"":value.toString()));
    //Ensure only floats in the cell
    getActor().setTextFieldFilter(GraphicsUtils.getFloatFilter());
  }

  //METHODS--------------------------------------------------------------------------------------------------------------------------------------

  @Override
  public Float getValue()
  {
    String text = getActor().getText();
    try
    {
      // Text that does not parse, such as "" or a lone "-", gives null instead of an exception.
      // For example, "2.5" gives 2.5f.
      return Float.parseFloat(text);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  @Override
  public void setValue(Float value)
  {
    // A null value clears the field, so getValue then returns null again.
    getActor().setText(Utils.isNull(value)?"":value.toString());
  }
}
