package com.raltanix.dialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.raltanix.global.Global;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.util.LinkedList;

public class ExceptionDialog extends Dialog2{
	/**
	 * Shared FIFO of pending non-forced dialogs; only one queued dialog is on screen at a time.
	 */
	private static final LinkedList<ExceptionDialog> DIALOGS = new LinkedList<ExceptionDialog>();
	private final boolean isForceShow;
	
	public ExceptionDialog(String message, boolean forceShow){
		super(message);
		this.isForceShow = forceShow;
	}

	@Override
	public Dialog2 show(Stage stage) {
		
		// Forced dialogs bypass the queue and show immediately, even over another exception
		// dialog.
		if(isForceShow){
			displayDialog();
		}
		else if(addDialogToQueueIfAbsentException(this)){
			displayDialog();
		}
		
		return this;
	}

	@Override
	public Dialog2 show(Stage stage, Action action) {
		
		// This overload skips the queue entirely.
		return super.show(stage, action);
	}
	
	
	@Override
	public boolean remove(){
		boolean  rv = super.remove();
		// Closing a queued exception dialog takes it off the queue and shows the next queued one.
		showNextDialogException();
		return rv;
	}
	
	private void displayDialog(){
		// A queued dialog stays at the head of the queue while on screen and is taken off
		// when it is removed.
		super.show(Global.ui);
	}

	//======================================Static Dialog handling Logic=========================\\
	public static boolean isDialogQueued(ExceptionDialog dialog){
		return DIALOGS.contains(dialog);
	}
	public static void removeDialog(ExceptionDialog dialog){
		DIALOGS.remove(dialog);
	}
	
	public static boolean addDialogToQueueIfAbsentException(ExceptionDialog dialog) {
		synchronized(DIALOGS){
			if(!isDialogQueued(dialog)){
				DIALOGS.add(dialog);
			}
			// True only when this dialog is the sole entry, i.e. nothing else is waiting or on
			// screen.
			return DIALOGS.size() ==1;
		}
	}
	
	private boolean showNextDialogException(){
		synchronized(DIALOGS){
			if(!DIALOGS.remove(this)){
				return false;
			}
			ExceptionDialog dialog = DIALOGS.peekFirst();
			if(Utils.nonNull(dialog)){
				dialog.displayDialog();
				return true;
			}
			else{
				return false;
			}
		}
	}

	public boolean isForceShow(){
		return isForceShow;
	}	
}
