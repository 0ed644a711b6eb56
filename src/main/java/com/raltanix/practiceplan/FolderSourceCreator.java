/*
 * Table holding one file-browser button. Picking a folder there builds a folder rep source for
 * Play schematics on the given side and passes it to the subclass's sourceCreationAction. The
 * button remembers the last folder chosen and opens there next time, starting from the home
 * folder.
 */
package com.raltanix.practiceplan;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.bearing.DirID;
import com.raltanix.fileSystem.AbstractFileMiniWindowButton;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystemMiniWindow;
import com.raltanix.fileSystem.FileSystemUINotifications;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.Folder;
import com.raltanix.fileSystem.Node;
import com.raltanix.global.Global;
import com.raltanix.play.Play;
import com.raltanix.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public abstract class FolderSourceCreator extends Table implements GUISourceCreator{
	private FolderSourceSelectionButton sourceSelectionButton;
	
	public FolderSourceCreator(DirID side){
			try {this.sourceSelectionButton = new FolderSourceSelectionButton(side){
					@Override public void selectionAction(FileRepSource input){
						FolderSourceCreator.this.sourceCreationAction(input);}};
					this.add(this.sourceSelectionButton);}
			catch(FileSystemUpdateException fsue){
				FileSystemUINotifications.ExceptionArbitor(fsue).show(Global.ui);}}
	
	@Override public void show(){
		this.sourceSelectionButton.show();}
	
	@Override public abstract void sourceCreationAction(RepSetSource source);

	@Override public String toString(){
		return "Import Plays From Folder";}
		
	// SUB OBJECT
	private abstract class FolderSourceSelectionButton extends AbstractFileMiniWindowButton{
		private DirID side;
		private Folder openingDirectory;
	
		public FolderSourceSelectionButton(DirID side)throws FileSystemUpdateException{
			super();
			Utils.requireNonNull(side);
			this.side = side;
			this.openingDirectory = FileOperator.getHome();}
		
		@Override public String getButtonText(Node node){
			// Falls back to an empty name when reading fails, so the label is just the prefix.
			// Names are lowercased and then capitalized, so "PLAYS" shows as "Plays".
			String name = "";
			try{name = node.getName();}
			catch(FileSystemUpdateException fsue){
				FileSystemUINotifications.ExceptionArbitor(fsue).show(Global.ui);}
			return "Import Plays From " + StringUtils.capitalize(name.toLowerCase());}
		
		@Override public FileSystemMiniWindow.FileVisablity getFileVisablity(){
			return FileSystemMiniWindow.FileVisablity.DEACTIVATE;}
		
		@Override public Folder getOpeningDirectory(){
			// Uses the home folder when no folder has been remembered.
			return Utils.nonNull(this.openingDirectory)? this.openingDirectory: FileOperator.getHome();}
		
		@Override public void bottomButtonAction(Node selected){
			// Remembers the chosen folder so the next browse opens there; the cast needs the
			// browser to hand back a folder.
			this.openingDirectory = (Folder)selected;
			FileRepSource sourceCreated = new FileRepSource(this.side, selected.getID(), Play.class);
			FolderSourceCreator.this.sourceCreationAction(sourceCreated);}
		
		@Override public String getTitleText(){
			return "Select a Folder of Plays to Import";}
		
		public abstract void selectionAction(FileRepSource source);}
}
