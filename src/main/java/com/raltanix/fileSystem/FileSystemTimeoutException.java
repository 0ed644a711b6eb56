/*
 * Timeout variant of FileSystemUpdateException, so any catch of the update exception also catches
 * it; ExceptionArbitor checks for it before the update case and shows the timeout dialog instead.
 */
package com.raltanix.fileSystem;

public class FileSystemTimeoutException extends FileSystemUpdateException {

	private static final long serialVersionUID = 6865774419575518316L;

	public FileSystemTimeoutException() {
		super();
	}

	public FileSystemTimeoutException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public FileSystemTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileSystemTimeoutException(String message) {
		super(message);
	}

	public FileSystemTimeoutException(Throwable cause) {
		super(cause);
	}
}
