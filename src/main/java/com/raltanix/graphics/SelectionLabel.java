/*
 * A label whose value part can be clicked to select it, with a background color that shows the
 * selection and a disabled flag that blocks clicks. Each accepted click updates the selection and
 * then reports the new state and the item to the subclass's selectionListener.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.raltanix.Settings.Settings;

public abstract class SelectionLabel<T> extends ItemLabel<T> implements Disableable {
  private boolean isDisabled;
  private boolean isSelected;
  private boolean isToggleable;

  public SelectionLabel(T item) {
    this(item, null);
  }

  public SelectionLabel(T item, Float width) {
    super(item, width);
    valLabel.setTouchable(Touchable.enabled);
    valLabel.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (isDisabled()) {
          return;
        }
        // A label that isn't toggleable always ends up selected, because !false is true, while a
        // toggleable one flips its state.
        setSelected(!isToggleable() || !isSelected());
        selectionListener(isSelected(), getItem());
      }
    });
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
    // Selected labels use the alternate table background and unselected ones light gray; calling
    // this directly repaints without notifying selectionListener.
    setBackground(isSelected ? Helper.getDrawble(Settings.ALTERNATE_TABLE_BACKGROUND_COLOR) : Helper.getDrawble(Color.LIGHT_GRAY));
  }

  @Override
  public void setDisabled(boolean isDisabled) {
    // Disabling only makes the click listener return early and does not change the look.
    this.isDisabled = isDisabled;
  }

  @Override
  public boolean isDisabled() {
    return isDisabled;
  }

  public boolean isToggleable() {
    return isToggleable;
  }

  public void setToggleable(boolean isToggleable) {
    this.isToggleable = isToggleable;
  }

  public abstract void selectionListener(boolean isSelected, T item);
}
