/*
 * Checked exception for failures while creating the file system; each constructor hands its
 * message, cause and the suppression and stack-trace flags straight to Exception.
 */
package com.raltanix.fileSystem;

public class FileSystemCreationException extends Exception{

	private static final long serialVersionUID = 6865774419575418316L;


	public FileSystemCreationException() {
		super();
	}

	public FileSystemCreationException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public FileSystemCreationException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileSystemCreationException(String message) {
		super(message);
	}

	public FileSystemCreationException(Throwable cause) {
		super(cause);
	}


}
