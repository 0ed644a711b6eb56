/*
 * Describes one importable field; each query takes the import config, so its side, type, whether
 * it is optional and its spreadsheet form can vary per import.
 */
package com.raltanix.csvImportSequence;

import com.raltanix.bearing.DirID;

public interface CsvFileAttribute
	{

	public String name();

    public DirID getSide(CsvImportConfig<? extends CsvFileAttribute> config);

    public Class<?> getType(CsvImportConfig<? extends CsvFileAttribute> config);

    public boolean isOptional(CsvImportConfig<? extends CsvFileAttribute> config);

    public CsvSpreadSheetAttribute toSpreadSheetAttridute(CsvImportConfig<? extends CsvFileAttribute> config);

    public String toString();
	}
