/*
 * An IOException for a file that is a folder or has the wrong extension.
 */
package com.raltanix.csvImportSequence;

import java.io.IOException;

@SuppressWarnings("javadoc")
public class FileFormateException extends IOException
{
	private static final long serialVersionUID = 2811459686563200393L;
		public FileFormateException(String message)
	{
		super(message);
		
	}
}
