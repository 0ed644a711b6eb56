/*
 * Dialog shown when installing an update fails. It has Cancel and Try Again buttons and a details
 * area that stays hidden until the Details button is checked. The error text builds up in a static
 * string shared by every instance, and addToError writes it into the static text area of the most
 * recently built dialog. Try Again asks the context for a new update and opens a DownLoadPopUp. If
 * that call throws, a fresh ErrorPopUp is shown and this one is removed.
 */
package com.raltanix.updater;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;

public class ErrorPopUp extends Dialog2 {
    public static boolean loggedIn = false;
    public static Table jumper = new Table();

    Skin skin;
    private Stage stage;
    public boolean isCoach;

    private static String errorMessage = "";
    /**
     * This is assigned only in setup, so addToError needs at least one ErrorPopUp to have been
     * built first.
     */
    private static TextArea detailsText;

    public ErrorPopUp(String title, Skin skin, Stage stage) {
        super(title, skin);
        this.stage = stage;
        this.skin = skin;
        setup();
    }
    
    private void setup() {
        super.button("Cancel", false, ActorCreator.textButton_RegularBold);
        super.button("Try Again", true, ActorCreator.textButton_RegularBold);
        // Enter gives the same result value as Try Again (true), and Escape the same as Cancel
        // (false).
        super.key(Keys.ENTER, true);
        super.key(Keys.ESCAPE, false);

        super.text("Updater Error", ActorCreator.label_LargeBold);
        super.getContentTable().add().center().row();

        super.text("An error occurred while installing the update.", ActorCreator.label_Regular);

        detailsText = new TextArea(errorMessage, MentalRep.skin);
        final ScrollPane scrollPane = new ScrollPane(detailsText);

        scrollPane.setSmoothScrolling(true);
        // Scrolling is forced only on the vertical axis, so the vertical scroll bar shows even for
        // short text.
        scrollPane.setForceScroll(false, true);
        scrollPane.setVisible(false);
        // With touch disabled, the text area only displays text; the user cannot focus or edit it.
        detailsText.setTouchable(Touchable.disabled);

        final TextButton detailsBtn = new TextButton("Details", skin);
        detailsBtn.addListener(new ChangeListener() {                
            @Override 
            public void changed(ChangeEvent event, Actor actor) {
                // Each click toggles the button's checked state, so the details pane alternates
                // between shown and hidden.
                scrollPane.setVisible(detailsBtn.isChecked());
            }
        });

        super.getContentTable().add().row();
        // The pane is sized to a fifth of the stage height and a third of its width; a 1280x720
        // stage gives about 427x144.
        super.getContentTable().add(scrollPane).height(stage.getHeight() / 5).width(stage.getWidth() / 3).fillX().fillY().expandX().expandY().row();
        scrollPane.layout();
        super.getButtonTable().add(detailsBtn);

        super.pack();
        super.setX(stage.getWidth() / 2 - super.getWidth() / 2);
        super.setY(stage.getHeight() / 2 - super.getHeight() / 2);
    }

    public static void addToError(String error) {
        // Each error is followed by a blank line. Example: adding "a" and then "b" gives
        // "a\n\nb\n\n".
        errorMessage += error + "\n" + "\n";
        detailsText.setText(errorMessage);
    }
    
    @Override
    protected void result(final Object value) {
        // Only a value whose text is "true" retries; Cancel's false value does nothing here.
        if (Boolean.parseBoolean(value.toString())) {
            try {
                ProgressUpdater updater = MentalRep.context.update();
                new DownLoadPopUp("Installing Updates", skin, stage, updater).show(Global.ui, Actions.fadeIn(.4f));
            } catch (Exception e) {
                new ErrorPopUp("Error", skin, stage).show(Global.ui, Actions.fadeIn(.4f));
                remove();
            }
        }
    }
}
