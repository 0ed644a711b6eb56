/*
 * Scheme-wizard dialog for the play editor that resets the editor helper's player colors each time
 * the dialog is removed, before normal removal.
 */
package com.raltanix.wizards;

import com.raltanix.enums.SubModeType;
import com.raltanix.modeScreens.PlayEditor2;
import com.raltanix.utils.Utils;

public class PlayEditorWizardDialog extends WizardDialog{

	private PlayEditor2 parent;

	public PlayEditorWizardDialog(PlayEditor2 parent, SubModeType type, String windowTittle, String schemeName,PlayEditorWizard playEditorWizard) {
		super(parent, type, windowTittle, schemeName, playEditorWizard);
		this.parent = parent;
	}
	
	@Override
	public boolean remove() {
		resetPlayerColors();
		return super.remove();
	}
	
	@Override
	public void resetPlayerColors() {
		// Skipped when no editor was given.
		if(Utils.nonNull(parent))
			parent.getHelper().resetColors();
	}

}
