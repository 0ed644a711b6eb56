/*
 * A spreadsheet cell whose String value is read from and written straight to the text of its text
 * field actor, with no copy kept in this class.
 */
package com.raltanix.spreadSheet;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.graphics.ActorCreator;

public class TextCell extends AbstractTextFieldCell<String, TextField> {

    public TextCell(String text) {
        super(ActorCreator.spreadSheetTextField(text));
    }

    @Override
    public String getValue() {
        return getActor().getText();
    }

    @Override
    public void setValue(String value) {
        getActor().setText(value);
    }
}
