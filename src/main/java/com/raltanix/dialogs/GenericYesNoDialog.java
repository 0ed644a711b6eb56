/*
 * Shows a message with Cancel and Continue buttons, whose results are false and true. Continue
 * goes straight to the subclass's continueListener, while Cancel hides the dialog and then calls
 * closeListener. Subclasses supply both listeners and may relabel either button after
 * construction.
 */
package com.raltanix.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.raltanix.graphics.ActorCreator;
import com.raltanix.graphics.Helper;
import com.raltanix.utils.Dialog2;

/**
 * Dialog that asks a user to choose to continue or cancel
 */
public abstract class GenericYesNoDialog extends Dialog2 {

	
	
	private TextButton close, continueWithProcess;
	
	public GenericYesNoDialog (String title, String message) {
		super(title);
		
		text(message);
		
		close = ActorCreator.TextButton("Cancel", ActorCreator.Font.Regular_Bold);
		continueWithProcess = ActorCreator.TextButton("Continue", ActorCreator.Font.Regular_Bold);
		button(close, false);
		button(continueWithProcess, true);
		setCloseOnEscape();
				

		Helper.addCloseButton(this);
	}
	
	public void setCloseButtonText(String text){
		close.setText(text);
	}
	
	public void setContinueButtonText(String text){
		continueWithProcess.setText(text);
	}
	
	/**
	 * Only the cancel path calls hide() here.
	 */
	@Override
	protected void result(Object value){
		if ((Boolean)value){
			continueListener();
		}
		else {
			close();
		}
	}
	
	/**
	 * The dialog is hidden before closeListener runs.
	 */
	private void close(){
		hide();
		closeListener();
	}
	/**
	 * Listener for a continue response
	 */
	protected abstract void continueListener();
	
	/**
	 * Listener for a cancel response
	 */
	protected abstract void closeListener();
	
	
}
