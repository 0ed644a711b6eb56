/*
 * Represents a folder node in the in-memory file system, holding its name, playbook flag, parent
 * ID and an ordered list of child IDs rather than child objects. Most accessors take the
 * FileSystem read or write lock, then call getUpdatedForm to act on the instance currently
 * registered under this folder's ID, so an older instance still reads and writes the live data.
 * Child IDs are resolved through FileOperator, and iteration first prunes missing or duplicate
 * file children and cleans children with no backing object. Copying builds a parallel subtree in
 * the FileOperator copy buffer, and paste later links such nodes back in and registers them.
 */
package com.raltanix.fileSystem;

import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * This class represents a folder within the file system.
 * 
 * This class is serializable. Do not change field names. If field names
 * are changed, the fileSystem becomes unreadable.
 */
public class Folder implements Node, Serializable, Comparable<Node>{

	private static final long serialVersionUID = -2363658426724199068L;
	/**
	 * Public copy of the serialVersionUID value so other code can read it; it is not final, so
	 * only the private constant governs deserialization.
	 */
	public static long serialVersionUID_Public = -2363658426724199068L;
	public static final String TAG = Folder.class.getSimpleName();
	protected String folderName;
	protected UUID parent;
	/**
	 * Assigned once in the constructor from Global.getUID and used as the node's identity for
	 * lookup, equals and hashCode.
	 */
	protected final UUID folderID; 
	/**
	 * Holds child node IDs, not nodes; entries can be null or point at removed nodes, which the
	 * iteration paths below skip or prune.
	 */
	protected final ArrayList2<UUID> children ;
	
	/**
	 * Transient, so it is null after deserialization until setWidget is called.
	 */
	private transient  NodeWidget widget;
	/**
	 * Scratch list for cleanChildren; being transient, its initializer does not run on
	 * deserialization, which is why cleanChildren recreates it when it is null.
	 */
	private transient ArrayList2<UUID> cleanChildren_Temp = new ArrayList2<UUID>();;
	protected boolean isPlaybook;

	private static boolean copyWithOrphan;
	/**
	 * The write lock covers both construction, which already links the folder into parent, and
	 * registration with the file system, so both steps happen under one lock hold.
	 */
	public static Folder createFolder(boolean isPlaybook, Folder parent, String name) throws FileSystemUpdateException{
		FileSystem.setWriteLock(true);
		try{
			Folder ret = new Folder(isPlaybook, parent, name);
			Global.getFileSystem().addNode(ret);
			return ret;
		}finally{
			FileSystem.setWriteLock(false);
		}
	}

	/**
	 * folderID must be set before parent.addChild, which reads this.getID(); a null parent leaves
	 * parent null, and a blank name becomes "Untitled Folder".
	 */
	protected Folder(boolean isPlaybook, Folder parent, String name)
			throws FileSystemUpdateException {
		folderID = Global.getUID();
		if(Utils.nonNull(parent)){
			parent.addChild(this);
			this.parent = parent.getID();
		}
		this.isPlaybook  = isPlaybook;
		children = new ArrayList2<UUID>();
		folderName = StringUtils.isBlank(name) ? "Untitled Folder" : name;
	}

	@Override
	public String getName()  throws FileSystemUpdateException{
		FileSystem.setReadLock(true);
		try{
			return ((Folder)getUpdatedForm(getClass())).folderName;			
		}finally{
			FileSystem.setReadLock(false); 	
		}
	}

	@Override
	public void setName(String name)  throws FileSystemUpdateException{
		FileSystem.setWriteLock(true);
		try{
			Folder folder = (Folder)getUpdatedForm(getClass());
			folder.folderName = name;
		}finally{
			FileSystem.setWriteLock(false); 	
		}
	}

	@Override
	public Folder getParent() throws FileSystemUpdateException{
		FileSystem.setReadLock(true);
		try{
			Folder folder = (Folder)getUpdatedForm(getClass());
			return (Folder)FileOperator.getNode(folder.parent);			
		}finally{
			FileSystem.setReadLock(false); 	
		}
	}

	@Override
	public void setParent(Folder newParent)  throws FileSystemUpdateException{
		FileSystem.setWriteLock(true);
		try{
			Folder form = (Folder)getUpdatedForm(getClass());
			if(Utils.nonNull(form.parent)){
				Folder oldFolder = (Folder)FileOperator.getNode(form.parent);
				oldFolder.removeChild(getID());
				FileOperator.getHome().removeChild(getID());
			}
			form.parent = newParent.getID();
			newParent.addChild(this);
		}finally{
			FileSystem.setWriteLock(false); 	
		}
	}
	
