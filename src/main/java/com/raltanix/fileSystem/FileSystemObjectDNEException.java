/*
 * Checked exception naming the File whose object could not be found. Every constructor stores that
 * File, and getProblemNode returns it typed as Node, so callers receive it through the more
 * general type.
 */
package com.raltanix.fileSystem;

public class FileSystemObjectDNEException extends Exception {

	private static final long serialVersionUID = 6865776419575518316L;
	private File problemNode;

	public FileSystemObjectDNEException(File problemFile) {
		this.problemNode=problemFile;
	}

	public FileSystemObjectDNEException(File problemFile, String message, Throwable cause) {
		super(message, cause);
		this.problemNode=problemFile;
	}

	public FileSystemObjectDNEException(File problemFile, String message) {
		super(message);
		this.problemNode=problemFile;
	}

	public FileSystemObjectDNEException(File problemFile, Throwable cause) {
		super(cause);
		this.problemNode=problemFile;
	}

	public Node getProblemNode() {
		return problemNode;
	}
}
