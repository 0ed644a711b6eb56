/*
 * One step of the rep import dialog sequence, where the user picks a timestamp. The embedded date
 * widget writes each change straight into the shared import config. Next and back only navigate,
 * and cancel does nothing.
 */
package com.raltanix.realRep;

import com.raltanix.enums.SubModeType;
import com.raltanix.modeScreens.ModeScreen;
import com.raltanix.utils.Utils;

import org.joda.time.DateTime;

public class RealRepDateSelectionDialog extends RealRepImportDialog {
    public static final String TITLE = "Date Selection";

    DateChangeDialog dateChangeDialog = new DateChangeDialog() {
	@Override
	public void timeStampChangeEvent(DateTime timestamp) {
	   RealRepDateSelectionDialog.this.getConfig().setTimeStamp(timestamp);	    
	}	
    };

    public RealRepDateSelectionDialog(RealRepImportConfig config, ModeScreen modeScreen) {
	super(config, modeScreen, SubModeType.RealRep_Import_Date_Selection,TITLE);
	// Field initializers run after super(...) returns, so dateChangeDialog already exists when
	// this call reaches initGUI.
	initGUI();
    }
    
    @Override
    public void initGUI() {
	getContentTable().reset();	
	getContentTable().add(dateChangeDialog.getBaseTable());
	DateTime timeStamp = getConfig().getTimeStamp();
	// A config without a timestamp leaves the widget at its own default.
	if(Utils.nonNull(timeStamp)) {
	    dateChangeDialog.setTimeStamp(timeStamp);
	}
	setButtonTable();
    }

    @Override
    public void nextAction() {
	goToNext();	
    }

    @Override
    public void backAction() {
	goToPrior();	
    }

    @Override
    public void cancelAction() {
	
    }

}
