/*
 * Spreadsheet base class that keeps the import configuration it was built with, so subclasses can
 * read the file-attribute configuration while building rows.
 */
package com.raltanix.csvImportSequence;

import com.raltanix.spreadSheet.AbstractSpreadSheet;

public abstract class CvsDataSpreadSheet<K extends CsvFileAttribute> extends AbstractSpreadSheet
{
	private CsvImportConfig<K> config;

	
	public CvsDataSpreadSheet(CsvImportConfig<K> config , String ...headers )
	{
		super(headers);
		this.config= config;
	}

	public CsvImportConfig<K> getConfig() {
		return config;
	}

	public void setConfig(CsvImportConfig<K> config) {
		this.config = config;
	}
}
