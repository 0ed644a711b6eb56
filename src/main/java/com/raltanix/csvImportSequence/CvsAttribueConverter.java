/*
 * Converts a map of raw file values into typed sheet values for one file attribute.
 */
package com.raltanix.csvImportSequence;

import java.util.Map;

public interface CvsAttribueConverter<F extends CsvFileAttribute, S extends CsvSpreadSheetAttribute>
{
	public void convert(Map<F, String> fileValues , Map<S, Object> sheetValues );
	
	
	public void setAttribute(F attribute);

}
