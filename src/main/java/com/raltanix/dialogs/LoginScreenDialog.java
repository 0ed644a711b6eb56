package com.raltanix.dialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.raltanix.global.Global;
import com.raltanix.login.ForceLoginAuthoPage;
import com.raltanix.login.LoginTable;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Dialog2;

/**
 * Full-screen dialog used for login and account lockout. The static home field holds the current
 * lockout dialog.
 */
public class LoginScreenDialog extends Dialog2 {
    /**
     * Singleton instance
     */
    public static LoginScreenDialog home;
    /**
     * Captured once when the dialog is built, so later changes to the scaler are not picked up.
     */
    public float x = MentalRep.scaler;

    private LoginScreenDialog(String name){
        super(name);
    }

    /**
     * default login
     */
    public static LoginScreenDialog createDefaultLogin(String name, Skin skin, Stage stage, boolean requestRegisterInfo, boolean findExisitngEmail, final Runnable onSuccessFinish) {

        LoginScreenDialog dia = new LoginScreenDialog(name);
        LoginTable.setNewLoginTable(dia, skin,stage, requestRegisterInfo, findExisitngEmail, onSuccessFinish);
        dia.setFillParent(true);
        return dia;
    }

    /**
     * Create a dialog for the lock out, authenticating the current identity's email.
     */
    public static LoginScreenDialog createLockoutLogin(String name, Skin skin, Stage stage, String token) {
        LoginScreenDialog dia = new LoginScreenDialog(name);
        ForceLoginAuthoPage.AuthenticatePage(dia, skin, Global.ion.getIdentity().getEmail(), token);
        dia.setFillParent(true);
        setHome(dia);
        MentalRep.resetLoginLatch();

        return dia;
    }

    /**
     * Done on the render thread: the start's status messages come from the executor, and a label
     * changed while the dialog is laid out throws.
     */
    public static void deactivateNotify(final String deactivaitonMessage, final boolean openNextScreeen){
        new Task() {
            @Override
            public void action() {
                LoginTable.deactivateNotify(deactivaitonMessage, openNextScreeen);
            }
        };
    }

    public static void setHome(LoginScreenDialog hme){
        home = hme;
    }

    public static Dialog2 getHome() {
        return home;
    }


}
