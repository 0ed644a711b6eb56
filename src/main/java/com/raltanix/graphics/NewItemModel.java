/*
 * Abstract editor base whose subclasses supply newItem, while duplicating a given object goes
 * through the shared drop-down duplicate procedure.
 */
package com.raltanix.graphics;

import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.modeScreens.Editor;

public abstract class NewItemModel implements Editor<IOObject>{
	public abstract void newItem();
	public void dupliacte(IOObject objectIn) {
		DropDownMenuItems.duplicateProceedure(objectIn);
	}
}
