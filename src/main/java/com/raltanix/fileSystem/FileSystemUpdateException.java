/*
 * Checked exception for failed file-system updates, thrown by navigation and node add and remove
 * calls. FileSystemTimeoutException extends it, and ExceptionArbitor shows the update dialog when
 * the cause is of this type.
 */
package com.raltanix.fileSystem;

public class FileSystemUpdateException extends Exception {

	private static final long serialVersionUID = 6865774419575518316L;

	public FileSystemUpdateException() {
		super();
	}

	public FileSystemUpdateException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public FileSystemUpdateException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileSystemUpdateException(String message) {
		super(message);
	}

	public FileSystemUpdateException(Throwable cause) {
		super(cause);
	}
}
