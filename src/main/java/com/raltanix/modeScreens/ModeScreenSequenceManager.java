/*
 * Keeps browser-style history of mode openers. leave records a new visit, goBack and goForward
 * move the current opener between two stacks and reopen it, and the add flag tells the next leave
 * whether to record.
 */
package com.raltanix.modeScreens;

import com.raltanix.utils.Utils;

import java.util.Stack;

public class ModeScreenSequenceManager {

	private ModeScreenOpener currentMode;
	
	private boolean isAdd = true;
	
	private final Stack<ModeScreenOpener> BACK = new Stack<ModeScreenOpener>();
	
	private final Stack<ModeScreenOpener> FORWARD = new Stack<ModeScreenOpener>();
	
	public void goBack(){
		if (isBackPossible()){
			if (Utils.nonNull(currentMode)){
				FORWARD.add(currentMode);
			}
			// Example: with back [A] and current B, goBack leaves back empty, forward [B] and
			// current A, then reopens A.
			currentMode = BACK.pop();
			// Cleared so the screen opened next neither pushes itself nor wipes the forward stack
			// in leave.
			isAdd = false;
			currentMode.openModeScreen();
		}
	}
	
	public boolean isAdd() {return isAdd;}
	public void setAdd(boolean isAdd) {this.isAdd = isAdd;}
	public void goForward(){
		if (isForwardPossible()){
			if (Utils.nonNull(currentMode)){
				BACK.add(currentMode);
			}
			currentMode = FORWARD.pop();
			isAdd = false;
			currentMode.openModeScreen();
		}
	}
	
	public void setCurrentOpener(ModeScreenOpener op){
		currentMode = op;
	}
	
	public boolean isForwardPossible(){
		return ! FORWARD.isEmpty();		
	}
	
	public boolean isBackPossible(){
		return ! BACK.isEmpty();		
	}
	
	public void clear(){
		BACK.clear();
		FORWARD.clear();
		currentMode = null;
	}
	
	public void leave(){
		if ( ! isAdd){ return; }
		// A fresh visit discards forward history, so after going back and then elsewhere, forward
		// is no longer possible.
		if (isForwardPossible()) FORWARD.clear();
		if (Utils.nonNull(currentMode)){
			BACK.add(currentMode);
		}
	}

	public String toString(){
		return BACK +" < " + currentMode + " > " + FORWARD;
	}

}
