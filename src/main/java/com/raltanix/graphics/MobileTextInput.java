/*
 * Full-screen dialog that edits a copy of an existing TextArea's text, with the on-screen keyboard
 * shown and keyboard focus set at construction. Save copies the edited text back into the source
 * field, and Cancel discards it. Both remove the dialog and hide the keyboard. An optional
 * character limit caps the text and shows a running count, updated on each typed key.
 */
package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.global.Global;
import com.raltanix.utils.Dialog2;

public class MobileTextInput extends Dialog2{
    private TextArea textArea;
    /**
     * Stays 0 until setCharactureLimit is called.
     */
    private int charLimit;
    private Label limit;
    private Table buttonTable;

    public MobileTextInput(String title, String text, com.badlogic.gdx.scenes.scene2d.ui.TextArea textField) {
        super(title);
        buttonTable = new Table();
        textArea = ActorCreator.TextArea(text, ActorCreator.Font.Regular);
        // The text argument only seeds the area and is replaced at once by the source field's
        // current content.
        textArea.setText(textField.getText());
        TextButton cancelButton = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
        TextButton saveButton = ActorCreator.TextButton("Save", ActorCreator.Font.Regular_Bold);
        buttonTable.add(saveButton).left().pad(25, 15, 25, 20);
        buttonTable.add(cancelButton).left().pad(25,15, 10,5);
        super.getContentTable().add(buttonTable).left().row();
        super.getContentTable().add(textArea).colspan(2).grow().padLeft(15);


        // Updates the limit label, which exists only after setCharactureLimit, so that call must
        // come before the user types.
        textArea.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char key) {
                setLimitLabel();
            }
        });

        saveButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // Enabling programmatic change events makes this setText fire a ChangeEvent to the
                // source field's listeners. The flag is then set to false whatever it was before.
                textField.setProgrammaticChangeEvents(true);
                textField.setText(textArea.getText());
                textField.setProgrammaticChangeEvents(false);
                // Calls Dialog2's remove directly, closing the dialog without any override of
                // remove in this class.
                MobileTextInput.super.remove();
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                MobileTextInput.super.remove();
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });

        super.setFillParent(true);
        Gdx.input.setOnscreenKeyboardVisible(true);
        Global.ui.setKeyboardFocus(textArea);
    }

    /**
     * Caps input length and adds the counter beside the buttons. Each call adds another counter
     * label.
     */
    public void setCharactureLimit(int limit) {
        charLimit = limit;
        textArea.setMaxLength(charLimit);
        this.limit = ActorCreator.Label(getCountStr(getCharactureCount()), ActorCreator.Font.Regular);
        buttonTable.add(this.limit).padLeft(20).row();
    }


    private void setLimitLabel() {
        this.limit.setText(getCountStr(getCharactureCount()));
    }


    private String getCountStr(int count) {
        // With 12 characters and a limit of 140 this yields "12 of 140 Characters"; the count is
        // the String length, in UTF-16 units.
        return count + " of " + charLimit + " Characters";
    }

    private int getCharactureCount() {
        return textArea.getText().length();
    }

}
