/*
 * A file-system node that points at a stored object by OBJ_ID. It has its own FILE_ID and records
 * its parent folder by UUID. Most accessors first fetch the instance registered under FILE_ID via
 * getUpdatedForm, so a stale copy still reads and writes the live node. Each step sits between
 * FileSystem read, write or per-object locks that are released in finally. Creation, copy, paste
 * and delete also keep the parent folder's child list and the node registry in step.
 */
package com.raltanix.fileSystem;

import com.raltanix.buckets.CoachBucket;
import com.raltanix.dropDownMenu.DropDownMenuItems;
import com.raltanix.global.Global;
import com.raltanix.graphics.PersonnelOrphanDialogWarning;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.LockOwnershipException;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.utils.Utils;

import java.io.Serializable;
import java.util.UUID;

public class File implements Node, Serializable, Comparable<Node>{

	// ------------------------------------
	// Static Vars
	// ------------------------------------

	public static final String TAG = "File";
	/**
	 * Public copy of serialVersionUID with the same value, readable from other code.
	 */
	public static long serialVersionUID_Public = -2363658426644199068L;
	private static final long serialVersionUID = -2363658426644199068L;
	
	// ------------------------------------
	// Variables
	// ------------------------------------
	
	public final UUID FILE_ID = Global.getUID();
	/**
	 * A null value makes delete take the path that only unlinks the node and leaves any stored
	 * object alone.
	 */
	protected UUID OBJ_ID;

	protected UUID parent;
	
	// ------------------------------------
	// Constructors
	// ------------------------------------

	public static File createFile(Folder folder, IOObjectMap obj) throws FileSystemUpdateException {
		// The write lock covers both construction and registration, so the folder link and the
		// registry entry appear together.
		FileSystem.setWriteLock(true);
		try {
			File file = new File(folder, obj);
			Global.getFileSystem().addNode(file);
			return file;
		} finally {
			FileSystem.setWriteLock(false);
		}
	}
	
	/**
	 * Links the file into the folder but does not register it; createFile and copy do that step.
	 */
	protected File(Folder folder, IOObjectMap obj) throws FileSystemUpdateException {
		this.OBJ_ID = obj.getObjectIDActual();
		if (Utils.nonNull(folder)) {
			folder.addChild(this);
			this.parent = folder.getID();
		}
	}
	
	// ------------------------------------
	// Methods
	// ------------------------------------

	public IOObjectMap getMap() throws FileSystemDNEException, LockOwnershipException, FileSystemUpdateException {
		IOObjectMap obj = Global.ion.getPart(OBJ_ID);
		if (!Utils.isNull(obj)) {
			return obj;
		} else {
			// If the object is gone, the file removes itself from its parent folder and then
			// throws.
			FileSystem.setObjectWriteLock(OBJ_ID, true);
			try {
				((Folder) FileOperator.getNode(getParentID())).removeChild(FILE_ID); // Clean Up
			} finally {
				FileSystem.setObjectWriteLock(OBJ_ID, false);
			}
			throw new FileSystemDNEException(this);
		}
	}
	
	public IOObject getObj() throws FileSystemDNEException {
		IOObject obj = Global.ion.load(this.OBJ_ID);
		if (Utils.isNull(obj)) {
			throw new FileSystemDNEException(this);
		} else {
			return obj;
		}
	}

	@Override
	public String getName() throws FileSystemUpdateException {
		FileSystem.setReadLock(true);
		try {
			return getUpdatedForm(getClass()).getMap().getObjectName();
		} finally{
			FileSystem.setReadLock(false);
		}
	}
	
	@Override
	public void setName(String name) throws FileSystemUpdateException {
		FileSystem.setObjectWriteLock(OBJ_ID, true);
		try {
			getUpdatedForm(getClass()).getObj().setHumanName(name);
		} finally {
			FileSystem.setObjectWriteLock(OBJ_ID, false);
		}
	}

	@Override
	public Folder getParent() throws FileSystemUpdateException {
		FileSystem.setReadLock(true);
		try {
			return (Folder) FileOperator.getNode(getUpdatedForm(getClass()).getParentID());
		} finally {
			FileSystem.setReadLock(false);
		}
	}

