/*
 * Unchecked exception for a lost network connection whose constructors, besides setting the
 * message and cause, each create a Task that builds and shows a network error dialog. A static
 * dialog reference keeps at most one such dialog up at a time. The Task returns early while a
 * dialog exists or while supressDialog is set. The dialog's remove override clears the reference,
 * so a later exception can show a new one. Mobile shows a single text line, and desktop shows a
 * title label above a list of troubleshooting steps.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.io.Serializable;

public class NetworkConnectionException extends RuntimeException implements Serializable {
	
    /**
     * Read inside the Task's action, not in the constructor, so setting it before the action runs
     * still blocks the dialog.
     */
    public static boolean supressDialog;  // when set, no dialog is shown

	public static final String messageDesktopTitle = "There is no Internet connection.";
	public static final String messageDesktopAlternatives = 
			"Try:" + 
			"\n\t- Checking the network cables, modem, and router" + 
			"\n\t- Reconnecting to Wi-Fi" + 
			"\n\t- Running Windows Network Diagnostics";
	public static final String messageDesktop = "There is no Internet connection\n" + messageDesktopAlternatives; 
	public static final String messageMobile = "There is no Internet connection, please make sure you have a strong cell phone signal or connected to wifi.";
    /**
     * Shared by every instance and non-null while a dialog is up, so repeated failures show one
     * dialog rather than a stack of them.
     */
    private static Dialog2 dialog;

    private void showDialog(String message){
    	new Task(){
			@Override
			public void action() {
				if (supressDialog || Utils.nonNull(dialog))
					return;
				MentalRep.IS_ACTIVE.set(false);
				Gdx.input.setOnscreenKeyboardVisible(false);
				dialog = new Dialog2("Network Connection Error"){
					@Override
					public boolean remove()
					{
						dialog = null;
						return super.remove();
					}
				};
				Helper.addCloseButton(dialog);
				if (MentalRep.isMobile())
					dialog.text(message,Align.center);
				else{
					Label firstMessageLabel = ActorCreator.Label(messageDesktopTitle,Font.Regular);
					firstMessageLabel.setAlignment(Align.center);
					Label alternativesLabel = ActorCreator.Label(messageDesktopAlternatives,Font.Regular);
					alternativesLabel.setAlignment(Align.left);
					dialog.getContentTable().add(firstMessageLabel).padBottom(10f).padTop(10f).row();
					dialog.getContentTable().add(alternativesLabel).padBottom(10f).padRight(15f).padLeft(15f);
				}
				dialog.button("Ok");
				dialog.setCloseOnEscape();
				// Enter maps to the result value true.
				dialog.key(Keys.ENTER, true);
				CoachBucket.showDialog(dialog);
			}
		};	
    }     
    public NetworkConnectionException() {
    	super();
    	showDialog(MentalRep.isMobile() ? messageMobile : messageDesktop);
    }

	private static final long serialVersionUID = 1L;

	public NetworkConnectionException(String message) {
		super(message);
		showDialog(MentalRep.isMobile() ? messageMobile : messageDesktop);
	}

	public NetworkConnectionException(Throwable cause) {
		super(cause);
		showDialog(MentalRep.isMobile() ? messageMobile : messageDesktop);
	}

	public NetworkConnectionException(String message, Throwable cause) {
		super(message, cause);
		showDialog(MentalRep.isMobile() ? messageMobile : messageDesktop);
	}

}
