/*
 * Unchecked exception tied to a Node; the Node-only constructor keeps it in problem, while the
 * other constructors pass message and cause to RuntimeException.
 */
package com.raltanix.fileSystem;

public class FileSystemDNEException extends RuntimeException{
	

	private static final long serialVersionUID = 6865774419575518316L;
	private Node problem;
	
	public FileSystemDNEException(Node problemFile){
		problem = problemFile;
	}

	public FileSystemDNEException(String message, Throwable cause, Node problemFile) {
		super(message, cause);
	}

	public FileSystemDNEException(String message, Node problemFile) {
		super(message);
	}

	public FileSystemDNEException(Throwable cause, Node problemFile) {
		super(cause);
	}
	
	
}
