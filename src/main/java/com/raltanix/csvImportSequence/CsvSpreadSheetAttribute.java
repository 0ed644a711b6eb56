package com.raltanix.csvImportSequence;

/**
 * these attributes represent the out put of the import model, they have to translate into a CsvFileAttritbue to
 * be able to be used in the template layout of an import sequence.
 *
 */
public interface CsvSpreadSheetAttribute
{
	/**
	 * Converts a sheet attribute to the file attribute used by the import template layout.
	 */
	public CsvFileAttribute toFileAttridute();
	
	public String toString();

	 
	
	
	
}
