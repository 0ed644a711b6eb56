/*
 * Modal dialog reporting a server error that closes on its buttons, Escape, Enter or a screen
 * click. The static show method builds it on the render thread and does nothing while shownCount
 * is at least 1; closing it decrements the count and opens the mobile or desktop welcome screen
 * under the loading screen.
 */
package com.raltanix.exception;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Align;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.modeScreens.DesktopWelcomeScreen;
import com.raltanix.modeScreens.MobileWelcomeScreen;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

public class ServerErrorDialog extends Dialog2{

    /**
     * Number of these dialogs on screen; raised only when one is actually displayed and lowered on
     * each remove.
     */
    public static int shownCount;

    private ServerErrorDialog(String message){
        super("");
        Gdx.input.setOnscreenKeyboardVisible(false);

        Helper.addCloseButton(this);
        text(message, Align.center);
        button("Close");
        setCloseOnEscape();
        key(Keys.ENTER, true);
        setCloseOnScreenClick();

        // Displayed and counted only when CoachBucket has a mode; otherwise the dialog is built
        // but never shown.
        if(shownCount < 1 && Utils.nonNull(CoachBucket.getMode())){
            shownCount++;
            CoachBucket.showDialog(this);
        }

    }

    @Override
    public boolean remove() {
        MentalRep.getLoadingScreen().wrapWithLoading(new Processor() {
            @Override
            public void process() {
                ServerErrorDialog.shownCount--;
                if(MentalRep.isMobile()){
                    new MobileWelcomeScreen();
                }
                else{
                    new DesktopWelcomeScreen();
                }
            }
        });
        // The welcome-screen step is handed to the loading screen first, then the dialog itself is
        // removed.
        return super.remove();
    }

    public static void show(final String message){
        if(shownCount < 1){
            // A request's thread hands the dialog to the render thread: built beside it, it breaks
            // the text layout of what the render thread builds then (the re-authentication page).
            if(!Thread.currentThread().equals(MentalRep.getGpuThread())){
                new Task(){
                    @Override
                    public void action(){
                        // Calls show again on the render thread, so shownCount is checked there;
                        // the return below keeps this thread from building the dialog.
                        show(message);
                    }
                };
                return;
            }
            new ServerErrorDialog(message);
        }
    }
}
