/*
 * Renders a hue and brightness gradient into a Pixmap, shows it as an Image, and turns touches and
 * drags on it into the current selected color. Each pixel column maps to a hue and each row to a
 * brightness at full saturation through HSBtoRGBA8888. The touch handlers read the pixel under the
 * pointer into mCurrentColor. onSetValue, which setSelectedColor also reaches, repaints the swatch
 * table and calls this actor's ChangeListeners directly.
 */
package com.raltanix.ColorPicker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.raltanix.graphics.CursorType;
import com.raltanix.graphics.CursorUtils;
import com.raltanix.graphics.Helper;

public class ColorPickerActor extends Table
{

   /**
    * A single instance that getSelectedColor hands to callers; each new selection overwrites its
    * components instead of replacing the object.
    */
   private Color mCurrentColor = new Color();
   /**
    * Swatch whose background shows the current color; the owner places it in its own layout
    * through getSelectColorTable.
    */
   private final Table selectedColorTable;

   public ColorPickerActor(int width, int height)
   {
      super();
      //@formatter:off
      this.mCurrentColor = this.getSelectedColor();
      Pixmap px = new Pixmap(width, height, Pixmap.Format.RGBA8888);
      for (int i = 0; i < width; i++)
         for (int j = 0; j < height; j++)
         {
            // Hue runs from 0 to just under 1 across the width, and brightness rises from 0 with
            // the row index; for width 300, column 150 gets hue 0.5, a cyan shade.
            int color = HSBtoRGBA8888((float)i / (float)width, 1f, (float)j / (float)height);
            Color.rgba8888ToColor(new Color(), color);
            px.setColor(color);
            px.drawRectangle(i, j-1, 1, 1);
         }
      this.selectedColorTable = new Table();
      Image image = new Image(new Texture(px))
      {
         @Override
         public void draw(Batch batch, float parentAlpha)
         {
            super.draw(batch, parentAlpha);
         }
      };
      image.addListener(new ClickListener()
      {
         private int pixel;

         @Override
         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
         {
            // Stage y grows upward while Pixmap rows grow downward, so y is flipped against
            // height; a reading of 0 leaves the current color unchanged.
            this.pixel = px.getPixel((int)x, height - (int)y);
            if (this.pixel != 0)
            {
               // Decoding straight into mCurrentColor means the set call in onSetValue copies the
               // color onto itself.
               Color.rgba8888ToColor(mCurrentColor, this.pixel);
               ColorPickerActor.this.onSetValue(mCurrentColor);
            }

            return super.touchDown(event, x, y, pointer, button);
         }

         @Override
         public void touchDragged(InputEvent event, float x, float y, int pointer)
         {
            this.pixel = px.getPixel((int)x, height - (int)y);
            if (this.pixel != 0)
            {
               Color.rgba8888ToColor(mCurrentColor, this.pixel);
               ColorPickerActor.this.onSetValue(mCurrentColor);
            }
            super.touchDragged(event, x, y, pointer);
         }
      });
      this.selectedColorTable.setBackground(Helper.getDrawble(Color.RED));

      this.add(image).colspan(2).minWidth(width).maxWidth(width).row();
      //@formatter:on

      this.addListener(CursorUtils.createCursorChangeListener(this, CursorType.Cross, CursorType.Normal));
      this.setTouchable(Touchable.enabled);
   }

   public Table getSelectColorTable()
   {
      return this.selectedColorTable;
   }

   private void onSetValue(Color color)
   {
      // Copies the components, so the caller's Color stays independent of later picks.
      this.mCurrentColor.set(color);
      this.selectedColorTable.setColor(this.mCurrentColor);
      this.selectedColorTable.setBackground(Helper.getDrawble(this.mCurrentColor));
      this.notifyChangeListeners(new ChangeListener.ChangeEvent());
   }

   private void notifyChangeListeners(Event event)
   {
      // Only ChangeListeners attached to this actor are called, and they are called directly, so
      // the event is not passed up to parent actors.
      for (EventListener listener : this.getListeners())
      {
         if (listener instanceof ChangeListener)
         {
            listener.handle(event);
         }
      }
   }

   public Color getSelectedColor()
   {
      return this.mCurrentColor;
   }

   public void setSelectedColor(Color newColor)
   {
      this.onSetValue(newColor);
   }

   /**
    * Uses the six-sector method: h places the hue in one of six sectors, f is the position inside
    * that sector, and p, q and t are the low, falling and rising channel values. With hue 0.5 and
    * saturation and brightness 1, h = 3, f = 0, p = 0, q = 1 and t = 0, so case 3 gives r 0, g
    * 255, b 255. Each channel is rounded by adding 0.5, and the result is packed as RGBA with
    * alpha fixed at 0xff.
    */
   private static int HSBtoRGBA8888(float hue, float saturation, float brightness)
   {
      int r = 0, g = 0, b = 0;
      if (saturation == 0)
      {
         r = g = b = (int)(brightness * 255.0f + 0.5f);
      } else
      {
         float h = (hue - (float)Math.floor(hue)) * 6.0f;
         float f = h - (float)Math.floor(h);
         float p = brightness * (1.0f - saturation);
         float q = brightness * (1.0f - saturation * f);
         float t = brightness * (1.0f - (saturation * (1.0f - f)));
         switch ((int)h)
         {
         case 0:
            r = (int)(brightness * 255.0f + 0.5f);
            g = (int)(t * 255.0f + 0.5f);
            b = (int)(p * 255.0f + 0.5f);
            break;
         case 1:
            r = (int)(q * 255.0f + 0.5f);
            g = (int)(brightness * 255.0f + 0.5f);
            b = (int)(p * 255.0f + 0.5f);
            break;
         case 2:
            r = (int)(p * 255.0f + 0.5f);
            g = (int)(brightness * 255.0f + 0.5f);
            b = (int)(t * 255.0f + 0.5f);
            break;
         case 3:
            r = (int)(p * 255.0f + 0.5f);
            g = (int)(q * 255.0f + 0.5f);
            b = (int)(brightness * 255.0f + 0.5f);
            break;
         case 4:
            r = (int)(t * 255.0f + 0.5f);
            g = (int)(p * 255.0f + 0.5f);
            b = (int)(brightness * 255.0f + 0.5f);
            break;
         case 5:
            r = (int)(brightness * 255.0f + 0.5f);
            g = (int)(p * 255.0f + 0.5f);
            b = (int)(q * 255.0f + 0.5f);
            break;
         }
      }
      return r << 24 | g << 16 | b << 8 | 0xff;
   }

   public static int getRGBA8888FromColor(Color color)
   {
      return (int)(color.r) << 24 | (int)(color.g) << 16 | (int)(color.b) << 8 | 0xff;
   }
}