	public void addChild(Node child) throws FileSystemUpdateException{
		FileSystem.setWriteLock(true);
		try{
			Folder updateForm = (Folder)getUpdatedForm(getClass());
			// addIfAbsent keeps a given ID from being listed twice; listeners are notified with
			// this instance after the change.
			updateForm.children.addIfAbsent(child.getID());
			Global.getFileSystem().notifyListeners(this);
		}finally{
			FileSystem.setWriteLock(false); 	
		}
	}
	
	public void removeChild(UUID child) throws FileSystemUpdateException{
		FileSystem.setWriteLock(true);
		try{
			Folder updateForm = (Folder)getUpdatedForm(getClass());
			updateForm.children.remove(child);
			Global.getFileSystem().notifyListeners(this);
		}finally{
			FileSystem.setWriteLock(false); 	
		}
	}

	/**
	 * Fills and returns the caller's collection, so the caller chooses the container type.
	 */
	public <T extends Collection<UUID>> T getChildren(T conduit) 
			throws FileSystemUpdateException{
		
		removeDuplicateChildren();
		
		FileSystem.setReadLock(true); 
		try{
			forEachChild(new Consumer2<UUID>() {
				@Override
				public void accept(UUID id) {
					conduit.add(id);
				}
			});
		}finally{
			FileSystem.setReadLock(false);
		}
		
		return conduit;
	}
	
	public void forEachChild(Consumer2<UUID> acceptor) throws FileSystemUpdateException{
		removeDuplicateChildren();
		
		FileSystem.setReadLock(true);
		try{

			 // Scans for the first child with no backing object; one synchronous cleanChildren
			 // pass then handles all such children, so the scan can stop there.
			 for (UUID uuid : getUpdatedForm(getClass()).children) {
				if( ! isNodeSafe(uuid)){
					O.e("Folder A file cleaning is needed");
					cleanChildren(false, new Consumer2<Throwable>() {
						@Override
						public void accept(Throwable t) {
							MentalRep.log(t);
						}
					});
					break;
				}
			}
			// Re-reads the list after a possible clean so removed IDs are not passed on; null
			// entries are skipped.
			for (UUID uuid : ((Folder)getUpdatedForm(getClass())).children) {
				if(Utils.isNull(uuid)){
					continue;
				}
				acceptor.accept(uuid);
			}
		}finally{
			FileSystem.setReadLock(false);
		}
		
	}
	
	private void clearNonConnectedChildren(){
		FileSystem.setReadLock(true);
		try{
			
			((Folder)getUpdatedForm(getClass())).children.removeIf(new Predicate2<UUID>() {
				@Override
				public boolean test(UUID uuid) {
					Node node = FileOperator.getNode(uuid);
					return node.getParentID() != getID();
				}
			});
		}finally{
			FileSystem.setReadLock(false);
		}
	}
	
	public boolean containsChild(Node child){
		return containsChild(child.getID());
	}
	
	
	public boolean containsChild(UUID childID){
		FileSystem.setReadLock(true);
		try{
			return ((Folder)getUpdatedForm(getClass())).children.contains(childID);			
		}finally{
			FileSystem.setReadLock(false);
		}
	}
	
	public static boolean isNodeSafe(UUID nodeID) throws FileSystemUpdateException{
		Node node = FileOperator.getNode(nodeID);
		return isNodeSafe(node);
	}
	
	/**
	 * This will check if the node is safe in the sense that there is
	 * a corresponding object. For now it is only applicable when the node
	 * is a file.
	 */
	public static boolean isNodeSafe(Node node) throws FileSystemUpdateException{
		// A null node counts as unsafe; a File is safe only if Global.ion.getPart finds its
		// OBJ_ID, and any other node is treated as safe.
		if(Utils.isNull(node)) return false;
		if(node instanceof File){
			return(!Utils.isNull(Global.ion.getPart(((File)node).OBJ_ID)));
		}else{
			return true;
		}
	}
	
