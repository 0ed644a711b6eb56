/*
 * Holds a pixmap format and a color behind synchronized accessors, keeping the color as a private
 * copy that setColor overwrites in place.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

public class BackGroundSig
{
    Pixmap.Format format;
    Color color;

    public BackGroundSig(Pixmap.Format format, Color color)
    {
        this.format = format;
        // The color is copied so later changes to the caller's Color don't leak in. getColor,
        // however, hands out this internal instance.
        this.color = new Color(color);
    }

    public void set(Pixmap.Format format, Color color)
    {
        setFormat(format);
        setColor(color);
    }

    public synchronized Pixmap.Format getFormat() {
        return format;
    }

    public synchronized void setFormat(Pixmap.Format format) {
        this.format = format;
    }

    public synchronized Color getColor() {
        return color;
    }

    public synchronized void setColor(Color color) {
        this.color.set(color);
    }

    @Override
    public String toString() {
        return  "[ "+ format + ", " + color +"]";
    }
}
