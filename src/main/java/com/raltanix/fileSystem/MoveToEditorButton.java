/*
 * Button for a file-system mini window that chooses the folder an editor object is saved into,
 * showing that folder's name as its text. setObject picks the starting folder and, for a given
 * object, finds or creates the File that stands for it; when the user picks a folder,
 * bottomButtonAction moves that File there.
 */
package com.raltanix.fileSystem;

import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.ioUtils.IOObjectUtils;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

public class MoveToEditorButton extends AbstractFileMiniWindowButton {

	private Folder parent;
	private String titleText;
	private File file;

	public MoveToEditorButton() throws FileSystemUpdateException{
		this(null);
	}
	
	public MoveToEditorButton(IOObject iobj) throws FileSystemUpdateException {
		setObject(iobj);
	}
	
	public Folder getNewParent(){
		return parent;
	}
	
	public File getFile(){
		return file;
	}
	
	/**
	 * A null object targets the "New Files" folder under home, created if absent; otherwise the
	 * first File whose item ID matches the object's UID is used, or a new one is created in the
	 * current directory, and a file with no parent is put under home.
	 */
	public void setObject(final IOObject iobj) throws FileSystemUpdateException{
		if(Utils.isNull(iobj)){
			this.parent = Global.getFileSystem().createIfAbsent(FileOperator.getHome(), "New Files");
			setText(parent.getName());
			titleText  =  "Save item in:";
		}else{
			ArrayList2<Node> nodes = Global.getFileSystem().searchBy(new Predicate2<Node>() {
				@Override
				public boolean test(Node node) {
					if(node instanceof File){
						return Utils.equals(((File)node).getItemID(), iobj.getUID());
					}else{
						return false;
					}
				}
			}, new ArrayList2<Node>());
			if(nodes.isEmpty()){
				file = File.createFile(FileOperator.getCurrentDirectory(), Global.ion.getPart(iobj.getUID()));
			}else{
				file  =(File)nodes.get(0);
			}
			parent =  file.getParent();
			if(Utils.isNull(parent)){
				this.file.setParent(this.parent = FileOperator.getHome());
			}
			setText(parent.getName());
			titleText =  "Save "+IOObjectUtils.getObjectHumanName(iobj.getClass())+" in: ";
		}
	}

	@Override
	public String getButtonText(Node currentNode) {
		String item  = "";
		try {
			item  = currentNode.getName();
		} catch (FileSystemUpdateException e) {
			FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
		}
		return "Save in "+ item;
	}

	@Override
	public String getTitleText() {
		return titleText;
	}
	/**
	 * Refreshes before moving the file; with no file, as after a null object, only the chosen
	 * folder is stored.
	 */
	@Override
	public void bottomButtonAction(Node node) {
		parent =((Folder) node);
		try {
			refresh();
			if(Utils.nonNull(file)) file.setParent(parent);
		} catch (FileSystemUpdateException e) {
			FileSystemUINotifications.ExceptionArbitor(e).show(Global.ui);
		}
	}
	
	@Override
	public FileSystemMiniWindow.FileVisablity getFileVisablity() {
		return FileSystemMiniWindow.FileVisablity.DEACTIVATE;
	}
	
	@Override
	public Folder getOpeningDirectory() {
		return Utils.nonNull(getNewParent())  ? getNewParent() : FileOperator.getHome();
	}
	
	

}
