/*
 * Shows a label inside an inner table filled with the background color. That table sits in an
 * outer table filled with the text color and padded by 2, so the text color forms a 2-unit frame
 * around the box.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class BoxedLabel extends Table
{
    private Color   backgroundColor
                ,   textColor;
    private Table   textTable;
    private Label   textLabel;

    public BoxedLabel(Color backgroundColor,Color textColor
                     ,String text,ActorCreator.Font font)
    {
        this.backgroundColor    = backgroundColor;
        this.textColor          = textColor;
        textTable               = new Table();
        textLabel               = ActorCreator.Label(text,font,textColor);
        textTable.setBackground(Helper.getDrawble(backgroundColor));
        super.setBackground(Helper.getDrawble(textColor));
        setupGUI();
    }

    private void setupGUI()
    {
        // Cells are cleared before the inner table is added, and the frame background is applied
        // again.
        super.reset();
        super.setBackground(Helper.getDrawble(textColor));
        textTable.add(textLabel).grow();
        super.add(textTable).grow().pad(2f);
    }
}
