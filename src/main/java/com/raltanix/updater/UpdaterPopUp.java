/*
 * Modal prompt offering to install software updates: Update (or ENTER) hides it and starts the
 * download, and Later (or ESCAPE) only hides it. Static flags let other code check whether a
 * prompt is currently shown and whether the user ticked the stop-showing box. isDisplayed is set
 * when a prompt is built and cleared when it is removed from the stage. update() is static, so it
 * can run without a dialog, and on success it hands control to a download progress dialog.
 */
package com.raltanix.updater;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;

import java.util.Map;

public class UpdaterPopUp extends Dialog2 {

    public static Table jumper = new Table();
    public static boolean stopShowing = false;
    public static boolean isDisplayed = false;
    public static boolean loggedIn = false;
    public boolean isCoach;
    private Map<String, String> updateMessageMap;

    public UpdaterPopUp(String title, Map<String, String> updateMessageMap) {
        super(title);
        this.updateMessageMap = updateMessageMap;
        setup();
        isDisplayed = true;
    }

    private void setup() {
        // The values bound here are the ones result() later receives; it parses them as booleans,
        // so true updates and false only hides.
        super.key(Input.Keys.ENTER, true);
        super.key(Input.Keys.ESCAPE, false);
        Label titleLabel = ActorCreator.Label("New Updates Available", ActorCreator.Font.Large_Bold);
        Label messageLabel = ActorCreator.Label("Software updates are available for MentalRep. Would you like to download and install them?", ActorCreator.Font.Regular);
        CheckBox showAgain = ActorCreator.CheckBox("Stop showing me this.", ActorCreator.Font.Regular);
        TextButton updateButton = ActorCreator.TextButton("Update", ActorCreator.Font.Regular_Bold);
        TextButton laterButton = ActorCreator.TextButton("Later", ActorCreator.Font.Regular_Bold);
        Table table = new Table();
        updateButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hide();
                update();
            }
        });

        laterButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hide();
            }
        });

        showAgain.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Written to the static field on every toggle, so the choice outlives this dialog
                // instance.
                stopShowing = showAgain.isChecked();
            }
        });
        // The content table is laid out in two columns: the title and message each span both, the
        // blank cell closes the message row, and the checkbox spans both at the left.
        super.getContentTable().add(titleLabel).colspan(2).row();
        super.getContentTable().add(messageLabel).colspan(2);
        super.getContentTable().add().row();
        table.add(updateButton).center().padRight(30f);
        table.add(laterButton).center();
        super.getContentTable().add(table).fill().expand().row();
        super.getContentTable().add(showAgain).colspan(2).left();
        refresh();
    }

    public static void update() {
        // Cleared before the update is attempted, and left cleared whether or not the attempt
        // throws.
        MentalRep.IS_ACTIVE.set(false);
        try {
            ProgressUpdater updater = MentalRep.context.update();
            new DownLoadPopUp("Downloading Updates", MentalRep.skin, Global.ui, updater).show(Global.ui, Actions.fadeIn(0.4f));
            // Reached only if starting the update and showing the download dialog did not throw;
            // any exception shows the error dialog instead.
            Global.ion.terminateUpdateChecker();
        } catch (Exception e) {
            new ErrorPopUp("Error", MentalRep.skin, Global.ui).show(Global.ui, Actions.fadeIn(0.4f));
        }
    }

    public boolean remove() {
        // Cleared on removal, so isDisplayed stays true until the dialog actually leaves the
        // stage.
        isDisplayed = false;
        return super.remove();
    }

    protected void result(Object object) {
        // Any value whose text is not "true" (ignoring case) takes the hide-only path.
        if (Boolean.parseBoolean(object.toString())) {
            hide();
            update();
        } else {
            hide();
        }
    }

    public static boolean isStopShowing() {
        return stopShowing;
    }

    public static boolean isDisplayed() {
        return isDisplayed;
    }
}
