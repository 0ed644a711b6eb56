/*
 * Places a 300 by 300 color picker in a table. Each change event the picker fires is forwarded to
 * the subclass through onColorSelect, along with the picker's current color.
 */
package com.raltanix.tables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.ColorPicker.ColorPickerActor;

public abstract class ColorSelectorTable extends Table{
    /**
     * Per instance, so each table's listener reads from its own picker.
     */
    private ColorPickerActor colorPicker;

    public ColorSelectorTable(String type) {
        colorPicker = new ColorPickerActor(300,300);
        colorPicker.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onColorSelect(colorPicker.getSelectedColor());
            }
        });

        add(colorPicker);
    }

    /**
     * Called on every picker change; subclasses decide what the selected color does.
     */
    public abstract void onColorSelect(Color color);
}
