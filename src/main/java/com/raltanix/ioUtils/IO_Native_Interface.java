package com.raltanix.ioUtils;

/**
 * An interface that is used so that native methods of files can be accessed.
 */
public interface IO_Native_Interface {
	
	public void showFileChooser();
}
