/*
 * Builds a 40-pixel square icon from a sprite in the shared icon atlas, tinted with the default
 * icon color and placed in one table cell.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.raltanix.Settings.Settings;
import com.raltanix.buckets.CoachBucket;

public class AutoButton extends Table
{
    TextureRegionDrawable trd;
    Sprite sprite;
    Image image;

    public AutoButton(String name)
    {
        // libGDX's createSprite returns null when the atlas has no region with this name.
        sprite = CoachBucket.iconsSkin.getAtlas().createSprite(name);
        image = new Image();
        image.setDrawable(new TextureRegionDrawable(sprite));
        image.setColor(Settings.DEFAULT_ICON_COLOR);
        super.add(image).size(40);
    }
}