	private void cleanChildren(boolean runAsync, Consumer2<Throwable> catcher){
		Utils.requireNonNull(catcher);
		// Snapshots the child list into the scratch list before removing, so removeChild does not
		// change the list being iterated; every failure, including lock errors, goes to catcher
		// instead of propagating.
		Processor processor = new Processor() {
			@Override
			public void process() {
				try {
					FileSystem.setWriteLock(true);
				} catch (FileSystemUpdateException e1) {
					catcher.accept(e1);
				}
				try{					
					
					if(Utils.isNull(cleanChildren_Temp)){
						cleanChildren_Temp = new ArrayList2<UUID>();
					}
					cleanChildren_Temp.clear();
					cleanChildren_Temp.addAll(getUpdatedForm(Folder.class).children);
					cleanChildren_Temp.removeNulls();
					
					cleanChildren_Temp.forEach(new Consumer2<UUID>() {
						@Override
						public void accept(UUID uuid) {
							try {
								if( ! isNodeSafe(uuid)){
									getUpdatedForm(Folder.class).removeChild(uuid);
								}
							} catch (FileSystemUpdateException e) {
								catcher.accept(e);
							}

						}
					});
				}catch(Exception e){
					catcher.accept(e);
				}finally{
					try {
						FileSystem.setWriteLock(false);
					} catch (FileSystemUpdateException e) {
						catcher.accept(e);
					}				
				}
			}
		};
		// With runAsync the work is handed to a Task on MentalRep's executor; otherwise it runs on
		// the calling thread before this method returns.
		if(runAsync){
			new Task(MentalRep.getExecutor()){
				@Override
				public void action() {
					processor.process();
				}
			};
		}else{
			processor.process();
		}
	}

	@Override
	public UUID getID() {
		return folderID;
	}

	@Override
	public Object getItem() throws FileSystemUpdateException {
		FileSystem.setReadLock(true);
		try{
			return getUpdatedForm(getClass());
		}finally{
			FileSystem.setReadLock(false);
		}
	}

	@Override
	public ArrayList2<Node> getPath(ArrayList2<Node> conduit)
			throws FileSystemUpdateException {
		FileSystem.setReadLock(true);
		try{
			// Appends this folder and recurses through each parent, so the result runs from this
			// folder up to the root; for home/a/b, calling on b yields [b, a, home].
			conduit.add(this);
			return !Utils.nonNull(parent) ? conduit : FileOperator.getNode(parent).getPath(conduit);
		}finally{
			FileSystem.setReadLock(false);
		}
	}

	@Override
	public <T extends Node> T getUpdatedForm(Class<T> cls) {
		FileSystem.setReadLock(true);
		try{
			Folder current = (Folder)Global.getFileSystem().getNode(getID());			
			return (T) (Utils.nonNull(current) ? current: this);		
		}finally{
			FileSystem.setReadLock(false);
		}

	}

	public boolean isPlaybook() throws FileSystemUpdateException {
		FileSystem.setReadLock(true);
		try{
			Folder form = (Folder)getUpdatedForm(getClass());
			return form.isPlaybook;			
		}finally{
			FileSystem.setReadLock(false);
		}
	}
	
	public void setPlaybook(boolean isPlaybook) throws FileSystemUpdateException{
		FileSystem.setWriteLock(true);
		try{
			Folder form = (Folder)getUpdatedForm(getClass());
			form.isPlaybook = isPlaybook;
		}finally{
			FileSystem.setWriteLock(false);
		}
	}

	@Override
	public int compareTo(Node another) {
		try {
			// Orders by name; if a name cannot be read, the error is logged and this folder sorts
			// first.
			return getName().compareTo(another.getName());
		} catch (FileSystemUpdateException e) {
			MentalRep.log(e);
			return -1;
		}
	}

	

	@Override
	public NodeWidget getWidget() {
		return widget;
	}

	@Override
	public void setWidget(NodeWidget widget) {
		this.widget  = widget;
		
	}

	@Override
	public void delete() throws FileSystemDeleteException {
		try {
			FileSystem.setWriteLock(true);
			try {
				// Children are deleted depth first before this folder's own list is cleared and
				// its node removed; null IDs and IDs with no node are skipped.
				Folder current = getUpdatedForm(getClass());
				Node child;
				for (UUID childID : current.children){
					if(Utils.isNull(childID)) continue;
					child = FileOperator.getNode(childID);
					if(Utils.nonNull(child)){
						child.delete();
					}
					
				}
				current.children.clear();
				FileOperator.removeNode(getID());
			} finally {
				FileSystem.setWriteLock(false);
			}
			
		
		} catch (FileSystemUpdateException e) {
			// Update failures, including lock errors, are rethrown wrapped in
			// FileSystemDeleteException.
			throw new FileSystemDeleteException(null, e);
		}

	}
	@Override
	public String toString() {
		return "Folder - "+folderName;
	}