	@Override
	public void setParent(Folder parent) throws FileSystemUpdateException {
		// A null parent is rejected before any lock is taken.
		Utils.requireNonNull(parent);
		FileSystem.setWriteLock(true);
		try {
			File file = getUpdatedForm(getClass());

			if (Utils.nonNull(file.parent)) {
				Folder old = (Folder) FileOperator.getNode(file.parent);
				if (Utils.nonNull(old)) {
					old.removeChild(getID());
				}
				// A file with a previous parent is also taken out of the home folder, whichever
				// folder it was in.
				FileOperator.getHome().removeChild(getID());
			}

			// The new parent is set on the registered form, which may not be this instance.
			file.parent = parent.getID();
			parent.addChild(file);
		} finally {
			FileSystem.setWriteLock(false);
		}
	}

	@Override
	public UUID getID() {
		return FILE_ID;
	}

	public UUID getItemID() {
		FileSystem.setReadLock(true);
		try {
			return ((File)getUpdatedForm(getClass())).OBJ_ID;
		} finally {
			FileSystem.setReadLock(false);
		}
	}
	
	@Override
	public Object getItem() {
		FileSystem.setReadLock(true);
		try {
			return getUpdatedForm(getClass());
		} finally {
			FileSystem.setReadLock(false);
		}
	}
	
