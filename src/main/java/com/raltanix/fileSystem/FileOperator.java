/*
 * Static entry point that the file explorer uses to reach the global file system and its own UI
 * state. Node lookup, add, remove and update-time reset go straight to Global.getFileSystem().
 * Navigation goes to one shared FileNavigator. The clipboard lives in MentalRep, tagged with
 * CLIPBOARD_SIGNATURE. Static volatile fields hold the active explorer, the dragged node, the drag
 * operator and a map of copied nodes. show and isShowHidden decide which nodes are listed, and
 * getContainingPlaybook walks up parent folders.
 */
package com.raltanix.fileSystem;

import com.raltanix.Settings.PrefUtils;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.modeScreens.FileExplorer;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;

import java.util.UUID;

public class FileOperator {
	
	private static volatile UUID copyRef; //only one copy ref at a time.
	private static volatile Node draggedNode;
	private static volatile FileExplorer fileExplorer;
	/**
	 * Copied nodes keyed by UUID; pluckCopiedNode looks them up and addCopiedNode stores them.
	 */
	private static volatile HashMap2<UUID,Node> copiedNodeMap=new HashMap2<UUID,Node>();
	private static volatile DragImageOperator dragOperator=new DragImageOperator();
	
	/**
	 * Tag stored with the clipboard contents; getClipboardContents reads the clipboard as a node
	 * list only when MentalRep reports this signature.
	 */
	public static final Object[] CLIPBOARD_SIGNATURE = {Node.class};
	/**
	 * One navigator shared by every static navigation call, so all callers see the same history;
	 * duplicateNavigator gives a separate copy.
	 */
	public static final FileNavigator FILE_NAVIGATOR=new FileNavigator();
            
    public static Folder getHome(){
    	FileSystem system = Global.getFileSystem();
    	return (Folder) system.getNode(system.getHomeID());
    }
    
    public static Node getNode(UUID nodeID){
    	return Global.getFileSystem().getNode(nodeID);
    }
    
    public static UUID getNodeIDofIOObject(UUID ioObjID){
    	return Global.getFileSystem().getNodeIDofIOObject(ioObjID);
    }
    
    public static void addNode(Node node) throws FileSystemUpdateException{
    	Global.getFileSystem().addNode(node);
    }

    public static void removeNode(UUID nodeID) throws FileSystemUpdateException{
    	Global.getFileSystem().removeNode(nodeID);
    }
    
    public static boolean isFileExplorerSet(){
    	return Utils.nonNull(fileExplorer);
    }
    
    public static FileExplorer getFileExplorer() {
		return fileExplorer;
	}
    
    public static void setFileExplorer(FileExplorer explorer) {
		FileOperator.fileExplorer = explorer;
	}

    public static Node getDraggedNode() {
		return draggedNode;
	}

    public static void setDraggedNode(Node draggedNode) {
		FileOperator.draggedNode = draggedNode;
	}

    public static void resetUpdateTime(){
    	Global.getFileSystem().resetUpdateTime();
    }

    //--------------------------------------------------------------------------------
    //navigation

    public static boolean isBackPossible(){
    	return FILE_NAVIGATOR.isBackPossible();
    }
    
    public static boolean isForwardPossible(){
    	return FILE_NAVIGATOR.isForwardPossible();
    }
    
    public static UUID goBack() throws FileSystemUpdateException{
    	return FILE_NAVIGATOR.goBack();
    }
    
    public static UUID goForward() throws FileSystemUpdateException{
    	return FILE_NAVIGATOR.goForward();
    }
    
    public static Folder getCurrentDirectory() throws FileSystemUpdateException{
    	return FILE_NAVIGATOR.getCurrentDirectory();
    }

    public static void setCurrentDirectory(Folder currentDirectory) {
    	FILE_NAVIGATOR.setCurrentDirectory(currentDirectory);
	}
    //--------------------------------------------------------------------------------
    //copy and cut
    @SuppressWarnings("unchecked")
	public static ArrayList2<Node> getClipboardContents(){
       	// When another kind of content is on the clipboard, the method returns null instead of
       	// casting it.
       	if (MentalRep.isClipBoardSignatureMatch(CLIPBOARD_SIGNATURE)) {
    		((ArrayList2<Node>)MentalRep.getClipBoard()).removeIf(new Predicate2<Node>() {
				@Override
				public boolean test(Node node) {
					try {
						return !Folder.isNodeSafe(node);
					} catch (FileSystemUpdateException e) {
						return false;
					}
				}
			});
    		return (ArrayList2<Node>) MentalRep.getClipBoard();
    	}
    	return null;
    }
    
    public static void setClipboardContents(ArrayList2<Node> nodes) {
    	MentalRep.setClipBoard(nodes, CLIPBOARD_SIGNATURE);
	}
    
    //-----------------------------------------------------------------
    //extra util tools
    
    public static FileNavigator duplicateNavigator() {
    	return FILE_NAVIGATOR.duplicateNavigator();
	}
    
    public static boolean isShowHidden() {
    	if(Global.ion.getIdentity().isPlayer()) {//players never see hidden files
    		return false;
    	}
    	// Passes false as the default, used when the user has no stored preference.
    	return MentalRep.getPrefs().getUserPrefItem(PrefUtils.UserPrefKey.SHOW_HIDDEN_FILES,false);
	}
    
    public static void setShowHidden(boolean showHidden) {
    	MentalRep.getPrefs().setUserPrefItem(PrefUtils.UserPrefKey.SHOW_HIDDEN_FILES, showHidden);
	}
    
    public static boolean show(UUID nodeID) {
    	Node node = Global.getFileSystem().getNode(nodeID);
    	boolean toShow=true;
    	// Folders are always listed, whatever their visibility.
    	if (node instanceof Folder) {
    		return toShow;
    	}
    	// A non-folder node is treated as a File, and its OBJ_ID selects the backing part through
    	// Global.ion.
    	IOObjectMap obj = Global.ion.getPart(((File)node).OBJ_ID);
    	if (Utils.nonNull(obj)) {
    		// A file with a backing object is shown when it is accessible, or when hidden files
    		// are shown.
    		if (PositionalGroup.isAccessible(obj)||isShowHidden()) {
    			toShow=true;
    		}else {
    			toShow=false;
    		}
    	}else {//files without a backing object are not shown
    		toShow=false;
    	}
    	return toShow;
	}
    
    public static Node pluckCopiedNode(UUID uid) {
    	return copiedNodeMap.get(uid);
    }
    
    public static void addCopiedNode(UUID uid, Node node) {
    	copiedNodeMap.put(uid, node);
    }

	public static DragImageOperator getDragOperator() {
		return dragOperator;
	}
	
	/**
	 * Searches from the node's parent, never the node itself, so a playbook passed in returns its
	 * enclosing playbook or home.
	 */
	public static Node getContainingPlaybook(UUID containedObj) throws FileSystemUpdateException {
		Node containedNode = getNode(containedObj);
		FileSystem fileSystem = Global.getFileSystem();
		Folder parent = null;
		if(Utils.nonNull(containedNode)) {
			parent=Folder.class.cast(fileSystem.getNode(containedNode.getParentID()));
		}
		// A missing node or missing parent resolves to the home folder.
		if (Utils.isNull(parent)) {
			return fileSystem.getNode(fileSystem.getHomeID());
		}
		if (Utils.equals(parent.getID(),fileSystem.getHomeID())) {
			return parent;
		}
		if(parent.isPlaybook) {
			return parent;
		}
		// Recurses one level up; for a file in C under playbook B under home, C is not a playbook,
		// so the call on C returns B.
		return getContainingPlaybook(parent.getID());
	}

}