	@Override
	public boolean isFile() {
		return false;
	}
	
	public void paste(Node node) throws FileSystemUpdateException{
		// Files run their own paste, with failures only logged, before being linked here and
		// registered.
		if(node instanceof File)	((File)node).paste(new Consumer2<Exception>() {
			@Override
			public void accept(Exception t) {
				MentalRep.log(t);
			}
		});
		addChild(node);
		node.setParent(this);
		Global.getFileSystem().addNode(node);
		if(node instanceof Folder){
			O.e(node  +"  "+((Folder)node).children);
			// Iterates over a copy of the child IDs because each nested paste adds to that
			// folder's children; each ID is exchanged for its copied node through pluckCopiedNode.
			for (UUID c: new ArrayList2<UUID>(((Folder)node).children)) {
				((Folder)node).paste(FileOperator.pluckCopiedNode(c));
				
			}
		}
	}
	
	@Override
	public Node copy(Folder newParent) throws FileSystemUpdateException{
		FileSystem.setReadLock(true);
		try{
			// Saving on each write is turned off for the whole recursive copy and turned back on
			// in the finally block.
			FileSystem.setSaveOnWrite(false);
			Folder form  = getUpdatedForm(getClass());
			// The constructor already links the new folder into newParent; it is then stored in
			// the copy buffer under its new ID, and each child is copied with this new folder as
			// its parent.
			Folder copy = new Folder(form.isPlaybook, newParent, form.getName());
			FileOperator.addCopiedNode(copy.getID(), copy);
			for (UUID toCopyChild : form.children){
				Node node = FileOperator.getNode(toCopyChild);
				if(Utils.isNull(node)){
					cleanChildren(false, new Consumer2<Throwable>() {
						@Override
						public void accept(Throwable t) {
							MentalRep.log(t);
						}
					});
					// A missing child triggers a clean and the copy starts again. The part of the
					// copy already built stays in the copy buffer but is unlinked from newParent.
					if(Utils.nonNull(newParent)){
						newParent.removeChild(copy.getID());
					}
					return form.copy(newParent);
				}
				node.copy(copy);
			}
			return copy;
		}finally{
			FileSystem.setReadLock(false);
			FileSystem.setSaveOnWrite(true);
		}
	}
	
	@Override
	public UUID getParentID() {
		return parent;
	}
	
	/**
	 * Marks for removal any child whose node is missing and any file child whose OBJ_ID was
	 * already seen earlier in the list; folder children are left alone. For [f1 with object X, f2
	 * with object X, missing m], f2 and m are dropped from the list and removed from the file
	 * system.
	 */
	private void removeDuplicateChildren() throws FileSystemUpdateException{
		Set containObjects = new HashSet<UUID>();
		Set childrenToDelete = new HashSet<UUID>();
		
		children.forEach(new Consumer2<UUID>() {
			@Override
			public void accept(UUID id) {
				Node current = FileOperator.getNode(id);
				if(Utils.isNull(current)){
					childrenToDelete.add(id);
				}else if( ! current.isFile()){
					return;
				}else{
					UUID objID = File.class.cast(current).OBJ_ID;
					if(containObjects.contains(objID)){
						childrenToDelete.add(id);
					}else{
						containObjects.add(objID);
					}
				}
			}
		});
		
		// The write lock is taken only when something must be removed.
		if( ! childrenToDelete.isEmpty()){
			try {
				FileSystem.setWriteLock(true);
				children.removeAll(childrenToDelete);
				for (UUID uuid : (Set<UUID>) childrenToDelete) {
					FileOperator.removeNode(uuid);
				}
			}finally{
				FileSystem.setWriteLock(false);
			}
			
		}
	}
	
	@Override
	public int hashCode() {
		return getID().hashCode();
	}

	/**
	 * Only default deserialization runs, so the transient widget and scratch list start as null.
	 */
	private void readObject(java.io.ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Node) {
			return Utils.equals(((Node) obj).getID(), this.getID());
		}

		return false;
	}

}
