/*
 * Checked exception that records the Node a failed delete concerns. Every constructor stores
 * problemNode alongside the usual message and cause, and getProblemNode returns it so a handler
 * can tell which node failed.
 */
package com.raltanix.fileSystem;

public class FileSystemDeleteException extends Exception {

	private static final long serialVersionUID = 6865776419575518316L;
	private Node problemNode;

	public FileSystemDeleteException(Node problemNode) {
		this.problemNode=problemNode;
	}

	public FileSystemDeleteException(Node problemNode, String message, Throwable cause) {
		super(message, cause);
		this.problemNode=problemNode;
	}

	public FileSystemDeleteException(Node problemNode, String message) {
		super(message);
		this.problemNode=problemNode;
	}

	public FileSystemDeleteException(Node problemNode, Throwable cause) {
		super(cause);
		this.problemNode=problemNode;
	}

	public Node getProblemNode() {
		return problemNode;
	}
}
