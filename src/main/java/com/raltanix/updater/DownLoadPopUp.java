/*
 * Dialog that shows the progress of an update download. It picks a message by operating system and
 * binds a progress bar to the updater's percentage listener. It also reacts to the updater's
 * state: ERROR opens an ErrorPopUp and removes this dialog, and a null state exits the
 * application. After packing, it centers itself on the given stage.
 */
package com.raltanix.updater;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

public class DownLoadPopUp extends Dialog2 {

    Skin skin;
    public static boolean loggedIn = false;
    public static Table jumper = new Table();
    private static final String MAC_MESSAGE = "The MentalRep updates are downloading. When the download is complete MentalRep will shut down and the updater will open and continue the update.";
    private static final String PC_MESSAGE = "The MentalRep updates are downloading. When the download is complete a window will open asking for you if you want to allow the the app to make changes to your computer. Please click \"Yes\" when prompted. Then MentalRep will shut down and the updater will open and continue the update.";

    private Stage stage;
    public boolean isCoach;
    private ProgressUpdater updater;
    
    public DownLoadPopUp(String title, Skin skin, Stage stage, ProgressUpdater updater) {
        super("", skin);
        this.stage = stage;
        this.updater = updater;
        this.skin = skin;
        setup();
    }
    
    private void setup() {

        super.text("Downloading Updates", ActorCreator.label_LargeBold);
        super.getContentTable().add().center().row();
        // Only the exact value "mac" selects the mac message; every other operating-system value
        // gets the PC text.
        String message = Utils.equals(MentalRep.context.getOperatingSystem(), "mac") ? MAC_MESSAGE : PC_MESSAGE;
        Label label = ActorCreator.Label(message, ActorCreator.Font.Regular);
        label.setWrap(true);
        // The range is 0 to 1 in steps of 0.01, so progress values are fractions; 0.5 fills half
        // the bar.
        ProgressBar bar = new ProgressBar(0, 1, 0.01f, false, MentalRep.skin);
        updater.addPercentageCompleteListener(new Consumer2<Float>() {
            @Override
            public void accept(Float val) {
                bar.setValue(val);
            };
        });
        updater.addStateListener(new Consumer2<ProgressUpdater.Status>() {
            @Override
            public void accept(ProgressUpdater.Status val) {
                // The state listener has two cases: ERROR swaps this dialog for an error dialog,
                // and null is treated as completion.
                if (Utils.equals(ProgressUpdater.Status.ERROR, val)) {
                    new ErrorPopUp("Error", skin, stage).show(Global.ui, Actions.fadeIn(.4f));
                    // The qualified this is needed because a plain this here would mean the
                    // anonymous listener, not the dialog.
                    DownLoadPopUp.this.remove();
                }
                
                else if (Utils.isNull(val)) {
                    O.e("UPDATE STEP 1 COMPLETE");
                    // Exiting hands the rest of the update to the updater, as the shown message
                    // tells the user.
                    Gdx.app.exit();
                }
            }
        });
        super.text(message);
        super.getContentTable().add(bar).expandX().fillX().padRight(20f).padLeft(20f).padBottom(20f).center().row();


        super.pack();
        // Centering must follow pack so the width is final. Example: a 1280-wide stage and a
        // 400-wide dialog give x = 440.
        super.setX(stage.getWidth() / 2 - super.getWidth() / 2);
        super.setY(stage.getHeight() / 2 - super.getHeight() / 2);
    }
}
