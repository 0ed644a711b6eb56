/*
 * Builds a popup menu around a ColorPickerActor that shows the picked color's RGB values, up to
 * seven recently used colors and a reset button. The constructor creates the widgets once and
 * attaches listeners. Each show call rebuilds the layout, reloads the recent colors and reselects
 * the starting color before sizing the menu. Every change from the picker, whether from a click, a
 * recent swatch or reset, goes through the picker's change listener, which refreshes the label and
 * calls the abstract colorChangeEvent. Closing the menu through remove stores the current
 * selection in RecentColors.
 */
package com.raltanix.ColorPicker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.graphics.MenuList;
import com.raltanix.sudoLambda.ArrayList2;

import java.util.Collections;
import java.util.List;

public abstract class ChangeColorMenu extends MenuList<Object> implements ColorChanger
{

   private Table base;
   private ColorPickerActor colorPickerActor;
   private Table colorTable;
   private Label rgbLabel;
   private TextButton resetButton;
   /**
    * Color restored by reset and selected on every show; the picker copies its components, so
    * picking never alters this object.
    */
   private Color orignalColor;
   private Table recentColors;

   public ChangeColorMenu(Color orignalColor)
   {
      super();
      this.orignalColor = orignalColor;
      // initGUI must run before setListener, because setListener attaches listeners to the picker
      // and reset button that initGUI creates.
      this.initGUI();
      this.setListener();
   }

   @Override
   public void show(Actor source)
   {
      // setTable runs first so that pack measures the freshly rebuilt contents; the menu then
      // takes the base table's packed size before MenuList shows it.
      this.setTable();
      this.base.validate();
      this.base.layout();
      this.base.pack();
      this.setSize(this.base.getWidth(), this.base.getHeight());

      super.show(source);
   }

   private void initGUI()
   {
      this.base = new Table();
      this.recentColors = new Table();
      this.colorTable = new Table();
      this.colorPickerActor = new ColorPickerActor(300, 200);
      this.rgbLabel = ActorCreator.Label("", ActorCreator.Font.Regular_Bold);
      this.resetButton = ActorCreator.TextButton("Reset Color", ActorCreator.Font.Regular_Bold);

      this.add(this.base);
   }

   private void updateRGBLabel()
   {
      // Components are floats in 0..1, scaled to 0..255 and rounded, so r = 0.5 gives 127.5, shown
      // as 128.
      Color color = this.getSelectedColor();
      this.rgbLabel.setText("RGB (" + Math.round(color.r * 255) + ", " + Math.round(color.g * 255) + ", " + Math.round(color.b * 255) + ")");
   }

   private void setListener()
   {
      // Reset and the recent swatches call setSelectedColor, which also fires this listener, so
      // they reach colorChangeEvent the same way a click on the gradient does.
      this.colorPickerActor.addListener(new ChangeListener()
      {
         @Override
         public void changed(ChangeEvent event, Actor actor)
         {
            ChangeColorMenu.this.updateRGBLabel();
            ChangeColorMenu.this.colorChangeEvent(ChangeColorMenu.this.getSelectedColor());
         }
      });

      this.resetButton.addListener(new ChangeListener()
      {
         @Override
         public void changed(ChangeEvent event, Actor actor)
         {
            ChangeColorMenu.this.colorPickerActor.setSelectedColor(ChangeColorMenu.this.orignalColor);
         }
      });
   }

   private void setRecentColorTable()
   {
      this.recentColors.reset();
      // Stored colors run oldest to newest, so reversing puts the newest first and the loop keeps
      // at most the seven newest.
      List<Color> list = new ArrayList2<Color>();
      RecentColors.getRecentColors().getRecentColors(list);
      Collections.reverse(list);
      for (int i = 0; i < Math.min(list.size(), 7); i++)
      {
         final Color color = list.get(i);
         final Table c = new Table();
         c.setBackground(Helper.getDrawble(color));
         this.recentColors.add(c).height(30).width(30).pad(7);
         this.createRecentColorListener(color, c);
      }
   }

   private void createRecentColorListener(final Color color, final Table c)
   {
      // A Table passes touches only to its children by default; enabling touch lets this swatch's
      // own click listener receive events.
      c.setTouchable(Touchable.enabled);
      c.addListener(new ClickListener()
      {
         @Override
         public void clicked(InputEvent event, float x, float y)
         {
            ChangeColorMenu.this.colorPickerActor.setSelectedColor(color);
            super.clicked(event, x, y);
         }
      });
   }

   private void setTable()
   {
      // Clearing both tables first lets show run again without adding the same actors twice.
      this.base.clear();
      this.colorTable.clear();
      this.colorTable.add(this.colorPickerActor).row();
      this.colorTable.add(this.colorPickerActor.getSelectColorTable()).height(30).pad(20, 0, 0, 0).growX().top();
      this.setRecentColorTable();
      // This sets the label for the previous selection; the final setSelectedColor call fires the
      // change listener and updates it again for the original color.
      this.updateRGBLabel();

      //@formatter:off
      this.base.add(this.colorTable).pad(20, 40, 0, 40).row();
      this.base.add(this.rgbLabel).pad(10, 40, 0, 40).row();
      this.base.add(this.recentColors).pad(10, 40, 0, 40).row();
      this.base.add(this.resetButton).pad(10, 40, 20, 40).row();
      //@formatter:on

      this.colorPickerActor.setSelectedColor(this.orignalColor);
   }

   @Override
   public boolean remove()
   {
      RecentColors colors = RecentColors.getRecentColors();
      // The selection is saved as the menu closes, which also moves it to the newest position in
      // the stored list.
      colors.addColor(this.getSelectedColor());
      return super.remove();
   }

   @Override
   public Color getSelectedColor()
   {
      // Returns the picker's live Color instance, which later picks overwrite in place; copy it to
      // keep a fixed value.
      return this.colorPickerActor.getSelectedColor();
   }

   @Override
   abstract public void colorChangeEvent(Color newColor);
}
