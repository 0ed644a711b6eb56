/*
 * Common contract for files and folders in the file system: identity by UUID, naming, parent
 * links, path building, copying, deletion and an optional UI widget.
 */
package com.raltanix.fileSystem;

import com.raltanix.sudoLambda.ArrayList2;

import java.util.UUID;

public interface Node {

	public String getName() throws FileSystemUpdateException;

	public void setName(String name) throws FileSystemUpdateException;;

	public int compareTo(Node another);

	UUID getID();

	Object getItem() throws FileSystemUpdateException;

	ArrayList2<Node> getPath(ArrayList2<Node> conduit)
			throws FileSystemUpdateException ;

	<T extends Node> T getUpdatedForm(Class<T> cls) throws FileSystemUpdateException;

	public Folder getParent() throws FileSystemUpdateException;

	public UUID getParentID();
	
	public void setParent(Folder newParent)  throws FileSystemUpdateException;

	void delete() throws FileSystemDeleteException;

	NodeWidget getWidget();

	void setWidget(NodeWidget widget);

	/**
	 * Returns true only if the node is a file.
	 */
	boolean isFile();
	
	/**
	 * Returns a copy of this node placed under newParent.
	 */
	Node copy(Folder newParent) throws FileSystemUpdateException;
			
}
