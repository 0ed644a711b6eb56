/*
 * Defines an unchecked exception that, on construction, pauses MentalRep.IS_ACTIVE and shows a
 * modal dialog offering to log in again or quit the application. The shown text is message1, then
 * any caller message, then message2.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.raltanix.dialogs.DialogUtils;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;

import java.io.Serializable;

public class AuthenticationException extends RuntimeException implements Serializable{
	public static boolean dialogShown = false;
	public static final String message1 = "An authorization error has occurred. ";
	public static final String message2 = " You must login again to continue.";
	private static final long serialVersionUID = 1L;
	private Dialog2 dialog;


	public AuthenticationException(){
		super();
		showDialog(message1 + message2);
	}
	
	private void showDialog(String errorMessage) {
		MentalRep.IS_ACTIVE.set(false);
		dialog = new Dialog2 ("Authorized Access Error",
				ActorCreator.windowStyle)
		{
			// Only Boolean results are handled: true, from Login or Enter, closes the dialog and
			// opens the login dialog; false, from Quit or Escape, exits the application.
			protected void result (Object object)
			{
				if(object instanceof Boolean){
					if(object.equals(true)){
						dialog.setVisible(false);		
						dialog.remove();
						dialog.clear();
						DialogUtils.showLoginDialog();
					}else { Gdx.app.exit();}
				}
			}
		};		
		dialog.text(errorMessage, ActorCreator.label_Regular) ;
		dialog.button("Login", true, ActorCreator.textButton_RegularBold); //sends "true" as the result!
		dialog.key(Keys.ENTER, true);
		dialog.button("Quit", false, ActorCreator.textButton_RegularBold); //sends "false" as the result!
		dialog.key(Keys.ESCAPE, false);
		dialog.show(Global.ui);			

	}

	/**
	 * Example: "Token expired." yields "An authorization error has occurred. Token expired. You
	 * must login again to continue."; message2 begins with its own space.
	 */
	public AuthenticationException(String message){
		super(message);
		showDialog(message1 + message + message2);
	}
	
	public AuthenticationException(Throwable cause){
		super(cause);
		showDialog(message1 + message2);
	}
	
	public AuthenticationException(String message, Throwable cause){
		super(message, cause);
		showDialog(message1 + message + message2);
	}

}
