/*
 * Bundles a pixmap format, a background color and an optional drawable. The constructors and
 * setters share the color and drawable by reference instead of copying them. equals compares only
 * format and color, so two holders with different drawables still match.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.raltanix.utils.Utils;

public class BackgroundParmHolder
{
    private TextureRegionDrawable textDraw;
    private Pixmap.Format format;
    private Color color;

    public BackgroundParmHolder(Pixmap.Format pixelFormat, Color background)
    {
        this.setParms(pixelFormat,background,null);
        this.textDraw = null;
    }

    public BackgroundParmHolder(Pixmap.Format pixelFormat, Color background,TextureRegionDrawable textDraw)
    {
        this.format = pixelFormat;
        this.color = background;
        this.textDraw = textDraw;
    }

    /**
     * The copy shares the same Color and drawable instances, so mutating the color through one
     * holder changes what the other holds.
     */
    public BackgroundParmHolder(BackgroundParmHolder backgroundParmHolder)
    {
        format = backgroundParmHolder.format;
        color = backgroundParmHolder.color;
        textDraw = backgroundParmHolder.textDraw;
    }

    public void setParms(Pixmap.Format format, Color color,TextureRegionDrawable textDraw)
    {
        this.format = format;
        this.color = color;
        this.textDraw = textDraw;
    }

    @Override
    public boolean equals(Object o) {

        if( o instanceof BackgroundParmHolder )
        {
            BackgroundParmHolder bph = (BackgroundParmHolder) o;
            // The drawable is left out of the comparison. A null or non-holder argument gives
            // false, because instanceof fails on both.
            return ( Utils.equals(bph.format, format) && Utils.equals(bph.color,color) );
        }
        else
        {
            return false;
        }

    }

    public Pixmap.Format getFormat() {
        return format;
    }

    public void setFormat(Pixmap.Format format) {
        this.format = format;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public TextureRegionDrawable getTextDraw() {
        return textDraw;
    }

    public void setTextDraw(TextureRegionDrawable textDraw) {
        this.textDraw = textDraw;
    }
}
