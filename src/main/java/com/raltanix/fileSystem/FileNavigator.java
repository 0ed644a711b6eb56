/*
 * Keeps a back/forward history of folder IDs with a cursor into it, like a file browser.
 * setCurrentDirectory trims any entries ahead of the cursor, appends the new folder's ID unless
 * the cursor already points at it, and moves the cursor to the last entry. goBack and goForward
 * move the cursor one step, clamped into the list, and resolve the UUID there to a Folder through
 * the global file system. getCurrentDirectory falls back to the home folder when no directory has
 * been set.
 */
package com.raltanix.fileSystem;

import com.badlogic.gdx.math.MathUtils;
import com.raltanix.global.Global;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.Utils;

import java.util.UUID;

public class FileNavigator {

	private Folder currentDirectory;
	/**
	 * Index in fileHistory of the entry for currentDirectory; isBackPossible and isForwardPossible
	 * compare it against the list bounds.
	 */
	private int currentIndex;
	private ArrayList2<UUID> fileHistory=new ArrayList2<UUID>();
	/**
	 * Scratch list reused by clearHistoryFromCurrent to hold the kept prefix before it is copied
	 * back into fileHistory.
	 */
	private ArrayList2<UUID> subListTemp=new ArrayList2<UUID>();
	
	/**
	 * The copy shares the same current directory and history, and currentIndex is copied, so
	 * the new navigator starts at the same history position.
	 */
	public FileNavigator duplicateNavigator() {
		FileNavigator navigator = new FileNavigator();
		navigator.currentDirectory=this.currentDirectory;
		navigator.currentIndex=this.currentIndex;
		navigator.fileHistory.addAll(this.fileHistory);
		navigator.subListTemp.addAll(this.subListTemp);
		return navigator;
	}
	
	private void clearHistoryFromCurrent() {
		subListTemp.clear();
		// Only called when forward is possible, so currentIndex+1 is at most size-1 and the clamp
		// never lowers it; for example, cursor 1 in 4 entries gives an end bound of 2.
		fileHistory.subList(0,MathUtils.clamp(currentIndex+1, 0, fileHistory.size()-1),subListTemp);//explorer history is a linear list, but we are at a branch.
		fileHistory.clear();
		fileHistory.addAll(subListTemp);
	}

    
    public boolean isBackPossible(){
    	return currentIndex>0;
    }
    
    public boolean isForwardPossible(){
    	return currentIndex<fileHistory.size()-1;
    }
    
    public UUID goBack() throws FileSystemUpdateException{
    	currentIndex--;
    	// The clamp keeps the cursor inside the list, so calling goBack at index 0 stays at 0 and
    	// reloads that folder.
    	currentIndex=MathUtils.clamp(currentIndex, 0, fileHistory.size()-1);
    	UUID backUUID=fileHistory.get(currentIndex);
  		currentDirectory=((Folder) Global.getFileSystem().getNode(backUUID));
    	return backUUID;
    }
    
    public UUID goForward() throws FileSystemUpdateException{
    	currentIndex++;
    	currentIndex=MathUtils.clamp(currentIndex, 0, fileHistory.size()-1);
    	UUID forwardUUID=fileHistory.get(currentIndex);
    	currentDirectory=(Folder)(Global.getFileSystem().getNode(forwardUUID));
    	return forwardUUID;
    }
    
    public Folder getCurrentDirectory() {
    	if (Utils.isNull(currentDirectory)) {
    		currentDirectory=FileOperator.getHome();
    	}
		return currentDirectory;
	}

    public void setCurrentDirectory(Folder currentDirectory) {
    	if(this.isForwardPossible()) {//we are at a branch, remove old navigation history.
    		clearHistoryFromCurrent();
    	}
    	this.currentDirectory = currentDirectory;
    	// With history [A,B] and the cursor on B, setting B again adds nothing and the cursor
    	// stays at 1, so repeats do not pile up.
    	if(isSafeHistoryAdd(currentDirectory.getID())) {
    		fileHistory.add(this.currentDirectory.getID());
    	}
    	currentIndex=fileHistory.size()-1;
	}
    
    private boolean isSafeHistoryAdd(UUID newUUID) {
    	if (fileHistory.isEmpty()) {
    		return true;
    	}
    	// Runs after currentDirectory has been assigned, so it compares the entry under the cursor
    	// with the folder being set.
    	return !Utils.equals(fileHistory.get(currentIndex), currentDirectory.getID());
    }
}
