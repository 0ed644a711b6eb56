/*
 * Checked exception raised when a parsed file holds no records.
 */
package com.raltanix.csvImportSequence;

@SuppressWarnings("javadoc")
public class EmptyFileException extends Exception
{
	private static final long serialVersionUID = -444830998282532599L;
		public EmptyFileException(String message)
	{
		super(message);
		
	}
}
