/*
 * Defines an unchecked exception whose every constructor, as a side effect, pauses
 * MentalRep.IS_ACTIVE and pops up a modal "Access Denied" dialog on Global.ui until the user
 * dismisses it. The dialog text is message1 followed by any caller message.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.Input.Keys;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;

import java.io.Serializable;

public class AccessDeniedException extends RuntimeException implements Serializable{
	/**
	 * Set to true each time a dialog is shown; nothing in this class sets it back to false.
	 */
	public static boolean dialogShown = false;
	
	public static final String message1 = "You are unauthorized to perform this task. ";
	private static final long serialVersionUID = 1L;
	private Dialog2 dialog;


	public AccessDeniedException(){
		super();
		showDialog(message1);
	}
	
	/**
	 * Enter, Escape and the Ok button all send true, so any of them closes the dialog and sets
	 * IS_ACTIVE back to true.
	 */
	private void showDialog(String errorMessage) {
		MentalRep.IS_ACTIVE.set(false);
		dialog = new Dialog2 ("Access Denied",
				ActorCreator.windowStyle)
		{
			protected void result (Object object)
			{
				dialog.setVisible(false);		
				dialog.remove();
				dialog.clear();
				MentalRep.IS_ACTIVE.set(true);
			}
		};		
		dialog.text(errorMessage, ActorCreator.label_Regular) ;
		dialog.button("Ok", true, ActorCreator.textButton_RegularBold); //sends "true" as the result!
		dialog.key(Keys.ENTER, true);
		dialog.key(Keys.ESCAPE, true);
		dialog.show(Global.ui);			
	    dialogShown = true;
	}

	/**
	 * Example: new AccessDeniedException("Admin only.") shows "You are unauthorized to perform
	 * this task. Admin only."
	 */
	public AccessDeniedException(String message){
		super(message);
		showDialog(message1 + message);
	}
	
	public AccessDeniedException(Throwable cause){
		super(cause);
		showDialog(message1);
	}
	
	public AccessDeniedException(String message, Throwable cause){
		super(message, cause);
		showDialog(message1 + message);
	}

}
