/*
 * Builds an error that, when given the item being deleted, at once shows a dialog on Global.ui
 * saying the last item of that type and side cannot be deleted. The message uses the object's
 * runtime simple class name, its human name and its side passed through Des.convertToSide.
 * MentalRep.IS_ACTIVE is cleared before the dialog appears. The dialog's result callback hides,
 * removes and clears the dialog, then sets the flag back to true. The no-argument constructor
 * shows nothing.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.Input.Keys;
import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DeletionResourceException extends RuntimeException implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String message1 = "You can ";
	
	private Dialog2 dialog; 
	/**
	 * Set to true each time showDialog runs; no code in this class resets it.
	 */
	public static boolean dialogShown = false;
	public DeletionResourceException(){
	}
	
	public DeletionResourceException(IOObject toDelete){
		 String type = toDelete.getClass().getSimpleName();
		 DirID side = toDelete.getSide();
		 
		 String message = "You can not delete the " + type +" \"" + toDelete.getHumanName()+"\" because it is the only " +
				 Des.convertToSide(side) + " " +  type + " left in the playbook."
				 		+ " Please create another " + Des.convertToSide(side) + " " + type + " before deleting this " + type; 
		 
		showDialog(message);
	}
	private void showDialog(String message){
			 
			MentalRep.IS_ACTIVE.set(false);

			dialog =  new Dialog2("Deletion Resource Error", ActorCreator.windowStyle) {
				protected void result (Object object) {
					
					dialog.setVisible(false);
					dialog.remove();
					dialog.clear();
					MentalRep.IS_ACTIVE.set(true);
				}
			};
			dialog.text(message, ActorCreator.label_Regular);
			dialog.button("Ok", true, ActorCreator.textButton_RegularBold);
			dialog.key(Keys.ENTER, true);
			dialog.key(Keys.ESCAPE, true);
			dialog.show(Global.ui);
			dialogShown=true;
		}

}
