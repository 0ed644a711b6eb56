/*
 * Unchecked exception for a lost sign-in session that, by default, raises a modal dialog offering
 * Login or Quit when it is constructed. showDialog builds the dialog directly on the thread named
 * MentalRep Main and otherwise through a Task. showDialogMain shows it only while the static
 * showDialog flag is set, then clears that flag, so repeated exceptions raise one dialog.
 * dialogShown records whether that dialog is up, for callers of isDialogShown.
 */
package com.raltanix.netUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.raltanix.dialogs.DialogUtils;
import com.raltanix.global.Global;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.ActorCreator.Font;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.utils.Dialog2;

public class NotSignedInException extends RuntimeException{

	private static final long serialVersionUID = 1L;

    private static boolean dialogShown; // true while the sign-in dialog is up
    /**
     * Static gate for all instances: cleared once a dialog is shown, so later exceptions show
     * nothing until setShowDialog(true) is called.
     */
    private static boolean showDialog = true;
    
    public NotSignedInException(){
        showDialog();
    }
    
    /**
     * The parameter shadows the static flag; false skips the dialog, while true still passes
     * through the static gate in showDialogMain.
     */
    public NotSignedInException(boolean showDialog){
        if (showDialog)
        	showDialog();
    }     
    public static boolean isShowDialog(){
    	return showDialog;
    }
    public static boolean isDialogShown(){
        return dialogShown;
    }
    public static void setShowDialog(boolean show){
        showDialog = show;
    }
    Dialog2 dialog;
    Label userNameLabel;
    TextField userNameTF;
    Label passwordLabel;
    TextField passwordTF;
    TextButton loginButton = ActorCreator.TextButton("Login",Font.Regular_Bold);
    TextButton quitButton = ActorCreator.TextButton("Quit",Font.Regular_Bold);
    
    private void showDialogMain()
    {
    	if (showDialog){
            MentalRep.IS_ACTIVE.set(false);
	    	dialog = new Dialog2("Unauthorized Access",ActorCreator.windowStyle){
	            @Override
	            protected void result(Object value){
	            	// Login passes true, which hides and removes this dialog, opens the login
	            	// dialog and clears dialogShown; Quit passes false and exits the application.
	            	if (value instanceof Boolean){
				        if (value.equals(true)){
				        	dialog.setVisible(false);
				        	dialog.remove();
				        	dialog.clear();
				        	DialogUtils.showLoginDialog();
				        	dialogShown = false;
				        }
				        else{
				        	Gdx.app.exit();
				        }
	            	}
	            }
	        };
	        dialog.text("You are no longer signed in. You must login to continue", ActorCreator.label_Regular);            
	        dialog.button("Login",true,ActorCreator.textButton_RegularBold);
	        dialog.key(Keys.ENTER, true);
	        dialog.button("Quit",false,ActorCreator.textButton_RegularBold);
	        dialog.key(Keys.ESCAPE, false);
	        dialog.show(Global.ui);
	        dialogShown = true;
	        showDialog = false;
    	}
    }
    
    public void showDialog(){
    	// Calls on the thread named MentalRep Main build the dialog at once; any other thread
    	// hands that work to a Task.
    	if (Thread.currentThread().getName().equals("MentalRep Main"))
    	{		
    		showDialogMain();
    	}
    	else
    	{	
    		new Task(){
				@Override
				public void action() {
	              	 showDialogMain();
				}
    		};
    	}
    }
    
    public NotSignedInException(String message) {
		super(message);
		showDialog();
	}

	public NotSignedInException(Throwable cause) {
		super(cause);
		showDialog();
	}

	public NotSignedInException(String message, Throwable cause) {
		super(message, cause);
		showDialog();
	}
	
    private void clearMem(){
        try{
            Global.ion.clearMemory();
        }catch (Exception e)
        {MentalRep.log(e);}
    }
}
