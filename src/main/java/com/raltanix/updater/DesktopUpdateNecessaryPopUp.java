/*
 * Desktop update path: hides the prompt, marks the app inactive, starts the update and shows a
 * progress dialog bound to its updater, then stops the update checker.
 */
package com.raltanix.updater;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;

public class DesktopUpdateNecessaryPopUp extends UpdateNecessaryPopUp {

    @Override
    public void openUpdateScreen() {
        hide();
        MentalRep.IS_ACTIVE.set(false);
        try {
            ProgressUpdater updater = MentalRep.context.update();
            new DownLoadPopUp("Downloading Updates", MentalRep.skin, Global.ui, updater).show(Global.ui, Actions.fadeIn(.4f));
            Global.ion.terminateUpdateChecker();
        } catch (Exception e) {
            // Any failure while starting the update shows the error dialog, which offers a retry.
            new ErrorPopUp("Error", MentalRep.skin, Global.ui).show(Global.ui, Actions.fadeIn(.4f));
        }

    }
    
}
