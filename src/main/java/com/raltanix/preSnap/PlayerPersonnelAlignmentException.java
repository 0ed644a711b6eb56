/*
 * Unchecked exception that carries the ActivePlayer involved and can show its message in an error
 * dialog.
 */
package com.raltanix.preSnap;

import com.raltanix.player.ActivePlayer;
import com.raltanix.utils.Dialog2;

public class PlayerPersonnelAlignmentException extends RuntimeException{

	private static final long serialVersionUID = 6556427145922930454L;

	private ActivePlayer refernced;
	
	public PlayerPersonnelAlignmentException(boolean showDialog, ActivePlayer refernced, String message) {
		super(message);
		this.refernced = refernced;
		// With showDialog true the dialog opens during construction, before the exception is
		// thrown or caught anywhere.
		if(showDialog)showDialog();
	}
	
	public void showDialog(){
		Dialog2.showError("Alignment Error", getMessage());
	}

	public ActivePlayer getRefernced() {
		return refernced;
	}

	public void setRefernced(ActivePlayer refernced) {
		this.refernced = refernced;
	}
	

}
