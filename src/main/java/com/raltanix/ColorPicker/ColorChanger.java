/*
 * Contract for objects that report color changes and expose the current selection.
 */
package com.raltanix.ColorPicker;

import com.badlogic.gdx.graphics.Color;

public interface ColorChanger
{
   public abstract void colorChangeEvent(Color newColor);

   public abstract Color getSelectedColor();
}