	@Override
	public ArrayList2<Node> getPath(ArrayList2<Node> path) throws FileSystemUpdateException {
		FileSystem.setReadLock(true);
		try {
			path.add(this);
			if (Utils.nonNull(this.parent)) {
				// Recurses upward, so the list runs from this file to the root. For example, a
				// file in Plays under Home gives [file, Plays, Home].
				return FileOperator.getNode(this.parent).getPath(path);
			}
		} finally {
			FileSystem.setReadLock(false);
		}
		return path; 
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Node> T getUpdatedForm(Class<T> clazz) {
		FileSystem.setReadLock(true);
		try {
			File newForm = (File) Global.getFileSystem().getNode(getID());
			if (Utils.nonNull(newForm)) {
				return (T) newForm;
			} else {
				return (T) this;
			}
		} finally {
			FileSystem.setReadLock(false);
		}
	}
	
	@Override
	public int compareTo(Node o) {
		try {
			// Orders by name. If a name cannot be read, it logs and returns -1.
			return this.getName().compareTo(o.getName());
		} catch (FileSystemUpdateException e) {
			MentalRep.log(e);
			return -1;
		}
	}
	
	// ------------------------------------
	// Widget
	// ------------------------------------
	
	private transient NodeWidget widget;
	@Override
	public NodeWidget getWidget() {
		return widget;
	}

	@Override
	public void setWidget(NodeWidget widget) {
		this.widget = widget;
	}

	@Override
	public String toString() {
		IOObjectMap obj = null;
		if (Utils.nonNull(OBJ_ID)) {
			obj = Global.ion.getPart(OBJ_ID);
		}
		if (Utils.nonNull(obj)) {
			return "File - "+ obj.getObjectName();
		} else {
			return "File - [ITEM UKNOWN]";
		}
	}

	// ------------------------------------
	// Copy / Duplicate
	// ------------------------------------
	
	protected void paste(Consumer2<Exception> failure) {
		// getObj is called outside the try blocks, so a failure there propagates instead of going
		// to failure.
		IOObject obj = getObj();
		if (obj instanceof Formation) {
			try {
				duplicateProceedure(obj);
			} catch (Exception e1) {
				failure.accept(e1);
			}
		} else if(obj instanceof Play) {
			try {
				duplicateProceedure(obj);
			} catch (Exception e1) {
				failure.accept(e1);
			}
		} else {
			try {
				duplicateProceedure(obj);
			} catch (Exception e1) {
				failure.accept(e1);
			}

		}
	}
	/**
	 * Duplicates the stored object, repoints this File at the copy's UID and registers the node.
	 * If the duplicate is null or registration fails, cancelProceedure removes the node.
	 */
	private void duplicateProceedure(IOObject obj) throws FileSystemDeleteException,
			FileSystemUpdateException {
		IOObject dup = DropDownMenuItems.duplicate(obj, false);
		if (Utils.nonNull(dup)) {
			MentalRep.context.updateMonetizationMetrics(Global.ion.getIdentity().getTeamId());
			try {
				FileSystem.setWriteLock(true);
				try {
					this.OBJ_ID = dup.getUID();
				} finally {
					FileSystem.setWriteLock(false);
				}
				Global.getFileSystem().addNode(this);
			} catch (FileSystemUpdateException e) {
				cancelProceedure();
				throw e;
			}
		} else {
			cancelProceedure();
		}
	}

	private void cancelProceedure() throws FileSystemDeleteException {
		// Clearing OBJ_ID first makes delete take the unlink-only path, so the source object is
		// not deleted.
		OBJ_ID = null;
		delete();
		if(FileOperator.isFileExplorerSet()) {
			FileOperator.getFileExplorer().refresh();
		}
	}

	public void delete() throws FileSystemDeleteException {
		try {
			FileSystem.setReadLock(true);
			File file;
			try {
				file = getUpdatedForm(getClass());
			} finally {
				FileSystem.setReadLock(false);
			}

			// No object id: only unlinks the file from its parent and the registry.
			if (Utils.isNull(file.OBJ_ID)) {
				FileSystem.setWriteLock(true);
				try {
					((Folder) FileOperator.getNode(file.parent)).removeChild(file.FILE_ID);
					FileOperator.removeNode(file.FILE_ID);
				} finally {
					FileSystem.setWriteLock(false);
				}
			} else {
				// This locks this instance's OBJ_ID, while the map is read from the registered
				// form.
				FileSystem.setObjectWriteLock(OBJ_ID, true);
				try {
					IOObjectMap map = file.getMap();
					// Captured before the delete call so the first processor can run the Personnel
					// orphan check afterwards.
					boolean isPersonal = map.isType(Personnel.class);
					
					// Two processors go to the delete. The first unlinks the file and wraps any
					// update failure in RuntimeException, because process cannot throw checked
					// exceptions. The second refreshes the explorer, if one is set, and the coach
					// bucket's file window.
					DropDownMenuItems.delete(file.getMap(), new Processor() {
							public void process() {
								try {
									Folder parent = (Folder) FileOperator.getNode(file.parent);
									if (Utils.nonNull(parent)) {
										parent.removeChild(file.FILE_ID);
									}
									FileOperator.removeNode(file.FILE_ID);
									if (isPersonal) {
										PersonnelOrphanDialogWarning.checkAndShow(file.OBJ_ID);
									}
								} catch (FileSystemUpdateException e) {
									throw new RuntimeException(e);
								}
								
							}}, new Processor() {
								@Override
								public void process() {
									if (FileOperator.isFileExplorerSet()) {
										FileOperator.getFileExplorer().refresh();
									}
									CoachBucket.getExplorer().getFileSystemWidow().refresh();
								}});
				} catch (Exception e) {
					throw new FileSystemDeleteException(this, e);
				} finally {
					FileSystem.setObjectWriteLock(OBJ_ID, false);
				}
			}
		} catch (FileSystemUpdateException e) {
			throw new FileSystemDeleteException(this, e);
		}
	}

	/**
	 * Save-on-write is switched off while the copy is built and back on in finally. The new File
	 * gets a fresh FILE_ID but the same OBJ_ID, and it is recorded with addCopiedNode rather than
	 * addNode.
	 */
	public Node copy(Folder parent) throws FileSystemUpdateException {
		FileSystem.setReadLock(true);
		try {
			FileSystem.setSaveOnWrite(false);
			File file = getUpdatedForm(getClass());
			File newFile = new File(parent, Global.ion.getPart(file.OBJ_ID));
			FileOperator.addCopiedNode(newFile.getID(), newFile);
			return newFile;
		} finally {
			FileSystem.setReadLock(false);
			FileSystem.setSaveOnWrite(true);
		}
	}

	public UUID getParentID() {
		return parent;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		// Equality depends on FILE_ID alone, so two files that point at the same object are not
		// equal.
		if (obj instanceof Node) {
			Node node = (Node) obj;
			if (Utils.equals(node.getID(), getID()) || Utils.equals(node.getID(), getID())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isFile() {
		return true;
	}


}
