/*
 * Unchecked exception that, when built from a message, by default also opens a modal "Version
 * Error" dialog on the global UI stage. While the dialog is up MentalRep.IS_ACTIVE is false; Ok,
 * Enter or Escape each yield a Boolean result that sets it back to true.
 */
package com.raltanix.exception;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Graphics;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;

public class DuplicateException extends RuntimeException{

    // Important for serialization - must either keep this value the same, or if you intend to
    // roll out backwards incompatible changes, change this value.
    private static final long serialVersionUID = 1L;
    /**
     * Public copy of the private serial version, readable from outside the class.
     */
    public static long serialVersionUID_Public = serialVersionUID;

    /**
     * Transient, so the dialog actor is left out when the exception is serialized.
     */
    private transient Dialog2 dialog;
    public static boolean dialogShown;

    public DuplicateException(){
        super();
    }

    public DuplicateException(Throwable cause){
        super(cause);
    }

    public DuplicateException(String message){
        this(message, true);
    }

    /**
     * With show false the exception carries only the message, and showDialog can be called later.
     */
    public DuplicateException(String message, boolean show){
        super(message);
        if(show){
            showDialog(message);
        }
    }

    public void showDialog(){
        showDialog(super.getMessage());
    }

    public void showDialog(String message){
        MentalRep.IS_ACTIVE.set(false);
        dialog = new Dialog2("Version Error", ActorCreator.windowStyle){
            @Override
            protected void result(Object o) {
                if(o instanceof Boolean){
                    MentalRep.IS_ACTIVE.set(true);
                }
            }
        };

        Label label = ActorCreator.Label(message, ActorCreator.Font.Regular);
        label.setWrap(true);
        // Wrapping label capped at 30% of the viewport width, e.g. 576 on a 1920-wide viewport.
        dialog.getContentTable().add(label).width(Graphics.getViewportWidth()*0.3f).row();
        dialog.button("Ok", true, ActorCreator.textButton_RegularBold);
        dialog.key(Keys.ENTER, true);
        // Escape, bound alongside ENTER, also confirms with the same Boolean result.
        dialog.key(Keys.ESCAPE, true);
        dialog.show(Global.ui);
    }


}
