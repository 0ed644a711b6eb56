package com.raltanix.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import org.apache.commons.lang3.StringUtils;

/**
 * Table holding one centred label, shown at a fixed width only while its text is not blank.
 */
public class MessageBox extends Table{
    private Label label;
    private float width;
    public MessageBox(String text, ActorCreator.Font font, float boxWidth) {
        width = boxWidth;
        label = ActorCreator.Label("", font);
        // The style is copied so setTextColor changes only this label and not the shared style.
        label.setStyle(new Label.LabelStyle(label.getStyle()));
        label.setAlignment(Align.center);
    }

    public void setText(String text) {
        label.setText(text);
        if(StringUtils.isNotBlank(text)) {
            // Each non-blank call adds the label again without clearing first.
            super.add(label).width(width);
        } else {
            // Blank text removes the label, so the box takes no space.
            super.clear();
        }
    }
    public String getText() {
        return label.getText().toString();
    }
    public void setWrap(boolean wrap) {
        label.setWrap(wrap);
    }
    public void setAlignment(int alignment) {
        label.setAlignment(alignment);
    }
    public void setTextColor(Color textColor) {
        label.getStyle().fontColor = textColor;
    }


}
