package com.raltanix.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.raltanix.Settings.Settings;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.tutor.User;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

/**
 * This class displays a lock screen stating they cannot access this part of
 * MentalRep in a demo account. If the account is locked, the constructor
 * shows the Dialog offering the option to create a team account and throws a
 * {@link DemoLockException}.
 */
public class DemoAccountLock extends Dialog2 {

    /**
     * The constructor throws when locked, so callers never get an instance; the processor runs
     * first, before the dialog is shown.
     */
    public DemoAccountLock(Processor processor) throws DemoLockException {
        super("Feature Locked");
        if (isLocked()) {
            if (Utils.nonNull(processor)) {
                processor.process();
            }
            // Builds and shows the dialog in a task, so it shows after the throw below has left
            // the constructor.
            new Task() {
                @Override
                public void action() {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    Helper.addCloseButton(DemoAccountLock.this);
                    Label lable = ActorCreator.Label("You cannot access this part of MentalRep because you are working in the Public MentalRep Demo Team Account. "
                            + "To access this feature and more, please create your own Free private Team account. \n\n"
                            + "Would you like to create your own Free Team Account now?", ActorCreator.Font.Regular);
                    lable.setWrap(true);
                    lable.setAlignment(Align.left);
                    // Content width: 30% of the viewport on desktop, 80% on mobile.
                    float width = 0.3f;
                    if (MentalRep.isMobile()) {
                        width = 0.8f;
                    }
                    getContentTable().add(lable).width(Graphics.getViewportWidth() * width).pad(40).row();
                    DemoAccountLock.this.setCloseOnEscape();
                    // Enter picks true, the same as the create-account button.
                    DemoAccountLock.this.key(Keys.ENTER, true);
                    DemoAccountLock.this.setCloseOnScreenClick();
                    DemoAccountLock.this.button("Create My Own Team Account", true, Settings.BUTTON_BLUE);
                    DemoAccountLock.this.button("Maybe Later", false);
                    DemoAccountLock.this.show(Global.ui);
                }
            };
            throw new DemoLockException();
        }
    }

    @Override
    protected void result(Object object) {
        // Buttons and Enter give Booleans; true opens account creation, false just closes.
        Boolean result = (Boolean) object;
        if (result) {
            Gdx.net.openURI("https://www.teamaccounts.example/createteam");
        }
    }

    /**
     * If the account is locked, this takes the user to the welcome screen,
     * shows the lock dialog and throws a {@link DemoLockException}.
     *
     * @return whether the account is locked.
     * @throws com.raltanix.graphics.DemoLockException if the account is locked
     */
    public static boolean goHome() throws DemoLockException {
        new DemoAccountLock(new Processor() {
            @Override
            public void process() {
                new DesktopWelcomeScreen();
            }
        });
        // Only reached when not locked, so it returns false; a locked account throws before this.
        return isLocked();
    }

    /**
     * If the account is locked, this shows the lock dialog and throws a
     * {@link DemoLockException}.
     *
     * @return whether the account is locked.
     * @throws com.raltanix.graphics.DemoLockException if the account is locked
     */
    public static boolean doShowDialog() throws DemoLockException {
        new DemoAccountLock(null);
        return isLocked();
    }

    /**
     * This method checks whether the current user is a demo user below role
     * level 3.
     *
     * @return true if the current user is locked.
     */
    public static boolean isLocked() {
        User identity = Global.ion.getIdentity();
        // Locked only for demo users with a role below 3; higher roles pass even on a demo
        // account.
        return (identity.getRole() < 3 && identity.isDemoUser());
    }

}
