/*
 * Pairs a mode type with an action that reopens that mode; the sequence manager keeps these on its
 * back and forward stacks and calls openModeScreen.
 */
package com.raltanix.modeScreens;

import com.raltanix.enums.ModeType;
import com.raltanix.utils.Utils;

public abstract class ModeScreenOpener {
	
	public Object[] params;
	
	public ModeType type;

	public ModeScreenOpener(ModeType type){
		Utils.requireNonNull(type);
		this.type = type;
	}

	public String toString(){
		return getType().name();
	}

	public abstract void openModeScreen();
	
	
	public ModeType getType() {return type;}
	public void setType(ModeType type) {this.type = type;}

}
